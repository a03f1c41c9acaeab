package com.ixvoza.vis.meincallya.business.model.api;

import java.util.List;

public class TopupRewards extends BaseModel {

    private String expirationDate;
    /**
     * Explicitly null until set, so callers must check before iterating. Null and an empty list
     * are distinct states.
     */
    private List<Reward> reward = null;
    /**
     * A separate flag; nothing here ties it to whether reward is null or empty.
     */
    private boolean rewardSpecified;
    private String rewardType;

    /**
     * 
     * @return
     *     The expirationDate
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * 
     * @param expirationDate
     *     The expirationDate
     */
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * 
     * @return
     *     The reward
     */
    public List<Reward> getReward() {
        return reward;
    }

    /**
     * 
     * @param reward
     *     The reward
     */
    public void setReward(List<Reward> reward) {
        this.reward = reward;
    }

    /**
     * 
     * @return
     *     The rewardSpecified
     */
    public boolean isRewardSpecified() {
        // This boolean getter uses the is prefix, while the other boolean getters in these models
        // use get.
        return rewardSpecified;
    }

    /**
     * 
     * @param rewardSpecified
     *     The rewardSpecified
     */
    public void setRewardSpecified(boolean rewardSpecified) {
        this.rewardSpecified = rewardSpecified;
    }

    /**
     * 
     * @return
     *     The rewardType
     */
    public String getRewardType() {
        return rewardType;
    }

    /**
     * 
     * @param rewardType
     *     The rewardType
     */
    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

}
