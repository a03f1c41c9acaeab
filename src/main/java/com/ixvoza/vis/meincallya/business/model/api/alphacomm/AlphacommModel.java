package com.ixvoza.vis.meincallya.business.model.api.alphacomm;

/**
 * A JSON-RPC reply of the payment backend: a result, or an error.
 */
public class AlphacommModel {
    private ResultModel result;
    private ErrorModel error;

    public ResultModel getResult() {
        return result;
    }

    public ErrorModel getError() {
        return error;
    }
}
