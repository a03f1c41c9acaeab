/*
 * Loads the list of payment methods. loadViewData starts the payment method service with no
 * arguments, and its success callback fills the fragment's list from getPaymentMethodArrayList.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm;

import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommPaymentServiceModel;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommPaymentMethodService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommPaymentBaseFragment;

public class AlphacommPaymentMethodPresenter extends CallYaPresenter<AlphacommPaymentBaseFragment> {

    public void loadViewData() {
        getPaymentMethods();
    }

    private void getPaymentMethods() {
        AlphacommPaymentMethodService alphacommPaymentMethodService = new AlphacommPaymentMethodService(this) {
            @Override
            public void onSuccess(AlphacommPaymentServiceModel alphacommPaymentServiceModel) {
                super.onSuccess(alphacommPaymentServiceModel);
                // showContent is called only here, after methods arrive, and only while a view is
                // still attached; no loading state is shown before the request.
                if (isViewAttached()) {
                    getView().showContent();
                    getView().populateList(alphacommPaymentServiceModel.getPaymentMethodArrayList());
                }
            }
        };
        alphacommPaymentMethodService.startService();
    }
}
