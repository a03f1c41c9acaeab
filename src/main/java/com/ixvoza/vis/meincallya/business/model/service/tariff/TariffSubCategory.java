/*
 * Holds one row of packages with its code, title and order, and implements compareTo so that
 * Collections.sort or a sorted collection can arrange rows by their order value.
 */
package com.ixvoza.vis.meincallya.business.model.service.tariff;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;

import java.util.ArrayList;

/**
 * A row of packages on the tariff screen. Rows sort by ascending order.
 */
public class TariffSubCategory extends BaseServiceModel implements Comparable<TariffSubCategory> {
    private int order;
    private String code;
    private String title;
    /**
     * Null until set; the getter returns the stored list, not a copy.
     */
    private ArrayList<CallYaPackage> callYaPackages;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CallYaPackage> getCallYaPackages() {
        return callYaPackages;
    }

    public void setCallYaPackages(ArrayList<CallYaPackage> callYaPackages) {
        this.callYaPackages = callYaPackages;
    }

    @Override
    public int compareTo(TariffSubCategory other) {
        // Compares the two values directly rather than subtracting them, so large or negative
        // orders cannot overflow; e.g. orders 2 and 5 give -1, 5 and 5 give 0. Equal orders
        // compare as 0 even when code differs, so a stable sort keeps such rows in their input
        // order.
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }
}
