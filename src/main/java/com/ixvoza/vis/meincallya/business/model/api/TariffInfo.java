/*
 * Pairs the booked tariff with a list of bookable tariffs; both are plain references that are read
 * and replaced through getters and setters.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;

public class TariffInfo extends BaseModel {

    /**
     * Has no initial list, unlike the list fields on the other models, so getBookableTariff
     * returns null until the setter is called.
     */
    private ArrayList<Tariff> bookableTariff;
    private Tariff bookedTariff;

    /**
     * 
     * @return
     *     The bookableTariff
     */
    public ArrayList<Tariff> getBookableTariff() {
        return bookableTariff;
    }

    /**
     * 
     * @param bookableTariff
     *     The bookableTariff
     */
    public void setBookableTariff(ArrayList<Tariff> bookableTariff) {
        this.bookableTariff = bookableTariff;
    }

    /**
     * 
     * @return
     *     The bookedTariff
     */
    public Tariff getBookedTariff() {
        return bookedTariff;
    }

    /**
     * 
     * @param bookedTariff
     *     The bookedTariff
     */
    public void setBookedTariff(Tariff bookedTariff) {
        this.bookedTariff = bookedTariff;
    }

}
