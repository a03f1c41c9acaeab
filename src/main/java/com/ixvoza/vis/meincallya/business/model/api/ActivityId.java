/*
 * Wraps a single activity id type string with a plain getter and setter.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class ActivityId extends BaseModel {
    private String activityIdType;

    public String getActivityIdType() {
        return this.activityIdType;
    }

    public void setActivityIdType(String activityIdType) {
        this.activityIdType = activityIdType;
    }
}
