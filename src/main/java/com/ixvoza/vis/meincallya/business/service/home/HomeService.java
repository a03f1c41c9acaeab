/*
 * Loads the logged-in user with a HomeRequest, stores the booked tariff's code in shared
 * preferences under "customer_plan", and then forwards the LoggedUser to this service's onSuccess.
 * Because the save happens before forwarding, code reacting to the success can already read the
 * stored plan.
 */
package com.ixvoza.vis.meincallya.business.service.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.request.HomeRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

public class HomeService extends CallYaBaseService<LoggedUser> {

    public HomeService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean update) {
        super.startService(data, update);

        final HomeRequest homeRequest = new HomeRequest(this) {
            @Override
            public void onSuccess(LoggedUser responseBody) {
                super.onSuccess(responseBody);

                savePlanToPreferences(responseBody);


                // The qualifier is needed so that this calls the service's onSuccess rather than
                // the request's own override.
                HomeService.this.onSuccess(responseBody);
            }
        };

        requestManager.start(homeRequest);
    }




    private void savePlanToPreferences(LoggedUser loggedUser){
        Context context= CallYaApplication.getApplicationInstance().getContext();
        SharedPreferencesManager preferencesManager=new SharedPreferencesManager(context);
        // When no tariff is booked, nothing is written and any previously stored plan stays in
        // place.
        if(loggedUser.getTariffInfo().getBookedTariff()!=null)
            preferencesManager.saveString("customer_plan",loggedUser.getTariffInfo().getBookedTariff().getKiasCode());
    }

}
