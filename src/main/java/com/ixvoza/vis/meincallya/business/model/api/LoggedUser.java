/*
 * Holds the logged-in user's state as a mutable set of fields. Callers fill it through setters and
 * read it back through getters, and nothing links one field to another. The constructor gives the
 * three list fields empty lists. Every other reference field starts as null and every boolean as
 * false, and nested models such as Balance, TariffInfo and PersonalOffers are held by reference.
 * Setters store the passed object itself, so if a caller later mutates a list or nested model,
 * this object's getters return the changed data.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;
import java.util.List;

public class LoggedUser extends BaseModel {
    private String paymentURL;
    private String MSISDN;
    private Balance balance;
    private List<BalanceTransferItem> balanceTransferList;
    private String ban;
    private CallyaToppings callyaToppings;
    /**
     * This field and several others are typed Object, so any value can be stored; readers must
     * test and cast it themselves, because nothing here limits the runtime type.
     */
    private Object cccResponse;
    private String client;
    private String companyDetails;
    /**
     * Kept as the caller's text; the class neither parses it nor fills it in, so it is not the
     * time the object was created.
     */
    private String currentTimestamp;
    private CustomerAccountInfo customerAccountInfo;
    private List<String> customerWhitelistSOCs;
    /**
     * The boolean flags default to false, so a flag that was never set reads the same as one
     * explicitly set to false.
     */
    private boolean hasActiveARP;
    private Object hotOffer;
    private boolean isAutoTopUpBookable;
    private boolean isAutoTopUpBooked;
    private boolean isBalanceTransferAllowed;
    private boolean isPrepaidCustomer;
    private boolean isRequestBalanceTransferAllowed;
    private String locale;
    private String marketCode;
    private Object multiTopOffer;
    /**
     * Holds a PersonalOffers by reference; its resultCode and error fields are not consulted here,
     * so it is stored the same whatever they contain.
     */
    private PersonalOffers personalOffers;
    private String requiredData;
    private List<String> requiredDataAllowed;
    private Object rootBan;
    private TariffInfo tariffInfo;
    private TariffOptionsInfo tariffOptionsInfo;
    private String termsOfUse;
    private Object vfplan;

    /**
     * Starting these three lists empty means a fresh instance returns usable lists, e.g.
     * getBalanceTransferList().size() is 0 rather than a NullPointerException; a later setter call
     * with null undoes this.
     */
    public LoggedUser() {
        this.balanceTransferList = new ArrayList();
        this.customerWhitelistSOCs = new ArrayList();
        this.requiredDataAllowed = new ArrayList();
    }

    public String getPaymentURL() {
        return this.paymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    public String getMSISDN() {
        return this.MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public Balance getBalance() {
        return this.balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this object's
     * contents.
     */
    public List<BalanceTransferItem> getBalanceTransferList() {
        return this.balanceTransferList;
    }

    /**
     * Replaces the list reference with the caller's list, which may be null; the earlier list,
     * including the one made in the constructor, is dropped rather than merged.
     */
    public void setBalanceTransferList(List<BalanceTransferItem> list) {
        this.balanceTransferList = list;
    }

    public String getBan() {
        return this.ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public CallyaToppings getCallyaToppings() {
        return this.callyaToppings;
    }

    public void setCallyaToppings(CallyaToppings callyaToppings) {
        this.callyaToppings = callyaToppings;
    }

    public Object getCccResponse() {
        return this.cccResponse;
    }

    public void setCccResponse(Object cccResponse) {
        this.cccResponse = cccResponse;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getCompanyDetails() {
        return this.companyDetails;
    }

    public void setCompanyDetails(String companyDetails) {
        this.companyDetails = companyDetails;
    }

    public String getCurrentTimestamp() {
        return this.currentTimestamp;
    }

    public void setCurrentTimestamp(String currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    public CustomerAccountInfo getCustomerAccountInfo() {
        return this.customerAccountInfo;
    }

    public void setCustomerAccountInfo(CustomerAccountInfo customerAccountInfo) {
        this.customerAccountInfo = customerAccountInfo;
    }

    /**
     * Same live-list behaviour as getBalanceTransferList: changes to the returned list are visible
     * through this object.
     */
    public List<String> getCustomerWhitelistSOCs() {
        return this.customerWhitelistSOCs;
    }

    /**
     * Stores the given reference as is, including null, and the caller keeps sharing the list with
     * this object.
     */
    public void setCustomerWhitelistSOCs(List<String> list) {
        this.customerWhitelistSOCs = list;
    }

    public boolean getHasActiveARP() {
        return this.hasActiveARP;
    }

    public void setHasActiveARP(boolean hasActiveARP) {
        this.hasActiveARP = hasActiveARP;
    }

    public Object getHotOffer() {
        return this.hotOffer;
    }

    public void setHotOffer(Object hotOffer) {
        this.hotOffer = hotOffer;
    }

    public boolean getIsAutoTopUpBookable() {
        return this.isAutoTopUpBookable;
    }

    public void setIsAutoTopUpBookable(boolean isAutoTopUpBookable) {
        this.isAutoTopUpBookable = isAutoTopUpBookable;
    }

    public boolean getIsAutoTopUpBooked() {
        return this.isAutoTopUpBooked;
    }

    public void setIsAutoTopUpBooked(boolean isAutoTopUpBooked) {
        this.isAutoTopUpBooked = isAutoTopUpBooked;
    }

    public boolean getIsBalanceTransferAllowed() {
        return this.isBalanceTransferAllowed;
    }

    public void setIsBalanceTransferAllowed(boolean isBalanceTransferAllowed) {
        this.isBalanceTransferAllowed = isBalanceTransferAllowed;
    }

    public boolean getIsPrepaidCustomer() {
        return this.isPrepaidCustomer;
    }

    public void setIsPrepaidCustomer(boolean isPrepaidCustomer) {
        this.isPrepaidCustomer = isPrepaidCustomer;
    }

    public boolean getIsRequestBalanceTransferAllowed() {
        return this.isRequestBalanceTransferAllowed;
    }

    public void setIsRequestBalanceTransferAllowed(boolean isRequestBalanceTransferAllowed) {
        this.isRequestBalanceTransferAllowed = isRequestBalanceTransferAllowed;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMarketCode() {
        return this.marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public Object getMultiTopOffer() {
        return this.multiTopOffer;
    }

    public void setMultiTopOffer(Object multiTopOffer) {
        this.multiTopOffer = multiTopOffer;
    }

    public PersonalOffers getPersonalOffers() {
        return this.personalOffers;
    }

    public void setPersonalOffers(PersonalOffers personalOffers) {
        this.personalOffers = personalOffers;
    }

    /**
     * requiredData is a single String stored apart from requiredDataAllowed; setting it does not
     * check that the value appears in that list.
     */
    public String getRequiredData() {
        return this.requiredData;
    }

    public void setRequiredData(String requiredData) {
        this.requiredData = requiredData;
    }

    public List<String> getRequiredDataAllowed() {
        return this.requiredDataAllowed;
    }

    public void setRequiredDataAllowed(List<String> list) {
        this.requiredDataAllowed = list;
    }

    public Object getRootBan() {
        return this.rootBan;
    }

    public void setRootBan(Object rootBan) {
        this.rootBan = rootBan;
    }

    public TariffInfo getTariffInfo() {
        return this.tariffInfo;
    }

    public void setTariffInfo(TariffInfo tariffInfo) {
        this.tariffInfo = tariffInfo;
    }

    public TariffOptionsInfo getTariffOptionsInfo() {
        return this.tariffOptionsInfo;
    }

    public void setTariffOptionsInfo(TariffOptionsInfo tariffOptionsInfo) {
        this.tariffOptionsInfo = tariffOptionsInfo;
    }

    public String getTermsOfUse() {
        return this.termsOfUse;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public Object getVfplan() {
        return this.vfplan;
    }

    public void setVfplan(Object vfplan) {
        this.vfplan = vfplan;
    }
}
