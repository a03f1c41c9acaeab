/*
 * Screen where the user edits an email address and a birthday and submits them through
 * ToppingsChangeDataPresenter. On view creation the fields are prefilled from the fragment
 * arguments, and text watchers keep the submit button enabled only while the email is valid and
 * the birthday is non-empty. Tapping the birthday opens a date picker that writes back in
 * dd.MM.yyyy form and caps the date at today. The presenter's result comes back through setData,
 * which shows a dialog and, on a "success" status, closes the host activity with RESULT_OK.
 */
package com.ixvoza.vis.meincallya.view.fragment.toppings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataServiceModel;
import com.ixvoza.vis.meincallya.presenter.toppings.ToppingsChangeDataPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;
import com.ixvoza.vis.meincallya.view.custom.edittexts.CallYaEditText;

import java.util.Calendar;

public class ToppingsChangeDataBaseFragment extends CallYaFragment<ToppingsChangeDataPresenter, Object> {
    @InjectView(R.id.toppings_change_data_email_edittext)
    CallYaEditText emailEditText;
    @InjectView(R.id.toppings_change_data_birthday_edittext)
    CallYaEditText birthdayEditText;
    @InjectView(R.id.toppings_change_data_button)
    CallYaButton changeDataButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_toppings_change_data;
    }

    @Override
    protected ToppingsChangeDataPresenter createPresenter() {
        return new ToppingsChangeDataPresenter();
    }

    /**
     * Only a ToppingsChangeDataServiceModel is handled; any other data is ignored. The dialog is
     * shown for every such result, but the activity is finished only after the user dismisses it
     * with status "success".
     */
    public void setData(Object data) {
        if (data instanceof ToppingsChangeDataServiceModel) {
            final ToppingsChangeDataServiceModel toppingsChangeDataServiceModel = (ToppingsChangeDataServiceModel) data;
            String title = getResources().getString(R.string.toppings_main_success_title);
            String message = toppingsChangeDataServiceModel.getStatusMessage();

            showDialog(title, message, false, new Runnable() {
                @Override
                public void run() {
                    // Exact, case-sensitive match; any other status leaves the user on the form to
                    // correct the input.
                    if (toppingsChangeDataServiceModel.getStatusCode().equals("success")) {
                        finishChangeData();
                    }
                }
            });
        }
    }

    /**
     * Hands RESULT_OK with an empty Intent back to whichever activity started this one, then
     * closes the host.
     */
    private void finishChangeData() {
        Intent returnIntent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        initUi();
        // The host activity must be a PhoneBaseActivity, otherwise this cast throws
        // ClassCastException.
        final PhoneBaseActivity activity = (PhoneBaseActivity) getActivity();
        activity.setActionBarTitle(getResources().getString(R.string.title_toppings));
    }

    /**
     * Requires arguments carrying "toppingsEmail" and "toppingsBirthday". The watchers are added
     * after the prefill, so setting the initial text does not run the button toggle.
     */
    private void initUi() {
        final Bundle bundle = getArguments();
        String email = bundle.getString("toppingsEmail");
        String birthday = bundle.getString("toppingsBirthday");

        emailEditText.setText(email);
        birthdayEditText.setText(birthday);

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleChangeDataButtonEnability();
            }
        });

        birthdayEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                toggleChangeDataButtonEnability();
            }
        });

        birthdayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        changeDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third constructor argument is always passed as an empty string from this
                // screen.
                ToppingsChangeDataModel toppingsChangeDataModel = new ToppingsChangeDataModel(emailEditText.getText().toString(), birthdayEditText.getText().toString(), "");
                // Parameters must be set before loadViewData so the request carries the current
                // field values.
                presenter.addParameters(toppingsChangeDataModel);
                presenter.loadViewData();
            }
        });
    }

    /**
     * Called after every edit of either field; both checks must pass, e.g. a valid email with an
     * empty birthday keeps the button disabled.
     */
    private void toggleChangeDataButtonEnability() {
        boolean isEmailPassed = StringUtils.isValidEmail(emailEditText.getText().toString());
        boolean isBirthdatePassed = !StringUtils.isEmpty(birthdayEditText.getText().toString());
        changeDataButton.setEnabled(isEmailPassed && isBirthdatePassed);
    }

    /**
     * Keeps month 1-based internally and subtracts one only when building the dialog, because
     * DatePickerDialog expects 0-based months. For example, "07.03.1990" splits into day 7, month
     * 3, year 1990, and the dialog receives month 2, which is March. Text not in dd.MM.yyyy form
     * makes the parse or index throw.
     */
    private void showDateDialog() {
        int year, month, dayOfMonth;

        if (birthdayEditText.getText().toString().isEmpty()) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so adding one here matches the 1-based month parsed from
            // the text.
            month = c.get(Calendar.MONTH) + 1;
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // birthday text is formatted as dd.MM.yyyy
            String[] dateContents = birthdayEditText.getText().toString().split("\\.");
            year = Integer.parseInt(dateContents[2]);
            month = Integer.parseInt(dateContents[1]);
            dayOfMonth = Integer.parseInt(dateContents[0]);
        }
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear arrives 0-based, so March gives 2, which becomes "03" after adding
                // one and padding.
                birthdayEditText.setText(StringUtils.ConvertIntegerToTwoDigits(dayOfMonth) + "." + StringUtils.ConvertIntegerToTwoDigits(monthOfYear + 1) + "." + StringUtils.ConvertIntegerToTwoDigits(year));
            }
        }, year, month - 1, dayOfMonth);
        // Blocks picking any day after today.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
