/*
 * Pairs a list of booked CallYaPackage entries with one PacInfo object; both come in through the
 * constructor and can be replaced through the setters.
 */
package com.ixvoza.vis.meincallya.business.model.service.homeupdated;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.pac.PacInfo;

import java.util.ArrayList;

public class BookedPackagesServiceModel extends BaseServiceModel {
    private ArrayList<CallYaPackage> bookedPackages;
    private PacInfo pacInfo;


    /**
     * The argument order is pacInfo first, then the list; both references are stored as given,
     * without copying.
     */
    public BookedPackagesServiceModel(PacInfo pacInfo, ArrayList<CallYaPackage> bookedPackages) {
        this.pacInfo = pacInfo;
        this.bookedPackages = bookedPackages;
    }

    public PacInfo getPacInfo() {
        return pacInfo;
    }

    public void setPacInfo(PacInfo pacInfo) {
        this.pacInfo = pacInfo;
    }

    public ArrayList<CallYaPackage> getBookedPackages() {
        return bookedPackages;
    }

    public void setBookedPackages(ArrayList<CallYaPackage> bookedPackages) {
        this.bookedPackages = bookedPackages;
    }

}
