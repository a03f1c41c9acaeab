/*
 * Holds a single category id type string, the type of Category's ID field, with a plain getter and
 * setter.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class ID extends BaseModel {
    private String categoryIdType;

    public String getCategoryIdType() {
        return this.categoryIdType;
    }

    public void setCategoryIdType(String categoryIdType) {
        this.categoryIdType = categoryIdType;
    }
}
