/*
 * Shows the Alphacomm top-up login form for a chosen amount: email, phone and password fields, a
 * remember-me toggle, and links to registration or to a form without registration. onViewCreated
 * only asks the presenter to load data. initUI is public and is not called inside this class; it
 * sets the title, shows the selected amount from the arguments and prepares the fields. A shared
 * TextWatcher keeps the send button enabled only while the required fields are filled, and login
 * hands validated input to the presenter. The same two SharedPreferences keys are read to prefill
 * the fields and written when remember-me is checked.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm.AlphacommPaymentFromAmountPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class AlphacommPaymentFromAmountBaseFragment extends CallYaFragment<AlphacommPaymentFromAmountPresenter, BaseServiceModel> {

    @InjectView(R.id.alphacomm_form_email_edittext)
    EditText emailEditText;

    @InjectView(R.id.alphacomm_send_button)
    Button sendButton;

    @InjectView(R.id.aufladen_form_selected_amount)
    TextView mSelectedAmountTextView;

    @InjectView(R.id.alphacomm_form_rememberme_togglebutton)
    ToggleButton rememberMe;

    @InjectView(R.id.alphacomm_form_phone_edittext)
    EditText phoneEditText;

    public AlphacommPaymentFromAmountBaseFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadViewData();
    }

    public void initUI() {
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));
        if (getArguments() != null) {
            setSelectedAmount();
        }
        initializeEditFields();
    }

    private void setSelectedAmount() {
        // The amount defaults to AUFLADEN_CHANGE_AMOUNT_FIRST when the key is missing, and a value
        // matching none of the three constants also keeps the first label. For example, a value
        // equal to AUFLADEN_CHANGE_AMOUNT_SECOND shows aufladen_change_amount_second.
        int selectedAmount = getArguments().getInt("alphacomm_selected_amount", BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST);
        String selectedAmountString = getString(R.string.aufladen_change_amount_first);
        if (selectedAmount == BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST)
            selectedAmountString = getString(R.string.aufladen_change_amount_first);
        else if (selectedAmount == BusinessConstants.AUFLADEN_CHANGE_AMOUNT_SECOND)
            selectedAmountString = getString(R.string.aufladen_change_amount_second);
        else if (selectedAmount == BusinessConstants.AUFLADEN_CHANGE_AMOUNT_THIRD)
            selectedAmountString = getString(R.string.aufladen_change_amount_third);
        mSelectedAmountTextView.setText(selectedAmountString);
    }

    private void initializeEditFields() {
        // The watcher is attached before the fields are prefilled, so the setText calls in
        // fillEditTexts fire checkFilledFields and the send button reflects the restored values.
        // When nothing is stored, no text changes and the button keeps the state it has from the
        // layout.
        addTextWatcher();
        fillEditTexts();
    }

    private void fillEditTexts() {
        String msisdn;
        String email;
        // Reads the same keys that saveInputDataToSharedPrefs writes; a null or empty stored value
        // leaves the field as it is.
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity().getApplicationContext());
        msisdn = sharedPreferencesManager.getString("alphacom_msidn");
        email = sharedPreferencesManager.getString("alphacom_email");
        if (!StringUtils.isNullEmpty(msisdn))
            phoneEditText.setText(msisdn);
        if (!StringUtils.isNullEmpty(email))
            emailEditText.setText(email);
    }

    private void addTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkFilledFields();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher instance serves all three fields, so an edit in any of them re-evaluates the
        // whole form, not just the changed field.
        emailEditText.addTextChangedListener(textWatcher);
        phoneEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
    }

    private void checkFilledFields() {
        // Counts the required fields that are empty. The password counts only while its field is
        // VISIBLE, so a hidden password field never blocks sending. For example, with email
        // filled, phone empty and password hidden, counter is 1 and the button is disabled.
        int counter = 0;
        if(StringUtils.isEmpty(emailEditText.getText().toString())){
            counter += 1;
        }
        if(StringUtils.isEmpty(passwordEditText.getText().toString()) && passwordEditText.getVisibility() == View.VISIBLE){
            counter += 1;
        }
        if(StringUtils.isEmpty(phoneEditText.getText().toString())){
            counter += 1;
        }
        if(counter <= 0){
            sendButton.setEnabled(true);
        }else {
            sendButton.setEnabled(false);
        }
    }

    private void saveInputDataToSharedPrefs(String msisdn, String email) {
        // Nothing is written unless remember-me is checked. Unchecking it does not remove values
        // stored earlier, so fillEditTexts still restores them. The password is never stored.
        if (rememberMe.isChecked()) {
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity().getApplicationContext());
            sharedPreferencesManager.saveString("alphacom_msidn", msisdn);
            sharedPreferencesManager.saveString("alphacom_email", email);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_alphacomm_payment_form_amount;
    }

    @Override
    protected AlphacommPaymentFromAmountPresenter createPresenter() {
        return new AlphacommPaymentFromAmountPresenter();
    }

    public void setPhoneNumber(String msisdn) {
        // Unlike fillEditTexts, which uses isNullEmpty, this checks with StringUtils.isEmpty
        // before overwriting the phone field.
        if (!StringUtils.isEmpty(msisdn))
            phoneEditText.setText(msisdn);
    }

    @InjectView(R.id.alphacomm_form_password_edittext)
    EditText passwordEditText;

    @OnClick(R.id.alphacomm_paymentmethods_register_clickcell)
    void goToRegistration() {
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        AlphacommRegisterBaseFragment alphacommRegisterBaseFragment = new AlphacommRegisterBaseFragment();
        intent.putExtra("fragment", alphacommRegisterBaseFragment);
        startActivity(intent);
    }

    @OnClick(R.id.alphacomm_send_button)
    void login() {
        // Only the phone number goes through presenter validation here; the email and password are
        // passed on as entered. The values are saved before loading is shown and the login call
        // starts.
        if (presenter.validateInputData(phoneEditText.getText().toString())) {
            saveInputDataToSharedPrefs(phoneEditText.getText().toString(), emailEditText.getText().toString());
            showLoading();
            presenter.loginWithAlphacomm(emailEditText.getText().toString(), phoneEditText.getText().toString(), passwordEditText.getText().toString());
        }
    }

    public void showNoValidMsisdnDialog() {
        String message = getString(R.string.error_wrong_msisdn);
        showValidationDialog(message);
    }

    private void showValidationDialog(String message) {
        String title = getString(R.string.hint);
        showDialog(title, message, false, null, null);
    }

    public void goToWebView(String url) {
        // Opens the web view in a new PhoneBaseActivity, passing a configured
        // AlphacommWebViewBaseFragment under the "fragment" extra with addToBackStack set to
        // false.
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        AlphacommWebViewBaseFragment webViewFragment = new AlphacommWebViewBaseFragment();
        webViewFragment.setWebViewParameters(url, getString(R.string.title_aufladen));
        in.putExtra("fragment", webViewFragment);
        in.putExtra("addToBackStack", false);
        startActivity(in);
    }

    @OnClick(R.id.alphacomm_paymentmethods_without_register_clickcell)
    void goToForm() {
        Intent intent = new Intent(getActivity(), PhoneBaseActivity.class);
        AlphacommFormBaseFragment alphacommFormBaseFragment = new AlphacommFormBaseFragment();
        // The amount and method are forwarded only when both keys are present. They go onto the
        // intent as extras, not into the new fragment's arguments, and a missing method string
        // becomes an empty one.
        if (getArguments() != null && getArguments().containsKey("alphacomm_selected_amount") && getArguments().containsKey("alphacomm_selected_method")) {
            int selectedAmount = getArguments().getInt("alphacomm_selected_amount", BusinessConstants.AUFLADEN_CHANGE_AMOUNT_FIRST);
            String paymentMethod = getArguments().getString("alphacomm_selected_method", "");
            intent.putExtra("alphacomm_selected_method", paymentMethod);
            intent.putExtra("alphacomm_selected_amount", selectedAmount);
        }
        intent.putExtra("fragment", alphacommFormBaseFragment);
        startActivity(intent);
    }
}
