/*
 * Stores the top-up method the user last chose, read from a Bundle under the key last_method_used.
 * It is saved as a lowercase string in shared preferences under that same key. No result is
 * reported to the presenter.
 */
package com.ixvoza.vis.meincallya.business.service.lastmethod;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

public class LastMethodUsedService extends CallYaBaseService<Pac> {

    Context context;
    private SharedPreferencesManager preferencesManager;

    public LastMethodUsedService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);

    }

    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);

        Bundle bundle = ((Bundle) data);
        // A null bundle, or one without the key, leaves the stored value unchanged.
        if (bundle != null && bundle.containsKey("last_method_used")) {

            context = CallYaApplication.getApplicationInstance().getContext();
            preferencesManager = new SharedPreferencesManager(context);

            Pac.LastMethodUsed lastMethodUsed = (Pac.LastMethodUsed) bundle.getSerializable("last_method_used");

            updateLastMethodUsed(lastMethodUsed);
        }
    }

    /**
     * save the last used top-up method in preferences
     *
     * @param lastMethodUsed the top-up method that was used
     */
    private void updateLastMethodUsed(Pac.LastMethodUsed lastMethodUsed) {

        // The three checks are independent, but an enum value matches at most one of them. For
        // example, voucherAufladen is saved as voucheraufladen, while any other value saves the
        // empty string.
        String lastMethodUsedValue = "";
        if (lastMethodUsed.equals(Pac.LastMethodUsed.onlineAufladen)) {
            lastMethodUsedValue = "onlineaufladen";
        }

        if (lastMethodUsed.equals(Pac.LastMethodUsed.voucherAufladen)) {
            lastMethodUsedValue = "voucheraufladen";

        }

        if (lastMethodUsed.equals(Pac.LastMethodUsed.directAufladen)) {
            lastMethodUsedValue = "directaufladen";
        }
        preferencesManager.saveString("last_method_used", lastMethodUsedValue);
    }
}
