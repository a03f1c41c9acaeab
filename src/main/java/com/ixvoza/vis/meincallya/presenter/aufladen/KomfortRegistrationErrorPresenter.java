/*
 * Loads nothing and only shows the fragment's content while a view is attached; its view type is
 * VoucherAufladenBaseFragment.
 */
package com.ixvoza.vis.meincallya.presenter.aufladen;

import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.VoucherAufladenBaseFragment;

/**
 * CallYaPresenter for VoucherAufladenBaseFragment
 */
public class KomfortRegistrationErrorPresenter extends CallYaPresenter<VoucherAufladenBaseFragment> {
    @Override
    public void loadViewData() {
        if (isViewAttached()) {
            getView().showContent();
        }
    }
}
