/*
 * Shows the Alphacomm registration form and turns its input into an AufladenRegistrationModel for
 * the presenter. onViewCreated sets up the UI before asking the presenter to load data, so the
 * watchers and the checkbox listener are in place first. Every change in the ten listed text
 * fields or the terms checkbox re-runs checkFields, which decides whether the register button is
 * enabled. On click, the presenter validates the email, phone and both passwords, and only then is
 * loading shown and the model sent to startRegistrationService. The show*Dialog methods are public
 * and each displays a fixed message under the hint title.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm.AlphacommRegisterPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import java.util.List;

public class AlphacommRegisterBaseFragment extends CallYaFragment<AlphacommRegisterPresenter, AlphacommServiceModel> {

    @InjectView(R.id.alphacomm_register_email_edittext)
    EditText mEmailEditText;

    @InjectView(R.id.alphacomm_register_button)
    Button registerButton;

    @InjectView(R.id.alphacomm_register_phone_edittext)
    EditText mPhoneEditText;

    @InjectView(R.id.alphacomm_register_password_edittext)
    EditText mPassswordEditText;

    @InjectView(R.id.alphacomm_register_password_repeat_edittext)
    EditText mPasswordRepeatEditText;

    @InjectView(R.id.alphacomm_register_firstname_edittext)
    EditText mFirstNameEditText;

    @InjectView(R.id.alphacomm_register_lastname_edittext)
    EditText mLastNameEditText;

    @InjectView(R.id.alphacomm_register_street_edittext)
    EditText mStreetAddressEditText;

    @InjectView(R.id.alphacomm_register_housenumber_edittext)
    EditText mHouseNumberAddressEditText;

    @InjectView(R.id.alphacomm_register_postalcode_edittext)
    EditText mPostalCodeEditText;

    @InjectView(R.id.alphacomm_register_city_edittext)
    EditText mCityEditText;

    @InjectView(R.id.alphacomm_register_agb_togglebutton)
    CheckBox agbToggleButton;

    @InjectView(R.id.alphacomm_register_gender_spinner)
    Spinner alphacommGenderSpinner;

    @InjectViews({R.id.alphacomm_register_email_edittext, R.id.alphacomm_register_phone_edittext, R.id.alphacomm_register_password_edittext,
            R.id.alphacomm_register_password_repeat_edittext, R.id.alphacomm_register_firstname_edittext, R.id.alphacomm_register_lastname_edittext, R.id.alphacomm_register_street_edittext,
            R.id.alphacomm_register_postalcode_edittext, R.id.alphacomm_register_housenumber_edittext, R.id.alphacomm_register_city_edittext
    })
    List<EditText> mEditTextList;

    public AlphacommRegisterBaseFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        presenter.loadViewData();
    }

    private void initUI() {
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));
        setTextWatcher();
        // The checkbox is not in mEditTextList, so it needs its own listener to re-run the same
        // check when it is toggled.
        agbToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                registerButton.setEnabled(checkFields());
            }
        });
        // Each setSoftInputMode call replaces the previous mode, so the window ends with the
        // keyboard always hidden plus adjust-pan.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_alphacomm_register;
    }

    @Override
    protected AlphacommRegisterPresenter createPresenter() {
        return new AlphacommRegisterPresenter();
    }

    /**
     * Returns the presenter's verdict on the email, phone and both passwords; the name, address
     * and gender fields are not validated here.
     */
    private boolean validationsPassed() {
        final String email = mEmailEditText.getText().toString();
        final String password = mPassswordEditText.getText().toString();
        final String passwordRepeat = mPasswordRepeatEditText.getText().toString();
        return presenter.validateInputData(email, mPhoneEditText.getText().toString(), password, passwordRepeat);
    }

    @OnClick(R.id.alphacomm_register_button)
    public void registerForAlphacomm() {
        if (validationsPassed()) {
            showLoading();
            // The model is built only after validation passes. The email doubles as the username,
            // and the repeated password is used only for validation and is not sent.
            final AufladenRegistrationModel customerDetails = new AufladenRegistrationModel();
            customerDetails.setMsisdn(mPhoneEditText.getText().toString());
            customerDetails.setFirstname(mFirstNameEditText.getText().toString());
            customerDetails.setLastname(mLastNameEditText.getText().toString());
            // Spinner item id 0 maps to "male" and any other id to "female". If ids follow
            // positions, the first entry is male and every later one is female.
            if (alphacommGenderSpinner.getSelectedItemId() == 0)
                customerDetails.setGender("male");
            else
                customerDetails.setGender("female");
            customerDetails.setStreet(mStreetAddressEditText.getText().toString());
            customerDetails.setZipcode(mPostalCodeEditText.getText().toString());
            customerDetails.setCity(mCityEditText.getText().toString());
            customerDetails.setUsername(mEmailEditText.getText().toString());
            customerDetails.setHouseNumber(mHouseNumberAddressEditText.getText().toString());
            customerDetails.setPassword(mPassswordEditText.getText().toString());
            // The presenter receives the model only after showLoading, so the loading state is
            // already visible when registration starts.
            presenter.startRegistrationService(customerDetails);
        }
    }

    public void showNoValidEmailDialog() {
        String message = getString(R.string.error_no_valid_email);
        showValidationDialog(message);
    }

    public void showNoValidMsisdnDialog() {
        String message = getString(R.string.error_wrong_msisdn);
        showValidationDialog(message);
    }

    public void showPasswordNotMatchingDialog() {
        String message = getString(R.string.error_passwords_not_matching);
        showValidationDialog(message);
    }

    public void showPasswordTooShortDialog() {
        String message = getString(R.string.error_passwords_too_short);
        showValidationDialog(message);
    }

    /**
     * Every validation dialog uses the hint string as its title and passes no listeners to
     * showDialog.
     */
    private void showValidationDialog(String message) {
        String title = getString(R.string.hint);
        showDialog(title, message, false, null, null);
    }

    private void setTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registerButton.setEnabled(checkFields());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher instance is attached to each of the ten listed fields, so an edit in any of
        // them re-evaluates the whole form.
        for (int i = 0; i < mEditTextList.size(); i++) {
            mEditTextList.get(i).addTextChangedListener(textWatcher);
        }
    }

    private boolean checkFields() {
        // Counts the empty fields in the list; registration is enabled only when that count is
        // zero and the terms box is checked. For example, nine filled fields, one empty field and
        // the box checked give counter 1 and false. Filling the last field gives 0 and true.
        int counter = 0;
        for (int i = 0; i < mEditTextList.size(); i++) {
            if (StringUtils.isEmpty(mEditTextList.get(i).getText().toString())) {
                counter += 1;
            }
        }
        if (counter <= 0 && agbToggleButton.isChecked()) {
            return true;
        } else {
            return false;
        }
    }
}
