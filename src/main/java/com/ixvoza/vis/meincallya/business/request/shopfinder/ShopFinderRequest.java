/*
 * Describes the shop-locator POST and swaps the inherited error check for one that parses the body
 * itself. The JSON is decoded with Gson into ShopFinderResult. Results without an error, or with
 * code 3 or 4, yield null. Other errors return a CallYaBaseError, which is filled with a localized
 * no-shop-found text and passed to constructError only when a message is present.
 */
package com.ixvoza.vis.meincallya.business.request.shopfinder;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

public class ShopFinderRequest extends CallYaBaseRequest<ShopFinderResult> {

    public ShopFinderRequest(@Nullable CallYaBaseService service) {
        super(service);
    }

    @Override
    public String getResource() {
        return "geoloc/locator";
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    //custom detectError that does not treat error codes 3 and 4 as errors.
    @Nullable
    @Override
    public CallYaBaseError detectError(String _data) {
        // Returned as is unless a branch below clears it, so a body that Gson decodes to null,
        // such as an empty one, yields this error with status unknown.
        CallYaBaseError error = new CallYaBaseError();
        CallYaBaseError errorToReturn = error;
        error.setStatusCode("unknown");

        try {
            ShopFinderResult result = new Gson().fromJson(_data, ShopFinderResult.class);
            if (result != null) {
                if (result.isError() && result.getErrorCode() != Integer.parseInt("3") && result.getErrorCode() != Integer.parseInt("4")) {
                    // An error result without a message skips this block and still returns the
                    // error with status unknown and no error type set.
                    if (result.getMessage() != null){
                        error.setStatusCode("activationError");
                        error.setErrorType(CallYaErrorType.ShopFinder);
                        Context context = CallYaApplication.getApplicationInstance().getContext();
                        error.setStatusMessage(context.getResources().getString(R.string.shopfinder_dialogs_no_shop_found));
                        error.setErrorMessage(error.getStatusMessage());
                        constructError(error);
                    }
                } else {
                    errorToReturn = null;
                }
            }
        } catch (Exception _exception) {
            errorToReturn = null;
        }

        return errorToReturn;
    }
}
