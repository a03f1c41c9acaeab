/*
 * Screen for topping up with a voucher code. onViewCreated sets the action bar title, keeps the
 * recharge button disabled until the code has at least 15 characters, and asks the presenter to
 * load its data. A button click hands the raw text to the presenter, which reports back through
 * showValidationErrorDialog or showConfirmationMessage.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.utils.PhoneUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.VoucherAufladenServiceModel;
import com.ixvoza.vis.meincallya.presenter.aufladen.VoucherAufladenPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class VoucherAufladenBaseFragment extends CallYaFragment<VoucherAufladenPresenter, VoucherAufladenServiceModel> {


    @InjectView(R.id.voucher_code_edittext)
    EditText mVoucherCode;

    @InjectView(R.id.aufladen_button)
    Button mAufladenButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.aufladen_voucher_button_title));
        mVoucherCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit: 14 characters disable the button, 15 or more enable
                // it; before the first edit the button keeps whatever state the layout gives it.
                if (s.length() < 15) {
                    mAufladenButton.setEnabled(false);
                } else {
                    mAufladenButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Runs after the watcher is attached, so text set into the field from here on also updates
        // the button state.
        presenter.loadViewData();
    }


    /**
     * Arguments start as an empty Bundle; nothing in this fragment reads from them.
     */
    public static VoucherAufladenBaseFragment newInstance() {
        VoucherAufladenBaseFragment fragment = new VoucherAufladenBaseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_voucher_aufladen;
    }

    @Override
    protected VoucherAufladenPresenter createPresenter() {
        return new VoucherAufladenPresenter();
    }

    /**
     * gets the voucher code from the input field
     * and passes it to presenter to send request
     */
    @OnClick(R.id.aufladen_button)
    void recharge() {
        // The text is sent untrimmed; checking the code is left to the presenter.
        String voucherCode = mVoucherCode.getText().toString();
        presenter.onChargeButtonClick(voucherCode);
    }


    /**
     * shows dialog when voucher code is wrong
     */
    public void showValidationErrorDialog() {
        String title = getString(R.string.hint);
        String message = getString(R.string.error_no_valid_voucher_code);
        showDialog(title, message, false, null, null);
    }

    /**
     * shows dialog when voucher code is correct
     */
    public void showConfirmationMessage(String message) {
        String title = getString(R.string.dialog_success_title);
        // When the dialog invokes this Runnable, it finishes the hosting activity, so the user
        // leaves the recharge screen after a success.
        showDialog(title, message, false, new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses so it does not stay open over the
        // next screen.
        PhoneUtils.setKeyboardVisibility(false, this);
    }
}
