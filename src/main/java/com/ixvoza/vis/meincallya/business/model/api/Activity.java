/*
 * Holds one activity record as plain mutable properties. Four text getters (type, long and short
 * description, title) return "" in place of any value StringUtils.isEmpty rejects, so callers of
 * those four need no emptiness check of their own. The other getters return the stored reference
 * unchanged.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;

public class Activity extends BaseModel {
    private ActivityId activityId;
    private String activityType;
    private String longDesc;
    private String optInCode;
    /**
     * This is a boxed Boolean, unlike the primitive flags in sibling classes, so it stays null
     * until set and callers that unbox it must allow for that.
     */
    private Boolean optInCodeSpecified;
    private String shortDesc;
    private SubscriberState subscriberState;
    private String title;

    public ActivityId getActivityId() {
        return this.activityId;
    }

    public void setActivityId(ActivityId activityId) {
        this.activityId = activityId;
    }

    public String getActivityType() {
        // The field keeps whatever was set; only the returned value is replaced, so a later set
        // still overrides the "" fallback.
        return StringUtils.isEmpty(this.activityType) ? "" : this.activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getLongDesc() {
        return StringUtils.isEmpty(this.longDesc) ? "" : this.longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public String getOptInCode() {
        // This getter has no "" fallback, unlike the description and title getters, so it can
        // return null.
        return this.optInCode;
    }

    public void setOptInCode(String optInCode) {
        this.optInCode = optInCode;
    }

    public Boolean getOptInCodeSpecified() {
        return this.optInCodeSpecified;
    }

    public void setOptInCodeSpecified(Boolean optInCodeSpecified) {
        this.optInCodeSpecified = optInCodeSpecified;
    }

    public String getShortDesc() {
        return StringUtils.isEmpty(this.shortDesc) ? "" : this.shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public SubscriberState getSubscriberState() {
        return this.subscriberState;
    }

    public void setSubscriberState(SubscriberState subscriberState) {
        this.subscriberState = subscriberState;
    }

    public String getTitle() {
        return StringUtils.isEmpty(this.title) ? "" : this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
