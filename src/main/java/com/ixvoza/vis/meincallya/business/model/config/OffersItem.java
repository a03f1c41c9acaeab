/*
 * Wraps a single resource string for one offer entry; null until set.
 */
package com.ixvoza.vis.meincallya.business.model.config;

public class OffersItem {

    String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
