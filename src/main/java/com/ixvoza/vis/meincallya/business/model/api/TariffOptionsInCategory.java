/*
 * Holds one category of tariff options: booking and counter values, display texts, visibility
 * flags and a typed list of SubCategory entries. Fields are read and replaced through plain
 * getters and setters with no checks or conversion. Its natural ordering compares sale priorities,
 * so sorting a list of categories puts the lowest priority number first. The SubCategory entries
 * inside share that ordering, but nothing in this class sorts them. TariffOptionsInfo keeps two
 * lists of these objects, one for bookable and one for booked options.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;

public class TariffOptionsInCategory extends BaseModel implements Comparable<TariffOptionsInCategory> {

    private int bookingButtonThreshold;
    private String code;
    private boolean containsServiceWithFlat;
    /**
     * The counter values are independent, as on SubCategory: no value here is computed from max,
     * used or remaining, so callers must set each one to keep them consistent.
     */
    private double counterMaxUnits;
    private double counterRemainingUnits;
    /**
     * Typed as Object, while SubCategory declares the same field as String, so readers must check
     * the type before treating it as text.
     */
    private Object counterUnitType;
    private double counterUsedPercentage;
    private double counterUsedUnits;
    private boolean isAbroad;
    private String label;
    private String longDescription;
    private int salePriority;
    private String shortDescription;
    /**
     * Typed as SubCategory, unlike SubCategory's own nested list of Object, and starts empty; the
     * getter returns this list itself, so sorting it in place with Collections.sort reorders this
     * category's entries by salePriority.
     */
    private ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();
    /**
     * The three visibility flags are independent booleans, and visibleServices is not derived from
     * the other two.
     */
    private boolean visibleBookableServices;
    private boolean visibleNonBookableServices;
    private boolean visibleServices;


    /**
     * 
     * @return
     *     The bookingButtonThreshold
     */
    public int getBookingButtonThreshold() {
        return bookingButtonThreshold;
    }

    /**
     * 
     * @param bookingButtonThreshold
     *     The bookingButtonThreshold
     */
    public void setBookingButtonThreshold(int bookingButtonThreshold) {
        this.bookingButtonThreshold = bookingButtonThreshold;
    }

    /**
     * 
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * 
     * @param code
     *     The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 
     * @return
     *     The containsServiceWithFlat
     */
    public boolean getContainsServiceWithFlat() {
        return containsServiceWithFlat;
    }

    /**
     * 
     * @param containsServiceWithFlat
     *     The containsServiceWithFlat
     */
    public void setContainsServiceWithFlat(boolean containsServiceWithFlat) {
        this.containsServiceWithFlat = containsServiceWithFlat;
    }

    /**
     * 
     * @return
     *     The counterMaxUnits
     */
    public double getCounterMaxUnits() {
        return counterMaxUnits;
    }

    /**
     * 
     * @param counterMaxUnits
     *     The counterMaxUnits
     */
    public void setCounterMaxUnits(double counterMaxUnits) {
        this.counterMaxUnits = counterMaxUnits;
    }

    /**
     * 
     * @return
     *     The counterRemainingUnits
     */
    public double getCounterRemainingUnits() {
        return counterRemainingUnits;
    }

    /**
     * 
     * @param counterRemainingUnits
     *     The counterRemainingUnits
     */
    public void setCounterRemainingUnits(int counterRemainingUnits) {
        // The parameter is an int that is widened to the double field, so only whole numbers can
        // be stored through this setter; passing 3 stores 3.0, and the getter still returns a
        // double.
        this.counterRemainingUnits = counterRemainingUnits;
    }

    /**
     * 
     * @return
     *     The counterUnitType
     */
    public Object getCounterUnitType() {
        return counterUnitType;
    }

    /**
     * 
     * @param counterUnitType
     *     The counterUnitType
     */
    public void setCounterUnitType(Object counterUnitType) {
        this.counterUnitType = counterUnitType;
    }

    /**
     * 
     * @return
     *     The counterUsedPercentage
     */
    public double getCounterUsedPercentage() {
        return counterUsedPercentage;
    }

    /**
     * 
     * @param counterUsedPercentage
     *     The counterUsedPercentage
     */
    public void setCounterUsedPercentage(double counterUsedPercentage) {
        this.counterUsedPercentage = counterUsedPercentage;
    }

    /**
     * 
     * @return
     *     The counterUsedUnits
     */
    public double getCounterUsedUnits() {
        return counterUsedUnits;
    }

    /**
     * 
     * @param counterUsedUnits
     *     The counterUsedUnits
     */
    public void setCounterUsedUnits(double counterUsedUnits) {
        this.counterUsedUnits = counterUsedUnits;
    }

    /**
     * 
     * @return
     *     The isAbroad
     */
    public boolean getIsAbroad() {
        return isAbroad;
    }

    /**
     * 
     * @param isAbroad
     *     The isAbroad
     */
    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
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
     *     The subCategories
     */
    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * 
     * @param subCategories
     *     The subCategories
     */
    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        // Stores the given list itself, not a copy; null is accepted and then returned by
        // getSubCategories.
        this.subCategories = subCategories;
    }

    /**
     * 
     * @return
     *     The visibleBookableServices
     */
    public boolean getVisibleBookableServices() {
        return visibleBookableServices;
    }

    /**
     * 
     * @param visibleBookableServices
     *     The visibleBookableServices
     */
    public void setVisibleBookableServices(boolean visibleBookableServices) {
        this.visibleBookableServices = visibleBookableServices;
    }

    /**
     * 
     * @return
     *     The visibleNonBookableServices
     */
    public boolean getVisibleNonBookableServices() {
        return visibleNonBookableServices;
    }

    /**
     * 
     * @param visibleNonBookableServices
     *     The visibleNonBookableServices
     */
    public void setVisibleNonBookableServices(boolean visibleNonBookableServices) {
        this.visibleNonBookableServices = visibleNonBookableServices;
    }

    /**
     * 
     * @return
     *     The visibleServices
     */
    public boolean getVisibleServices() {
        return visibleServices;
    }

    /**
     * 
     * @param visibleServices
     *     The visibleServices
     */
    public void setVisibleServices(boolean visibleServices) {
        this.visibleServices = visibleServices;
    }

    @Override
    public int compareTo(TariffOptionsInCategory o) {
        // A smaller salePriority sorts first: with 1 here and 4 on o the result is -3, so this
        // category comes before o, and equal priorities give 0.
        return (salePriority - o.getSalePriority());
    }

}
