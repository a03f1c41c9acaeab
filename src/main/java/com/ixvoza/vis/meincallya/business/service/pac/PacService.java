/*
 * Builds the Pac view data for the top-up prompt from the booked packages and balance passed in a
 * Bundle, then delivers it through onSuccess. startService stores the two models and the optional
 * screen name in fields and calls checkTarifStatus. That method reads both validity statuses,
 * works out the tiered credit still needed, decides whether the expiration segment shows and fills
 * in the status texts. checkLastMethodUsed then picks the suggested top-up method and publishes
 * the result. Each helper writes into the pacData instance created at the start of the same call,
 * so the helpers only work after startService has set the fields.
 */
package com.ixvoza.vis.meincallya.business.service.pac;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BalanceServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment;

public class PacService extends CallYaBaseService<Pac> {
    /**
     * These fields are filled anew by each accepted startService call and read by the private
     * helpers below.
     */
    Context                        context;
    Pac                            pacData;
    BalanceServiceModel            balanceServiceModel;
    BookedPackagesServiceModel     bookedPackagesServiceModel;
    private SharedPreferencesManager preferencesManager;
    String                         pacScreen;

    //====================================================================================
    // CONSTRUCTORS
    //====================================================================================

    public PacService(@Nullable final CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    //====================================================================================
    // PUBLIC METHODS
    //====================================================================================

    @Override
    public void startService(final Object data, boolean getCached) {
        super.startService(data, getCached);

        // Both the booked-options entry and the balance entry must be present; otherwise nothing
        // is computed and onSuccess is never called for this request. The screen entry is optional
        // and is null when absent.
        Bundle temp = (Bundle) data;
        if (temp != null && ((Bundle) data).containsKey("pac_booked_option") && ((Bundle) data).containsKey("pac_balance")) {
            context = CallYaApplication.getApplicationInstance().getContext();
            preferencesManager = new SharedPreferencesManager(context);
            // A fresh Pac for each request means flags set during an earlier run do not carry
            // over.
            pacData = new Pac();
            bookedPackagesServiceModel = (BookedPackagesServiceModel) temp.getSerializable("pac_booked_option");
            balanceServiceModel = (BalanceServiceModel) temp.getSerializable("pac_balance");
            pacScreen = temp.getString("pac_screen");
            checkTarifStatus();
        }


    }

    //====================================================================================
    // PRIVATE METHODS
    //====================================================================================

    private double calculateNeededCredit(double totalExpiredCost){
        // Rounds the shortfall between the total cost and balance plus bonus up to a top-up tier
        // of 15, 25 or 50. For example, a balance of 5 and a bonus of 2 against a total of 30
        // leave 23 missing, which becomes 25; 10 missing becomes 15 and 40 becomes 50. No cost, or
        // enough money, gives 0. The result is also stored on pacData.
        final double tempAmount = balanceServiceModel.getBalanceAmount() + balanceServiceModel.getBonusAmount();
        double neededCredit = 0.0;
        if(totalExpiredCost > 0){
            double temp = tempAmount - totalExpiredCost;
            if(temp < 0){
                temp = Math.abs(temp);
                // The checks run in sequence, so a value raised to 15 or 25 no longer matches the
                // later ranges.
                if(temp <= 15){
                    temp = 15;
                }
                if(temp > 15 && temp <= 25){
                    temp = 25;
                }
                if(temp > 25){
                    temp = 50;
                }
                neededCredit = temp;
            }
        }
        pacData.setCreditValue(neededCredit);
        return neededCredit;
    }

    private void determineValidityStatus(Pac.ValidityStatus tarifStatus, Pac.ValidityStatus tarifOptionStatus, double neededCredit){
        // The segment shows only when the tariff or its options are not valid and credit is
        // actually missing; a valid pair or zero credit hides it. The expired icon is only ever
        // switched on here, never off.
        if(!(tarifStatus.equals(Pac.ValidityStatus.valid) && tarifOptionStatus.equals(Pac.ValidityStatus.valid)) && neededCredit>0){
            pacData.setShowExpirationSegment(true);
            if (tarifStatus.equals(Pac.ValidityStatus.expired) || tarifOptionStatus.equals(Pac.ValidityStatus.expired)) {
                pacData.setShowExpiredIcon(true);
            }
        }else{
            pacData.setShowExpirationSegment(false);
        }
    }

    private void checkTarifStatus() {

        final Pac.ValidityStatus tarifStatus = bookedPackagesServiceModel.getPacInfo().getTariffValidityStatus();
        final Pac.ValidityStatus tarifOptionStatus = bookedPackagesServiceModel.getPacInfo().getTariffOptionsValidityStatus();

        // Credit must be computed before the validity decision, because that decision depends on
        // it being above zero.
        final double neededCredit = calculateNeededCredit(bookedPackagesServiceModel.getPacInfo().getTotal());

        determineValidityStatus(tarifStatus, tarifOptionStatus, neededCredit);

        // The credit is cast to int for the text, so 25.0 is shown as 25.
        final String crediStatus = context.getString(R.string.pac_credit_status, (int) neededCredit);
        pacData.setCredit(crediStatus);
        pacData.setTarifStatus(getTarifStatusText(tarifStatus));
        pacData.setTarifOptionsStatus(getTarifOptionStatusText(tarifOptionStatus));
        pacData.setTariffOptionsValidityStatus(tarifOptionStatus);
        pacData.setTariffValidityStatus(tarifStatus);

        // Runs last because it reads the expiration-segment flag set above and then publishes
        // pacData.
        checkLastMethodUsed(tarifStatus, tarifOptionStatus);
    }

    private String getTarifStatusText(final Pac.ValidityStatus validityStatus) {
        final String tarifExpired = context.getString(R.string.pac_tarif_expired);
        final String tarifAboutToExpire = context.getString(R.string.pac_tarif_about_to_expire);
        // Stays empty for any status other than about-to-expire or expired, for example a valid
        // tariff.
        String tarifStatus = "";

        if (validityStatus.equals(Pac.ValidityStatus.aboutToExpire)) {
            tarifStatus = tarifAboutToExpire;
        }
        if (validityStatus.equals(Pac.ValidityStatus.expired)) {
            tarifStatus = tarifExpired;
        }
        return tarifStatus;
    }

    private String getTarifOptionStatusText(final Pac.ValidityStatus validityStatus) {
        final String tarifOptionExpired = context.getString(R.string.pac_tarifoption_expired);
        final String tarifOptionAboutToExpire = context.getString(R.string.pac_tarifoption_about_to_expire);
        String tarifOptionStatus = "";

        if (validityStatus.equals(Pac.ValidityStatus.aboutToExpire)) {
            tarifOptionStatus = tarifOptionAboutToExpire;
        }

        if (validityStatus.equals(Pac.ValidityStatus.expired)) {
            tarifOptionStatus = tarifOptionExpired;
        }
        return tarifOptionStatus;
    }

    private void checkLastMethodUsed(final Pac.ValidityStatus tarifStatus, final Pac.ValidityStatus tarifOptionStatus) {
        // The stored value is matched against three fixed strings. An unknown non-empty value
        // leaves the method unset on pacData, while a missing or empty one falls back to voucher
        // top-up.
        final String lastMethodUsed = preferencesManager.getString("last_method_used");
        if (!StringUtils.isEmpty(lastMethodUsed)) {
            if (lastMethodUsed.equals("onlineaufladen")) {
                pacData.setLastMethodUsed(Pac.LastMethodUsed.onlineAufladen);
            }

            if (lastMethodUsed.equals("voucheraufladen")) {
                pacData.setLastMethodUsed(Pac.LastMethodUsed.voucherAufladen);
            }
            if (lastMethodUsed.equals("directaufladen")) {
                pacData.setLastMethodUsed(Pac.LastMethodUsed.directAufladen);
            }
        } else {
            pacData.setLastMethodUsed(Pac.LastMethodUsed.voucherAufladen);
        }
        // When opened from the quick-check screen with no expiration segment, no method is
        // suggested, overriding the stored choice.
        if(!StringUtils.isEmpty(pacScreen) && pacScreen.equals(QuickCheckBaseFragment.class.getSimpleName()) && !pacData.isShowExpirationSegment()) {
            pacData.setLastMethodUsed(Pac.LastMethodUsed.none);
        }
        // This is the only place where the result is delivered.
        onSuccess(pacData);
    }
}
