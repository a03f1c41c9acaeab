/*
 * Groups tariff option categories into two lists, bookable and booked, each an ArrayList of
 * TariffOptionsInCategory exposed through a getter that returns the list itself and a setter that
 * replaces it.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;

/**
 * Corresponds to the TariffOptionsInfo JSON object.
 */
public class TariffOptionsInfo extends BaseModel {

    /**
     * Both lists start empty, so the getters return non-null lists until a setter receives null;
     * because TariffOptionsInCategory is Comparable, either list can be ordered by salePriority
     * with Collections.sort.
     */
    private ArrayList<TariffOptionsInCategory> bookableTariffOptionsInCategories = new ArrayList<TariffOptionsInCategory>();
    private ArrayList<TariffOptionsInCategory> bookedTariffOptionsInCategories = new ArrayList<TariffOptionsInCategory>();


    /**
     * 
     * @return
     *     The bookableTariffOptionsInCategories
     */
    public ArrayList<TariffOptionsInCategory> getBookableTariffOptionsInCategories() {
        return bookableTariffOptionsInCategories;
    }

    /**
     * 
     * @param bookableTariffOptionsInCategories
     *     The bookableTariffOptionsInCategories
     */
    public void setBookableTariffOptionsInCategories(ArrayList<TariffOptionsInCategory> bookableTariffOptionsInCategories) {
        this.bookableTariffOptionsInCategories = bookableTariffOptionsInCategories;
    }

    /**
     * 
     * @return
     *     The bookedTariffOptionsInCategories
     */
    public ArrayList<TariffOptionsInCategory> getBookedTariffOptionsInCategories() {
        return bookedTariffOptionsInCategories;
    }

    /**
     * 
     * @param bookedTariffOptionsInCategories
     *     The bookedTariffOptionsInCategories
     */
    public void setBookedTariffOptionsInCategories(ArrayList<TariffOptionsInCategory> bookedTariffOptionsInCategories) {
        this.bookedTariffOptionsInCategories = bookedTariffOptionsInCategories;
    }

}
