package com.ixvoza.vis.meincallya.business.model.api;

import java.io.Serializable;

/**
 * A reward choice of the toppings programme. The code is numeric text, e.g. "1".
 */
public class RewardNetworkType implements Serializable {
    private String code;
    private String description;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
