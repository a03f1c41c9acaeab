package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * A JSON-RPC call to the online payment backend. params is never null, so a caller can fill it
 * in directly. An id of 0 is left out of the JSON.
 */
public class RequestModel {
    private Integer id;
    private String method;
    private ParamsModel params = new ParamsModel();

    public void setId(int id) {
        this.id = id == 0 ? null : Integer.valueOf(id);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ParamsModel getParams() {
        return params;
    }

    public void setParams(ParamsModel params) {
        this.params = params;
    }
}
