/*
 * A portal reply with a list of activities next to BaseModel's status fields; the list starts
 * empty, not null.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.ArrayList;
import java.util.List;

public class Activities extends BaseModel {
    private List<Activity> activity = new ArrayList<>();

    public List<Activity> getActivity() {
        return this.activity;
    }

    public void setActivity(List<Activity> activity) {
        this.activity = activity;
    }
}
