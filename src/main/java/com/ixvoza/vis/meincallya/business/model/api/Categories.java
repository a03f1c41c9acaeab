/*
 * A portal reply with a list of categories beside BaseModel's status fields; the list starts
 * empty, not null.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;
import java.util.List;

public class Categories extends BaseModel {
    private List<Category> category = new ArrayList<>();

    public List<Category> getCategory() {
        return this.category;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }
}
