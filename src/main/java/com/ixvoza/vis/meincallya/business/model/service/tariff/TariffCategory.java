/*
 * Holds one tariff section as a plain bean: a title, details, a numeric order and its list of
 * subcategories, each stored and returned as given.
 */
package com.ixvoza.vis.meincallya.business.model.service.tariff;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

import java.util.ArrayList;

/**
 * One section of the tariff screen (tariffs, or tariff options) with its subcategories.
 */
public class TariffCategory extends BaseServiceModel {
    /**
     * Only stored here; nothing in this class sorts by it, unlike TariffSubCategory, which
     * compares on its own order.
     */
    private int order;
    private String title;
    private String details;
    /**
     * Null until set; the getter hands out the list itself, so a caller that sorts or edits it
     * changes this category's list.
     */
    private ArrayList<TariffSubCategory> tariffSubCategories;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public ArrayList<TariffSubCategory> getTariffSubCategories() {
        return tariffSubCategories;
    }

    public void setTariffSubCategories(ArrayList<TariffSubCategory> tariffSubCategories) {
        this.tariffSubCategories = tariffSubCategories;
    }
}
