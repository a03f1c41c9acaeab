/*
 * Runs one of two flows for a payment form, chosen by the data passed to startService. A Bundle
 * containing the alphacomm_required_fields key triggers a get.requiredfields request whose field
 * list is returned in an AlphacommServiceModel. An AufladenRegistrationModel triggers auth.login
 * followed by order.create, which returns the payment URL. fieldRequestActive records which flow
 * is running, and handleError uses it together with alphacommSession to repeat the pending step on
 * an AlphacommExpired error, forwarding the error message as the server timestamp. When no
 * password is given, the order request also carries the customer's name, address and gender in an
 * options block.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.AlphacommModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.OptionsModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.ParamsModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.ProductModel;
import com.ixvoza.vis.meincallya.business.model.api.alphacomm.RequestModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm.AlphacommRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

/**
 * Service implementation for the required fields request
 * Service implementation for the login request
 * Then followed by the Create Order Request - both must succeed
 * Extends {@link CallYaBaseService}
 */

public class AlphacommPaymentFormService extends CallYaBaseService<AlphacommServiceModel> {

	Context context;
	AufladenRegistrationModel customerDetails;
	String alphacommSession;
	/**
	 * True only in the required-fields flow; it is reset on every startService call so that a
	 * later order flow does not repeat the field request.
	 */
	boolean fieldRequestActive;

	public AlphacommPaymentFormService(@Nullable final CallYaPresenter presenter) {
		super(presenter);
	}


	@Override public void startService(Object data, boolean isBgServiceCall) {
		super.startService(data, isBgServiceCall);
		context = CallYaApplication.getApplicationInstance().getContext();
		// Only the presence of the flag key is checked, not its value; the customer details must
		// be stored as a Serializable under alphacomm_customer_details.
		if(data!=null && data instanceof Bundle && ((Bundle)data).containsKey("alphacomm_required_fields")) {
			fieldRequestActive = true;
			customerDetails = (AufladenRegistrationModel) ((Bundle)data).getSerializable("alphacomm_customer_details");
			getRequiredFields("");
		} else if(data!=null && data instanceof AufladenRegistrationModel) {
			fieldRequestActive = false;
			customerDetails = (AufladenRegistrationModel) data;
			startLoginRequest("");
		}
	}

	@Override public boolean handleError(CallYaBaseError error, CallYaBaseRequest request) {
		boolean isHandled = false;
		// An expired error repeats the field request in that flow; otherwise it repeats login
		// while no session is stored, and order creation once one is stored.
		if(error!=null && error.getErrorType()!=null && error.getErrorType().equals(CallYaErrorType.AlphacommExpired)) {
			if(fieldRequestActive) {
				getRequiredFields(error.getErrorMessage());
			} else if(alphacommSession==null) {
				startLoginRequest(error.getErrorMessage());
			} else
				startCreateOrderRequest(error.getErrorMessage());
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
				// A login response without a result stops the flow here with no callback.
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
		// An empty password is left out of the login params; the order request then adds address
		// details to compensate.
		if(!StringUtils.isEmpty(customerDetails.getPassword()))
			params.setPassword(customerDetails.getPassword());
		params.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		model.setId(1);
		model.setMethod("auth.login");
		model.setParams(params);
		return model;
	}

	/**
	 * The session is stored before the order request starts, so an expired error from now on
	 * repeats order creation rather than login.
	 */
	private void handleLoginRequest(AlphacommModel alphacommModel) {
		alphacommSession = alphacommModel.getResult().getSession();
		startCreateOrderRequest("");
	}
	//Login Request END

	//Create Order Request START
	private void startCreateOrderRequest(String serverTimeStamp) {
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
		params.setMsisdn(customerDetails.getMsisdn());

		// Uses the same empty-password check as login, so a customer who logs in without a
		// password always supplies name, address and gender here.
		if(StringUtils.isEmpty(customerDetails.getPassword())) {
			OptionsModel optionsModel = new OptionsModel();
			optionsModel.setMsisdn(customerDetails.getMsisdn());
			optionsModel.setFirstname(customerDetails.getFirstname());
			optionsModel.setLastname(customerDetails.getLastname());
			optionsModel.setStreet(customerDetails.getStreet());
			optionsModel.setNumber(customerDetails.getHouseNumber());
			optionsModel.setZipcode(customerDetails.getZipcode());
			optionsModel.setCity(customerDetails.getCity());
			optionsModel.setGender(customerDetails.getGender());
			params.setOptions(optionsModel);
		}
		params.setSession(session);
		params.setPayment(customerDetails.getPaymentMethod());
		ProductModel productModel = new ProductModel();
		// The product code is the fixed prefix followed by the payment cost, e.g. a cost of 15
		// gives vf-de-direct-15.
		productModel.setProduct("vf-de-direct-" + customerDetails.getPaymentCost());
		productModel.setMsisdn(customerDetails.getMsisdn());
		params.setProducts(new ProductModel [] {productModel});
		model.setParams(params);
		// This replaces the payment method set at the top, so the method sent is order.create; the
		// payment method is carried in params.payment.
		model.setMethod("order.create");
		model.setId(1);
		return model;
	}
	//Create Order Request END


	//Required fields  START
	private void getRequiredFields(String serverTimeStamp) {
		// No id is set and no ParamsModel is created here; the payment method goes into the params
		// object returned by getParams.
		RequestModel requestModel = new RequestModel();
		requestModel.setMethod("get.requiredfields");
		requestModel.getParams().setPayment(customerDetails.getPaymentMethod());

		final Gson g = new Gson();
		final String requestBody = g.toJson(requestModel);

		final AlphacommRequest request = new AlphacommRequest(this,
				requestBody, serverTimeStamp) {
			@Override public void onSuccess(AlphacommModel alphacommModel) {
				super.onSuccess(alphacommModel);
				// A response without a fields array ends the flow with no callback; the flag stays
				// set, so an expired error would repeat this request.
				if(alphacommModel!=null && alphacommModel.getResult()!=null && alphacommModel.getResult().getFields()!=null){
					handleRequiredFieldsSuccess(alphacommModel);
				}
			}
		};
		request.setBody(requestBody);
		requestManager.start(request);
	}

	/**
	 * The resulting model carries only the field tags; no URL or authentication status is set.
	 */
	private void handleRequiredFieldsSuccess(AlphacommModel alphacommModel) {
		final String[] requiredFieldTags = alphacommModel.getResult().getFields();
		final AlphacommServiceModel alphacommServiceModel = new AlphacommServiceModel();
		alphacommServiceModel.setRequiredFields(requiredFieldTags);
		onSuccess(alphacommServiceModel);
	}
	//Required fields  END
}
