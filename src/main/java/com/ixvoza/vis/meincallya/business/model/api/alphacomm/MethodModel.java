package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * A payment method the backend offers; cost is the fee in cents as numeric text.
 */
public class MethodModel {
    private String name;
    private String cost;

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }
}
