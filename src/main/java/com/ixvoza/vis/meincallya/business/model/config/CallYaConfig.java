/*
 * Holds app configuration values behind one shared static instance. getInstance creates an empty
 * config on its first call, and setConfig swaps in a populated one, after which every getInstance
 * call returns that object. Readers that call getInstance before setConfig get null values plus
 * the two true defaults.
 */
package com.ixvoza.vis.meincallya.business.model.config;

public class CallYaConfig {

    private String baseURL;
    private KomfortRegistration komfortRegistration;
    private Campaign hundredmbCampaign;
    private MaintenancePopup maintenancepopup;
    /**
     * Shared instance read by getInstance; null until setConfig or the first getInstance call.
     */
    private static CallYaConfig callYaConfig;
    private Offers offers;
    /**
     * Both flags default to true, so an empty config from getInstance reports both as shown.
     */
    private boolean showAngebot = true;
    private boolean showToppings = true;
    private String toppings_redeem_success_msg;

    public static CallYaConfig getInstance() {
        if (callYaConfig == null)
            callYaConfig = new CallYaConfig();
        return callYaConfig;
    }

    public static void setConfig(CallYaConfig config) {
        // Passing null here makes the next getInstance call create a new empty config.
        callYaConfig = config;
    }

    public KomfortRegistration getKomfortRegistration() {
        return komfortRegistration;
    }

    public void setKomfortRegistration(KomfortRegistration komfortRegistration) {
        this.komfortRegistration = komfortRegistration;
    }

    public MaintenancePopup getMaintenancepopup() {
        return maintenancepopup;
    }

    public void setMaintenancepopup(MaintenancePopup maintainancepopup) {
        this.maintenancepopup = maintainancepopup;
    }

    public Offers getOffers() {
        return offers;
    }

    /**
     * Read-only through this class; nothing here assigns baseURL or offers.
     */
    public String getBaseURL() {
        return baseURL;
    }

    public boolean isShowAngebot() {
        return showAngebot;
    }

    public void setShowAngebot(boolean showAngebot) {
        this.showAngebot = showAngebot;
    }

    public boolean isShowToppings() {
        return showToppings;
    }

    public void setShowToppings(boolean showToppings) {
        this.showToppings = showToppings;
    }

    /**
     * Exposed as campaign, though backed by the hundredmbCampaign field.
     */
    public Campaign getCampaign() {
        return hundredmbCampaign;
    }

    public void setCampaign(Campaign campaign) {
        this.hundredmbCampaign = campaign;
    }

    public String getToppings_redeem_success_msg() {
        return toppings_redeem_success_msg;
    }

    public void setToppings_redeem_success_msg(String toppings_redeem_success_msg) {
        this.toppings_redeem_success_msg = toppings_redeem_success_msg;
    }
}
