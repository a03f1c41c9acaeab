package com.ixvoza.vis.meincallya.business.model.api;

/**
 * Reply to a personal offer booking; all state comes from BaseModel.
 */
public class BookPersonalOfferResponse extends BaseModel {

}
