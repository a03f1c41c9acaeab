/*
 * Turns a list of booked packages into the data for a quick usage check. startService accepts only
 * a BookedPackagesServiceModel and hands its packages to filterQuickCheckPackages. That method
 * builds a QuickCheckServiceModel with a tariff plan and separate national and roaming package
 * lists, then passes it to the presenter through onSuccess. Any other input, null included,
 * produces no callback.
 */
package com.ixvoza.vis.meincallya.business.service.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.QuickCheckServiceModel;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.ArrayList;

public class QuickCheckPackageFilterService extends CallYaBaseService<QuickCheckServiceModel> {

    Context context;
    private SharedPreferencesManager preferencesManager;

    public QuickCheckPackageFilterService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        context = CallYaApplication.getApplicationInstance().getContext();
        preferencesManager = new SharedPreferencesManager(context);

        if (data != null && data instanceof BookedPackagesServiceModel) {
            ArrayList<CallYaPackage> packages = ((BookedPackagesServiceModel) data).getBookedPackages();

            filterQuickCheckPackages(packages);
        }
    }

    /**
     * Filter packages for quick usage service
     *
     * @param packages packages to filter
     */
    private void filterQuickCheckPackages(ArrayList<CallYaPackage> packages) {

        QuickCheckServiceModel quickCheckServiceModel = new QuickCheckServiceModel();

        // The first booked package becomes the tariff plan whatever its flags. An empty or null
        // list leaves the plan unset, but empty national and roaming lists are still reported.
        if (packages != null && packages.size() > 0) {
            quickCheckServiceModel.setTarifPlan(packages.get(0));
        }

        ArrayList<CallYaPackage> nationalPackages = new ArrayList<CallYaPackage>();
        ArrayList<CallYaPackage> roamingPackages = new ArrayList<CallYaPackage>();

        // A package is kept only if it is not the tariff, is flagged for the quick check and its
        // type is not NotShownPackage. A kept package goes to the roaming list when isRoaming is
        // true and to the national list otherwise. For example, the list [tariff, shown national
        // pack, shown roaming pack] yields national [national pack] and roaming [roaming pack].
        for (int i = 0; packages != null && i < packages.size(); i++) {
            CallYaPackage bookedPackage = packages.get(i);
            if (!bookedPackage.isTariff() && bookedPackage.isShowInQuickCheck() && !bookedPackage.getPackageType().equals(CallYaPackage.PackageType.NotShownPackage)) {
                if (!bookedPackage.isRoaming()) {
                    nationalPackages.add(bookedPackage);
                } else {
                    roamingPackages.add(bookedPackage);
                }
            }
        }

        quickCheckServiceModel.setNationalPackages(nationalPackages);
        quickCheckServiceModel.setRoamingPackages(roamingPackages);

        onSuccess(quickCheckServiceModel);

    }
}
