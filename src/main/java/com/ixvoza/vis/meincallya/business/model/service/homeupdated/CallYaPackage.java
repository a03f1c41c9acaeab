/*
 * Describes one package or tariff entry as a plain data holder: boolean flags, doubles for amounts
 * and price, dates for start and expiry, and enums for its type, state and expiry time unit. No
 * method computes anything; every value, including the formatted strings and the percentages, is
 * set by the caller, and each getter returns the stored value unchanged. As a BaseServiceModel it
 * is Serializable, and its fields are Strings, Dates, primitives and enums.
 */
package com.ixvoza.vis.meincallya.business.model.service.homeupdated;

import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;

import java.util.Date;

public class CallYaPackage extends BaseServiceModel {
    /**
     * Fields named isX keep that prefix, but their setters are setIsX while their getters are isX;
     * any code that maps these by property name must use exactly those names.
     */
    private boolean isTariff;
    private boolean isRoaming;
    private boolean isRC;
    private boolean isFlat;
    private boolean isRcAbos;
    /**
     * Each of these flags defaults to false until its setter runs.
     */
    private boolean showInHome;
    private boolean showInQuickCheck;
    private boolean showPlus;
    private boolean shownInTariff;
    private boolean cancelable;
    /**
     * total, used and remaining are stored independently and nothing checks that they agree; for
     * example, setting used to 4 on a package with total 10 leaves remaining at whatever it was,
     * not 6.
     */
    private double total;
    private double used;
    private double remaining;
    /**
     * price and formattedPrice are independent, so updating price leaves the formatted string
     * unchanged.
     */
    private double price;
    /**
     * Integer count in the unit given by timeToExpiryUnit; 0 until set.
     */
    private int timeToExpiry;
    private String unit;
    private String title;
    /**
     * Stored as given; this class neither generates nor checks it.
     */
    private String storageKey;
    /**
     * Display string kept apart from expiryDate; changing the Date does not update it.
     */
    private String formattedExpiryDate;
    /**
     * Both enums are null on a new instance, so a switch on either throws NullPointerException
     * unless it was set.
     */
    private PackageType packageType;
    private PackageState packageState;
    private String description;
    private String longDescription;
    private String code;
    /**
     * Mutable Date references are stored and returned directly, so changing a returned Date also
     * changes this package.
     */
    private Date startDate;
    private Date expiryDate;
    private String formattedStartDate;
    private String formattedPrice;
    /**
     * Plain stored values, not derived from used, remaining or total.
     */
    private double usedPercentage;
    private double remainingPercentage;
    /**
     * categoryName, categoryCode and categoryOrder are set separately; nothing here checks that
     * they belong to the same category.
     */
    private String categoryName;
    private String categoryCode;
    private String tariffDetailsNotice;
    private String tariffNotice;
    /**
     * Primitive int, so an unset order reads as 0.
     */
    private int categoryOrder;
    private TimeUnit timeToExpiryUnit;

    /**
     * Day is the only value, so timeToExpiryUnit is either Day or null.
     */
    public enum TimeUnit {
        Day,
    }

    /**
     * Six states; a package holds one at a time, or null before setPackageState runs.
     */
    public enum PackageState {
        Bookable,
        Booked,
        CanceledInFuture,
        BookedInFuture,
        InActive,
        AboutToBeExpired
    }

    public enum PackageType {
        AggregatedSubCategory,
        AggregatedSubCategoryNotice,
        NotShownPackage,
        Package,
        PlaceHolder
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public void setPackageType(PackageType packageType) {
        this.packageType = packageType;
    }

    public double getRemaining() {
        return remaining;
    }

    public void setRemaining(double remaining) {
        this.remaining = remaining;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRC() {
        return isRC;
    }

    public void setIsRC(boolean isRC) {
        this.isRC = isRC;
    }

    public int getTimeToExpiry() {
        return timeToExpiry;
    }

    public void setTimeToExpiry(int timeToExpiry) {
        this.timeToExpiry = timeToExpiry;
    }

    public boolean isTariff() {
        return isTariff;
    }

    public void setIsTariff(boolean isTariff) {
        this.isTariff = isTariff;
    }

    public boolean isRoaming() {
        return isRoaming;
    }

    public void setIsRoaming(boolean isRoaming) {
        this.isRoaming = isRoaming;
    }

    public boolean isShowInHome() {
        return showInHome;
    }

    public void setShowInHome(boolean showInHome) {
        this.showInHome = showInHome;
    }

    public double getUsed() {
        return used;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    public boolean isFlat() {
        return isFlat;
    }

    public void setIsFlat(boolean isFlat) {
        this.isFlat = isFlat;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public String getFormattedExpiryDate() {
        return formattedExpiryDate;
    }

    public void setFormattedExpiryDate(String formattedExpiryDate) {
        this.formattedExpiryDate = formattedExpiryDate;
    }

    public boolean isShowPlus() {
        return showPlus;
    }

    public void setShowPlus(boolean showPlus) {
        this.showPlus = showPlus;
    }

    public PackageState getPackageState() {
        return packageState;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Accepts null and stores it, clearing any earlier state.
     */
    public void setPackageState(PackageState packageState) {
        this.packageState = packageState;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFormattedStartDate() {
        return formattedStartDate;
    }

    public void setFormattedStartDate(String formattedStartDate) {
        this.formattedStartDate = formattedStartDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public double getUsedPercentage() {
        return usedPercentage;
    }

    public void setUsedPercentage(double usedPercentage) {
        this.usedPercentage = usedPercentage;
    }

    public double getRemainingPercentage() {
        return remainingPercentage;
    }

    public void setRemainingPercentage(double remainingPercentage) {
        this.remainingPercentage = remainingPercentage;
    }

    public boolean isShowInQuickCheck() {
        return showInQuickCheck;
    }

    public void setShowInQuickCheck(boolean showInQuickCheck) {
        this.showInQuickCheck = showInQuickCheck;
    }

    public boolean isRcAbos() {
        return isRcAbos;
    }

    public void setIsRcAbos(boolean isRcAbos) {
        this.isRcAbos = isRcAbos;
    }

    public String getTariffDetailsNotice() {
        return tariffDetailsNotice;
    }

    public void setTariffDetailsNotice(String tariffDetailsNotice) {
        this.tariffDetailsNotice = tariffDetailsNotice;
    }

    public boolean isShownInTariff() {
        return shownInTariff;
    }

    public void setShownInTariff(boolean shownInTariff) {
        this.shownInTariff = shownInTariff;
    }

    public String getTariffNotice() {
        return tariffNotice;
    }

    public void setTariffNotice(String tariffNotice) {
        this.tariffNotice = tariffNotice;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Returns null unless setTimeToExpiryUnit has run, even when timeToExpiry is nonzero.
     */
    public TimeUnit getTimeToExpiryUnit() {
        return timeToExpiryUnit;
    }

    public void setTimeToExpiryUnit(TimeUnit timeToExpiryUnit) {
        this.timeToExpiryUnit = timeToExpiryUnit;
    }
}
