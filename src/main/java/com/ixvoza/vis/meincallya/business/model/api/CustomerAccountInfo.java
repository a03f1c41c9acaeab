/*
 * Collects a customer's account status: expiry dates, account state and currency as strings, and
 * yes/no flags for activation, direct debit, reload, transfer protection and vouchers. Every flag
 * is a primitive boolean that defaults to false. No method relates one flag to another, so
 * directDebitAllowed and directDebitBarred, for example, can both be true if set that way. Each
 * setter is a plain assignment with no validation.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class CustomerAccountInfo extends BaseModel {
    /**
     * Both expiry dates are plain strings; no format is parsed or compared here.
     */
    private String accountExpiryDate;
    private String accountState;
    private boolean activationFlag;
    private String balanceExpiryDate;
    private String currency;
    /**
     * The direct-debit values that follow are separate fields, each read and written on its own.
     */
    private boolean directDebitAllowed;
    private boolean directDebitBarred;
    /**
     * Unlike the neighbouring direct-debit values this one is a String, so it carries free text or
     * null rather than true or false.
     */
    private String directDebitFlag;
    private boolean directDebitNotRegistered;
    private boolean directDebitReclaimPending;
    private boolean reloadAllowed;
    /**
     * Defaults to false, so a freshly built instance reports transfer protection off until
     * setTransferProtectedFlag(true) is called.
     */
    private boolean transferProtectedFlag;
    /**
     * voucherAllowed and voucherFlag are distinct fields, and setting one leaves the other
     * unchanged.
     */
    private boolean voucherAllowed;
    private boolean voucherFlag;

    public String getAccountExpiryDate() {
        return this.accountExpiryDate;
    }

    public void setAccountExpiryDate(String accountExpiryDate) {
        this.accountExpiryDate = accountExpiryDate;
    }

    public String getAccountState() {
        return this.accountState;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    /**
     * Boolean getters in this class use the get prefix rather than is, which matters to code that
     * finds properties by naming convention.
     */
    public boolean getActivationFlag() {
        return this.activationFlag;
    }

    public void setActivationFlag(boolean activationFlag) {
        this.activationFlag = activationFlag;
    }

    public String getBalanceExpiryDate() {
        return this.balanceExpiryDate;
    }

    public void setBalanceExpiryDate(String balanceExpiryDate) {
        this.balanceExpiryDate = balanceExpiryDate;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean getDirectDebitAllowed() {
        return this.directDebitAllowed;
    }

    public void setDirectDebitAllowed(boolean directDebitAllowed) {
        this.directDebitAllowed = directDebitAllowed;
    }

    public boolean getDirectDebitBarred() {
        return this.directDebitBarred;
    }

    public void setDirectDebitBarred(boolean directDebitBarred) {
        this.directDebitBarred = directDebitBarred;
    }

    public String getDirectDebitFlag() {
        return this.directDebitFlag;
    }

    public void setDirectDebitFlag(String directDebitFlag) {
        this.directDebitFlag = directDebitFlag;
    }

    public boolean getDirectDebitNotRegistered() {
        return this.directDebitNotRegistered;
    }

    public void setDirectDebitNotRegistered(boolean directDebitNotRegistered) {
        this.directDebitNotRegistered = directDebitNotRegistered;
    }

    public boolean getDirectDebitReclaimPending() {
        return this.directDebitReclaimPending;
    }

    public void setDirectDebitReclaimPending(boolean directDebitReclaimPending) {
        this.directDebitReclaimPending = directDebitReclaimPending;
    }

    public boolean getReloadAllowed() {
        return this.reloadAllowed;
    }

    public void setReloadAllowed(boolean reloadAllowed) {
        this.reloadAllowed = reloadAllowed;
    }

    public boolean getTransferProtectedFlag() {
        return this.transferProtectedFlag;
    }

    public void setTransferProtectedFlag(boolean transferProtectedFlag) {
        this.transferProtectedFlag = transferProtectedFlag;
    }

    public boolean getVoucherAllowed() {
        return this.voucherAllowed;
    }

    public void setVoucherAllowed(boolean voucherAllowed) {
        this.voucherAllowed = voucherAllowed;
    }

    public boolean getVoucherFlag() {
        return this.voucherFlag;
    }

    public void setVoucherFlag(boolean voucherFlag) {
        this.voucherFlag = voucherFlag;
    }
}
