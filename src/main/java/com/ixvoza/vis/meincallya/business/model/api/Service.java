/*
 * Describes one service as a flat set of fields. These cover state flags such as bookable, booked,
 * cancelable and expired; pricing as Double amounts and preformatted strings; periods and runtimes
 * as ints; and usage volumes as doubles alongside their text renderings, plus nested Counter and
 * SwitchCodes models. The class has no logic beyond the constructor and plain accessors, so
 * nothing is derived, validated or cross-checked. The numeric and formatted forms of a price or
 * volume can therefore disagree if a caller sets only one. Of the two list fields, flatrateTypes
 * gets an empty list in the constructor while counter stays null until set.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;

public class Service extends BaseModel {
    private String actionDate;
    /**
     * Fields typed Object, such as bandwidth, startOfRuntime, svSubscriptionDate and
     * prolongationDateUntilNextCounterReset, accept any value; readers must test and cast, since
     * nothing here limits what is stored.
     */
    private Object bandwidth;
    /**
     * bookable, booked, cancelable and cancelled are independent flags; setting booked to true
     * does not clear bookable, so callers decide how combinations are read.
     */
    private boolean bookable;
    private boolean booked;
    private boolean cancelable;
    private boolean cancelled;
    /**
     * Unlike flatrateTypes, counter has no initial value, so getCounter returns null on a new
     * instance and code iterating it needs a null check.
     */
    private ArrayList<Counter> counter;
    private String endOfRuntime;
    private String expirationDate;
    /**
     * expired is stored separately from expirationDate and endOfRuntime, so it is not recomputed
     * when either date changes.
     */
    private boolean expired;
    private boolean flatrate;
    /**
     * Declared as the concrete ArrayList type, so setFlatrateTypes accepts only ArrayList
     * instances, not other List implementations.
     */
    private ArrayList<String> flatrateTypes;
    private String formattedPrice;
    private String formattedRecurringChargeAmount;
    /**
     * initialChargeAmount, price, recurringChargeAmount and startingChargeAmount are boxed Double,
     * so null marks an amount never set; unboxing one into a double while it is null throws
     * NullPointerException.
     */
    private Double initialChargeAmount;
    /**
     * The int fields such as initialPeriod, recurringPeriod, runtimeInDays and salePriority
     * default to 0, which cannot be told apart from an explicit zero.
     */
    private int initialPeriod;
    /**
     * isRecurring is not tied to recurringChargeAmount or recurringPeriod; any combination of the
     * three can be stored.
     */
    private boolean isRecurring;
    private String kiasCode;
    private String label;
    private String localizedLongDescription;
    /**
     * price and formattedPrice are stored separately, e.g. setPrice(4.99) leaves formattedPrice
     * unchanged, so a display built from formattedPrice can lag behind the numeric value.
     */
    private Double price;
    private String prolongationDateUntilNextCharge;
    private Object prolongationDateUntilNextCounterReset;
    private Double recurringChargeAmount;
    private int recurringPeriod;
    private int runtimeInDays;
    private int salePriority;
    private boolean selectable;
    private boolean serviceVoucher;
    private boolean serviceVoucherSubscription;
    private String shortDescription;
    private boolean sleeping;
    private boolean soc;
    private Object startOfRuntime;
    private Double startingChargeAmount;
    private int startingPeriod;
    private boolean svAboIndicator;
    private boolean svMultiPeriodIndicator;
    /**
     * svMultiPeriodParts is a plain int with no link to svMultiPeriodIndicator; a nonzero part
     * count can be stored while the indicator is false.
     */
    private int svMultiPeriodParts;
    private Object svSubscriptionDate;
    /**
     * Holds a nested SwitchCodes by reference; null until set.
     */
    private SwitchCodes switchCodes;
    private boolean topOffer;
    private boolean usageVisualDisplay;
    /**
     * Two separate visibility flags, for customers and for customer care, both false on a new
     * Service until a setter changes them.
     */
    private boolean visibleToCustomer;
    private boolean visibleToCustomerCare;
    /**
     * volumeMax, volumeRemaining and volumeUsed are primitive doubles starting at 0.0, and the
     * class does not enforce volumeUsed + volumeRemaining == volumeMax or keep any of them within
     * a range.
     */
    private double volumeMax;
    /**
     * The WithUnit and WithoutUnit strings are independent of the numeric volumes and of each
     * other; setVolumeRemaining does not update volumeRemainingWithUnit or
     * volumeRemainingWithoutUnit.
     */
    private String volumeMaxWithUnit;
    private double volumeRemaining;
    private String volumeRemainingWithUnit;
    private String volumeRemainingWithoutUnit;
    private double volumeUsed;
    /**
     * volumeUsedPercentage is text supplied by the caller, not computed; with volumeUsed 2.0 and
     * volumeMax 8.0 it stays null unless a value such as 25 is stored explicitly.
     */
    private String volumeUsedPercentage;
    private String volumeUsedWithUnit;
    private String volumeUsedWithoutUnit;

    /**
     * Only flatrateTypes gets an initial empty list here; every other field keeps its Java default
     * of null, false, 0 or 0.0.
     */
    public Service() {
        this.flatrateTypes = new ArrayList();
    }

    public String getActionDate() {
        return this.actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public Object getBandwidth() {
        return this.bandwidth;
    }

    public void setBandwidth(Object bandwidth) {
        this.bandwidth = bandwidth;
    }

    public boolean getBookable() {
        return this.bookable;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    public boolean getBooked() {
        return this.booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public boolean getCancelable() {
        return this.cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Returns the live list or null; modifying the returned list changes this Service's counters.
     */
    public ArrayList<Counter> getCounter() {
        return this.counter;
    }

    /**
     * Stores the given list reference as is, including null; the caller and this object then share
     * the same list.
     */
    public void setCounter(ArrayList<Counter> arrayList) {
        this.counter = arrayList;
    }

    public String getEndOfRuntime() {
        return this.endOfRuntime;
    }

    public void setEndOfRuntime(String endOfRuntime) {
        this.endOfRuntime = endOfRuntime;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean getExpired() {
        return this.expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean getFlatrate() {
        return this.flatrate;
    }

    public void setFlatrate(boolean flatrate) {
        this.flatrate = flatrate;
    }

    /**
     * Returns the list created in the constructor unless it was replaced, so appending to it on a
     * fresh instance works without calling the setter.
     */
    public ArrayList<String> getFlatrateTypes() {
        return this.flatrateTypes;
    }

    /**
     * Passing null here brings back the null case that the constructor otherwise avoids for this
     * list.
     */
    public void setFlatrateTypes(ArrayList<String> arrayList) {
        this.flatrateTypes = arrayList;
    }

    public String getFormattedPrice() {
        return this.formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public String getFormattedRecurringChargeAmount() {
        return this.formattedRecurringChargeAmount;
    }

    public void setFormattedRecurringChargeAmount(String formattedRecurringChargeAmount) {
        this.formattedRecurringChargeAmount = formattedRecurringChargeAmount;
    }

    public Double getInitialChargeAmount() {
        return this.initialChargeAmount;
    }

    public void setInitialChargeAmount(Double initialChargeAmount) {
        this.initialChargeAmount = initialChargeAmount;
    }

    public int getInitialPeriod() {
        return this.initialPeriod;
    }

    public void setInitialPeriod(int initialPeriod) {
        this.initialPeriod = initialPeriod;
    }

    public boolean getIsRecurring() {
        return this.isRecurring;
    }

    public void setIsRecurring(boolean isRecurring) {
        this.isRecurring = isRecurring;
    }

    public String getKiasCode() {
        return this.kiasCode;
    }

    public void setKiasCode(String kiasCode) {
        this.kiasCode = kiasCode;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLocalizedLongDescription() {
        return this.localizedLongDescription;
    }

    public void setLocalizedLongDescription(String localizedLongDescription) {
        this.localizedLongDescription = localizedLongDescription;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getProlongationDateUntilNextCharge() {
        return this.prolongationDateUntilNextCharge;
    }

    public void setProlongationDateUntilNextCharge(String prolongationDateUntilNextCharge) {
        this.prolongationDateUntilNextCharge = prolongationDateUntilNextCharge;
    }

    public Object getProlongationDateUntilNextCounterReset() {
        return this.prolongationDateUntilNextCounterReset;
    }

    public void setProlongationDateUntilNextCounterReset(Object prolongationDateUntilNextCounterReset) {
        this.prolongationDateUntilNextCounterReset = prolongationDateUntilNextCounterReset;
    }

    /**
     * May return null; callers doing arithmetic must check before unboxing.
     */
    public Double getRecurringChargeAmount() {
        return this.recurringChargeAmount;
    }

    public void setRecurringChargeAmount(Double recurringChargeAmount) {
        this.recurringChargeAmount = recurringChargeAmount;
    }

    public int getRecurringPeriod() {
        return this.recurringPeriod;
    }

    public void setRecurringPeriod(int recurringPeriod) {
        this.recurringPeriod = recurringPeriod;
    }

    public int getRuntimeInDays() {
        return this.runtimeInDays;
    }

    public void setRuntimeInDays(int runtimeInDays) {
        this.runtimeInDays = runtimeInDays;
    }

    public int getSalePriority() {
        return this.salePriority;
    }

    public void setSalePriority(int salePriority) {
        this.salePriority = salePriority;
    }

    public boolean getSelectable() {
        return this.selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean getServiceVoucher() {
        return this.serviceVoucher;
    }

    public void setServiceVoucher(boolean serviceVoucher) {
        this.serviceVoucher = serviceVoucher;
    }

    public boolean getServiceVoucherSubscription() {
        return this.serviceVoucherSubscription;
    }

    public void setServiceVoucherSubscription(boolean serviceVoucherSubscription) {
        this.serviceVoucherSubscription = serviceVoucherSubscription;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean getSleeping() {
        return this.sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean getSoc() {
        return this.soc;
    }

    public void setSoc(boolean soc) {
        this.soc = soc;
    }

    public Object getStartOfRuntime() {
        return this.startOfRuntime;
    }

    public void setStartOfRuntime(Object startOfRuntime) {
        this.startOfRuntime = startOfRuntime;
    }

    public Double getStartingChargeAmount() {
        return this.startingChargeAmount;
    }

    public void setStartingChargeAmount(Double startingChargeAmount) {
        this.startingChargeAmount = startingChargeAmount;
    }

    public int getStartingPeriod() {
        return this.startingPeriod;
    }

    public void setStartingPeriod(int startingPeriod) {
        this.startingPeriod = startingPeriod;
    }

    public boolean getSvAboIndicator() {
        return this.svAboIndicator;
    }

    public void setSvAboIndicator(boolean svAboIndicator) {
        this.svAboIndicator = svAboIndicator;
    }

    public boolean getSvMultiPeriodIndicator() {
        return this.svMultiPeriodIndicator;
    }

    public void setSvMultiPeriodIndicator(boolean svMultiPeriodIndicator) {
        this.svMultiPeriodIndicator = svMultiPeriodIndicator;
    }

    public int getSvMultiPeriodParts() {
        return this.svMultiPeriodParts;
    }

    public void setSvMultiPeriodParts(int svMultiPeriodParts) {
        this.svMultiPeriodParts = svMultiPeriodParts;
    }

    public Object getSvSubscriptionDate() {
        return this.svSubscriptionDate;
    }

    public void setSvSubscriptionDate(Object svSubscriptionDate) {
        this.svSubscriptionDate = svSubscriptionDate;
    }

    public SwitchCodes getSwitchCodes() {
        return this.switchCodes;
    }

    public void setSwitchCodes(SwitchCodes switchCodes) {
        this.switchCodes = switchCodes;
    }

    public boolean getTopOffer() {
        return this.topOffer;
    }

    public void setTopOffer(boolean topOffer) {
        this.topOffer = topOffer;
    }

    public boolean getUsageVisualDisplay() {
        return this.usageVisualDisplay;
    }

    public void setUsageVisualDisplay(boolean usageVisualDisplay) {
        this.usageVisualDisplay = usageVisualDisplay;
    }

    public boolean getVisibleToCustomer() {
        return this.visibleToCustomer;
    }

    public void setVisibleToCustomer(boolean visibleToCustomer) {
        this.visibleToCustomer = visibleToCustomer;
    }

    public boolean getVisibleToCustomerCare() {
        return this.visibleToCustomerCare;
    }

    public void setVisibleToCustomerCare(boolean visibleToCustomerCare) {
        this.visibleToCustomerCare = visibleToCustomerCare;
    }

    public double getVolumeMax() {
        return this.volumeMax;
    }

    public void setVolumeMax(double volumeMax) {
        this.volumeMax = volumeMax;
    }

    public String getVolumeMaxWithUnit() {
        return this.volumeMaxWithUnit;
    }

    public void setVolumeMaxWithUnit(String volumeMaxWithUnit) {
        this.volumeMaxWithUnit = volumeMaxWithUnit;
    }

    public double getVolumeRemaining() {
        return this.volumeRemaining;
    }

    /**
     * Accepts any double, including negative values or NaN, without checks.
     */
    public void setVolumeRemaining(double volumeRemaining) {
        this.volumeRemaining = volumeRemaining;
    }

    public String getVolumeRemainingWithUnit() {
        return this.volumeRemainingWithUnit;
    }

    public void setVolumeRemainingWithUnit(String volumeRemainingWithUnit) {
        this.volumeRemainingWithUnit = volumeRemainingWithUnit;
    }

    public String getVolumeRemainingWithoutUnit() {
        return this.volumeRemainingWithoutUnit;
    }

    public void setVolumeRemainingWithoutUnit(String volumeRemainingWithoutUnit) {
        this.volumeRemainingWithoutUnit = volumeRemainingWithoutUnit;
    }

    public double getVolumeUsed() {
        return this.volumeUsed;
    }

    public void setVolumeUsed(double volumeUsed) {
        this.volumeUsed = volumeUsed;
    }

    public String getVolumeUsedPercentage() {
        return this.volumeUsedPercentage;
    }

    public void setVolumeUsedPercentage(String volumeUsedPercentage) {
        this.volumeUsedPercentage = volumeUsedPercentage;
    }

    public String getVolumeUsedWithUnit() {
        return this.volumeUsedWithUnit;
    }

    public void setVolumeUsedWithUnit(String volumeUsedWithUnit) {
        this.volumeUsedWithUnit = volumeUsedWithUnit;
    }

    public String getVolumeUsedWithoutUnit() {
        return this.volumeUsedWithoutUnit;
    }

    /**
     * Like every setter in this class, it assigns without validation, so an empty or null string
     * is stored as given.
     */
    public void setVolumeUsedWithoutUnit(String volumeUsedWithoutUnit) {
        this.volumeUsedWithoutUnit = volumeUsedWithoutUnit;
    }
}
