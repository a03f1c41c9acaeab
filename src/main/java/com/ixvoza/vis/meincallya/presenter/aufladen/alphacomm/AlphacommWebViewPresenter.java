/*
 * Backs the web view screen. loadViewData does nothing, and updateLastMethodUsed records
 * onlineAufladen as the last method used through LastMethodUsedService, whose success callback
 * only defers to the superclass.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm;

import android.os.Bundle;

import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.service.lastmethod.LastMethodUsedService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommWebViewBaseFragment;

public class AlphacommWebViewPresenter extends CallYaPresenter<AlphacommWebViewBaseFragment> {

    public void loadViewData() {
    }

    public void updateLastMethodUsed() {
        LastMethodUsedService lastMethodUsedService = new LastMethodUsedService(this) {
            @Override
            public void onSuccess(Pac pac) {
                super.onSuccess(pac);
            }
        };
        Bundle bundle = new Bundle();
        // The value goes under the key "last_method_used" as a Serializable enum constant of
        // Pac.LastMethodUsed.
        bundle.putSerializable("last_method_used", Pac.LastMethodUsed.onlineAufladen);
        lastMethodUsedService.startService(bundle);
    }
}
