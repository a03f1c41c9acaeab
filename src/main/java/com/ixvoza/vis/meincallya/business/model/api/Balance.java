/*
 * Carries a balance snapshot: amounts, currency symbol and price pulse kept as strings, a list of
 * promo accounts and two untyped account slots. Only the promo list starts non-null; every other
 * field stays null until set.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;

public class Balance extends BaseModel {
    private String aggregatedPromoBalance;
    private String amount;
    private String currencySymbol;
    /**
     * It is typed as Object, so any value can be stored, and callers must check its type and cast
     * before use; the same holds for spareAccounts.
     */
    private Object inAccounts;
    private String pricePulse;
    /**
     * It starts as an empty list, so a new instance returns a list rather than null, but
     * setPromoAccounts can still replace it with null.
     */
    private ArrayList<PromoAccount> promoAccounts = new ArrayList();
    private Object spareAccounts;

    public String getAggregatedPromoBalance() {
        return this.aggregatedPromoBalance;
    }

    public void setAggregatedPromoBalance(String aggregatedPromoBalance) {
        this.aggregatedPromoBalance = aggregatedPromoBalance;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public Object getInAccounts() {
        return this.inAccounts;
    }

    public void setInAccounts(Object inAccounts) {
        this.inAccounts = inAccounts;
    }

    public String getPricePulse() {
        return this.pricePulse;
    }

    public void setPricePulse(String pricePulse) {
        this.pricePulse = pricePulse;
    }

    public ArrayList<PromoAccount> getPromoAccounts() {
        // Returns the field itself rather than a copy, so adding to or removing from the result
        // changes this Balance.
        return this.promoAccounts;
    }

    public void setPromoAccounts(ArrayList<PromoAccount> promoAccounts) {
        this.promoAccounts = promoAccounts;
    }

    public Object getSpareAccounts() {
        return this.spareAccounts;
    }

    public void setSpareAccounts(Object spareAccounts) {
        this.spareAccounts = spareAccounts;
    }
}
