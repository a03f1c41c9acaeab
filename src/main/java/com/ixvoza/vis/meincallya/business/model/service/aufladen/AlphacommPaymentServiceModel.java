/*
 * Carries the list of payment method models for one response; the list is null until set.
 */
package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

import java.util.ArrayList;

public class AlphacommPaymentServiceModel extends BaseServiceModel {

    ArrayList<AlphacommPaymentMethodModel> paymentMethodArrayList;

    /**
     * Returns the stored list itself, so changes made by a caller alter this model.
     */
    public ArrayList<AlphacommPaymentMethodModel> getPaymentMethodArrayList() {
        return paymentMethodArrayList;
    }

    public void setPaymentMethodArrayList(ArrayList<AlphacommPaymentMethodModel> paymentMethodArrayList) {
        this.paymentMethodArrayList = paymentMethodArrayList;
    }
}
