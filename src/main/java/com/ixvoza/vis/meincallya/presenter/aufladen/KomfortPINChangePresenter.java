/*
 * Changes or removes the PIN for the option by sending the old and new PIN to
 * KomfortPINChangeService, then shows a success dialog whose action is the fragment's
 * getGoBacDestroyRunnable.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortPINChangeService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortPINSettingsBaseFragment;

/**
 * CallYaPresenter for KomfortPINSettingsBaseFragment.
 */
public class KomfortPINChangePresenter extends CallYaPresenter<KomfortPINSettingsBaseFragment> {
    /**
     * Chosen before the request so the dialog text matches it: the delete text when the new PIN is
     * empty, the update text otherwise.
     */
    private String successMessage;

    /**
     * Nothing is loaded; the screen works without prefetched data.
     */
    @Override
    public void loadViewData() {
    }

    /**
     * Example: a set old PIN with an empty new PIN sends both, old first, and on success shows the
     * delete message. Nothing happens if the view is detached.
     */
    public void startKomfortPINChangeService(String oldPIN,String newPIN){
        if (isViewAttached()){
            getView().showLoading();

            if (StringUtils.isEmpty(newPIN)){
                successMessage =getView().getString(R.string.aufladen_komfort_pin_change_success_delete);
            } else {
                successMessage =getView().getString(R.string.aufladen_komfort_pin_change_success_update);
            }
            KomfortPINChangeService komfortPINChangeService = new KomfortPINChangeService(this){
                @Override
                public void onSuccess(BaseModel baseModel) {
                    handlePinChangeSuccess();
                }
            };

            komfortPINChangeService.startService(new String[]{oldPIN,newPIN},false);
        }
    }
    private void handlePinChangeSuccess(){
        if (isViewAttached()){
            getView().showDialog(getView().getString(R.string.dialog_success_title), successMessage, false, getView().getGoBacDestroyRunnable());
            getView().showContent();
        }
    }
}
