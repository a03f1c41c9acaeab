package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

import java.util.List;

/**
 * The result of a payment backend call; which fields are set depends on the method called.
 */
public class ResultModel {
    private String session;
    private String url;
    private String[] fields;
    private List<MethodModel> methods;
    private String type;

    public String getSession() {
        return session;
    }

    public String getUrl() {
        return url;
    }

    public String[] getFields() {
        return fields;
    }

    public List<MethodModel> getMethods() {
        return methods;
    }

    public String getType() {
        return type;
    }
}
