/*
 * Wraps a list of tariff categories; the setter stores and the getter returns the same list
 * reference, so changes made through either are shared.
 */
package com.ixvoza.vis.meincallya.business.model.service.tariff;

import java.util.ArrayList;

public class TariffServiceModel {
   private ArrayList<TariffCategory> tariffCategories;

    public ArrayList<TariffCategory> getTariffCategories() {
        return tariffCategories;
    }

    public void setTariffCategories(ArrayList<TariffCategory> tariffCategories) {
        this.tariffCategories = tariffCategories;
    }
}
