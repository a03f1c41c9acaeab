/*
 * Drives the comfort top-up flows: switching auto top-up on or off, checking its state with a PIN,
 * and charging a direct-debit top-up, optionally after a PIN check. startService reads a Bundle,
 * picks one flow by the keys it holds, and creates the KomfortAufladenServiceModel that every
 * handler fills and passes to onSuccess. Several server status codes arrive as errors. handleError
 * turns them into success results, so outcomes such as a PIN prompt reach the presenter on the
 * success path.
 */
package com.ixvoza.vis.meincallya.business.service.aufladen;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.KomfortAufladenServiceModel;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortChangeStateRequest;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortCheckPinRequest;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortDebitRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

public class KomfortAufladenService extends CallYaBaseService<KomfortAufladenServiceModel>
{
    /**
     * Set in startService only when data is non-null. Every handler writes into it, so
     * startService must have run with data before any response or error is handled.
     */
    private KomfortAufladenServiceModel komfortAufladenServiceModel;

    public KomfortAufladenService(@Nullable final CallYaPresenter callYaPresenter)
    {
        super(callYaPresenter);
    }

    @Override
    public void startService(@Nullable final Object data, final boolean getCached)
    {
        super.startService(data, getCached);

        // Null data starts nothing. A non-Bundle value replaces the model but starts no request.
        if (data != null)
        {
            komfortAufladenServiceModel = new KomfortAufladenServiceModel();

            // The checkpin key is checked before all others. If the topup key is also present, the
            // PIN-checked direct debit runs; otherwise a PIN-carrying state change runs, using the
            // state flag.
            if (data instanceof Bundle && ((Bundle)data).containsKey("aufladen_komfort_checkpin"))
            {
                String pin = ((Bundle)data).getString("aufladen_komfort_checkpin");
                boolean directDebit = ((Bundle) data).containsKey("aufladen_komfort_topup");
                // getInt and getBoolean return 0 and false for absent keys, so a missing state
                // flag on the PIN path sends a deactivation.
                int amount = ((Bundle) data).getInt("aufladen_komfort_topup");
                boolean isChecked = ((Bundle) data).getBoolean("aufladen_komfort_state");


                if(directDebit)
                {
                    directDebitCheckPinRequest(pin, amount);
                }
                else
                {
                    autoTopUpChangeStateRequest(pin, isChecked);
                }

            }
            else if (data instanceof Bundle && ((Bundle)data).containsKey("aufladen_komfort_state"))
            {
                boolean isChecked = ((Bundle)data).getBoolean("aufladen_komfort_state");
                if (isChecked)
                {
                    activateKomfort();
                }
                else
                {
                    deactivateKomfort();
                }
            }
            else if (data instanceof Bundle && ((Bundle)data).containsKey("aufladen_komfort_topup"))
            {
                int amount = ((Bundle)data).getInt("aufladen_komfort_topup");
                perfomrDirectDebit(amount);
            }
            else if(data instanceof Bundle)
            {
                String pin = null;
                if(((Bundle) data).containsKey("aufladen_komfort_pin"))
                {
                    pin = ((Bundle) data).getString("aufladen_komfort_pin");
                }

                autoTopUpCheckStateRequest(pin);
            }
        }
    }

    @Override
    public boolean handleError(final CallYaBaseError error, final CallYaBaseRequest request)
    {
        boolean handledError;

        // The cases below run only when the error, the request, the status code and the status
        // message are all non-null; otherwise the base class decides.
        if (error != null && request != null && error.getStatusCode() != null && error.getStatusMessage() != null)
        {
            // enterPin means the server wants a PIN. The model gets pinNeeded and the server's
            // message, and it reaches the presenter through onSuccess.
            if (error.getStatusCode().equals("enterPin"))
            {
                handlePinNeeded(error);
                handledError = true;
            }
            else if (error.getStatusCode().equals("autoTopUpActivated"))
            {
                handleAutoTopUpSuccess(error, null);
                handledError = true;
            }
            else if (error.getStatusCode().equals("autoTopUpDeactivated"))
            {
                handleAutoTopUpSuccess(error, null);
                handledError = true;
            }
            else if (request.getClassIdentifier() != null && request.getClassIdentifier().equals(KomfortChangeStateRequest.class))
            {
                handleKomfortError(error, null);
                handledError = true;
            }
            else
            {
                handledError = super.handleError(error, request);
            }
        }
        else
        {
            handledError = super.handleError(error, request);
        }

        return handledError;
    }

    private void handlePinNeeded(final CallYaBaseError error)
    {
        komfortAufladenServiceModel.setKomfortStatus(KomfortAufladenServiceModel.KomfortStatus.pinNeeded);
        komfortAufladenServiceModel.setMessage(error.getStatusMessage());

        onSuccess(komfortAufladenServiceModel);
    }
    /**
     * Takes the message from the error when response is null, and from the response otherwise.
     * handleError passes only the error, and the request callbacks pass only the response.
     */
    private void handleAutoTopUpSuccess(final CallYaBaseError error, final LoggedUser response)
    {
        if (response == null)
        {
            komfortAufladenServiceModel.setMessage(error.getStatusMessage());
        }
        else
        {
            komfortAufladenServiceModel.setMessage(response.getStatusMessage());
        }

        komfortAufladenServiceModel.setKomfortStatus(KomfortAufladenServiceModel.KomfortStatus.activationSuccess);

        onSuccess(komfortAufladenServiceModel);
    }
    /**
     * Chooses the message the same way as handleAutoTopUpSuccess but sets komfortError. Only
     * handleError calls it, with a null response.
     */
    private void handleKomfortError(final CallYaBaseError error, final LoggedUser response)
    {
        if (response == null)
        {
            komfortAufladenServiceModel.setMessage(error.getStatusMessage());
        }
        else
        {
            komfortAufladenServiceModel.setMessage(response.getStatusMessage());
        }

        komfortAufladenServiceModel.setKomfortStatus(KomfortAufladenServiceModel.KomfortStatus.komfortError);

        onSuccess(komfortAufladenServiceModel);
    }

    // TODO use shorter methods
    private void activateKomfort()
    {
        KomfortChangeStateRequest komfortChangeStateRequest = new KomfortChangeStateRequest(KomfortAufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);

                KomfortAufladenService.this.handleChangeStateRequestResponse(response);
            }
        };
        // Sends both flags explicitly, activate true and deactivate false, and no PIN.
        komfortChangeStateRequest.addBodyParameter("activateAutoTopUp", "true");
        komfortChangeStateRequest.addBodyParameter("deactivateAutoTopUp", "false");

        requestManager.start(komfortChangeStateRequest);
    }

    private void deactivateKomfort()
    {
        KomfortChangeStateRequest komfortChangeStateRequest = new KomfortChangeStateRequest(KomfortAufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);

                KomfortAufladenService.this.handleChangeStateRequestResponse(response);
            }
        };
        // Same as activateKomfort with the two flag values swapped.
        komfortChangeStateRequest.addBodyParameter("activateAutoTopUp", "false");
        komfortChangeStateRequest.addBodyParameter("deactivateAutoTopUp", "true");

        requestManager.start(komfortChangeStateRequest);
    }

    /**
     * Repeats the state change with the user's PIN attached. Success goes through
     * handleAutoTopUpSuccess, so the model gets activationSuccess and the response's message.
     */
    private void autoTopUpChangeStateRequest(final String pin, final boolean isChecked)
    {
        KomfortChangeStateRequest komfortChangeStateRequest = new KomfortChangeStateRequest(KomfortAufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);
                KomfortAufladenService.this.handleAutoTopUpSuccess(null, response);
            }
        };
        if(isChecked)
        {
            komfortChangeStateRequest.addBodyParameter("activateAutoTopUp", "true");
            komfortChangeStateRequest.addBodyParameter("deactivateAutoTopUp", "false");
        }
        else
        {
            komfortChangeStateRequest.addBodyParameter("activateAutoTopUp", "false");
            komfortChangeStateRequest.addBodyParameter("deactivateAutoTopUp", "true");
        }
        komfortChangeStateRequest.addBodyParameter("pin", pin);

        requestManager.start(komfortChangeStateRequest);
    }

    /**
     * Sends only the PIN, with no activate or deactivate flags, using the same request class. The
     * reply is reported as activationSuccess.
     */
    private void autoTopUpCheckStateRequest(final String pin)
    {
        KomfortChangeStateRequest komfortChangeStateRequest = new KomfortChangeStateRequest(KomfortAufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);
                KomfortAufladenService.this.handleAutoTopUpSuccess(null, response);
            }
        };

        komfortChangeStateRequest.addBodyParameter("pin", pin);

        requestManager.start(komfortChangeStateRequest);
    }

    /**
     * Used by activateKomfort and deactivateKomfort. It expects a non-null response, because the
     * status message is read directly.
     */
    private void handleChangeStateRequestResponse(final LoggedUser response)
    {
        komfortAufladenServiceModel.setKomfortStatus(KomfortAufladenServiceModel.KomfortStatus.activationSuccess);
        komfortAufladenServiceModel.setMessage(response.getStatusMessage());

        onSuccess(komfortAufladenServiceModel);
    }

    /**
     * The amount goes as a decimal URL parameter, for example 15 becomes "15", together with
     * confirmed=true.
     */
    private void perfomrDirectDebit(final int amount)
    {
        KomfortDebitRequest komfortDebitRequest = new KomfortDebitRequest(KomfortAufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);

                KomfortAufladenService.this.handleDirectDebitSuccess(response);
            }
        };

        komfortDebitRequest.addUrlParameter("amount", "" + amount);
        komfortDebitRequest.addUrlParameter("confirmed", "true");

        requestManager.start(komfortDebitRequest);
    }

    /**
     * Sets topupSuccess with the response's message and expects a non-null response.
     */
    private void handleDirectDebitSuccess(final LoggedUser response)
    {
        komfortAufladenServiceModel.setKomfortStatus(KomfortAufladenServiceModel.KomfortStatus.topupSuccess);
        komfortAufladenServiceModel.setMessage(response.getStatusMessage());

        onSuccess(komfortAufladenServiceModel);
    }

    /**
     * The PIN is checked first. Only that request's success calls perfomrDirectDebit with the
     * captured amount, so a failed check never sends the charge.
     */
    private void directDebitCheckPinRequest(final String pin, final int amount)
    {
        KomfortCheckPinRequest komfortCheckPinRequest = new KomfortCheckPinRequest(KomfortAufladenService.this)
        {
            @Override
            public void onSuccess(final LoggedUser response)
            {
                super.onSuccess(response);

                // PIN accepted, perform the actual top-up
                KomfortAufladenService.this.perfomrDirectDebit(amount);
            }
        };
        komfortCheckPinRequest.addBodyParameter("pin", pin);

        requestManager.start(komfortCheckPinRequest);
    }
}
