/*
 * Shows a komfort registration error screen backed by a KomfortRegistrationErrorPresenter. In
 * `onViewCreated` it sets the action bar title through the PhoneBaseActivity host, switches to the
 * content state and wires the call button. Tapping that button opens the phone dialer with a fixed
 * number already filled in.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.VoucherAufladenServiceModel;
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortRegistrationErrorPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

public class KomfortErrorBaseFragment extends CallYaFragment<KomfortRegistrationErrorPresenter, VoucherAufladenServiceModel> {

    @InjectView(R.id.komfort_registration_error_call_button)
    CallYaButton callButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));
        // Content is shown at once, with no loading step, because nothing is loaded before the
        // static error layout is displayed.
        showContent();
        initUi();
    }

    private void initUi() {

        // The listener is set here by hand rather than by annotation; `callButton` must already be
        // bound when `super.onViewCreated` returns.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialer();
            }
        });
    }

    private void openDialer() {

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:00000000000"));
        startActivity(intent);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_komfort_registration_error;
    }

    @Override
    protected KomfortRegistrationErrorPresenter createPresenter() {
        return new KomfortRegistrationErrorPresenter();
    }
}
