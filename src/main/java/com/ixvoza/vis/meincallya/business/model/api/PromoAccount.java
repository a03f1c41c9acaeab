/*
 * Holds display strings for one promotional account: two detail lines, a balance and an expiry
 * date already formatted as text, a marketing name and a willExpireOn value. No field is parsed or
 * computed, so each getter returns exactly what the caller set, and all six fields start as null.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class PromoAccount extends BaseModel {
    private String detailText1;
    private String detailText2;
    private String formattedBalance;
    /**
     * formattedExpiryDate and willExpireOn are separate Strings; changing one does not update the
     * other.
     */
    private String formattedExpiryDate;
    private String marketingName;
    private String willExpireOn;

    public String getDetailText1() {
        return this.detailText1;
    }

    public void setDetailText1(String detailText1) {
        this.detailText1 = detailText1;
    }

    public String getDetailText2() {
        return this.detailText2;
    }

    public void setDetailText2(String detailText2) {
        this.detailText2 = detailText2;
    }

    public String getFormattedBalance() {
        return this.formattedBalance;
    }

    public void setFormattedBalance(String formattedBalance) {
        this.formattedBalance = formattedBalance;
    }

    public String getFormattedExpiryDate() {
        return this.formattedExpiryDate;
    }

    public void setFormattedExpiryDate(String formattedExpiryDate) {
        this.formattedExpiryDate = formattedExpiryDate;
    }

    public String getMarketingName() {
        return this.marketingName;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public String getWillExpireOn() {
        return this.willExpireOn;
    }

    public void setWillExpireOn(String willExpireOn) {
        this.willExpireOn = willExpireOn;
    }
}
