/*
 * Obtains a payment page URL for a top-up through two chained JSON requests: an auth.login call
 * whose session is kept in alphacommSession, then an order.create call that uses that session.
 * startService stores the customer details and starts login; the login callback starts order
 * creation, and an order response with a non-empty URL is wrapped in an AlphacommServiceModel
 * marked authenticationSuccess and passed to onSuccess. On an AlphacommExpired error, handleError
 * repeats the pending step, login while no session exists and order creation afterwards, passing
 * the error message on as the server timestamp. A response without a result, or an order response
 * without a URL, ends the flow with no callback.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.AlphacommModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.ParamsModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.ProductModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.RequestModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm.AlphacommRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

/**
 * Service implementation for the login request
 * Then followed by the Create Order Request - both must succeed
 * Extends {@link CallYaBaseService}
 */

public class AlphacommPaymentFormAmountService extends CallYaBaseService<AlphacommServiceModel> {

	Context context;
	/**
	 * Set in startService and read by both request builders, so it must be set before either
	 * request is built.
	 */
	AufladenRegistrationModel customerDetails;
	/**
	 * Null until a login response arrives; handleError uses it to pick which step to repeat.
	 */
	String alphacommSession;

	public AlphacommPaymentFormAmountService(@Nullable final CallYaPresenter presenter) {
		super(presenter);
	}


	@Override public void startService(Object data, boolean isBgServiceCall) {
		super.startService(data, isBgServiceCall);
		context = CallYaApplication.getApplicationInstance().getContext();
		// Data that is not an AufladenRegistrationModel is ignored and no request starts.
		if(data!=null && data instanceof AufladenRegistrationModel) {
			customerDetails = (AufladenRegistrationModel) data;
			// The first attempt sends an empty timestamp; only repeats started from handleError
			// pass one.
			startLoginRequest("");
		}
	}

	@Override public boolean handleError(CallYaBaseError error, CallYaBaseRequest request) {
		boolean isHandled = false;
		// Each AlphacommExpired error starts one more request for the pending step and counts as
		// handled; other errors go to the base service.
		if(error!=null && error.getErrorType()!=null && error.getErrorType().equals(CallYaErrorType.AlphacommExpired)) {
			if(alphacommSession==null) {
				startLoginRequest(error.getErrorMessage());
			} else
				startCreatOrderRequest(error.getErrorMessage());
			isHandled = true;
		} else
			isHandled = super.handleError(error, request);
		return isHandled;
	}

	//Login Request START
	private void startLoginRequest(String serverTimeStamp) {
		final RequestModel requestModel = constructLoginModel();
		final Gson g = new Gson();
		final String requestBody = g.toJson(requestModel);

		final AlphacommRequest request = new AlphacommRequest(this, requestBody, serverTimeStamp) {
			@Override public void onSuccess(AlphacommModel alphacommModel) {
				super.onSuccess(alphacommModel);
				// A login response without a result stops the flow here, and no session is stored.
				if(alphacommModel.getResult()!=null){
					handleLoginRequest(alphacommModel);
				}
			}
		};
		request.setBody(requestBody);
		requestManager.start(request);
	}

	private RequestModel constructLoginModel() {
		RequestModel model = new RequestModel();
		ParamsModel params = new ParamsModel();
		params.setUsername(customerDetails.getUsername());
		params.setPassword(customerDetails.getPassword());
		params.setMsisdn(customerDetails.getMsisdn());
		// The device's ANDROID_ID is sent as deviceId alongside the credentials.
		params.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		model.setId(1);
		model.setMethod("auth.login");
		model.setParams(params);
		return model;
	}

	private void handleLoginRequest(AlphacommModel alphacommModel) {
		// Storing the session first means a later expired error repeats order creation instead of
		// login.
		alphacommSession = alphacommModel.getResult().getSession();
		startCreatOrderRequest("");
	}
	//Login Request END

	//Create Order Request START
	private void startCreatOrderRequest(String serverTimeStamp) {
		RequestModel orderCreateRequestModel = getOrderCreateRequestModel(alphacommSession);
		final Gson g = new Gson();
		final String requestBody = g.toJson(orderCreateRequestModel);

		final AlphacommRequest request = new AlphacommRequest(this,
				requestBody, serverTimeStamp) {
			@Override public void onSuccess(AlphacommModel alphacommModel) {
				super.onSuccess(alphacommModel);
				// Both a result and a non-empty URL are required; otherwise the flow ends without
				// a callback.
				if(alphacommModel.getResult()!=null && !StringUtils.isEmpty(alphacommModel.getResult().getUrl())){
					handleSuccessLogin(alphacommModel);
				}
			}
		};
		request.setBody(requestBody);
		requestManager.start(request);
	}

	private void handleSuccessLogin(AlphacommModel alphacommModel) {
		final AlphacommServiceModel alphacommServiceModel = new AlphacommServiceModel();
		alphacommServiceModel.setAuthenticationStatus(AlphacommServiceModel.AuthenticationStatus.authenticationSuccess);
		alphacommServiceModel.setUrl(alphacommModel.getResult().getUrl());
		onSuccess(alphacommServiceModel);
	}

	private RequestModel getOrderCreateRequestModel(String session) {

		RequestModel model = new RequestModel();
		model.setMethod(customerDetails.getPaymentMethod());
		ParamsModel params = new ParamsModel();
		params.setUsername(customerDetails.getUsername());
		params.setSession(session);
		params.setPayment(customerDetails.getPaymentMethod());
		ProductModel productModel = new ProductModel();
		// The product code is the fixed prefix followed by the payment cost, e.g. a cost of 15
		// gives vf-de-direct-15.
		productModel.setProduct("vf-de-direct-" + customerDetails.getPaymentCost());
		productModel.setMsisdn(customerDetails.getMsisdn());
		// The order holds a single product, booked for the customer's own MSISDN.
		params.setProducts(new ProductModel [] {productModel});
		model.setParams(params);
		// This call replaces the payment method set at the top, so the method sent is
		// order.create; the payment method travels in params.payment instead.
		model.setMethod("order.create");
		model.setId(1);
		return model;
	}
	//Create Order Request END
}
