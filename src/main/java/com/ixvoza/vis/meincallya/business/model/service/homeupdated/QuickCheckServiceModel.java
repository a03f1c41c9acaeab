/*
 * Groups packages into two lists plus one single CallYaPackage held as tarifPlan; each field is
 * null until set, and each getter returns the stored reference.
 */
package com.ixvoza.vis.meincallya.business.model.service.homeupdated;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

import java.util.ArrayList;

public class QuickCheckServiceModel extends BaseServiceModel{
    /**
     * Package-private fields, so classes in this package can bypass the accessors.
     */
    ArrayList<CallYaPackage> nationalPackages;
    ArrayList<CallYaPackage> roamingPackages;
    CallYaPackage tarifPlan;


    public ArrayList<CallYaPackage> getNationalPackages() {
        return nationalPackages;
    }

    public void setNationalPackages(ArrayList<CallYaPackage> nationalPackages) {
        this.nationalPackages = nationalPackages;
    }

    public ArrayList<CallYaPackage> getRoamingPackages() {
        return roamingPackages;
    }

    public void setRoamingPackages(ArrayList<CallYaPackage> roamingPackages) {
        this.roamingPackages = roamingPackages;
    }

    public CallYaPackage getTarifPlan() {
        return tarifPlan;
    }

    public void setTarifPlan(CallYaPackage tarifPlan) {
        this.tarifPlan = tarifPlan;
    }
}
