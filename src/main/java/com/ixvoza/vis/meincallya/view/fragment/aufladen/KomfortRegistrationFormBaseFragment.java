/*
 * Collects the user's e-mail, name and address for comfort top-up registration and hands them to
 * KomfortFormPresenter. Once the view exists, initUI attaches one watcher to every field in
 * mEditTextList and a listener to the terms checkbox. Both recompute checkFields, so send is
 * enabled only when all seven fields are non-empty and the box is checked. sendForm asks the
 * presenter to validate the e-mail and postal code, then copies the fields into an
 * AufladenRegistrationModel and starts registration. The public methods show validation errors,
 * open the registration web page or open the error screen.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortFormPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.edittexts.CallYaEditText;

import java.util.List;

/**
 * Komfort Registration Form Fragment
 */
public class KomfortRegistrationFormBaseFragment extends CallYaFragment<KomfortFormPresenter, BaseServiceModel> {

    /**
     * Holds the same seven views as the single fields below, grouped so the watcher setup and
     * checkFields can loop over them.
     */
    @InjectViews({R.id.komfort_form_email_edittext, R.id.komfort_form_firstname_edittext, R.id.komfort_form_lastname_edittext,
            R.id.komfort_form_street_edittext, R.id.komfort_form_house_number_edittext, R.id.komfort_form_postalcode_edittext,
            R.id.komfort_form_city_edittext})
    List<EditText> mEditTextList;

    @InjectView(R.id.komfort_form_email_edittext)
    EditText mEmailEditText;

    @InjectView(R.id.komfort_form_firstname_edittext)
    EditText mFirstNameEditText;

    @InjectView(R.id.komfort_form_lastname_edittext)
    EditText mLastNameEditText;

    @InjectView(R.id.komfort_form_street_edittext)
    EditText mStreetAddressEditText;

    @InjectView(R.id.komfort_form_postalcode_edittext)
    EditText mPostalCodeEditText;

    @InjectView(R.id.komfort_form_city_edittext)
    EditText mCityEditText;

    @InjectView(R.id.komfort_form_house_number_edittext)
    EditText mHouseNumberEditText;

    @InjectView(R.id.komfort_form_agb_togglebutton)
    CheckBox mAgbToggleButton;

    @InjectView(R.id.komfort_form_send_button)
    Button mFormSendButton;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI runs before loadViewData, so the listeners are in place before the presenter acts
        // on the view.
        initUI();
        presenter.loadViewData();
    }

    private void initUI() {
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));
        setTextWatcher();
        // Toggling the terms box re-runs the full field check, so unchecking it disables send even
        // when every field is filled.
        mAgbToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mFormSendButton.setEnabled(checkFields());
            }
        });

        // Changes the hosting activity's window so the keyboard starts hidden and the window pans
        // instead of resizing when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    @OnClick(R.id.komfort_form_send_button)
    void sendForm() {
        // Only e-mail and postal code are validated here; empty fields and the unchecked box are
        // kept out by send being disabled.
        if (validationsPassed()) {
            AufladenRegistrationModel aufladenRegistrationModel = new AufladenRegistrationModel();
            aufladenRegistrationModel.setFirstname(mFirstNameEditText.getText().toString());
            aufladenRegistrationModel.setLastname(mLastNameEditText.getText().toString());
            // The e-mail address is sent as the username.
            aufladenRegistrationModel.setUsername(mEmailEditText.getText().toString());
            aufladenRegistrationModel.setStreet(mStreetAddressEditText.getText().toString());
            aufladenRegistrationModel.setHouseNumber(mHouseNumberEditText.getText().toString());
            aufladenRegistrationModel.setZipcode(mPostalCodeEditText.getText().toString());
            aufladenRegistrationModel.setCity(mCityEditText.getText().toString());
            presenter.startRegistration(aufladenRegistrationModel);
        }
    }

    private boolean validationsPassed() {
        String email = mEmailEditText.getText().toString();
        String postalCode = mPostalCodeEditText.getText().toString();

        // A false result stops sendForm before any model is built or request started.
        return presenter.validateInputData(email, postalCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_komfort_aufladen_form;
    }

    @Override
    protected KomfortFormPresenter createPresenter() {
        return new KomfortFormPresenter();
    }

    /**
     * Shows a hint dialog and also marks the e-mail field. The cast requires that field to be a
     * CallYaEditText.
     */
    public void showNoValidEmailDialog() {
        String message = getString(R.string.error_no_valid_email);
        showValidationDialog(message);
        ((CallYaEditText) mEmailEditText).setError(message);
    }

    public void showNoValidPostalCodeDialog() {

        String message = getString(R.string.error_no_valid_postal_code);
        showValidationDialog(message);
        ((CallYaEditText) mPostalCodeEditText).setError(message);
    }

    private void showValidationDialog(String message) {
        String title = getString(R.string.hint);

        showDialog(title, message, false,null, null);
    }

    private void setTextWatcher() {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change in any of the seven fields, so the button state
                // follows each keystroke.
                mFormSendButton.setEnabled(checkFields());
            }

            public void afterTextChanged(Editable s) {
            }

        };

        for (int i = 0; i < mEditTextList.size(); i++) {
            mEditTextList.get(i).addTextChangedListener(watcher);
        }
    }

    /**
     * check if all the fields are filled
     * and agb button checked
     */
    private boolean checkFields() {
        int counter = 0;

        for (int i = 0; i < mEditTextList.size(); i++) {
            // Counts the empty fields; only whether the count is zero matters.
            if (com.ixvoza.vis.mcare.utils.datatypes.StringUtils.isEmpty(mEditTextList.get(i).getText().toString())) {
                counter++;
            }
            // Every check clears the error on each field. An error set by showNoValidEmailDialog
            // or showNoValidPostalCodeDialog therefore disappears on the next edit or checkbox
            // toggle.
            mEditTextList.get(i).setError(null);
        }


        // Example: six fields filled and one blank gives counter 1, so the result is false. All
        // seven filled with the box checked gives true.
        return counter <= 0 && mAgbToggleButton.isChecked();
    }

    public void goToWebView(String url) {
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        KomfortRegistrationWebViewBaseFragment webViewFragment = new KomfortRegistrationWebViewBaseFragment();
        // The URL and title are set before the fragment goes into the intent; the web view
        // fragment loads them in its onCreateView.
        webViewFragment.setWebViewParameters(url, getString(R.string.title_aufladen));
        // The fragment object itself travels as an intent extra for the new PhoneBaseActivity.
        in.putExtra("fragment", webViewFragment);
        in.putExtra("addToBackStack", false);
        startActivity(in);
    }

    public void showErrorView() {
        // This version leaves the current activity open, unlike the web view fragment's
        // showErrorView.
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        KomfortErrorBaseFragment komfortErrorBaseFragment = new KomfortErrorBaseFragment();
        in.putExtra("fragment", komfortErrorBaseFragment);
        in.putExtra("addToBackStack", false);
        startActivity(in);
    }

}
