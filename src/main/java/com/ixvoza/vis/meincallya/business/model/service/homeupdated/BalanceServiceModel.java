/*
 * Carries a balance and a bonus, each as a raw float and as a preformatted string, plus a
 * formatted date. Nothing here derives the strings from the numbers, so whoever fills the model
 * must set both forms together to keep them consistent.
 */
package com.ixvoza.vis.meincallya.business.model.service.homeupdated;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

public class BalanceServiceModel extends BaseServiceModel {
    /**
     * The float amounts default to 0 and the strings to null until set.
     */
    private float balanceAmount;
    private String formattedBalance;

    private String formattedDate;

    private String formattedBonus;
    private float bonusAmount;


    public float getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(float bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getFormattedBonus() {
        return formattedBonus;
    }

    public void setFormattedBonus(String formattedBonus) {
        this.formattedBonus = formattedBonus;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public float getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(float balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getFormattedBalance() {
        return formattedBalance;
    }

    public void setFormattedBalance(String formattedBalance) {
        this.formattedBalance = formattedBalance;
    }
}
