/*
 * Fetches the Alphacomm payment methods from the server and narrows a fixed local list of five
 * methods down to those the server returns, copying each server cost onto the matching local
 * entry. startService sends a JSON request with method "get.paymentmethods" and an empty stamp. A
 * successful response with a non-null result goes to handleResponseSuccess, which matches entries
 * by name and reports the filtered list through onSuccess. An AlphacommExpired error does not go
 * to the base handler; it resends the same request, passing the error message as the stamp.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.AlphacommModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.MethodModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.RequestModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommPaymentMethodModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommPaymentServiceModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm.AlphacommRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.ArrayList;
import java.util.List;

public class AlphacommPaymentMethodService extends CallYaBaseService<AlphacommPaymentServiceModel> {


    public AlphacommPaymentMethodService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean update) {
        super.startService(data, update);
        // The first call uses an empty stamp. Only a retry from handleError passes a non-empty
        // one.
        startPaymentMethodRequest("");
    }

    /**
     * startPaymentMethodRequest> Start the Alphacomm payment methods request
     */
    private void startPaymentMethodRequest(String stamp) {
        final RequestModel requestModel = new RequestModel();

        // The user agent is "ANDROID-" followed by the OS release string, for example "ANDROID-9".
        requestModel.getParams().setUserAgent("ANDROID-" + Build.VERSION.RELEASE);
        requestModel.setMethod("get.paymentmethods");


        Gson gson = new Gson();
        String body = gson.toJson(requestModel);
        // A success whose result is null calls nothing further, so this service then reports no
        // onSuccess at all.
        final AlphacommRequest request = new AlphacommRequest(this, body, stamp) {
            @Override
            public void onSuccess(AlphacommModel responseBody) {
                super.onSuccess(responseBody);
                if(responseBody.getResult()!=null){
                    handleResponseSuccess(responseBody);
                }
            }
        };
        request.setBody(body);
        requestManager.start(request);
    }

    @Override
    public boolean handleError(@Nullable CallYaBaseError error, CallYaBaseRequest request) {
        boolean handled;

        // No retry counter is kept, so each AlphacommExpired error sends one more request. The
        // request is built fresh on every call.
        if(error!=null&&error.getErrorType()!=null&&error.getErrorType().equals(CallYaErrorType.AlphacommExpired)){
            startPaymentMethodRequest(error.getErrorMessage());
            handled=true;
        }
        else
             handled=super.handleError( error, request);

        return  handled;
    }


    /**
     * These are the methods the app can display. The second constructor argument is the key
     * compared with server method names, and the order here sets the order of the reported list.
     */
    private ArrayList<AlphacommPaymentMethodModel> getAvailableMethods(){

        ArrayList<AlphacommPaymentMethodModel> availables=new ArrayList<>();
        Context context= CallYaApplication.getApplicationInstance().getContext();
        availables.add(new AlphacommPaymentMethodModel(context.getString(R.string.alphacomm_paymentmethods_paypal_title),"paypal",context.getString(R.string.alphacomm_paymentmethods_paypal_description), R.drawable.payment_paypal));
        availables.add(new AlphacommPaymentMethodModel(context.getString(R.string.alphacomm_paymentmethods_sofortueberweisung_title),"sofort",context.getString(R.string.alphacomm_paymentmethods_sofortueberweisung_description), R.drawable.payment_sofort));
       availables.add(new AlphacommPaymentMethodModel(context.getString(R.string.alphacomm_paymentmethods_creditcard_title),"creditcard",context.getString(R.string.alphacomm_paymentmethods_creditcard_description), R.drawable.payment_creditcard));
       availables.add(new AlphacommPaymentMethodModel(context.getString(R.string.alphacomm_paymentmethods_giropay_title) ,"giropay",context.getString(R.string.alphacomm_paymentmethods_giropay_description), R.drawable.payment_giropay));
        availables.add(new AlphacommPaymentMethodModel(context.getString(R.string.alphacomm_paymentmethods_banktransfer_title),"banktransfer",context.getString(R.string.alphacomm_paymentmethods_banktransfer_description), R.drawable.payment_ueberweisung));



        return  availables;
    }

    /**
     * The outer loop runs over the local methods, so the result keeps the local order, not the
     * server order. The inner loop takes the first server entry whose name equals the local key,
     * ignoring case, and then breaks, so duplicate server names add a method only once. For
     * example, a server list of "GIROPAY" and "PayPal" gives [paypal, giropay]. Server names with
     * no local key are dropped, and an empty server list reports an empty list.
     */
    private void handleResponseSuccess(AlphacommModel responseBody) {

        ArrayList<AlphacommPaymentMethodModel> availableResults=new ArrayList<>();
        ArrayList<AlphacommPaymentMethodModel> availableMethods=getAvailableMethods();
        List<MethodModel> serverMethods=responseBody.getResult().getMethods();
        for(AlphacommPaymentMethodModel method:availableMethods){
            for(MethodModel methodResult:serverMethods){
                // Server entries with a null name are skipped rather than compared.
                if(methodResult.getName()!=null&&methodResult.getName().equalsIgnoreCase(method.getMethod())){
                    // This mutates the local model, which is safe to do because
                    // getAvailableMethods builds new instances on each call.
                    method.setPrice(methodResult.getCost());
                    availableResults.add(method);
                    break;
                }
            }
        }
        AlphacommPaymentServiceModel alphacommPaymentServiceModel=new AlphacommPaymentServiceModel();
        alphacommPaymentServiceModel.setPaymentMethodArrayList(availableResults);
        onSuccess(alphacommPaymentServiceModel);
    }


}
