/*
 * Adds no members to BaseModel, so every value comes from that class.
 */
package com.ixvoza.vis.meincallya.business.model.service.toppings;

import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class ToppingsChangeDataServiceModel extends BaseModel {
}
