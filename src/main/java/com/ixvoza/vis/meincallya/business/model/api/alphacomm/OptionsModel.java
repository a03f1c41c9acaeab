package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * Customer details sent with the order of a guest (no password): the same fields as a new
 * payment account's details.
 */
public class OptionsModel extends DetailsModel {
}
