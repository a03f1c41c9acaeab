/*
 * Adds no members to BaseModel, so all its state and behaviour come from there.
 */
package com.ixvoza.vis.meincallya.business.model.service.toppings;

import com.ixvoza.vis.meincallya.business.model.api.BaseModel;

public class ToppingsRegisterServiceModel extends BaseModel {
}
