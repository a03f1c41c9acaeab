/*
 * From the booked packages in a BookedPackagesServiceModel, keeps those that are not tariffs and
 * are flagged for the home page, in their original order, and reports them through onSuccess.
 */
package com.ixvoza.vis.meincallya.business.service.home;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

import java.util.ArrayList;

public class HomePackageFilterService extends CallYaBaseService<ArrayList<CallYaPackage>> {

    public HomePackageFilterService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean update) {

        // Null data, or data of any other type, produces no callback.
        if (data != null && data instanceof BookedPackagesServiceModel) {
            BookedPackagesServiceModel bookedPackagesServiceModel = (BookedPackagesServiceModel) data;

            ArrayList<CallYaPackage> callYaPackages = bookedPackagesServiceModel.getBookedPackages();
            filterHomePackages(callYaPackages);
        }
    }

    private void filterHomePackages(ArrayList<CallYaPackage> callYaPackages){


        ArrayList<CallYaPackage> homeCallYaPackages = new ArrayList<>();
        for(int i =0; i< callYaPackages.size(); i++) {

            CallYaPackage callYaPackage = callYaPackages.get(i);
            // For example, [tariff, option shown on home, option hidden] gives [option shown on
            // home]. An empty input reports an empty list.
            if(!callYaPackage.isTariff()&&callYaPackage.isShowInHome()){
                homeCallYaPackages.add(callYaPackage);
            }

        }
        onSuccess(homeCallYaPackages);
    }

}
