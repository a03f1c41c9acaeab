/*
 * Holds a subscriber's toppings profile: contact and birthday data, opt-in and registration state,
 * several reward groups and a password slot. Most values are paired with a boolean "Specified"
 * companion. The class never sets a companion itself: each is a separate primitive that defaults
 * to false and changes only through its own setter. Whoever fills the object must therefore set
 * both halves of a pair to mark a value as present. Getters return stored values as they are, with
 * no defaults substituted.
 */
package com.ixvoza.vis.meincallya.business.model.api;

public class CallyaToppings extends BaseModel {
    private String EMail;
    /**
     * Companion to EMail; it stays false until setEMailSpecified(true) is called, even after an
     * address has been stored.
     */
    private boolean EMailSpecified;
    private String birthDay;
    private boolean birthDaySpecified;
    private BirthdayRewards birthdayRewards;
    private boolean birthdayRewardsSpecified;
    /**
     * Date values here are plain strings; no format is parsed or checked when they are set.
     */
    private String nextStageDate;
    private boolean nextStageDateSpecified;
    /**
     * Unlike most values in this class, optedIn has no Specified companion, so a false here cannot
     * be told apart from never set.
     */
    private boolean optedIn;
    /**
     * Password and redeemedRewardsHistory are typed Object, so they hold whatever the caller
     * stores and need a type check and cast before use.
     */
    private Object password;
    private boolean passwordSpecified;
    /**
     * This is a primitive int, so it reads 0 until set; only preferredRewardSpecified
     * distinguishes a stored 0 from an unset one.
     */
    private int preferredReward;
    private boolean preferredRewardSpecified;
    private Object redeemedRewardsHistory;
    private boolean redeemedRewardsHistorySpecified;
    /**
     * Together, registered and registeredSpecified encode three states: not specified, specified
     * false and specified true.
     */
    private boolean registered;
    private boolean registeredSpecified;
    /**
     * Nested groups such as this one are null until set, and their companions follow the same
     * pairing rule as the scalar values.
     */
    private RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues;
    private boolean rewardNetworkTypesPossibleValuesSpecified;
    /**
     * Kept as free text; the setter accepts any string, including null, without checking it
     * against a set of allowed states.
     */
    private String toppingsState;
    private boolean toppingsStateSpecified;
    private TopupRewards topupRewards;
    private boolean topupRewardsSpecified;
    private VodafoneAnniversaryRewards vodafoneAnniversaryRewards;
    private boolean vodafoneAnniversaryRewardsSpecified;
    private String vodafoneBirthday;
    private boolean vodafoneBirthdaySpecified;

    /**
     * Returns the address exactly as set, possibly null, whatever EMailSpecified currently says.
     */
    public String getEMail() {
        return this.EMail;
    }

    public void setEMail(String eMail) {
        this.EMail = eMail;
    }

    public boolean getEMailSpecified() {
        return this.EMailSpecified;
    }

    public void setEMailSpecified(boolean eMailSpecified) {
        this.EMailSpecified = eMailSpecified;
    }

    public String getBirthDay() {
        return this.birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public boolean getBirthDaySpecified() {
        return this.birthDaySpecified;
    }

    public void setBirthDaySpecified(boolean birthDaySpecified) {
        this.birthDaySpecified = birthDaySpecified;
    }

    public BirthdayRewards getBirthdayRewards() {
        return this.birthdayRewards;
    }

    public void setBirthdayRewards(BirthdayRewards birthdayRewards) {
        this.birthdayRewards = birthdayRewards;
    }

    public boolean getBirthdayRewardsSpecified() {
        return this.birthdayRewardsSpecified;
    }

    public void setBirthdayRewardsSpecified(boolean birthdayRewardsSpecified) {
        this.birthdayRewardsSpecified = birthdayRewardsSpecified;
    }

    public String getNextStageDate() {
        return this.nextStageDate;
    }

    public void setNextStageDate(String nextStageDate) {
        this.nextStageDate = nextStageDate;
    }

    public boolean getNextStageDateSpecified() {
        return this.nextStageDateSpecified;
    }

    public void setNextStageDateSpecified(boolean nextStageDateSpecified) {
        this.nextStageDateSpecified = nextStageDateSpecified;
    }

    /**
     * Boolean accessors in this class use the get prefix rather than is, unlike isRewardSpecified
     * in BirthdayRewards, so code that finds properties by naming convention must expect get here.
     */
    public boolean getOptedIn() {
        return this.optedIn;
    }

    public void setOptedIn(boolean optedIn) {
        this.optedIn = optedIn;
    }

    public Object getPassword() {
        return this.password;
    }

    /**
     * Replacing the password, or setting it to null, leaves passwordSpecified as it was.
     */
    public void setPassword(Object password) {
        this.password = password;
    }

    public boolean getPasswordSpecified() {
        return this.passwordSpecified;
    }

    public void setPasswordSpecified(boolean passwordSpecified) {
        this.passwordSpecified = passwordSpecified;
    }

    public int getPreferredReward() {
        return this.preferredReward;
    }

    /**
     * Any int is accepted, negatives included; no range check is made.
     */
    public void setPreferredReward(int preferredReward) {
        this.preferredReward = preferredReward;
    }

    public boolean getPreferredRewardSpecified() {
        return this.preferredRewardSpecified;
    }

    public void setPreferredRewardSpecified(boolean preferredRewardSpecified) {
        this.preferredRewardSpecified = preferredRewardSpecified;
    }

    public Object getRedeemedRewardsHistory() {
        return this.redeemedRewardsHistory;
    }

    public void setRedeemedRewardsHistory(Object redeemedRewardsHistory) {
        this.redeemedRewardsHistory = redeemedRewardsHistory;
    }

    public boolean getRedeemedRewardsHistorySpecified() {
        return this.redeemedRewardsHistorySpecified;
    }

    public void setRedeemedRewardsHistorySpecified(boolean redeemedRewardsHistorySpecified) {
        this.redeemedRewardsHistorySpecified = redeemedRewardsHistorySpecified;
    }

    public boolean getRegistered() {
        return this.registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean getRegisteredSpecified() {
        return this.registeredSpecified;
    }

    public void setRegisteredSpecified(boolean registeredSpecified) {
        this.registeredSpecified = registeredSpecified;
    }

    public RewardNetworkTypesPossibleValues getRewardNetworkTypesPossibleValues() {
        return this.rewardNetworkTypesPossibleValues;
    }

    public void setRewardNetworkTypesPossibleValues(RewardNetworkTypesPossibleValues rewardNetworkTypesPossibleValues) {
        this.rewardNetworkTypesPossibleValues = rewardNetworkTypesPossibleValues;
    }

    public boolean getRewardNetworkTypesPossibleValuesSpecified() {
        return this.rewardNetworkTypesPossibleValuesSpecified;
    }

    public void setRewardNetworkTypesPossibleValuesSpecified(boolean rewardNetworkTypesPossibleValuesSpecified) {
        this.rewardNetworkTypesPossibleValuesSpecified = rewardNetworkTypesPossibleValuesSpecified;
    }

    public String getToppingsState() {
        return this.toppingsState;
    }

    public void setToppingsState(String toppingsState) {
        this.toppingsState = toppingsState;
    }

    public boolean getToppingsStateSpecified() {
        return this.toppingsStateSpecified;
    }

    public void setToppingsStateSpecified(boolean toppingsStateSpecified) {
        this.toppingsStateSpecified = toppingsStateSpecified;
    }

    public TopupRewards getTopupRewards() {
        return this.topupRewards;
    }

    public void setTopupRewards(TopupRewards topupRewards) {
        this.topupRewards = topupRewards;
    }

    public boolean getTopupRewardsSpecified() {
        return this.topupRewardsSpecified;
    }

    public void setTopupRewardsSpecified(boolean topupRewardsSpecified) {
        this.topupRewardsSpecified = topupRewardsSpecified;
    }

    public VodafoneAnniversaryRewards getVodafoneAnniversaryRewards() {
        return this.vodafoneAnniversaryRewards;
    }

    public void setVodafoneAnniversaryRewards(VodafoneAnniversaryRewards vodafoneAnniversaryRewards) {
        this.vodafoneAnniversaryRewards = vodafoneAnniversaryRewards;
    }

    public boolean getVodafoneAnniversaryRewardsSpecified() {
        return this.vodafoneAnniversaryRewardsSpecified;
    }

    public void setVodafoneAnniversaryRewardsSpecified(boolean vodafoneAnniversaryRewardsSpecified) {
        this.vodafoneAnniversaryRewardsSpecified = vodafoneAnniversaryRewardsSpecified;
    }

    public String getVodafoneBirthday() {
        return this.vodafoneBirthday;
    }

    public void setVodafoneBirthday(String vodafoneBirthday) {
        this.vodafoneBirthday = vodafoneBirthday;
    }

    public boolean getVodafoneBirthdaySpecified() {
        return this.vodafoneBirthdaySpecified;
    }

    /**
     * Last pair of the class: setting this flag stores no date, and storing a date does not set
     * this flag.
     */
    public void setVodafoneBirthdaySpecified(boolean vodafoneBirthdaySpecified) {
        this.vodafoneBirthdaySpecified = vodafoneBirthdaySpecified;
    }
}
