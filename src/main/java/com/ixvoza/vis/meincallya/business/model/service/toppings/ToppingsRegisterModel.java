/*
 * Carries email, password, birthday and preferred reward, written only by the constructor and
 * exposed through getters.
 */
package com.ixvoza.vis.meincallya.business.model.service.toppings;

public class ToppingsRegisterModel {
    private String email;
    private String password;
    private String birthday;
    private int preferredReward;

    /**
     * preferredReward is an Integer unboxed into the int field, so passing null throws
     * NullPointerException here.
     */
    public ToppingsRegisterModel(String email, String password, String birthday, Integer preferredReward) {
        this.email = email;
        this.password = password;
        this.birthday = birthday;
        this.preferredReward = preferredReward;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getPreferredReward() {
        return preferredReward;
    }
}
