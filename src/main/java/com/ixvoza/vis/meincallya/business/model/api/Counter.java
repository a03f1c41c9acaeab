/*
 * Describes one usage counter: maximum, used and remaining units as doubles, unit type and label
 * as text, a used percentage kept as a string, an expiration date string and an int id. No value
 * is computed from another; each is stored exactly as set.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class Counter extends BaseModel {
    private String counterLabel;
    /**
     * Primitive doubles default to 0.0, so an unset maximum cannot be told apart from a real zero
     * maximum.
     */
    private double counterMaxUnits;
    private double counterRemainingUnits;
    private double counterRemainingUnitsEcgValue;
    private String counterUnitType;
    /**
     * This is text that is not derived from the unit values. With a maximum of 10 and 4 used,
     * nothing here produces "40"; it holds whatever string was set.
     */
    private String counterUsedPercentage;
    private double counterUsedUnits;
    private String expirationDate;
    /**
     * The id defaults to 0 until setId is called.
     */
    private int id;

    public double getCounterRemainingUnits() {
        // Read back unchanged; nothing keeps remaining units equal to maximum minus used.
        return this.counterRemainingUnits;
    }

    public void setCounterRemainingUnits(double counterRemainingUnits) {
        this.counterRemainingUnits = counterRemainingUnits;
    }

    public String getCounterLabel() {
        return this.counterLabel;
    }

    public void setCounterLabel(String counterLabel) {
        this.counterLabel = counterLabel;
    }

    public double getCounterMaxUnits() {
        return this.counterMaxUnits;
    }

    public void setCounterMaxUnits(double counterMaxUnits) {
        this.counterMaxUnits = counterMaxUnits;
    }

    public double getCounterRemainingUnitsEcgValue() {
        return this.counterRemainingUnitsEcgValue;
    }

    public void setCounterRemainingUnitsEcgValue(double counterRemainingUnitsEcgValue) {
        this.counterRemainingUnitsEcgValue = counterRemainingUnitsEcgValue;
    }

    public String getCounterUnitType() {
        return this.counterUnitType;
    }

    public void setCounterUnitType(String counterUnitType) {
        this.counterUnitType = counterUnitType;
    }

    public String getCounterUsedPercentage() {
        return this.counterUsedPercentage;
    }

    public void setCounterUsedPercentage(String counterUsedPercentage) {
        this.counterUsedPercentage = counterUsedPercentage;
    }

    public double getCounterUsedUnits() {
        return this.counterUsedUnits;
    }

    public void setCounterUsedUnits(double counterUsedUnits) {
        this.counterUsedUnits = counterUsedUnits;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
