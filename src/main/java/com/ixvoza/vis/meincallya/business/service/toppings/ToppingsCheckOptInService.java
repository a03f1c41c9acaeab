/*
 * Fetches the logged user's toppings opt-in state and passes it upward as a
 * ToppingsCheckOptInServiceModel. startService builds an anonymous request whose success callback
 * reads the toppings section of the returned LoggedUser, then hands the request to requestManager.
 * When the user or the toppings section is missing, the service still reports success, but with
 * null.
 */
package com.ixvoza.vis.meincallya.business.service.toppings;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsCheckOptInServiceModel;
import com.ixvoza.vis.meincallya.business.request.toppings.ToppingsCheckOptInRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Toppings Check OptIn service
 */
public class ToppingsCheckOptInService extends CallYaBaseService<ToppingsCheckOptInServiceModel> {

    public ToppingsCheckOptInService(@Nullable CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        // The data argument is forwarded to the base class and not read anywhere else in this
        // method.
        super.startService(data, getCached);
        ToppingsCheckOptInRequest toppingsCheckOptInRequest = new ToppingsCheckOptInRequest(this) {
            @Override
            public void onSuccess(LoggedUser loggedUser) {
                super.onSuccess(loggedUser);

                // Both null checks come first because every constructor argument below is read
                // from getCallyaToppings(). Without them, a user lacking a toppings section would
                // throw NullPointerException.
                if (loggedUser != null && loggedUser.getCallyaToppings() != null) {
                    // Arguments are passed by position, so their order must match the
                    // constructor's parameter order. Each rewards value is followed by its
                    // matching Specified value.
                    ToppingsCheckOptInServiceModel toppingsCheckOptInServiceModel = new ToppingsCheckOptInServiceModel(
                            loggedUser.getCallyaToppings().getOptedIn(),
                            loggedUser.getCallyaToppings().getRewardNetworkTypesPossibleValues(),
                            loggedUser.getCallyaToppings().getToppingsState(),
                            loggedUser.getCallyaToppings().getVodafoneBirthday(),
                            loggedUser.getCallyaToppings().getNextStageDate(),
                            loggedUser.getCallyaToppings().getEMail(),
                            loggedUser.getCallyaToppings().getBirthDay(),
                            loggedUser.getCallyaToppings().getPreferredReward(),
                            loggedUser.getCallyaToppings().getTopupRewards(),
                            loggedUser.getCallyaToppings().getTopupRewardsSpecified(),
                            loggedUser.getCallyaToppings().getVodafoneAnniversaryRewards(),
                            loggedUser.getCallyaToppings().getVodafoneAnniversaryRewardsSpecified(),
                            loggedUser.getCallyaToppings().getBirthdayRewards(),
                            loggedUser.getCallyaToppings().getBirthdayRewardsSpecified());

                    ToppingsCheckOptInService.this.onSuccess(toppingsCheckOptInServiceModel);

                } else {
                    // A null model signals that no toppings data came back, so listeners must
                    // handle a null success result rather than an error.
                    ToppingsCheckOptInService.this.onSuccess(null);
                }
            }
        };


        requestManager.start(toppingsCheckOptInRequest);

    }
}
