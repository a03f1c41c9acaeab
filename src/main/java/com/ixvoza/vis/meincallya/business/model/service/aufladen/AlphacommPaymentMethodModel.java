package com.ixvoza.vis.meincallya.business.model.service.aufladen;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

/**
 * A payment method the app can show: its texts and icon, the backend's method name, and the fee
 * the backend asks for it (in cents, as numeric text).
 */
public class AlphacommPaymentMethodModel extends BaseServiceModel {
    private String methodTitle;
    private String method;
    private String methodDescription;
    private int imageResource;
    private String price;

    public AlphacommPaymentMethodModel(String methodTitle, String method, String methodDescription, int imageResource) {
        this.methodTitle = methodTitle;
        this.method = method;
        this.methodDescription = methodDescription;
        this.imageResource = imageResource;
    }

    public String getMethodTitle() {
        return methodTitle;
    }

    public String getMethod() {
        return method;
    }

    public String getMethodDescription() {
        return methodDescription;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
