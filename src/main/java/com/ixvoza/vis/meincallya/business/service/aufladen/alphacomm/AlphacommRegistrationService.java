/*
 * Registers a customer with Alphacomm through an "auth.register" call built from an
 * AufladenRegistrationModel, then reports a localized result message. startService stores the
 * context and the customer details in fields that construcRegisterModel reads, so a request can
 * only be built after startService has received such a model. An AlphacommExpired error rebuilds
 * and resends the request with the error message as the stamp. A response of type
 * "registered-unconfirmed" maps to the success text and any other type maps to the failure text,
 * and both are delivered through onSuccess.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.AlphacommModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.DetailsModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.ParamsModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.RequestModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm.AlphacommRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

public class AlphacommRegistrationService extends CallYaBaseService<AlphacommServiceModel> {

    /**
     * Set in startService. It supplies the device id in construcRegisterModel and the message
     * strings in handleRegistrationResponse.
     */
    Context context;
    /**
     * Kept so that a retry from handleError can rebuild the same registration request.
     */
    AufladenRegistrationModel customerDetails;

    public AlphacommRegistrationService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }


    @Override
    public void startService(Object data, boolean update) {
        super.startService(data, update);
        context= CallYaApplication.getApplicationInstance().getContext();
        // Null data, or data of any other type, sends no request and triggers no callback.
        if(data!=null&&data instanceof AufladenRegistrationModel) {
            customerDetails=(AufladenRegistrationModel)data;
            startRegistrationRequest("");
        }
    }


    @Override
    public boolean handleError(@Nullable CallYaBaseError error, CallYaBaseRequest request) {
        boolean handled;

        // As with the payment methods, each expiry error triggers another request, with no limit.
        if(error!=null&&error.getErrorType()!=null&&error.getErrorType().equals(CallYaErrorType.AlphacommExpired)){
            startRegistrationRequest(error.getErrorMessage());
            handled=true;
        }
        else
            handled=super.handleError( error, request);

        return  handled;
    }

    /**
     * startRegistrationRequest> Start the Alphacomm registration request
     */
    private void startRegistrationRequest(String stamp) {
        // The body is rebuilt from the stored fields on every call, so a retry sends the same
        // customer details.
        RequestModel requestModel=construcRegisterModel();
        Gson gson = new Gson();
        String body = gson.toJson(requestModel);

        final AlphacommRequest request = new AlphacommRequest(this, body,stamp){
            @Override
            public void onSuccess(AlphacommModel responseBody) {
                super.onSuccess(responseBody);
                if(responseBody.getResult()!=null){
                    handleRegistrationResponse(responseBody);
                }
            }
        };
        request.setBody(body);
        requestManager.start(request);
    }


    /**
     * The locale is fixed to "DE", the request id is always 1, and the device id is the ANDROID_ID
     * secure setting.
     */
    private RequestModel construcRegisterModel(){
        RequestModel requestModel=new RequestModel();
        requestModel.setMethod("auth.register");
        ParamsModel paramsModel =new ParamsModel();
        paramsModel.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        paramsModel.setLocale("DE");
        paramsModel.setUsername(customerDetails.getUsername());
        paramsModel.setPassword(customerDetails.getPassword());
        DetailsModel detailsModel =new DetailsModel();
        detailsModel.setMsisdn(customerDetails.getMsisdn());
        detailsModel.setFirstname(customerDetails.getFirstname());
        detailsModel.setLastname(customerDetails.getLastname());
        detailsModel.setGender(customerDetails.getGender());
        detailsModel.setStreet(customerDetails.getStreet());
        detailsModel.setNumber(customerDetails.getHouseNumber());
        detailsModel.setZipcode(customerDetails.getZipcode());
        detailsModel.setCity(customerDetails.getCity());
        paramsModel.setDetails(detailsModel);
        requestModel.setParams(paramsModel);
        requestModel.setId(1);
        return requestModel;
    }

    private void handleRegistrationResponse(AlphacommModel responseBody) {
        AlphacommServiceModel serviceModel=new AlphacommServiceModel();
        // A result of any type other than "registered-unconfirmed" still goes through onSuccess,
        // carrying only the failure message rather than raising an error.
        if(responseBody!=null&&responseBody.getResult()!=null&&responseBody.getResult().getType().equalsIgnoreCase("registered-unconfirmed"))
              serviceModel.setMessage(context.getString(R.string.alphacomm_register_answer_success));
        else
           serviceModel.setMessage(context.getString(R.string.alphacomm_register_answer_failed));
        onSuccess(serviceModel);
    }
}
