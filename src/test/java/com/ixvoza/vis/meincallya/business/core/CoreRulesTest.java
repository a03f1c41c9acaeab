/*
 * Checks, under Robolectric and with hand-written JSON replies, the rules that the request and
 * service jobs rest on. Each test calls detectError directly on a request built with a null
 * service, so no network call is made. Portal replies go through HomeRequest by way of
 * portalError. The PIN, toppings, shop finder and payment requests are checked for their own
 * overrides. The cookie-store and tracking tests share the application's SharedPreferences through
 * the preferences field, so what one store instance persists is read back by a fresh one built on
 * the same context.
 */
package com.ixvoza.vis.meincallya.business.core;

import android.content.Context;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.request.HomeRequest;
import com.ixvoza.vis.meincallya.business.request.aufladen.KomfortPINChangeRequest;
import com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm.AlphacommRequest;
import com.ixvoza.vis.meincallya.business.request.shopfinder.ShopFinderRequest;
import com.ixvoza.vis.meincallya.business.request.toppings.ToppingsChangeDataRequest;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: how portal and payment replies become errors, how the cookie store
 * keeps the session, and when tracking reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * Cookies are added under this portal URI, and the store test reads them back with get on the
     * same URI.
     */
    private static final URI PORTAL = URI.create("https://beta.prepaid-portal.example/cycc-json/json/getSubscriber.do");

    private Context context;
    private SharedPreferencesManager preferences;

    @Before
    public void setUp() {
        context = CallYaApplication.getApplicationInstance().getContext();
        // The preferences wrapper on the application context does two jobs: it seeds the values
        // that tracking reads, and it checks the session key that the cookie store writes and
        // removes.
        preferences = new SharedPreferencesManager(context);
    }

    /**
     * Runs the portal's generic detection through HomeRequest; the null service is enough because
     * only detectError is called. It returns null for a success reply and otherwise a
     * CallYaBaseError carrying code, type and message.
     */
    private CallYaBaseError portalError(String json) {
        return new HomeRequest(null).detectError(json);
    }

    @Test
    public void successAndMissingStatusCode() {
        assertNull(portalError("{\"statusCode\":\"Success\",\"MSISDN\":\"01720000001\"}"));
        // A reply without statusCode is not taken as success: an error object still comes back,
        // but with neither code nor type set.
        CallYaBaseError noCode = portalError("{\"MSISDN\":\"01720000001\"}");
        assertNull(noCode.getStatusCode());
        assertNull(noCode.getErrorType());
    }

    @Test
    public void unauthorizedMessagesChooseTheLoginError() {
        assertEquals(CallYaErrorType.PleaseLogin, portalError(
                "{\"statusCode\":\"unauthorized\",\"statusMessage\":\"Login erforderlich.\",\"statusMessageId\":21}").getErrorType());
        // Without id 21 the same message is an unknown user.
        assertEquals(CallYaErrorType.UserUnknownLogin, portalError(
                "{\"statusCode\":\"unauthorized\",\"statusMessage\":\"Login erforderlich.\",\"statusMessageId\":3}").getErrorType());
        // Any other unauthorized text becomes BadLogin and keeps the server's wording as the error
        // message.
        CallYaBaseError bad = portalError("{\"statusCode\":\"unauthorized\",\"statusMessage\":\"Das Passwort ist falsch.\"}");
        assertEquals(CallYaErrorType.BadLogin, bad.getErrorType());
        assertEquals("Das Passwort ist falsch.", bad.getErrorMessage());
    }

    @Test
    public void lockedUserLosesTheStoredSession() {
        // The application's shared store is used because the assertions afterwards check that
        // detection emptied this very instance and also removed the persisted session key.
        CallYaCookieStore store = CallYaApplication.getApplicationInstance().getCallYaCookieStore();
        store.add(PORTAL, new HttpCookie("JSESSIONID", "s1"));
        // Adding a cookie persists the session at once under this preferences key, before any
        // detection runs.
        assertTrue(preferences.contains("VFMobileSession"));

        // Unlike other unauthorized texts, the temporary-lock message maps to ForbiddenLogin and
        // drops the stored session as a side effect of detection.
        CallYaBaseError locked = portalError(
                "{\"statusCode\":\"unauthorized\",\"statusMessage\":\"Dieser Benutzer ist temporär geperrt.\"}");

        assertEquals(CallYaErrorType.ForbiddenLogin, locked.getErrorType());
        assertTrue(store.getCookies().isEmpty());
        assertTrue(!preferences.contains("VFMobileSession"));
    }

    @Test
    public void statusCodesMapToTheirErrorTypes() {
        assertEquals(CallYaErrorType.MienVodafone, portalError("{\"statusCode\":\"creditRedirect\"}").getErrorType());
        CallYaBaseError missing = portalError("{\"statusCode\":\"missingMsisdn\"}");
        assertEquals(CallYaErrorType.MissingMsisdn, missing.getErrorType());
        // missingMsisdn takes its message from a string resource instead of the reply, whereas
        // notEligible below keeps the server's text.
        assertEquals(context.getString(R.string.error_missing_msisdn), missing.getErrorMessage());
        CallYaBaseError notEligible = portalError("{\"statusCode\":\"notEligible\",\"statusMessage\":\"Zu wenig Guthaben.\"}");
        assertEquals(CallYaErrorType.NotEligible, notEligible.getErrorType());
        assertEquals("Zu wenig Guthaben.", notEligible.getErrorMessage());
        assertEquals(CallYaErrorType.Input, portalError("{\"statusCode\":\"input\",\"statusMessage\":\"x\"}").getErrorType());
        // The generic error code maps to NOData here for this exact message text.
        assertEquals(CallYaErrorType.NOData, portalError("{\"statusCode\":\"error\",\"statusMessage\":"
                + "\"Deine aktuellen Daten konnten nicht gelesen werden. Bitte versuch es erneut.\"}").getErrorType());
        // An unknown code without a message stays an error without a type.
        CallYaBaseError unknown = portalError("{\"statusCode\":\"somethingElse\"}");
        // The unknown code is kept verbatim as the status code, so callers can still see what the
        // portal sent.
        assertEquals("somethingElse", unknown.getStatusCode());
        assertNull(unknown.getErrorType());
    }

    @Test
    public void requestsWithTheirOwnErrorTexts() {
        // The PIN change request replaces whatever message the server sends with its own failure
        // text from resources.
        CallYaBaseError pin = new KomfortPINChangeRequest(null, "1234", "5678")
                .detectError("{\"statusCode\":\"error\",\"statusMessage\":\"PIN falsch\"}");
        assertEquals(context.getString(R.string.aufladen_komfort_pin_change_fail), pin.getErrorMessage());

        // The toppings update re-decodes a message that arrived with the wrong charset.
        String garbled = new String("Ungültige E-Mail".getBytes(StandardCharsets.UTF_8), java.nio.charset.Charset.forName("Windows-1252"));
        // The expected text is encoded as UTF-8 and those bytes are decoded as Windows-1252. This
        // turns each non-ASCII character into two, so ü becomes two characters. The toppings
        // request must undo that, so that the status message equals the original text.
        CallYaBaseError toppings = new ToppingsChangeDataRequest(null)
                .detectError("{\"statusCode\":\"input\",\"statusMessage\":\"" + garbled + "\"}");
        assertEquals("Ungültige E-Mail", toppings.getStatusMessage());
    }

    @Test
    public void shopFinderAndPaymentErrors() {
        ShopFinderRequest shops = new ShopFinderRequest(null);
        // Error code 3 with an empty address list counts as an empty result, not a failure, so
        // detection returns null even though error is true.
        assertNull(shops.detectError("{\"error\":true,\"errorCode\":3,\"message\":\"Es wurde kein Shop gefunden.\",\"addresses\":[]}"));
        // Any other error code gives the ShopFinder type, and the status message becomes the app's
        // own no-shop text instead of the server's.
        CallYaBaseError denied = shops.detectError("{\"error\":true,\"errorCode\":1,\"message\":\"Zugriff verweigert.\"}");
        assertEquals(CallYaErrorType.ShopFinder, denied.getErrorType());
        assertEquals(context.getString(R.string.shopfinder_dialogs_no_shop_found), denied.getStatusMessage());

        // Only reply parsing is used, so the request is built with an empty JSON body and an empty
        // last argument.
        AlphacommRequest payment = new AlphacommRequest(null, "{}", "");
        // A reply with a result object and no error object is success.
        assertNull(payment.detectError("{\"result\":{\"session\":\"abc\"}}"));
        // The EXPIRED code gets its own type, and the data field, not the message, becomes the
        // error message.
        CallYaBaseError expired = payment.detectError(
                "{\"error\":{\"code\":" + AlphacommRequest.EXPIRED + ",\"message\":\"expired\",\"data\":\"1700000000\"}}");
        assertEquals(CallYaErrorType.AlphacommExpired, expired.getErrorType());
        assertEquals("1700000000", expired.getErrorMessage());
        // Other payment error codes carry no type; the server's message is kept as the status
        // message.
        CallYaBaseError login = payment.detectError("{\"error\":{\"code\":1,\"message\":\"Invalid credentials\"}}");
        assertNull(login.getErrorType());
        assertEquals("Invalid credentials", login.getStatusMessage());
    }

    @Test
    public void cookieStoreKeepsTheSessionAcrossRestarts() {
        // A fresh store on the same context, separate from the application's instance, so this
        // test controls exactly what gets persisted.
        CallYaCookieStore store = new CallYaCookieStore(context);
        store.add(PORTAL, new HttpCookie("JSESSIONID", "old"));
        // A second cookie with the same name replaces the first rather than being added beside it.
        store.add(PORTAL, new HttpCookie("JSESSIONID", "new"));
        HttpCookie expired = new HttpCookie("promo", "1");
        // A max age of zero marks the cookie as already expired, so it must not survive in the
        // store.
        expired.setMaxAge(0);
        store.add(PORTAL, expired);

        // A new instance sees only what was persisted, as after an app restart: exactly one
        // cookie, carrying the newest session value.
        CallYaCookieStore restarted = new CallYaCookieStore(context);
        assertEquals(1, restarted.get(PORTAL).size());
        assertEquals("new", restarted.get(PORTAL).get(0).getValue());

        // removeAll must clear the persisted copy too, since a third instance built afterwards
        // finds nothing.
        restarted.removeAll();
        assertTrue(new CallYaCookieStore(context).getCookies().isEmpty());
    }

    @Test
    public void trackingOnlyAfterOptInUnderTheConfiguredTag() {
        // Clears logs left by earlier tests so that the empty check below only sees this call.
        ShadowLog.clear();
        // Before the opt-in flag is saved, trackView writes nothing under the Analytics tag.
        TrackingHelper.trackView(null, HomeBaseFragment.class, null);
        assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());

        // With opt-in and a plan code saved, both calls log, in call order, which is why index 0
        // is the view and index 1 the event.
        preferences.saveBoolean("analytics_enabled", true);
        preferences.saveString("customer_plan", "TALK");
        TrackingHelper.trackView(null, HomeBaseFragment.class, null);
        TrackingHelper.trackEvent("info:logout:action", null, CoreRulesTest.class);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        assertEquals(2, logs.size());
        // View entries start with state and the page name and carry the saved plan code; event
        // entries start with action and name the calling class as the screen.
        assertTrue(logs.get(0).msg.startsWith("state APP:meinCallYa:home "));
        assertTrue(logs.get(0).msg.contains("customerVfplanCode=TALK"));
        assertTrue(logs.get(1).msg.startsWith("action APP:meinCallYa:info:logout:action "));
        assertTrue(logs.get(1).msg.contains("event1Screen=APP:meinCallYa:CoreRulesTest"));
    }
}
