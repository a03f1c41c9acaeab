/*
 * Pairs two String values, reward and networkReward, each set and read on its own and null until a
 * setter stores a value.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class Reward extends BaseModel {
    private String networkReward;
    private String reward;

    public String getNetworkReward() {
        return this.networkReward;
    }

    public void setNetworkReward(String networkReward) {
        this.networkReward = networkReward;
    }

    public String getReward() {
        return this.reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
