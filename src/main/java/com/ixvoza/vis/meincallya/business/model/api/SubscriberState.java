/*
 * Declares an empty BaseModel subtype with no fields or methods.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class SubscriberState extends BaseModel {
}
