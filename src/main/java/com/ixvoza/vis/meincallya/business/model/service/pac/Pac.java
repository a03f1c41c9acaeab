/*
 * Holds status values for a tariff and its options, a credit amount in text and numeric form, a
 * top-up value, the last method used and two display flags. Each field is read and written through
 * its own getter and setter with no checks, and no setter touches any other field. PacInfo reuses
 * the nested ValidityStatus enum.
 */
package com.ixvoza.vis.meincallya.business.model.service.pac;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

public class Pac extends BaseServiceModel {

    /**
     * Typed status, separate from the free-text tarifStatus below; the two are set independently,
     * so nothing here keeps them in agreement.
     */
    private ValidityStatus tariffValidityStatus;
    private ValidityStatus tariffOptionsValidityStatus;
    /**
     * Package-private, unlike the two fields above, so code in this package can read or write
     * these directly without the setters.
     */
    String tarifStatus;
    String credit;
    /**
     * Numeric form of credit; each is set by its own setter, so both must be updated to stay
     * consistent, and an unset value reads 0.0.
     */
    double creditValue;
    String tarifOptionsStatus;
    String topUpValue;

    /**
     * Null until setLastMethodUsed is called, which is distinct from the none constant.
     */
    LastMethodUsed lastMethodUsed;
    boolean showExpirationSegment;
    boolean showExpiredIcon;

    /**
     * Lowercase constants, so name() and valueOf() use exactly expired, aboutToExpire and valid.
     */
    public enum ValidityStatus {
        expired, aboutToExpire, valid
    }

    public double getCreditValue() {
        return creditValue;
    }

    public void setCreditValue(double creditValue) {
        this.creditValue = creditValue;
    }

    public enum LastMethodUsed {
        onlineAufladen,
        voucherAufladen,
        directAufladen,
        none
    }

    public ValidityStatus getTariffValidityStatus() {
        return tariffValidityStatus;
    }

    public void setTariffValidityStatus(ValidityStatus tariffValidityStatus) {
        this.tariffValidityStatus = tariffValidityStatus;
    }

    public ValidityStatus getTariffOptionsValidityStatus() {
        return tariffOptionsValidityStatus;
    }

    public void setTariffOptionsValidityStatus(ValidityStatus tariffOptionsValidityStatus) {
        this.tariffOptionsValidityStatus = tariffOptionsValidityStatus;
    }

    public String getTopUpValue() {
        return topUpValue;
    }

    public void setTopUpValue(String topUpValue) {
        this.topUpValue = topUpValue;
    }

    public boolean isShowExpiredIcon() {
        return showExpiredIcon;
    }

    public void setShowExpiredIcon(boolean showExpiredIcon) {
        this.showExpiredIcon = showExpiredIcon;
    }

    public LastMethodUsed getLastMethodUsed() {
        return lastMethodUsed;
    }

    public boolean isShowExpirationSegment() {
        return showExpirationSegment;
    }

    public void setShowExpirationSegment(boolean showExpirationSegment) {
        this.showExpirationSegment = showExpirationSegment;
    }

    public void setLastMethodUsed(LastMethodUsed lastMethodUsed) {
        this.lastMethodUsed = lastMethodUsed;
    }

    public String getTarifStatus() {
        return tarifStatus;
    }

    public void setTarifStatus(String tarifStatus) {
        this.tarifStatus = tarifStatus;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getTarifOptionsStatus() {
        return tarifOptionsStatus;
    }

    public void setTarifOptionsStatus(String tarifOptionsStatus) {
        this.tarifOptionsStatus = tarifOptionsStatus;
    }

}
