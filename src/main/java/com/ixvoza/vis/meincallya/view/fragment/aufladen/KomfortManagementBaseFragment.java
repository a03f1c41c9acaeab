/*
 * Lets the user pick one of three komfort amounts, each identified by a soc code, and book it or
 * deactivate komfort through a KomfortManagementPresenter. Each radio button carries its soc code
 * as a tag. A click unchecks the others, checks it and calls `handleButtonsState`, which records
 * the selection in the presenter. `handleButtonsState` then enables the book and deactivate
 * buttons by comparing the selection with `currentSocCode` and checking whether the deactivate
 * button is visible. Visibility is switched by `viewKomfortNotice` and `hideKomfortNotice`. An
 * options menu item opens the PIN settings screen.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.constant.TrackingConstants;
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortManagementPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import java.util.HashMap;

public class KomfortManagementBaseFragment extends CallYaFragment<KomfortManagementPresenter, BaseServiceModel> {

    @InjectView(R.id.komfort_change_amount_first_radiobutton)
    RadioButton firstRadioButton;
    @InjectView(R.id.komfort_change_amount_second_radiobutton)
    RadioButton secondRadioButton;
    @InjectView(R.id.komfort_change_amount_third_radiobutton)
    RadioButton thirdRadioButton;
    @InjectView(R.id.komfort_notice_container)
    View komfortNotice;
    @InjectView(R.id.komfort_book_btn)
    Button komfortBookBtn;
    @InjectView(R.id.komfort_deactivate_btn)
    Button komfortDeactivateBtn;

    /**
     * Set only through `setCurrentSocCode`. While it is null, every selection enables booking and
     * disables deactivation.
     */
    private String currentSocCode;
    /**
     * The code most recently passed to `handleButtonsState`; it is also pushed to the presenter
     * there.
     */
    private  String selectedSocCode;
    /**
     * The same instance that `createPresenter` returns; the click handlers read its soc code
     * getters for tracking.
     */
    private KomfortManagementPresenter komfortManagementPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {

        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        showLoading();
        presenter.loadViewData();
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getString(R.string.title_aufladen));

        // The tag is later read back with a String cast, so each constant must be a String for the
        // click handlers to work.
        firstRadioButton.setTag(BusinessConstants.KOMFORT_CHANGE_SOC_CODE_15);
        firstRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFirstRadioButton();
                // The other two buttons are unchecked by hand, so only the clicked one stays
                // checked.
                secondRadioButton.setChecked(false);
                thirdRadioButton.setChecked(false);
                handleButtonsState((String)firstRadioButton.getTag());
            }
        });

        secondRadioButton.setTag(BusinessConstants.KOMFORT_CHANGE_SOC_CODE_25);
        secondRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstRadioButton.setChecked(false);
                selectSecondRadioButton();
                thirdRadioButton.setChecked(false);
                handleButtonsState((String)secondRadioButton.getTag());
            }
        });

        thirdRadioButton.setTag(BusinessConstants.KOMFORT_CHANGE_SOC_CODE_50);
        thirdRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstRadioButton.setChecked(false);
                secondRadioButton.setChecked(false);
                selectThirdRadioButton();
                handleButtonsState((String)thirdRadioButton.getTag());
            }
        });

        komfortBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> cData = new HashMap<String, String>();
                cData.put("event1Type", TrackingConstants.PAGE_EVENT);
                // The tracking data carries the presenter's current and selected codes.
                cData.put("event1Info1", komfortManagementPresenter.getCurrentSocCode());
                cData.put("event1Info2", komfortManagementPresenter.getSelectedSocCode());
                TrackingHelper.trackEvent("aufladen:komfortManagement:deactivate", cData, KomfortManagementBaseFragment.class);
                // The argument is null. The presenter has already received the selection through
                // `setSelectedSocCode` in `handleButtonsState`.
                presenter.changeSocCode(null);
            }
        });

        komfortDeactivateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                komfortManagementPresenter.getCurrentSocCode();
                TrackingHelper.trackEvent("aufladen:komfortManagement:deactivate", null, KomfortManagementBaseFragment.class);

                // Passing false asks the presenter to switch komfort status off.
                presenter.changeKomfortStatus(false);
            }
        });

        // The host must be a PhoneBaseActivity, as it must for the title call above.
        PhoneBaseActivity activity = (PhoneBaseActivity) getActivity();
        activity.hideVodafoneRhombus();

        // Without this call `onCreateOptionsMenu` is never invoked and the PIN menu item never
        // appears.
        setHasOptionsMenu(true);

        return rootView;
    }


    /**
     * Hiding the deactivate button changes `handleButtonsState`, which enables booking the current
     * code only while that button is gone.
     */
    public void viewKomfortNotice() {
        komfortNotice.setVisibility(View.VISIBLE);
        komfortDeactivateBtn.setVisibility(View.GONE);
    }

    public void hideKomfortNotice() {
        komfortNotice.setVisibility(View.GONE);
        komfortDeactivateBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Calls `handleButtonsState`, so calling it from outside also updates the selection and the
     * button states, not just the check mark.
     */
    public void selectFirstRadioButton() {
        firstRadioButton.setChecked(true);
        handleButtonsState((String)firstRadioButton.getTag());
    }

    public void selectSecondRadioButton() {
        secondRadioButton.setChecked(true);
        handleButtonsState((String)secondRadioButton.getTag());
    }

    public void selectThirdRadioButton() {
        thirdRadioButton.setChecked(true);
        handleButtonsState((String)thirdRadioButton.getTag());
    }

    /**
     * Only clears the check marks; `selectedSocCode` and the button states stay as they were.
     */
    public void unSelectRadioButtons() {
        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(false);
    }

    /**
     * Example with current code A. Selecting A while deactivate is visible disables book and
     * enables deactivate. Selecting A while the notice is shown (deactivate gone) enables both.
     * Selecting B enables book and disables deactivate. When `currentSocCode` is set, `soc` must
     * not be null, because `equals` is called on it.
     */
    public void handleButtonsState(String soc) {

        selectedSocCode = soc;
        presenter.setSelectedSocCode(selectedSocCode);

        if(currentSocCode != null) {
            if (selectedSocCode.equals(currentSocCode)) {
                komfortBookBtn.setEnabled(komfortDeactivateBtn.getVisibility() == View.GONE ? true : false);
                komfortDeactivateBtn.setEnabled(true);
            } else {
                komfortBookBtn.setEnabled(true);
                komfortDeactivateBtn.setEnabled(false);
            }
        } else {
            komfortBookBtn.setEnabled(true);
            komfortDeactivateBtn.setEnabled(false);
        }
    }

    public String getCurrentSocCode() {
        return currentSocCode;
    }

    /**
     * Setting the current code does not re-run `handleButtonsState`, so the button states reflect
     * it only from the next selection.
     */
    public void setCurrentSocCode(String currentSocCode) {
        this.currentSocCode = currentSocCode;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_komfort_management;
    }


    @Override
    protected KomfortManagementPresenter createPresenter() {
        this.komfortManagementPresenter = new KomfortManagementPresenter();
        return komfortManagementPresenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before calling super, so its items are present when the base class
        // handles the menu.
        menuInflater.inflate(R.menu.komfort_pin_change_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // After opening PIN settings, handling still falls through to super, and super's result is
        // returned.
        if (id == R.id.pin_change_lock_image) {
            startPINChangeFragment();
        }

        return super.onOptionsItemSelected(item);
    }

    private void startPINChangeFragment() {

        Intent intent = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        KomfortPINSettingsBaseFragment pinSettingsBaseFragment = new KomfortPINSettingsBaseFragment();
        intent.putExtra("fragment", pinSettingsBaseFragment);
        // Besides the fragment, this intent carries an "addToBackStack" flag set to true, which
        // the other navigation intents here do not send.
        intent.putExtra("addToBackStack", true);
        startActivity(intent);

    }
}
