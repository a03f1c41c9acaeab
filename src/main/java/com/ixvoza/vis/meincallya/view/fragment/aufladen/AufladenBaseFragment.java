/*
 * Shows a screen of top-up options backed by an AufladenPresenter. `onCreateView` shows loading,
 * asks the presenter to load data and hides both komfort containers until
 * `showKomfortRegistration` or `showKomfort` reveals one of them. Most click handlers open
 * PhoneBaseActivity with a new fragment placed under the "fragment" extra. The direct-debit button
 * instead opens an amount dialog and passes the chosen amount to
 * `presenter.directDebitTopUpAction`. On attach, the section number stored by `newInstance` is
 * reported to the host activity.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.aufladen.AufladenPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommPaymentBaseFragment;

public class AufladenBaseFragment extends CallYaFragment<AufladenPresenter, BaseServiceModel> {

    /**
     * Holds the instance built in `createPresenter` under its concrete type; the methods here
     * otherwise call it through the inherited `presenter`.
     */
    protected AufladenPresenter aufladenPresenter;

    @InjectView(R.id.komfort_registration_container)
    LinearLayout komfortRegistraionContainer;
    @InjectView(R.id.komfort_aufladen_container)
    LinearLayout komfortAufladenContainer;

    @InjectView(R.id.aufladen_direct_button)
    Button directDebitButton;

    /**
     * The key under which `newInstance` stores the section number and `onAttach` reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {

        // The injected containers are used right after this call, so they must already be bound
        // when the base class returns the root view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        showLoading();
        presenter.loadViewData();
        // Both containers start hidden so that neither shows before loaded data selects one
        // through `showKomfortRegistration` or `showKomfort`.
        komfortRegistraionContainer.setVisibility(View.GONE);
        komfortAufladenContainer.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * `onAttach` reads the section number from the arguments, so instances should be built here
     * rather than with the bare constructor.
     */
    public static AufladenBaseFragment newInstance(int sectionNumber) {
        AufladenBaseFragment fragment = new AufladenBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public void setDirectDebitButtonState(boolean enable) {
        directDebitButton.setEnabled(enable);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_aufladen;
    }

    /**
     * This and `showKomfort` each set the two containers to opposite visibility, so after either
     * call exactly one of them is shown.
     */
    public void showKomfortRegistration() {
        komfortAufladenContainer.setVisibility(View.GONE);
        komfortRegistraionContainer.setVisibility(View.VISIBLE);
    }

    public void showKomfort() {
        komfortAufladenContainer.setVisibility(View.VISIBLE);
        komfortRegistraionContainer.setVisibility(View.GONE);
    }

    @Override
    protected AufladenPresenter createPresenter() {
        this.aufladenPresenter = new AufladenPresenter();
        return aufladenPresenter;
    }

    /**
     * The host must be a HomeBaseActivity because of the cast that follows, and it receives the
     * section number stored in the arguments.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @OnClick(R.id.voucher_aufladen_button)
    void goToVoucherRecharge() {
        // Each navigation handler follows the same pattern: it starts PhoneBaseActivity and puts a
        // freshly built fragment under the "fragment" extra.
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        VoucherAufladenBaseFragment voucherAufladenFragment = new VoucherAufladenBaseFragment();
        intent.putExtra("fragment", voucherAufladenFragment);
        startActivity(intent);
    }

    @OnClick(R.id.aufladen_direct_button)
    void performDirectDebitTopup() {
        openChooseAmountDialog();
    }

    @OnClick(R.id.aufladen_alphacomm_clickcell)
    void goToAlphacomm() {
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        AlphacommPaymentBaseFragment alphacommPaymentBaseFragment = new AlphacommPaymentBaseFragment();
        intent.putExtra("fragment", alphacommPaymentBaseFragment);
        startActivity(intent);
    }

    @OnClick(R.id.komfort_management_clickcell)
    void goToKomfortManagement() {

        // A tracking event is sent before navigating. Unlike the other handlers, this one builds
        // the intent from the application context.
        TrackingHelper.trackEvent("aufladen:komfortManagement", null, AufladenBaseFragment.class);
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        KomfortManagementBaseFragment komfortManagementBaseFragment = new KomfortManagementBaseFragment();
        in.putExtra("fragment", komfortManagementBaseFragment);
        startActivity(in);
    }

    @OnClick(R.id.komfort_registration_clickcell)
    void goToKomfortRegistration() {
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        KomfortRegistrationFormBaseFragment komfortRegistrationFormBaseFragment = new KomfortRegistrationFormBaseFragment();
        intent.putExtra("fragment", komfortRegistrationFormBaseFragment);
        startActivity(intent);
    }

    /**
     * Shows a list of amounts from a string array and maps the tapped index to a fixed value
     * before calling the presenter; Cancel only dismisses the dialog.
     */
    private void openChooseAmountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.aufladen_komfort_amount_title)
                .setItems(R.array.aufladen_komfort_amount_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int amountVal;

                        // The mapping is index 0 to 15 and index 1 to 25. Every other index maps
                        // to 50, so a third item at index 2 gives 50, and so would any further
                        // item.
                        if (which == 0) {
                            amountVal = 15;
                        } else if (which == 1) {
                            amountVal = 25;
                        } else {
                            amountVal = 50;
                        }

                        presenter.directDebitTopUpAction(amountVal);
                    }
                });
        // A null listener means Cancel only closes the dialog and never reaches the presenter.
        builder.setNegativeButton(R.string.dialog_cancel_button, null);
        builder.create();
        // `show` builds and displays the dialog itself.
        builder.show();
    }
}
