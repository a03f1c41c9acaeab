/*
 * Registers a customer for Komfort top-up by posting the fields of an AufladenRegistrationModel as
 * form body parameters, then reports the outcome to the presenter as an
 * AufladenRegistrationServiceModel. startService hands the model to startRegistrationRequest,
 * which builds the request and starts it through requestManager. Both outcomes end in onSuccess. A
 * successful response yields a model carrying the payment URL from the returned LoggedUser. An
 * error on this request yields a model with an empty URL and the error message, so the receiver
 * tells the two apart by those fields.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen;

import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationServiceModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortRegistrationRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * Service implementation for Komfort Aufladen Registration service
 * extends {@link CallYaBaseService}
 */

public class KomfortRegistrationAufladenService extends CallYaBaseService<AufladenRegistrationServiceModel> {

    /**
     * Result of the latest registration attempt; a new instance is built on each success or
     * handled error rather than being updated in place.
     */
    private AufladenRegistrationServiceModel komfortAufladenServiceModel;

    public KomfortRegistrationAufladenService(@Nullable final CallYaPresenter presenter) {
        super(presenter);
    }

    @Override
    public void startService(Object data, boolean isBgServiceCall) {
        super.startService(data, isBgServiceCall);
        // A null data argument starts no request, so no callback follows; any non-null value must
        // be an AufladenRegistrationModel or the cast throws ClassCastException.
        if(data!=null) {
            final AufladenRegistrationModel aufladenRegistrationModel = (AufladenRegistrationModel) data;
            startRegistrationRequest(aufladenRegistrationModel);
        }
    }

    private void startRegistrationRequest(final AufladenRegistrationModel aufladenRegistrationModel) {

        // Anonymous subclass that keeps the base request's success handling through super, then
        // routes the returned user into this service's result.
        final KomfortRegistrationRequest komfortRegistrationRequest = new KomfortRegistrationRequest(
                this
        ) {
            @Override
            public void onSuccess(final LoggedUser loggedUser) {
                super.onSuccess(loggedUser);
                handleRegistrationSuccess(loggedUser);
            }
        };
        // Each body parameter maps a model getter to a directDebit form key; note that the email
        // key takes the username value.
        komfortRegistrationRequest.addBodyParameter("directDebit.firstName", aufladenRegistrationModel.getFirstname());
        komfortRegistrationRequest.addBodyParameter("directDebit.lastName", aufladenRegistrationModel.getLastname());
        komfortRegistrationRequest.addBodyParameter("directDebit.msisdn", aufladenRegistrationModel.getMsisdn());
        komfortRegistrationRequest.addBodyParameter("directDebit.street", aufladenRegistrationModel.getStreet());
        komfortRegistrationRequest.addBodyParameter("directDebit.houseNumber", aufladenRegistrationModel.getHouseNumber());
        komfortRegistrationRequest.addBodyParameter("directDebit.postalCode", aufladenRegistrationModel.getZipcode());
        komfortRegistrationRequest.addBodyParameter("directDebit.city", aufladenRegistrationModel.getCity());
        komfortRegistrationRequest.addBodyParameter("directDebit.email", aufladenRegistrationModel.getUsername());
        // Amount and agreement are fixed values sent with every registration, not taken from the
        // model.
        komfortRegistrationRequest.addBodyParameter("directDebit.amount", "1500");
        komfortRegistrationRequest.addBodyParameter("directDebit.agreement", "true");
        komfortRegistrationRequest.addBodyParameter("send", "+Absenden+");
        requestManager.start(komfortRegistrationRequest);
    }


    @Override
    public boolean handleError(final CallYaBaseError error, final CallYaBaseRequest request) {
        boolean isHandled = false;
        if (request instanceof KomfortRegistrationRequest) {
            komfortAufladenServiceModel = new AufladenRegistrationServiceModel();
            // The empty URL paired with the error message distinguishes this result from the
            // success case, which sets only the URL.
            komfortAufladenServiceModel.setUrl("");
            komfortAufladenServiceModel.setMessage(error.getErrorMessage());
            onSuccess(komfortAufladenServiceModel);
            isHandled=true;
        } else
            isHandled  = super.handleError(error, request);
        return isHandled;
    }

    /**
     * Called from the request's onSuccess; only the payment URL is copied and the message stays
     * unset.
     */
    private void handleRegistrationSuccess(final LoggedUser loggedUser) {
        komfortAufladenServiceModel = new AufladenRegistrationServiceModel();
        komfortAufladenServiceModel.setUrl(loggedUser.getPaymentURL());
        onSuccess(komfortAufladenServiceModel);
    }
}
