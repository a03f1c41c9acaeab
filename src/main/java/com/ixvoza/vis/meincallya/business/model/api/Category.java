/*
 * Bundles an Activities object, a display string and an ID object for one category; all three
 * start null and pass through plain accessors.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class Category extends BaseModel {
    private Activities activities;
    private String displayString;
    /**
     * The field and its type share the name ID, and Java tells them apart by position: the type in
     * declarations, the field in expressions.
     */
    private ID ID;

    public ID getID() {
        return this.ID;
    }

    public void setID(ID ID) {
        this.ID = ID;
    }

    public Activities getActivities() {
        return this.activities;
    }

    public void setActivities(Activities activities) {
        this.activities = activities;
    }

    public String getDisplayString() {
        return this.displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }
}
