package com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.AlphacommModel;

/**
 * A JSON-RPC call to the online payment backend. The JSON goes out as the raw body (labelled as a
 * form by Volley). Each call carries a timestamp header: the device clock, or, when a call is
 * repeated after an expiry error, the server's timestamp from that error. The backend rejects a
 * timestamp too far from its own clock with the error code EXPIRED and its current timestamp as
 * the error data.
 */
public class AlphacommRequest extends CallYaBaseRequest<AlphacommModel> {
    public static final int EXPIRED = -32001;

    public AlphacommRequest(@Nullable CallYaBaseService service, String jsonBody, String serverTimeStamp) {
        super(service);
        addHeaderParameter("X-Timestamp", StringUtils.isEmpty(serverTimeStamp)
                ? String.valueOf(System.currentTimeMillis() / 1000) : serverTimeStamp);
        setBody(jsonBody);
    }

    @Override
    public String getBaseURL() {
        return "app.acprepaid.com";
    }

    @Override
    public String getResource() {
        return "api/jsonrpc";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    /**
     * A reply without an error object is a success. An expiry becomes AlphacommExpired with the
     * server's timestamp as errorMessage; any other error carries the backend's message as
     * statusMessage.
     */
    @Nullable
    @Override
    public CallYaBaseError detectError(String response) {
        AlphacommModel model;
        try {
            model = new Gson().fromJson(response, AlphacommModel.class);
        } catch (Exception e) {
            model = null;
        }
        if (model != null && model.getError() == null) {
            return null;
        }
        CallYaBaseError error = new CallYaBaseError();
        error.setStatusCode("error");
        if (model != null) {
            error.setStatusMessage(model.getError().getMessage());
            if (model.getError().getCode() == EXPIRED) {
                error.setErrorType(CallYaErrorType.AlphacommExpired);
                error.setErrorMessage(model.getError().getData());
            }
        }
        return error;
    }
}
