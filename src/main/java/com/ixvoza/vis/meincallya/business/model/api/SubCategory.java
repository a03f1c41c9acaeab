/*
 * Holds one sub-category record: booking and counter values, display texts, visibility flags, its
 * own list of services and a nested list of further sub-categories. Each field is read and
 * replaced only through a plain getter and setter, with no checks or conversion, so values stay
 * exactly as a caller set them. The only behaviour is the natural ordering by sale priority, so a
 * list of these objects sorted with Collections.sort puts the lowest priority number first.
 * TariffOptionsInCategory keeps a typed list of these objects, which is how they sit under a
 * category.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;
import java.util.List;

public class SubCategory extends BaseModel implements Comparable<SubCategory>{

    /**
     * Kept as a plain int with no range check, and nothing in this class reads it, so any meaning
     * of the threshold comes from code that calls the getter.
     */
    private int bookingButtonThreshold;
    private String code;
    private boolean containsServiceWithFlat;
    /**
     * The counter values are stored independently and none is derived from another here: setting
     * max 100 and used 25 does not set remaining to 75 or the percentage to 25, so a caller must
     * set each one to keep them consistent.
     */
    private double counterMaxUnits;
    private double counterRemainingUnits;
    /**
     * Typed as String here, while the matching field on TariffOptionsInCategory is Object, so
     * copying it from there needs a type check and cast.
     */
    private String counterUnitType;
    private double counterUsedPercentage;
    private double counterUsedUnits;
    private boolean isAbroad;
    private String label;
    /**
     * Declared as Object, unlike shortDescription, so the getter returns whatever was stored and
     * callers must check its type before using it as text.
     */
    private Object longDescription;
    private int salePriority;
    /**
     * Starts as an empty list, so getServices is non-null until setServices receives null; the
     * getter returns this same list, so adding to the returned list changes this object.
     */
    private ArrayList<Service> services = new ArrayList<Service>();
    private String shortDescription;
    /**
     * Elements are typed as Object, not SubCategory, so code walking this nesting must check and
     * cast each entry; starts empty.
     */
    private List<Object> subCategories = new ArrayList<Object>();
    /**
     * The three visibility flags are independent booleans, and visibleServices is not computed
     * from the bookable or non-bookable flag.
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
    public void setCounterRemainingUnits(double counterRemainingUnits) {
        this.counterRemainingUnits = counterRemainingUnits;
    }

    /**
     * 
     * @return
     *     The counterUnitType
     */
    public String getCounterUnitType() {
        return counterUnitType;
    }

    /**
     * 
     * @param counterUnitType
     *     The counterUnitType
     */
    public void setCounterUnitType(String counterUnitType) {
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
        // Because the getter is named getIsAbroad rather than isAbroad, bean-style property lookup
        // pairs it with setIsAbroad under the property name isAbroad.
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
    public Object getLongDescription() {
        return longDescription;
    }

    /**
     * 
     * @param longDescription
     *     The longDescription
     */
    public void setLongDescription(Object longDescription) {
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
     *     The services
     */
    public ArrayList<Service> getServices() {
        return services;
    }

    /**
     * 
     * @param services
     *     The services
     */
    public void setServices(ArrayList<Service> services) {
        // Stores the given list itself, not a copy, and accepts null, after which getServices
        // returns null.
        this.services = services;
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
    public List<Object> getSubCategories() {
        return subCategories;
    }

    /**
     * 
     * @param subCategories
     *     The subCategories
     */
    public void setSubCategories(List<Object> subCategories) {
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
    public int compareTo(SubCategory o) {
        // Subtracts the other priority from this one, so a smaller salePriority sorts first: with
        // 2 here and 5 on o the result is -3 and this object comes before o. Equal priorities give
        // 0, and because Collections.sort is stable, such entries keep their input order.
        return (salePriority - o.getSalePriority());
    }

}
