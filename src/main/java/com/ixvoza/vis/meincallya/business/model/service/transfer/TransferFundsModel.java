/*
 * Holds four string values for a funds transfer, set by the constructor and changeable afterwards
 * through setters, with no parsing or validation.
 */
package com.ixvoza.vis.meincallya.business.model.service.transfer;

public class TransferFundsModel {
    private String transferMsisdn;
    /**
     * Kept as text: a value like "5.00" is stored and returned unchanged, and nothing here parses
     * or checks it.
     */
    private String amount;
    private String requestId;
    /**
     * Also a String rather than a boolean, so any text is accepted as given.
     */
    private String confirmed;

    public TransferFundsModel(String transferMsisdn, String amount, String requestId, String confirmed) {
        this.transferMsisdn = transferMsisdn;
        this.amount = amount;
        this.requestId = requestId;
        this.confirmed = confirmed;
    }


    public String getTransferMsisdn() {
        return transferMsisdn;
    }

    public void setTransferMsisdn(String transferMsisdn) {
        this.transferMsisdn = transferMsisdn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }
}
