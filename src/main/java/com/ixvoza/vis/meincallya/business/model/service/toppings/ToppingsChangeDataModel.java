/*
 * Carries an email, birthday and preferred reward, all as strings, fixed at construction since
 * only the constructor writes the fields.
 */
package com.ixvoza.vis.meincallya.business.model.service.toppings;

public class ToppingsChangeDataModel {
    private String email;
    private String birthday;
    private String preferredReward;

    /**
     * All three parameters are String, so passing them in the wrong order still compiles.
     */
    public ToppingsChangeDataModel(String email,String birthday, String preferredReward) {
        this.email = email;
        this.birthday = birthday;
        this.preferredReward = preferredReward;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }
    
    public String getPreferredReward() {
        return preferredReward;
    }
}
