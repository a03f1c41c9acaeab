/*
 * Collects the parameters of one payment backend call through setters only; nothing reads them
 * back except the conversion to JSON. Each call sets just the fields it needs, and the rest stay
 * null. options carries a guest's details, and details carries those of a new account.
 */
package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * Parameters of a payment backend call; unset ones are left out of the JSON.
 */
public class ParamsModel {
    private String username;
    private String password;
    private String msisdn;
    private String deviceId;
    private String session;
    private String payment;
    private String userAgent;
    private String locale;
    /**
     * The array is stored as given, not copied, so changing it after setProducts changes what is
     * sent.
     */
    private ProductModel[] products;
    private OptionsModel options;
    private DetailsModel details;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setProducts(ProductModel[] products) {
        this.products = products;
    }

    public void setOptions(OptionsModel options) {
        this.options = options;
    }

    public void setDetails(DetailsModel details) {
        this.details = details;
    }
}
