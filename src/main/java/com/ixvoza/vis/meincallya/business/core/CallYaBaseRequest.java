/*
 * Base for requests that add device and app details as URL parameters, parse JSON responses with
 * Gson into the subclass's type argument, and turn failures into CallYaBaseError values. Transport
 * and server failures arrive in onError. It first tries to read a structured error from the server
 * body through detectError and constructError, and otherwise picks a type and localized message
 * from the failure's class. The resulting error, like a business error, is handed to the service
 * passed to the constructor, if there is one. Subclasses must bind M to a concrete class, because
 * getModelClass reads it by reflection.
 */
package com.ixvoza.vis.meincallya.business.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixvoza.vis.mcare.network.BaseRequest;
import com.ixvoza.vis.mcare.network.EncodingMethod;
import com.ixvoza.vis.mcare.network.Error.MCareAuthFailureError;
import com.ixvoza.vis.mcare.network.Error.MCareError;
import com.ixvoza.vis.mcare.network.Error.MCareNetworkError;
import com.ixvoza.vis.mcare.network.Error.MCareNoConnectionError;
import com.ixvoza.vis.mcare.network.Error.MCareParseError;
import com.ixvoza.vis.mcare.network.Error.MCareServerError;
import com.ixvoza.vis.mcare.network.Error.MCareTimeoutError;
import com.ixvoza.vis.mcare.network.HttpProtocol;
import com.ixvoza.vis.mcare.network.NetworkConnection;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortPINChangeRequest;
import com.ixvoza.vis.meincallya.business.request.toppings.ToppingsChangeDataRequest;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieStore;

public abstract class CallYaBaseRequest<M> extends BaseRequest<M, CallYaBaseError> {
    /**
     * The class whose constructor called this one (frame 1 of a Throwable made here, the same on
     * ART and on a desktop JVM), so adding or removing a constructor level changes the captured
     * name.
     */
    private String classIdentifier = new Throwable().getStackTrace()[1].getClassName();
    /**
     * Receives every error from onError and onBusinessError; may be null, in which case errors are
     * dropped silently.
     */
    protected CallYaBaseService callYaService;

    public CallYaBaseRequest(@Nullable CallYaBaseService callYaBaseService) {
        // Stays empty if the package lookup throws NameNotFoundException, so appVersion is still
        // sent, just blank.
        String versionName = "";
        try {
            PackageManager manager = CallYaApplication.getApplicationInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(CallYaApplication.getApplicationInstance().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String connectionType = "wlan";
        // Sampled once at construction, so the parameter reflects the network at the time the
        // request object was built, not when it is sent.
        if (!NetworkConnection.isConnectedWifi(CallYaApplication.getApplicationInstance())) {
            connectionType = "mobile";
        }
        addUrlParameter("fromApp", "android");
        addUrlParameter("appVersion", versionName);
        addUrlParameter("osVersion", androidVersion);
        addUrlParameter("appname", "android");
        addUrlParameter("connectiontype", connectionType);
        callYaService = callYaBaseService;
    }

    @Override
    public String getBaseURL() {
        return "beta.prepaid-portal.example";
    }

    @Override
    public HttpProtocol getHttpProtocol() {
        return HttpProtocol.HTTPS;
    }

    @Override
    public void handleRequestCookies() {

    }

    @Override
    public EncodingMethod getEncodingMethod() {
        return EncodingMethod.UTF8;
    }

    @Override
    public void handleResponseCookies() {

    }

    @Override
    public void handleSecureConnection() {

    }

    @Override
    public Class<M> getModelClass() {
        // Walks up the generic superclass chain until it finds a parameterized type, then takes
        // its first argument: for FooRequest extends CallYaBaseRequest<FooModel>, the first step
        // already yields FooModel. An intermediate non-generic subclass is simply skipped on the
        // way up.
        Type superClass = getClass().getGenericSuperclass();
        ParameterizedType parametrizedType = null;

        while (parametrizedType == null) {
            if (superClass instanceof ParameterizedType) {
                parametrizedType = (ParameterizedType) (superClass);
            } else {
                superClass = ((Class<?>) (superClass)).getGenericSuperclass();
            }
        }
        Class concreteClass = (Class) (parametrizedType.getActualTypeArguments()[0]);
        return concreteClass;
    }

    @Override
    public M parseResponse(String rawResponse) {
        // Any exception from Gson, including malformed JSON, yields null instead of propagating.
        Gson gson = new Gson();
        try {
            M baseResult = gson.fromJson(rawResponse, this.getModelClass());
            return baseResult;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onSuccess(M response) {

    }


    public Class getClassIdentifier() {
        // Returns null after printing the stack trace if the captured name cannot be loaded.
        Class classIdentifier = null;
        try {
            classIdentifier = Class.forName(this.classIdentifier);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return classIdentifier;
    }

    @Override
    protected void onError(MCareError error) {
        // If error or context is null, this default error is forwarded unchanged.
        CallYaBaseError callYaError = new CallYaBaseError();
        Context context = CallYaApplication.getApplicationInstance().getContext();
        if (error != null && context != null) {
            if (error.getServerResponse() != null) {
                // detectError returns null both for a success status and for an unparsable body,
                // and either case falls through to the class-based mapping below.
                callYaError = this.detectError(error.getServerResponse());
            } else {
                callYaError = null;
            }
            if (callYaError == null) {
                callYaError = new CallYaBaseError();
                // The first matching instanceof check wins, and anything unmatched ends up as
                // unknown.
                if (error instanceof MCareServerError) {
                    callYaError.setErrorType(CallYaErrorType.ServerError);
                    callYaError.setErrorMessage(context.getString(R.string.error_server_timeout));
                } else if (error instanceof MCareAuthFailureError) {
                    callYaError.setErrorType(CallYaErrorType.AuthFailure);
                    callYaError.setErrorMessage(context.getString(R.string.error_server_timeout));
                } else if (error instanceof MCareParseError) {
                    callYaError.setErrorType(CallYaErrorType.Parse);
                    callYaError.setErrorMessage(context.getString(R.string.error_parsing));
                } else if (error instanceof MCareNetworkError) {
                    callYaError.setErrorType(CallYaErrorType.Network);
                    callYaError.setErrorMessage(context.getString(R.string.error_no_connection));
                } else if (error instanceof MCareNoConnectionError) {
                    callYaError.setErrorType(CallYaErrorType.NoConnection);
                    // A no-connection failure while the device reports a connection is shown as a
                    // server timeout instead.
                    if (NetworkConnection.isConnected(context)) {
                        callYaError.setErrorMessage(context.getString(R.string.error_server_timeout));
                    } else {
                        callYaError.setErrorMessage(context.getString(R.string.error_no_connection));
                    }
                } else if (error instanceof MCareTimeoutError) {
                    callYaError.setErrorType(CallYaErrorType.Timeout);
                    callYaError.setErrorMessage(context.getString(R.string.error_server_timeout));
                } else {
                    callYaError.setErrorType(CallYaErrorType.unknown);
                    callYaError.setErrorMessage(context.getString(R.string.error_unknown));
                }
            }
        }

        if (callYaService != null) {
            callYaService.onError(callYaError, this);
        }
    }

    @Override
    protected void onBusinessError(CallYaBaseError businessError) {
        if (callYaService != null) {
            callYaService.onError(businessError, this);
        }
    }

    @Override
    public CallYaBaseError detectError(String rawJsonError) {
        CallYaBaseError callYabaseError = new CallYaBaseError();
        callYabaseError.setStatusCode("unknown");
        CallYaBaseError callYaBaseerror = null;

        try {
            // A null body means no structured error, so the caller falls back to the class-based
            // mapping.
            if (rawJsonError == null) {
                return null;
            } else {
                Gson gson = new Gson();
                callYaBaseerror = gson.fromJson(rawJsonError, CallYaBaseError.class);
                // A body such as {"statusCode":"SUCCESS"} is not an error, so null is returned and
                // onError maps by failure class. Any other status, including a missing one, is
                // enriched by constructError.
                if (callYaBaseerror.getStatusCode() != null && callYaBaseerror.getStatusCode().equalsIgnoreCase("success")) {
                    callYaBaseerror = null;
                } else {
                    constructError(callYaBaseerror);
                    return callYaBaseerror;
                }
            }
        } catch (Exception e) {

        }
        // Reached after a success status or an exception. If Gson itself throws, or an empty body
        // parses to null and getStatusCode throws, this is null. If constructError throws, the
        // parsed but unenriched error is returned.
        return callYaBaseerror;
    }

    /**
     * Sets the error type, and for most cases the message and title, on the given object in place
     * and returns that same object. Without a status code or context it is returned as is.
     */
    protected CallYaBaseError constructError(CallYaBaseError baseError) {
        if (baseError == null) {
            return baseError;
        }
        int messageId = baseError.getStatusMessageId();

        String statusCode = baseError.getStatusCode();
        String statusMessage = baseError.getStatusMessage();
        Context context = CallYaApplication.getApplicationInstance().getContext();
        java.net.CookieStore cookieStore = CallYaApplication.getApplicationInstance().getCallYaCookieStore();

        if (statusCode == null || context == null) {
            return baseError;
        }

        // An unauthorized status with a null message skips this block and is tested against the
        // later conditions instead, so it can still become Input for a KomfortPINChangeRequest.
        if (statusCode.equalsIgnoreCase("unauthorized") && statusMessage != null) {
            // Both the exact message text, ignoring case, and message id 21 must match; otherwise
            // the message is tested against the lock and password texts.
            if (statusMessage.equalsIgnoreCase("Login erforderlich.") && messageId == 21) {
                baseError.setErrorType(CallYaErrorType.PleaseLogin);
            } else if (statusMessage.contains("Dieser Benutzer ist temporär geperrt.")
                    || statusMessage.contains("Dieser Benutzer ist permanent gesperrt")) {
                baseError.setErrorType(CallYaErrorType.ForbiddenLogin);
                baseError.setErrorMessage(statusMessage);
                baseError.setErrorTitle("");
                // For a locked user, stored cookies and the VFMobileSession preference are
                // cleared, but only when a cookie store exists.
                if (cookieStore != null) {
                    cookieStore.removeAll();
                    SharedPreferencesManager sharedPref = new SharedPreferencesManager(context);
                    sharedPref.removeEntry("VFMobileSession");
                }
            } else if (statusMessage.contains("Passwort ist falsch")) {
                baseError.setErrorType(CallYaErrorType.BadLogin);
                baseError.setErrorMessage(statusMessage);
                baseError.setErrorTitle("");
            } else {
                baseError.setErrorType(CallYaErrorType.UserUnknownLogin);
                baseError.setErrorMessage(statusMessage);
                baseError.setErrorTitle("");
            }

        } else if (statusCode.equalsIgnoreCase("creditRedirect")) {
            // Sets only the type; the server's message and title are kept.
            baseError.setErrorType(CallYaErrorType.MienVodafone);

        } else if (statusCode.equalsIgnoreCase("missingMsisdn")) {
            baseError.setErrorType(CallYaErrorType.MissingMsisdn);
            baseError.setErrorMessage(context.getString(R.string.error_missing_msisdn));
            baseError.setErrorTitle("");

        } else if (statusCode.equalsIgnoreCase("notEligible")) {
            baseError.setErrorType(CallYaErrorType.NotEligible);
            baseError.setErrorMessage(statusMessage);
            baseError.setErrorTitle("");

        } else if (statusCode.equalsIgnoreCase("input")) {
            baseError.setErrorType(CallYaErrorType.Input);
            baseError.setErrorMessage(statusMessage);
            baseError.setErrorTitle("");

        } else if ("Deine aktuellen Daten konnten nicht gelesen werden. Bitte versuch es erneut.".equalsIgnoreCase(statusMessage)) {
            baseError.setErrorType(CallYaErrorType.NOData);
            baseError.setErrorMessage(statusMessage);
            baseError.setErrorTitle("");

        } else if (this instanceof KomfortPINChangeRequest) {
            baseError.setErrorType(CallYaErrorType.Input);
            baseError.setErrorMessage(context.getString(R.string.aufladen_komfort_pin_change_fail));
            baseError.setErrorTitle("");

        }

        //special case for topping data Change
        if (this instanceof ToppingsChangeDataRequest) {
            try {
                String correctedErrorMsg = new String(statusMessage.getBytes("Windows-1252"), "UTF-8");
                baseError.setErrorMessage(correctedErrorMsg);
                baseError.setStatusMessage(correctedErrorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return baseError;
    }
}
