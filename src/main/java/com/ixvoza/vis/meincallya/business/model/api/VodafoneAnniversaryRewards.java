package com.ixvoza.vis.meincallya.business.model.api;

import java.util.List;

/**
 * Same shape as TopupRewards but a separate type, so code written for one does not accept the
 * other.
 */
public class VodafoneAnniversaryRewards extends BaseModel {

	private String expirationDate;
	/**
	 * Null until set, so it must be checked before iterating.
	 */
	private List<Reward> reward = null;
	/**
	 * Set independently of reward; the class does not keep the two consistent.
	 */
	private boolean rewardSpecified;
	private String rewardType;

	/**
	 * 
	 * @return The expirationDate
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * 
	 * @param expirationDate
	 *            The expirationDate
	 */
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * 
	 * @return The reward
	 */
	public List<Reward> getReward() {
		return reward;
	}

	/**
	 * 
	 * @param rewards
	 *            The reward
	 */
	public void setReward(List<Reward> rewards) {
		this.reward = rewards;
	}

	/**
	 * 
	 * @return The rewardSpecified
	 */
	public boolean isRewardSpecified() {
		return rewardSpecified;
	}

	/**
	 * 
	 * @param rewardSpecified
	 *            The rewardSpecified
	 */
	public void setRewardSpecified(boolean rewardSpecified) {
		this.rewardSpecified = rewardSpecified;
	}

	/**
	 * 
	 * @return The rewardType
	 */
	public String getRewardType() {
		return rewardType;
	}

	/**
	 * 
	 * @param rewardType
	 *            The rewardType
	 */
	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

}
