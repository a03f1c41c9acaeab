/*
 * Shows the prepaid status card: whether the tariff and tariff options are expiring, how much
 * credit is needed and which top-up method was used last, with one button per method. onCreateView
 * hides the optional sections and asks the presenter to load. The public methods take a Pac and
 * switch sections, backgrounds and texts on or off. trackView records the screen and keeps the
 * Pac, so a later button click can send a matching event through trackAction.
 */
package com.ixvoza.vis.meincallya.view.fragment.pac;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.pac.PacPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.VoucherAufladenBaseFragment;

public class PacBaseFragment extends CallYaFragment<PacPresenter, Pac> {

    @InjectView(R.id.pac_container)
    View pacContainer;

    @InjectView(R.id.expired_container)
    View expiredContainer;

    @InjectView(R.id.needed_credit_textview)
    TextView neededCreditTextView;

    @InjectView(R.id.tarif_status_textview)
    TextView tarifStatusTextView;

    @InjectView(R.id.tarifoption_status_textview)
    TextView tarifOptionStatusTextView;

    @InjectView(R.id.status_icon_imageview)
    ImageView statusIconImageView;

    @InjectView(R.id.last_method_container)
    View lastMethodContainer;

    @InjectView(R.id.direct_aufladen_container)
    View directAufladenContainer;

    @InjectView(R.id.online_aufladen_container)
    View onlineAufladenContainer;

    @InjectView(R.id.voucher_aufladen_container)
    View voucherAufladenContainer;

    @InjectView(R.id.pac_separator)
    View pacSepartor;

    View rootView;

    /**
     * The Pac last given to trackView; trackAction reads it and sends nothing while it is null.
     */
    private Pac mPac;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injected fields must already be set when super.onCreateView returns, because
        // handleDefaultView uses them straight away; the optional sections are hidden before
        // loadViewData starts.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        handleDefaultView();
        presenter.loadViewData();
        return rootView;
    }

    /**
     * Does nothing unless the host is a HomeBaseActivity; there it selects drawer item 2.
     */
    private void navigateToAufladen() {
        if (getActivity() != null && getActivity() instanceof HomeBaseActivity) {
            ((HomeBaseActivity) getActivity()).onNavigationDrawerItemSelected(2);
        }
    }

    /**
     * Uses the same "fragment" extra key as the NetPerform screens to open the voucher top-up
     * fragment in a PhoneBaseActivity.
     */
    private void showVoucherPopup() {
        Intent i = new Intent(getActivity(), PhoneBaseActivity.class);
        VoucherAufladenBaseFragment voucherAufladenFragment = new VoucherAufladenBaseFragment();
        i.putExtra("fragment", voucherAufladenFragment);
        startActivity(i);
    }

    /**
     * pacContainer and pacSepartor keep their layout visibility here; only handleLastMethodUsed
     * changes the separator.
     */
    private void handleDefaultView() {
        expiredContainer.setVisibility(View.GONE);
        lastMethodContainer.setVisibility(View.GONE);
        onlineAufladenContainer.setVisibility(View.GONE);
        directAufladenContainer.setVisibility(View.GONE);
        voucherAufladenContainer.setVisibility(View.GONE);
    }

    @Override
    protected PacPresenter createPresenter() {
        return new PacPresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_pac;
    }

    /**
     * Only turns the expired section on, and handleNoExpiration turns it off. The two status
     * handlers hide their text views when the strings are empty.
     */
    public void handleExpiration(Pac pac) {
        expiredContainer.setVisibility(View.VISIBLE);
        neededCreditTextView.setText(pac.getCredit());
        handleExipredTarif(pac.getTarifStatus());
        handleExpiredTarifOption(pac.getTarifOptionsStatus());
    }

    /**
     * Red and orange set both icon and background; showWhiteBackground changes only the
     * background, so an earlier icon stays.
     */
    public void showRedBackground() {
        statusIconImageView.setImageResource(R.drawable.pac_red_notice);
        pacContainer.setBackgroundColor(getResources().getColor(R.color.Vodafone_LightRed));
    }

    public void showOrangeBackground() {
        statusIconImageView.setImageResource(R.drawable.pac_orange_notice);
        pacContainer.setBackgroundColor(getResources().getColor(R.color.Vodafone_LightOrange));
    }

    public void showWhiteBackground() {
        pacContainer.setBackgroundColor(getResources().getColor(R.color.Vodafone_White));
    }

    /**
     * Maps a validity status to the word used in tracking strings. Any constant without a case
     * yields "", and a null status throws NullPointerException at the switch.
     */
    private String switchToReadbleStates(Pac.ValidityStatus validityStatus) {

        String status = "";
        switch (validityStatus) {
            case valid: {
                status = "active";
                break;
            }
            case aboutToExpire: {
                status = "aboutToBePassive";
                break;
            }
            case expired: {
                status = "passive";
                break;
            }
        }
        return status;
    }

    /**
     * The same mapping for the last top-up method: none, or any constant without a case, gives "",
     * so trackAction's event then ends with ":innerPage:".
     */
    private String switchToReadbleLastMethodState(Pac.LastMethodUsed lastMethodUsed) {
        String status = "";
        switch (lastMethodUsed) {
            case voucherAufladen: {
                status = "voucherAufladung";
                break;
            }
            case directAufladen: {
                status = "directAufladung";
                break;
            }
            case onlineAufladen: {
                status = "onlineAufladung";
                break;
            }
        }
        return status;
    }

    /**
     * Example: a valid tariff, options about to expire and a credit value printing as 5 give
     * "pac:tarifState:active:tarifOptionState:aboutToBePassive:value:5".
     */
    public void trackView(Pac pac) {
        mPac = pac;
        String tarifStatus = switchToReadbleStates(pac.getTariffValidityStatus());
        String tarifOptionStatus = switchToReadbleStates(pac.getTariffOptionsValidityStatus());
        String screen = "pac:tarifState:" + tarifStatus + ":tarifOptionState:" + tarifOptionStatus + ":value:" + pac.getCreditValue();
        TrackingHelper.trackView(this, screen, null);
    }

    /**
     * The event name repeats trackView's screen string and appends the last top-up method; every
     * button click sends it before navigating.
     */
    public void trackAction() {
        if (mPac != null) {
            String tarifStatus = switchToReadbleStates(mPac.getTariffValidityStatus());
            String tarifOptionStatus = switchToReadbleStates(mPac.getTariffOptionsValidityStatus());
            String lastMethodUsed = switchToReadbleLastMethodState(mPac.getLastMethodUsed());
            // screen_name:tarifState:__value__:tarifOptionState:__value__:value:__value__:innerPage:__value__
            TrackingHelper.trackEvent("pac:tarifState:" + tarifStatus + ":tarifOptionState:" + tarifOptionStatus + ":value:" + mPac.getCreditValue() + ":innerPage:" + lastMethodUsed, null, "pac");
        }
    }

    /**
     * Expects a non-null method, since equals is called on it. For a known method it shows the
     * separator, the container and only the matching inner container. The other inner containers
     * are not touched and keep their current visibility.
     */
    public void handleLastMethodUsed(Pac pac) {
        Pac.LastMethodUsed lastMethodUsed = pac.getLastMethodUsed();
        if (lastMethodUsed.equals(Pac.LastMethodUsed.none)) {
            lastMethodContainer.setVisibility(View.GONE);
            pacSepartor.setVisibility(View.GONE);
        } else {
            pacSepartor.setVisibility(View.VISIBLE);
            lastMethodContainer.setVisibility(View.VISIBLE);
            if (lastMethodUsed.equals(Pac.LastMethodUsed.voucherAufladen)) {
                voucherAufladenContainer.setVisibility(View.VISIBLE);
            } else if (lastMethodUsed.equals(Pac.LastMethodUsed.onlineAufladen)) {
                onlineAufladenContainer.setVisibility(View.VISIBLE);
            } else if (lastMethodUsed.equals(Pac.LastMethodUsed.directAufladen)) {
                directAufladenContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty status, as judged by StringUtils.isEmpty, hides the view and clears its text;
     * otherwise the status is shown as given.
     */
    public void handleExipredTarif(String tarifStatus) {
        if (!StringUtils.isEmpty(tarifStatus)) {
            tarifStatusTextView.setVisibility(View.VISIBLE);
            tarifStatusTextView.setText(tarifStatus);
        } else {
            tarifStatusTextView.setVisibility(View.GONE);
            tarifStatusTextView.setText("");
        }
    }

    /**
     * The same rule applies to the tariff option status line.
     */
    public void handleExpiredTarifOption(String tarifOptionStatus) {
        if (!StringUtils.isEmpty(tarifOptionStatus)) {
            tarifOptionStatusTextView.setVisibility(View.VISIBLE);
            tarifOptionStatusTextView.setText(tarifOptionStatus);
        } else {
            tarifOptionStatusTextView.setVisibility(View.GONE);
            tarifOptionStatusTextView.setText("");
        }
    }

    /**
     * Returns the card to its no-warning look; the status icon is left as it was.
     */
    public void handleNoExpiration() {
        expiredContainer.setVisibility(View.GONE);
        showWhiteBackground();
    }

    /**
     * Each of the three buttons calls trackAction first, so the event goes out before the screen
     * changes.
     */
    @OnClick(R.id.online_aufladen_button)
    void onlineAufladenButtonClick() {
        trackAction();
        navigateToAufladen();
    }

    /**
     * Direct top-up lands on the same drawer item as online top-up.
     */
    @OnClick(R.id.direct_aufladen_button)
    void directAufladenButtonClick() {
        trackAction();
        navigateToAufladen();
    }

    @OnClick(R.id.voucher_aufladen_button)
    void voucherAufladenButtonClick() {
        trackAction();
        showVoucherPopup();
    }
}
