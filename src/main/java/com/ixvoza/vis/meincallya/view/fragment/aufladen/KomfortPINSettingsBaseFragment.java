/*
 * Lets the user create, change or delete a four-digit comfort PIN and passes the old and new PIN
 * to KomfortPINChangePresenter. One TextWatcher is shared by all three PIN fields and reruns
 * verifyAndEnableSend after every edit. That keeps the send button disabled until the field
 * lengths form an accepted combination. A click on send runs verifyMatchAndSend, which rejects
 * differing new PINs, picks a tracking event and starts the service. The keyboard is hidden on
 * pause and while loading.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.utils.PhoneUtils;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortPINChangePresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

/**
 * sendet ChangePIN service mit Alten, neuen PIN.
 */

public class KomfortPINSettingsBaseFragment extends CallYaFragment<KomfortPINChangePresenter, BaseServiceModel> {
    private static final int PIN_LENGTH = 4;
    /**
     * Sent as the old PIN when the current PIN field is left empty.
     */
    private static final String DEFAULT_PIN = "0000";
    @InjectView(R.id.actual_pin_textview)
    TextView actualPINTextView;
    @InjectView(R.id.new_pin_textview)
    TextView newPINTextView;
    @InjectView(R.id.new_pin_repeat_textview)
    TextView newPINRepeatTextView;
    @InjectView(R.id.send_pin_settings_button)
    TextView sendPINSettingsButton;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_pin_settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The PIN fields and button are used right after this call, so it must already have
        // inflated and bound the views.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Starts disabled because the watcher only re-evaluates the button after a text change.
        sendPINSettingsButton.setEnabled(false);
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                verifyAndEnableSend();
            }
        };
        actualPINTextView.addTextChangedListener(textWatcher);
        newPINTextView.addTextChangedListener(textWatcher);
        newPINRepeatTextView.addTextChangedListener(textWatcher);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showContent();
    }

    @Override
    protected KomfortPINChangePresenter createPresenter() {
        return new KomfortPINChangePresenter();
    }

    private void trackNewPin() {
        TrackingHelper.trackEvent("aufladen:komfortManagement:createNewPin", null, KomfortPINSettingsBaseFragment.class);
    }

    private void trackChangePin() {
        TrackingHelper.trackEvent("aufladen:komfortManagement:changePin", null, KomfortPINSettingsBaseFragment.class);

    }

    private void trackDeletePin() {
        TrackingHelper.trackEvent("aufladen:komfortManagement:deletePin", null, KomfortPINSettingsBaseFragment.class);
    }

    /**
     * enabled "Send" Button nur wenn PIN Länge richtig ist
     */
    private void verifyAndEnableSend() {
        String oldPIN = actualPINTextView.getText().toString();
        String newPINString = newPINTextView.getText().toString();
        String newPINRepeatString = newPINRepeatTextView.getText().toString();
        // Each flag is true only for exactly four characters; the length test alone already
        // excludes the empty string.
        boolean allowOldPin = !oldPIN.isEmpty() && oldPIN.length() == PIN_LENGTH;
        boolean allowNewPin = !newPINString.isEmpty() && newPINString.length() == PIN_LENGTH;
        boolean allowConfirmPin = !newPINRepeatString.isEmpty() && newPINRepeatString.length() == PIN_LENGTH;

        // Example: old "1234" with both new fields empty enables send (a delete). Old "" with
        // "5678" and "5678" also enables it. Old "1234" with "5678" and "" leaves it disabled.
        if ((allowOldPin && newPINString.isEmpty() && newPINRepeatString.isEmpty())
                || (allowNewPin && allowConfirmPin)) {
            sendPINSettingsButton.setEnabled(true);
        } else {
            sendPINSettingsButton.setEnabled(false);
        }
    }

    @OnClick(R.id.send_pin_settings_button)
    public void verifyMatchAndSend() {
        // Matching is checked only here: send is enabled by lengths alone, so "1234" and "4321"
        // get this far and show the mismatch dialog.
        if (!newPINRepeatTextView.getText().toString().equals(newPINTextView.getText().toString())) {
            showDialog("", getString(R.string.aufladen_komfort_pin_change_mismatch), false, null);
        } else {
            String oldPIN;
            boolean newPinHandling = false;
            // An empty current PIN field is treated as creating a new PIN, and DEFAULT_PIN is sent
            // as the old value.
            if (actualPINTextView.getText().length() == 0) {
                oldPIN = DEFAULT_PIN;
                newPinHandling = true;
            } else {
                oldPIN = actualPINTextView.getText().toString();
            }
            String newPIN = newPINTextView.getText().toString();

            // New-PIN tracking takes precedence. Otherwise a typed new PIN counts as a change, and
            // empty new fields count as a delete.
            if (newPinHandling) {
                trackNewPin();
            } else if (!StringUtils.isEmpty(newPIN)) {
                trackChangePin();
            } else {
                trackDeletePin();
            }

            presenter.startKomfortPINChangeService(oldPIN, newPIN);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses.
        PhoneUtils.setKeyboardVisibility(false, this);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        PhoneUtils.setKeyboardVisibility(false, this);
    }
}
