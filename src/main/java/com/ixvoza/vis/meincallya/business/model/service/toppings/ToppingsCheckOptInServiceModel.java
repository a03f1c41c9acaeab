/*
 * Carries opt-in data: the opt-in flag, a state string, several date and contact strings, a
 * numeric preferred reward, and three reward objects each paired with a flag. Values arrive all at
 * once through the constructor; afterwards only the top-up rewards, its flag and the preferred
 * reward can be changed through setters. Instances can be written with Java serialization as long
 * as every non-null referenced object is itself serializable.
 */
package com.ixvoza.vis.meincallya.business.model.service.toppings;

import com.ixvoza.vis.meincallya.business.model.api.BirthdayRewards;
import com.ixvoza.vis.meincallya.business.model.api.RewardNetworkTypesPossibleValues;
import com.ixvoza.vis.meincallya.business.model.api.TopupRewards;
import com.ixvoza.vis.meincallya.business.model.api.VodafoneAnniversaryRewards;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the runtime computes one from the class structure, so
 * changing fields or methods changes it and data written earlier may fail to deserialize.
 */
public class ToppingsCheckOptInServiceModel implements Serializable {
    private boolean isOptedIn;

    private RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues;

    private String toppingsState;
    private String vodafoneBirthday;
    private String nextStageDate;
    private String email;
    private String birthDay;
    /**
     * Held as an int here, while ToppingsChangeDataModel takes the preferred reward as a String,
     * so moving a value between them requires converting it.
     */
    private int preferredReward;

    private TopupRewards topupRewards;
    /**
     * Each Specified flag is stored independently of its rewards object; nothing here checks that
     * a true flag comes with a non-null object or the reverse.
     */
    private boolean topupRewardsSpecified;
    private VodafoneAnniversaryRewards vodafoneAnniversaryRewards;
    private boolean vodafoneAnniversaryRewardsSpecified;
    private BirthdayRewards birthdayRewards;
    private boolean birthdayRewardsSpecified;

    /**
     * Fourteen positional parameters with runs of adjacent String and boolean arguments, so a
     * swapped pair compiles without error; values are stored exactly as given, with no null
     * checks.
     */
    public ToppingsCheckOptInServiceModel(boolean isOptedIn, RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues, String toppingsState, String vodafoneBirthday, String nextStageDate, String email, String birthDay, int preferredReward, TopupRewards topupRewards, boolean topupRewardsSpecified, VodafoneAnniversaryRewards vodafoneAnniversaryRewards, boolean vodafoneAnniversaryRewardsSpecified, BirthdayRewards birthdayRewards, boolean birthdayRewardsSpecified) {
        this.isOptedIn = isOptedIn;
        this.rewardNetworkTypesPossibleValues = rewardNetworkTypesPossibleValues;
        this.toppingsState = toppingsState;
        this.vodafoneBirthday = vodafoneBirthday;
        this.nextStageDate = nextStageDate;
        this.email = email;
        this.birthDay = birthDay;
        this.preferredReward = preferredReward;
        this.topupRewards = topupRewards;
        this.topupRewardsSpecified = topupRewardsSpecified;
        this.vodafoneAnniversaryRewards = vodafoneAnniversaryRewards;
        this.vodafoneAnniversaryRewardsSpecified = vodafoneAnniversaryRewardsSpecified;
        this.birthdayRewards = birthdayRewards;
        this.birthdayRewardsSpecified = birthdayRewardsSpecified;
    }

    public boolean isOptedIn() {
        return isOptedIn;
    }

    public RewardNetworkTypesPossibleValues getRewardNetworkTypesPossibleValues() {
        return rewardNetworkTypesPossibleValues;
    }

    public String getToppingsState() {
        return toppingsState;
    }

    public String getVodafoneBirthday() {
        return vodafoneBirthday;
    }

    public String getNextStageDate() {
        return nextStageDate;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public TopupRewards getTopupRewards() {
        return topupRewards;
    }

    public boolean isTopupRewardsSpecified() {
        return topupRewardsSpecified;
    }

    public VodafoneAnniversaryRewards getVodafoneAnniversaryRewards() {
        return vodafoneAnniversaryRewards;
    }

    public boolean isVodafoneAnniversaryRewardsSpecified() {
        return vodafoneAnniversaryRewardsSpecified;
    }

    public BirthdayRewards getBirthdayRewards() {
        return birthdayRewards;
    }

    public boolean isBirthdayRewardsSpecified() {
        return birthdayRewardsSpecified;
    }

    public void setTopupRewards(TopupRewards topupRewards) {
        this.topupRewards = topupRewards;
    }

    /**
     * Updates only the flag, not topupRewards, so changing both takes two calls.
     */
    public void setIsTopupRewardsSpecified(boolean topupRewardsSpecified) {
        this.topupRewardsSpecified = topupRewardsSpecified;
    }

    public int getPreferredReward() {
        return preferredReward;
    }

    /**
     * Lets the preferred reward change after construction, unlike the email and birthday.
     */
    public void setPreferredReward(int preferredReward) {
        this.preferredReward = preferredReward;
    }
}
