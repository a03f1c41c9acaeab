/*
 * Groups a list of Reward objects with a reward type and an expiration date kept as text, plus a
 * flag that separately says whether the reward list was specified.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.util.List;

public class BirthdayRewards extends BaseModel {
    private String expirationDate;
    private List<Reward> reward;
    /**
     * Nothing here keeps this in step with the reward list, so a non-null list can sit beside
     * false, the primitive default, until setRewardSpecified(true) is called.
     */
    private boolean rewardSpecified;
    private String rewardType;

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public List<Reward> getReward() {
        return this.reward;
    }

    public void setReward(List<Reward> reward) {
        this.reward = reward;
    }

    public boolean isRewardSpecified() {
        return this.rewardSpecified;
    }

    public void setRewardSpecified(boolean rewardSpecified) {
        this.rewardSpecified = rewardSpecified;
    }

    public String getRewardType() {
        return this.rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }
}
