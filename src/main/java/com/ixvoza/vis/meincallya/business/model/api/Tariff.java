/*
 * Holds one tariff record: codes and labels, price and swap cost, runtime and future tariff change
 * fields, a list of included service names, and volume figures in both numeric and text form. Each
 * field is read and written only through a matching getter and setter that pass the value through
 * unchanged, with no validation, formatting or derivation. TariffInfo uses this type both for the
 * single booked tariff and for each entry of the bookable list. Unlike SubCategory and
 * TariffOptionsInCategory, it defines no ordering, even though it carries a salePriority.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;
import java.util.List;

public class Tariff extends BaseModel {

    /**
     * Bookable and sleeping are plain flags with no link to each other; nothing here stops a
     * tariff from being both, so any rule between them belongs to callers.
     */
    private boolean bookable;
    private String endOfRuntime;
    /**
     * Kept apart from the numeric price: setting price to 9.99 leaves this text as whatever was
     * stored before, so a caller that changes one must set both.
     */
    private String formattedPrice;
    /**
     * The three future tariff fields are set independently; nothing here requires the date, code
     * and label to be present together, so readers should allow any one of them to be null.
     */
    private String futureTariffChangeDate;
    private String futureTariffKiasCode;
    private String futureTariffLabel;
    private String kiasCode;
    private String label;
    private String longDescription;
    /**
     * Held as a double, so a decimal amount such as 0.1 is not represented exactly in binary.
     */
    private double price;
    /**
     * Typed as Object and never applied inside this class; price and volume values are stored as
     * given, whatever this holds.
     */
    private Object roundingRule;
    /**
     * Tariff does not implement Comparable, so sorting tariffs by this value needs an explicit
     * comparator.
     */
    private int salePriority;
    private String shortDescription;
    private boolean sleeping;
    /**
     * Declared as Object while endOfRuntime is a String, so the start and end values cannot be
     * handled the same way without a type check on this one.
     */
    private Object startOfRuntime;
    private double swapCosts;
    /**
     * Starts as an empty list, so the getter is non-null until the setter receives null.
     */
    private List<String> tariffIncludedServices = new ArrayList<String>();
    /**
     * Each volume figure exists as a double and as one or two strings, and none is computed from
     * another here; a caller updating volumeUsed, for example, must also set volumeUsedWithUnit,
     * volumeUsedWithoutUnit and volumeRemaining itself.
     */
    private double volumeMax;
    private String volumeMaxWithUnit;
    private double volumeRemaining;
    private String volumeRemainingWithUnit;
    private String volumeRemainingWithoutUnit;
    private double volumeUsed;
    /**
     * A String here, while the used percentages on SubCategory and TariffOptionsInCategory are
     * doubles, so numeric use needs parsing.
     */
    private String volumeUsedPercentage;
    private String volumeUsedWithUnit;
    private String volumeUsedWithoutUnit;


    /**
     * 
     * @return
     *     The bookable
     */
    public boolean getBookable() {
        return bookable;
    }

    /**
     * 
     * @param bookable
     *     The bookable
     */
    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    /**
     * 
     * @return
     *     The endOfRuntime
     */
    public String getEndOfRuntime() {
        return endOfRuntime;
    }

    /**
     * 
     * @param endOfRuntime
     *     The endOfRuntime
     */
    public void setEndOfRuntime(String endOfRuntime) {
        this.endOfRuntime = endOfRuntime;
    }

    /**
     * 
     * @return
     *     The formattedPrice
     */
    public String getFormattedPrice() {
        return formattedPrice;
    }

    /**
     * 
     * @param formattedPrice
     *     The formattedPrice
     */
    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    /**
     * 
     * @return
     *     The futureTariffChangeDate
     */
    public String getFutureTariffChangeDate() {
        return futureTariffChangeDate;
    }

    /**
     * 
     * @param futureTariffChangeDate
     *     The futureTariffChangeDate
     */
    public void setFutureTariffChangeDate(String futureTariffChangeDate) {
        this.futureTariffChangeDate = futureTariffChangeDate;
    }

    /**
     * 
     * @return
     *     The futureTariffKiasCode
     */
    public String getFutureTariffKiasCode() {
        return futureTariffKiasCode;
    }

    /**
     * 
     * @param futureTariffKiasCode
     *     The futureTariffKiasCode
     */
    public void setFutureTariffKiasCode(String futureTariffKiasCode) {
        this.futureTariffKiasCode = futureTariffKiasCode;
    }

    /**
     * 
     * @return
     *     The futureTariffLabel
     */
    public String getFutureTariffLabel() {
        return futureTariffLabel;
    }

    /**
     * 
     * @param futureTariffLabel
     *     The futureTariffLabel
     */
    public void setFutureTariffLabel(String futureTariffLabel) {
        this.futureTariffLabel = futureTariffLabel;
    }

    /**
     * 
     * @return
     *     The kiasCode
     */
    public String getKiasCode() {
        return kiasCode;
    }

    /**
     * 
     * @param kiasCode
     *     The kiasCode
     */
    public void setKiasCode(String kiasCode) {
        this.kiasCode = kiasCode;
    }

    /**
     * 
     * @return
     *     The label
     */
    public String getLabel() {
        return label;
    }

    /**
     * 
     * @param label
     *     The label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 
     * @return
     *     The longDescription
     */
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * 
     * @param longDescription
     *     The longDescription
     */
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * 
     * @return
     *     The price
     */
    public double getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The roundingRule
     */
    public Object getRoundingRule() {
        return roundingRule;
    }

    /**
     * 
     * @param roundingRule
     *     The roundingRule
     */
    public void setRoundingRule(Object roundingRule) {
        this.roundingRule = roundingRule;
    }

    /**
     * 
     * @return
     *     The salePriority
     */
    public int getSalePriority() {
        return salePriority;
    }

    /**
     * 
     * @param salePriority
     *     The salePriority
     */
    public void setSalePriority(int salePriority) {
        this.salePriority = salePriority;
    }

    /**
     * 
     * @return
     *     The shortDescription
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * 
     * @param shortDescription
     *     The shortDescription
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * 
     * @return
     *     The sleeping
     */
    public boolean getSleeping() {
        return sleeping;
    }

    /**
     * 
     * @param sleeping
     *     The sleeping
     */
    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    /**
     * 
     * @return
     *     The startOfRuntime
     */
    public Object getStartOfRuntime() {
        return startOfRuntime;
    }

    /**
     * 
     * @param startOfRuntime
     *     The startOfRuntime
     */
    public void setStartOfRuntime(Object startOfRuntime) {
        this.startOfRuntime = startOfRuntime;
    }

    /**
     * 
     * @return
     *     The swapCosts
     */
    public double getSwapCosts() {
        return swapCosts;
    }

    /**
     * 
     * @param swapCosts
     *     The swapCosts
     */
    public void setSwapCosts(double swapCosts) {
        this.swapCosts = swapCosts;
    }

    /**
     * 
     * @return
     *     The tariffIncludedServices
     */
    public List<String> getTariffIncludedServices() {
        // Returns the stored list itself, so changes made through it alter this tariff.
        return tariffIncludedServices;
    }

    /**
     * 
     * @param tariffIncludedServices
     *     The tariffIncludedServices
     */
    public void setTariffIncludedServices(List<String> tariffIncludedServices) {
        // Stores the reference given, not a copy; null is accepted and is then returned by the
        // getter.
        this.tariffIncludedServices = tariffIncludedServices;
    }

    /**
     * 
     * @return
     *     The volumeMax
     */
    public double getVolumeMax() {
        return volumeMax;
    }

    /**
     * 
     * @param volumeMax
     *     The volumeMax
     */
    public void setVolumeMax(double volumeMax) {
        this.volumeMax = volumeMax;
    }

    /**
     * 
     * @return
     *     The volumeMaxWithUnit
     */
    public String getVolumeMaxWithUnit() {
        return volumeMaxWithUnit;
    }

    /**
     * 
     * @param volumeMaxWithUnit
     *     The volumeMaxWithUnit
     */
    public void setVolumeMaxWithUnit(String volumeMaxWithUnit) {
        this.volumeMaxWithUnit = volumeMaxWithUnit;
    }

    /**
     * 
     * @return
     *     The volumeRemaining
     */
    public double getVolumeRemaining() {
        return volumeRemaining;
    }

    /**
     * 
     * @param volumeRemaining
     *     The volumeRemaining
     */
    public void setVolumeRemaining(double volumeRemaining) {
        this.volumeRemaining = volumeRemaining;
    }

    /**
     * 
     * @return
     *     The volumeRemainingWithUnit
     */
    public String getVolumeRemainingWithUnit() {
        return volumeRemainingWithUnit;
    }

    /**
     * 
     * @param volumeRemainingWithUnit
     *     The volumeRemainingWithUnit
     */
    public void setVolumeRemainingWithUnit(String volumeRemainingWithUnit) {
        this.volumeRemainingWithUnit = volumeRemainingWithUnit;
    }

    /**
     * 
     * @return
     *     The volumeRemainingWithoutUnit
     */
    public String getVolumeRemainingWithoutUnit() {
        return volumeRemainingWithoutUnit;
    }

    /**
     * 
     * @param volumeRemainingWithoutUnit
     *     The volumeRemainingWithoutUnit
     */
    public void setVolumeRemainingWithoutUnit(String volumeRemainingWithoutUnit) {
        this.volumeRemainingWithoutUnit = volumeRemainingWithoutUnit;
    }

    /**
     * 
     * @return
     *     The volumeUsed
     */
    public double getVolumeUsed() {
        return volumeUsed;
    }

    /**
     * 
     * @param volumeUsed
     *     The volumeUsed
     */
    public void setVolumeUsed(double volumeUsed) {
        this.volumeUsed = volumeUsed;
    }

    /**
     * 
     * @return
     *     The volumeUsedPercentage
     */
    public String getVolumeUsedPercentage() {
        return volumeUsedPercentage;
    }

    /**
     * 
     * @param volumeUsedPercentage
     *     The volumeUsedPercentage
     */
    public void setVolumeUsedPercentage(String volumeUsedPercentage) {
        this.volumeUsedPercentage = volumeUsedPercentage;
    }

    /**
     * 
     * @return
     *     The volumeUsedWithUnit
     */
    public String getVolumeUsedWithUnit() {
        return volumeUsedWithUnit;
    }

    /**
     * 
     * @param volumeUsedWithUnit
     *     The volumeUsedWithUnit
     */
    public void setVolumeUsedWithUnit(String volumeUsedWithUnit) {
        this.volumeUsedWithUnit = volumeUsedWithUnit;
    }

    /**
     * 
     * @return
     *     The volumeUsedWithoutUnit
     */
    public String getVolumeUsedWithoutUnit() {
        return volumeUsedWithoutUnit;
    }

    /**
     * 
     * @param volumeUsedWithoutUnit
     *     The volumeUsedWithoutUnit
     */
    public void setVolumeUsedWithoutUnit(String volumeUsedWithoutUnit) {
        this.volumeUsedWithoutUnit = volumeUsedWithoutUnit;
    }

}
