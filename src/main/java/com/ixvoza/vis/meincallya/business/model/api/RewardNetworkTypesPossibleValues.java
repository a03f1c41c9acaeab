/*
 * Wraps a list of RewardNetworkType entries with a flag saying whether the list was specified. The
 * flag is not updated when the list changes, so callers set both.
 */
package com.ixvoza.vis.meincallya.business.model.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardNetworkTypesPossibleValues extends BaseModel implements Serializable {
    /**
     * Initialised empty so a fresh instance can be iterated without a null check.
     */
    private List<RewardNetworkType> rewardNetworkType = new ArrayList<>();
    private boolean rewardNetworkTypeSpecified;

    public List<RewardNetworkType> getRewardNetworkType() {
        return this.rewardNetworkType;
    }

    public void setRewardNetworkType(List<RewardNetworkType> list) {
        this.rewardNetworkType = list;
    }

    public boolean getRewardNetworkTypeSpecified() {
        return this.rewardNetworkTypeSpecified;
    }

    public void setRewardNetworkTypeSpecified(boolean rewardNetworkTypeSpecified) {
        this.rewardNetworkTypeSpecified = rewardNetworkTypeSpecified;
    }
}
