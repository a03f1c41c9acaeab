package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * A product of an order, e.g. "vf-de-direct-15" for the number msisdn.
 */
public class ProductModel {
    private String product;
    private String msisdn;

    public void setProduct(String product) {
        this.product = product;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
