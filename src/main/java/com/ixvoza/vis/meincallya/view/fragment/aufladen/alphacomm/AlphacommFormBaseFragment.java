/*
 * Collects the customer details a top-up request needs and submits them through the presenter.
 * onViewCreated hides every input except email and then asks the presenter to load data;
 * initViewMap and handleFieldsVisibility take the list of field names required by the backend, the
 * first building mViewMap of inputs that must be filled and the second revealing those inputs. The
 * send button is enabled only while every mapped input is non-empty and the checkbox is ticked.
 * sendForm validates, builds an AufladenRegistrationModel, adds the amount and payment method from
 * the fragment arguments, and starts the request. mViewMap must exist before
 * handleFieldsVisibility, setTextWatcher, checkFields or a checkbox change runs.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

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
import android.widget.Spinner;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm.AlphacommFormPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import java.util.HashMap;
import java.util.Iterator;

public class AlphacommFormBaseFragment extends CallYaFragment<AlphacommFormPresenter, BaseServiceModel> {

    @InjectView(R.id.alphacomm_form_email_edittext)
    EditText mEmailEditText;

    @InjectView(R.id.alphacomm_form_phone_edittext)
    EditText mPhoneEditText;

    @InjectView(R.id.alphacomm_form_password_edittext)
    EditText mPassswordEditText;

    @InjectView(R.id.alphacomm_form_firstname_edittext)
    EditText mFirstNameEditText;

    @InjectView(R.id.alphacomm_form_lastname_edittext)
    EditText mLastNameEditText;

    @InjectView(R.id.alphacomm_form_street_edittext)
    EditText mStreetAddressEditText;

    @InjectView(R.id.alphacomm_form_postalcode_edittext)
    EditText mPostalCodeEditText;

    @InjectView(R.id.alphacomm_form_city_edittext)
    EditText mCityEditText;

    @InjectView(R.id.alphacomm_form_housenumber_edittext)
    EditText mHouseNumberEditText;

    @InjectView(R.id.alphacomm_form_agb_togglebutton)
    CheckBox mAgbToggleButton;

    @InjectView(R.id.alphacomm_form_send_button)
    Button mFormSendButton;

    @InjectView(R.id.alphacomm_form_gender_spinner)
    Spinner alphacommGenderSpinner;

    /**
     * Maps a backend field name to the input that must be non-empty before sending; email is
     * always present, and only fields named in the required list are added.
     */
    HashMap<String, EditText> mViewMap;

    /**
     * Number actually submitted; validationsPassed fills it from either the phone input or the
     * presenter, and it stays empty until a validation succeeds.
     */
    String msisdn = "";


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();

        presenter.loadViewData();
    }

    private void initUI() {
        // Only email starts visible; the other inputs and the spinner stay hidden until
        // handleFieldsVisibility shows the ones the backend asked for.
        mEmailEditText.setVisibility(View.VISIBLE);
        mPhoneEditText.setVisibility(View.GONE);
        mPassswordEditText.setVisibility(View.GONE);
        mFirstNameEditText.setVisibility(View.GONE);
        mLastNameEditText.setVisibility(View.GONE);
        mStreetAddressEditText.setVisibility(View.GONE);
        mPostalCodeEditText.setVisibility(View.GONE);
        mCityEditText.setVisibility(View.GONE);
        mHouseNumberEditText.setVisibility(View.GONE);
        mPhoneEditText.setVisibility(View.GONE);
        mPhoneEditText.setVisibility(View.GONE);
        mPhoneEditText.setVisibility(View.GONE);
        alphacommGenderSpinner.setVisibility(View.GONE);
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));

        // Ticking or unticking the checkbox recomputes the send button state the same way an edit
        // does.
        mAgbToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                            mFormSendButton.setEnabled(checkFields());
                                                        }
                                                    }

        );

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This second call replaces the mode set just before: the keyboard stays hidden on entry,
        // and the window pans rather than resizes when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    /**
     * method is used to handle the fields which to show to user and given
     * by backend in response message
     *
     * @param requiredFields
     */
    public void initViewMap(String[] requiredFields) {
        //add all fields to map to check if they are filled
        mViewMap = new HashMap<>();
        // Email is required whatever the list says, so the send button cannot enable while email
        // is empty.
        mViewMap.put("email", mEmailEditText);
        for (int i = 0; i < requiredFields.length; i++) {
            // Names not listed below, such as gender, are ignored here; a repeated name overwrites
            // the same key, and a null entry makes the string switch throw NullPointerException.
            switch (requiredFields[i]) {
                case "msisdn":
                    // msisdn is not added to the map; the phone input is prefilled from the
                    // presenter instead, so it never blocks the send button.
                    mPhoneEditText.setText(presenter.getMSISDN());
                    break;
                case "password":
                    mViewMap.put("password", mPassswordEditText);
                    break;
                case "firstname":
                    mViewMap.put("firstname", mFirstNameEditText);
                    break;
                case "lastname":
                    mViewMap.put("lastname", mLastNameEditText);
                    break;
                case "street":
                    mViewMap.put("street", mStreetAddressEditText);
                    break;
                case "number":
                    mViewMap.put("number", mHouseNumberEditText);
                    break;
                case "zipcode":
                    mViewMap.put("zipcode", mPostalCodeEditText);
                    break;
                case "city":
                    mViewMap.put("city", mCityEditText);
                    break;
            }
        }

        // Watchers are attached only after the map is complete; each call to initViewMap adds
        // another watcher to the mapped inputs.
        setTextWatcher();
    }

    /**
     * call to presenter to check fields and send request to backend
     * to perform login
     */
    @OnClick(R.id.alphacomm_form_send_button)
    void sendForm() {
        // When validation fails, nothing is sent and no loading indicator appears.
        if (validationsPassed()) {
            showLoading();
            AufladenRegistrationModel customerDetails = new AufladenRegistrationModel();
            // validationsPassed has just set msisdn, so it holds the number that passed
            // validation.
            customerDetails.setMsisdn(msisdn);
            customerDetails.setFirstname(mFirstNameEditText.getText().toString());
            customerDetails.setLastname(mLastNameEditText.getText().toString());
            // Item id 0 sends male and any other id sends female.
            if (alphacommGenderSpinner.getSelectedItemId() == 0) {
                customerDetails.setGender("male");
            } else
                customerDetails.setGender("female");
            customerDetails.setHouseNumber(mHouseNumberEditText.getText().toString());
            customerDetails.setStreet(mStreetAddressEditText.getText().toString());
            customerDetails.setZipcode(mPostalCodeEditText.getText().toString());
            customerDetails.setCity(mCityEditText.getText().toString());
            customerDetails.setUsername(mEmailEditText.getText().toString());
            customerDetails.setPassword(mPassswordEditText.getText().toString());


            // Amount and method come from the fragment arguments under the same keys
            // AlphacommPaymentBaseFragment puts in its intent. A missing amount falls back to
            // BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST and a missing method to an empty
            // string.
            int selectedAmount = getArguments().getInt("alphacomm_selected_amount", BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST);
            String paymentMethod = getArguments().getString("alphacomm_selected_method", "");
            // The amount is sent as text; for example, 15 becomes "15".
            customerDetails.setPaymentCost("" + selectedAmount);
            customerDetails.setPaymentMethod(paymentMethod);
            presenter.startLoginRequest(customerDetails);
        }
    }

    /**
     * perform validations on user entered values
     *
     * @return a boolean value if validations is passed
     */
    private boolean validationsPassed() {
        String email = mEmailEditText.getText().toString();
        // If the phone input is visible, the number the user typed is checked and used; otherwise
        // the presenter's MSISDN is. In both branches email is checked first, and && skips the
        // number check if email fails.
        if (mPhoneEditText.getVisibility() == View.VISIBLE) {
            if (presenter.validateInputData(email) &&
                    presenter.validateMobileNumber(mPhoneEditText.getText().toString())) {
                msisdn = mPhoneEditText.getText().toString();
                return true;
            }
        } else {
            if (presenter.validateInputData(email) &&
                    presenter.validateMobileNumber(presenter.getMSISDN())) {
                msisdn = presenter.getMSISDN();
                return true;
            }
        }
        // On failure msisdn keeps its previous value.
        return false;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.layout_alphacomm_form;
    }


    @Override
    protected AlphacommFormPresenter createPresenter() {
        return new AlphacommFormPresenter();
    }


    /**
     * shows a dialog if user entered wrong email
     */
    public void showNoValidEmailDialog() {
        String message = getString(R.string.error_no_valid_email);
        showValidationDialog(message);
    }

    public void showNoValidMsisdnDialog() {
        String message = getString(R.string.error_wrong_msisdn);
        showValidationDialog(message);
    }

    private void showValidationDialog(String message) {
        String title = getString(R.string.hint);
        showDialog(title, message, false, null, null);
    }

    private void setTextWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFormSendButton.setEnabled(checkFields());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // One watcher instance is shared by all mapped inputs, since it only recomputes the button
        // state from the whole map.
        for (EditText editText2 : mViewMap.values()) {
            editText2.addTextChangedListener(watcher);
        }
    }

    private boolean checkFields() {
        // Counts the mapped inputs that StringUtils.isEmpty reports empty. For example, with email
        // and password mapped and password blank, counter is 1 and the method returns false even
        // with the checkbox ticked.
        int counter = 0;
        for (EditText editText : mViewMap.values()) {
            if (StringUtils.isEmpty(editText.getText().toString())) counter++;
        }
        // Both conditions must hold: no empty mapped input and a ticked checkbox.
        if (counter > 0 || !mAgbToggleButton.isChecked())
            return false;

        return true;
    }


    /**
     * opens up a web view fragment which opens a url from param
     *
     * @param url - A url which to open in webview
     */
    public void goToWebView(String url) {
        // The configured fragment travels as an intent extra, with addToBackStack false, for
        // PhoneBaseActivity to host.
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        AlphacommWebViewBaseFragment webViewFragment = new AlphacommWebViewBaseFragment();
        webViewFragment.setWebViewParameters(url, getString(R.string.title_aufladen));

        in.putExtra("fragment", webViewFragment);
        in.putExtra("addToBackStack", false);
        startActivity(in);
    }

    public void handleFieldsVisibility(String[] requiredFields) {
        // For each mapped input, the required list is scanned and the input is shown when its name
        // appears; this method only ever makes views visible.
        Iterator itr = mViewMap.keySet().iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();

            for (int i = 0; i < requiredFields.length; i++) {
                View view = mViewMap.get(key);
                String field = requiredFields[i];
                if (key.equals(field)) {
                    view.setVisibility(View.VISIBLE);
                }
                // Because email is always a key, the outer loop runs at least once, so a listed
                // gender always reveals the spinner; nothing here shows the phone input, since
                // msisdn is never a map key.
                if (field.equals("gender")) {
                    alphacommGenderSpinner.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
