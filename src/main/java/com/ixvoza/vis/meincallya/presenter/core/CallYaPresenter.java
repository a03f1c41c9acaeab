/*
 * Base for the app's screen presenters. It keeps two static values that all presenter instances
 * and subclasses share: the MSISDN string and a one-shot flag for the login popup. handleError
 * turns a service error into a view reaction. It does nothing when no view is attached or the
 * error is null. Otherwise it chooses a popup, dialog or content reset from the error type, or
 * uses the status message when the type is null.
 */
package com.ixvoza.vis.meincallya.presenter.core;

import com.ixvoza.mcare.architecture.MCarePresenter;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.view.core.CallYaView;

public abstract class CallYaPresenter<V extends CallYaView> extends MCarePresenter<V> {
	/**
	 * Static, so a value set by one presenter is seen by all of them.
	 */
	protected static boolean skipWifiInstructionLoginPopup = false;
	/**
	 * Returned by getMSISDN for every presenter until some presenter assigns it.
	 */
	protected static String MSISDN = "";

	public String getMSISDN() {
		return MSISDN;
	}

	public void handleError(CallYaBaseError serviceError) {

		CallYaView view = getView();
		if (view != null && serviceError != null) {

			if (serviceError.getErrorType() != null) {
				if (serviceError.getErrorType() == CallYaErrorType.MienVodafone) {
					view.showMeinVodafonePopup();
				} else if (serviceError.getErrorType() == CallYaErrorType.PleaseLogin) {
					view.showLoginPopup(skipWifiInstructionLoginPopup);
					// The flag is consumed here: it is passed to the popup and then cleared, so
					// setting it affects only the next PleaseLogin popup.
					skipWifiInstructionLoginPopup = false;
				} else {
					if (serviceError.getErrorType() == CallYaErrorType.UserUnknownLogin
							|| serviceError.getErrorType() == CallYaErrorType.ForbiddenLogin
							|| serviceError.getErrorType() == CallYaErrorType.BadLogin) {
						// Credential errors reopen the login dialog with the server's title and
						// message.
						view.showLoginPopup_Dialog(false,serviceError.getErrorTitle(), serviceError.getErrorMessage(), false, null);
					} else if (serviceError.getErrorType() == CallYaErrorType.AuthFailure
							|| serviceError.getErrorType() == CallYaErrorType.ServerError
							|| serviceError.getErrorType() == CallYaErrorType.Network
							|| serviceError.getErrorType() == CallYaErrorType.NoConnection
							|| serviceError.getErrorType() == CallYaErrorType.Parse
							|| serviceError.getErrorType() == CallYaErrorType.Timeout
							|| serviceError.getErrorType() == CallYaErrorType.NOData
							|| serviceError.getErrorType() == CallYaErrorType.unknown) {

						// Transport, parse, auth and unknown failures show only the message, and
						// it is passed as is, with no empty-string substitution.
						view.showErrorPopup(serviceError.getErrorMessage());
					} else {
						Runnable action = null;
						// NotEligible, Input and ShopFinder errors also restore the content behind the dialog.
						if (serviceError.getErrorType().equals(CallYaErrorType.NotEligible) || serviceError.getErrorType().equals(CallYaErrorType.Input)
								|| serviceError.getErrorType().equals(CallYaErrorType.ShopFinder)) {
							((CallYaView) getView()).showContent();
						}
						// Every other type ends in an untitled dialog, and a null message becomes
						// an empty string.
						view.showDialog("", serviceError.getErrorMessage() == null ? "" : serviceError.getErrorMessage(), false, action);
					}
				}
			} else {
				// With no type, the status message is shown, and the content is restored after the
				// dialog is requested.
				view.showDialog("", serviceError.getStatusMessage() == null ? "" : serviceError.getStatusMessage(), false, null);
				view.showContent();
			}
		}
	}
}
