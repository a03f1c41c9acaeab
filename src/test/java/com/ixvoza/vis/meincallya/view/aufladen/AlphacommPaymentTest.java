/*
 * Robolectric tests drive the online top-up flow through the app's real screens. Each test starts
 * from the home screen and taps its way into the payment method list, then into a login, guest or
 * registration form, and finally into a web view with the checkout page. A portal server is
 * started before each test and answers the requests the flow makes. Checkout pages are fetched
 * over HTTP to check what was ordered. After each step the shown screen is read back through
 * app.current(), and one test checks the request class's error parsing directly.
 */
package com.ixvoza.vis.meincallya.view.aufladen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.request.aufladen.alphacomm.AlphacommRequest;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommFormBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommPaymentFromAmountBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommRegisterBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommWebViewBaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.portal.PortalServer;

/**
 * Online top-up through the payment provider (JSON-RPC against the stand-in on the portal
 * server), each test started from home as the user goes: top-up hub, payment methods, login or
 * guest form or registration, checkout web view.
 */
@RunWith(RobolectricTestRunner.class)
public class AlphacommPaymentTest {

    /**
     * Positions of rows in the payment method list; choose passes each one as both the position
     * and the id of the click.
     */
    private static final int PAYPAL = 1, CREDITCARD = 3, GIROPAY = 4;

    /**
     * JUnit builds a new instance for each test, so this runner and the context are never shared
     * between tests.
     */
    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() {
        PortalServer.start();
    }

    @After
    public void tearDown() {
        // A system property outlives the test that set it, so clearing it here keeps later tests
        // from running against a shifted server clock.
        System.clearProperty("stubs.portal.alphacomm.clockOffset");
        CallYaFragment.dismissPopup();
    }

    // The five methods with the costs the provider names; the amount chosen goes on.
    @Test
    public void paymentMethodsShowTheirCostsAndTheChosenAmountGoesOn() {
        Activity methods = openPaymentMethods();
        ListView list = (ListView) methods.findViewById(R.id.payment_method_listview);
        // The adapter's count covers every row it builds, seven here, and method rows are
        // addressed by their position among them.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList("PayPal", "Bezahlen mit deinem PayPal-Konto", "Gebühr: 0,50 €"), row(list, PAYPAL));
        assertEquals("Gebühr: 1,50 €", row(list, CREDITCARD).get(2));
        assertEquals("Überweisung", row(list, 5).get(0));

        // A raw down event at (1,1) on the third amount cell picks that amount, which the next
        // screen then shows as "50 €".
        list.findViewById(R.id.aufladen_change_amount_third_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Activity login = choose(methods, CREDITCARD);
        assertTrue(fragment(login) instanceof AlphacommPaymentFromAmountBaseFragment);
        assertEquals("50 €", text(login, R.id.aufladen_form_selected_amount));
        // The chosen method reaches the next fragment through its arguments under this key.
        assertEquals("creditcard", fragment(login).getArguments().getString("alphacomm_selected_method"));
    }

    // Login and order open the checkout page; "remember me" keeps number and e-mail.
    @Test
    public void payWithAccountOpensTheCheckoutAndRememberMeKeepsNumberAndEmail() throws Exception {
        Activity methods = openPaymentMethods();
        Activity login = choose(methods, PAYPAL);
        // The field starts with the account's number; the test overwrites it so that the
        // remembered value can be told apart from the prefilled one.
        assertEquals("01721234567", text(login, R.id.alphacomm_form_phone_edittext));
        type(login, R.id.alphacomm_form_phone_edittext, "01727654321");
        ((ToggleButton) login.findViewById(R.id.alphacomm_form_rememberme_togglebutton)).setChecked(true);
        // pay fills e-mail and password, sends, and returns the next screen; checkoutUrl then
        // asserts that it holds the web view fragment.
        String url = checkoutUrl(pay(login, "geheim123"));
        assertTrue(url.startsWith("https://app.acprepaid.com/checkout/"));
        // Fetching the page checks the order itself: the 25,00 € amount must be for the typed
        // number, not the prefilled one.
        assertTrue(fetch(url).contains("25,00 € für 01727654321"));

        // Choosing again from the still-open method list opens a fresh login screen, whose fields
        // come from what remember-me stored.
        Activity again = choose(methods, PAYPAL);
        assertEquals("01727654321", text(again, R.id.alphacomm_form_phone_edittext));
        assertEquals("anna@example.org", text(again, R.id.alphacomm_form_email_edittext));
    }

    // A number that is no German mobile number is refused before any request, a wrong password
    // by the provider: both show the wrong-number dialog and the screen stays.
    @Test
    public void wrongNumberOrPasswordShowsTheWrongNumberDialogAndStays() {
        Activity login = choose(openPaymentMethods(), PAYPAL);
        // This number fails the app's own check, so pay returns the same screen with the dialog
        // and no answer from the server is needed.
        type(login, R.id.alphacomm_form_phone_edittext, "0211123");
        assertEquals(login, pay(login, "geheim123"));
        assertTrue(dialogTexts().contains(context.getString(R.string.error_wrong_msisdn)));
        AppRunner.dialog().dismiss();
        type(login, R.id.alphacomm_form_phone_edittext, "01721234567");
        // The number is valid now, so this time the same dialog has to come from the server
        // refusing the password.
        Activity shown = pay(login, "falsch");
        assertEquals(login, shown);
        assertTrue(dialogTexts().contains(context.getString(R.string.error_wrong_msisdn)));
        assertEquals(View.VISIBLE, fragment(login).getView().findViewById(R.id.main_content).getVisibility());
    }

    // The guest form shows the fields the provider requires, checks the e-mail and the
    // number and orders with the details.
    @Test
    public void payAsGuestChecksTheFormAndOrdersWithTheDetails() throws Exception {
        Activity form = openGuestForm(CREDITCARD);
        for (int id : new int[]{R.id.alphacomm_form_email_edittext, R.id.alphacomm_form_firstname_edittext,
                R.id.alphacomm_form_lastname_edittext, R.id.alphacomm_form_street_edittext,
                R.id.alphacomm_form_housenumber_edittext, R.id.alphacomm_form_postalcode_edittext,
                R.id.alphacomm_form_city_edittext}) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, form.findViewById(R.id.alphacomm_form_password_edittext).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.alphacomm_form_gender_spinner).getVisibility());
        // The address has no @, yet the button does not react to that; the e-mail is only checked
        // on click.
        type(form, R.id.alphacomm_form_email_edittext, "gast.example.org");
        type(form, R.id.alphacomm_form_firstname_edittext, "Gerd");
        type(form, R.id.alphacomm_form_lastname_edittext, "Gast");
        type(form, R.id.alphacomm_form_street_edittext, "Hauptstraße");
        type(form, R.id.alphacomm_form_housenumber_edittext, "5");
        type(form, R.id.alphacomm_form_postalcode_edittext, "40213");
        Button send = (Button) form.findViewById(R.id.alphacomm_form_send_button);
        ((CheckBox) form.findViewById(R.id.alphacomm_form_agb_togglebutton)).setChecked(true);
        // Every shown field except the city is filled and the terms box is ticked, so sending
        // stays disabled until the city is typed.
        assertFalse(send.isEnabled());
        type(form, R.id.alphacomm_form_city_edittext, "Düsseldorf");
        assertTrue(send.isEnabled());

        send.performClick();
        app.run(500);
        assertTrue(dialogTexts().contains(context.getString(R.string.error_no_valid_email)));
        AppRunner.dialog().dismiss();

        type(form, R.id.alphacomm_form_email_edittext, "gast@example.org");
        send.performClick();
        app.run(3000);
        assertTrue(fetch(checkoutUrl(app.current())).contains("25,00 € für 01721234567"));
    }

    // Registering a new account says so; the same address again fails.
    @Test
    public void registerNewAccountShowsSuccessThenFailureForTheSameAddress() {
        Activity methods = openPaymentMethods();
        // The same data is registered twice: the first pass expects the success text, the second
        // the failure text, since the address now exists.
        for (int answer : new int[]{R.string.alphacomm_register_answer_success, R.string.alphacomm_register_answer_failed}) {
            choose(methods, PAYPAL).findViewById(R.id.alphacomm_paymentmethods_register_clickcell).performClick();
            app.run(1500);
            Activity register = app.current();
            assertTrue(fragment(register) instanceof AlphacommRegisterBaseFragment);
            String[][] fields = {{"email", "neu@example.org"}, {"phone", "01727654321"}, {"password", "sicher1"},
                    {"password_repeat", "sicher1"}, {"firstname", "Nora"}, {"lastname", "Neu"},
                    {"street", "Ring"}, {"housenumber", "2"}, {"postalcode", "10115"}, {"city", "Berlin"}};
            for (String[] field : fields) {
                // Field ids are built from each key, for example
                // alphacomm_register_password_repeat_edittext.
                type(register, register.getResources().getIdentifier("alphacomm_register_" + field[0] + "_edittext",
                        "id", context.getPackageName()), field[1]);
            }
            ((CheckBox) register.findViewById(R.id.alphacomm_register_agb_togglebutton)).setChecked(true);
            register.findViewById(R.id.alphacomm_register_button).performClick();
            app.run(2000);
            assertTrue(dialogTexts().contains(context.getString(answer)));
            AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
            app.run(300);
            // OK on the answer dialog closes the registration screen in both passes, success or
            // failure.
            assertTrue(register.isFinishing());
        }
    }

    // With the device clock an hour off, login and order expire, are sent again with the
    // server's time stamp and succeed.
    @Test
    public void expiredRequestsAreSentAgainWithTheServerTimeStamp() {
        Activity login = choose(openPaymentMethods(), PAYPAL);
        // An offset of 3600 makes the first login and order come back expired, so only a retry
        // carrying the server's time stamp reaches the checkout URL checked below.
        System.setProperty("stubs.portal.alphacomm.clockOffset", "3600");
        assertTrue(checkoutUrl(pay(login, "geheim123")).startsWith("https://app.acprepaid.com/checkout/"));
    }

    // Reaching the checkout address thanks the user and records online top-up as the last
    // method; OK closes the web view.
    @Test
    public void checkoutPageRecordsTheLastTopUpMethod() {
        Activity web = pay(choose(openPaymentMethods(), PAYPAL), "geheim123");
        WebView view = (WebView) web.findViewById(R.id.alphacomm_webview);
        // The page start is fired by hand through the web view client Robolectric recorded,
        // because the shadow web view loads no real page.
        shadowOf(view).getWebViewClient().onPageStarted(view, checkoutUrl(web), null);
        app.run(300);
        assertTrue(dialogTexts().contains(context.getString(R.string.alphacomm_webview_success)));
        assertEquals("onlineaufladen", new SharedPreferencesManager(context).getString("last_method_used"));
        AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
        assertTrue(web.isFinishing());
    }

    // The form maps the provider's names: "gender" shows the spinner, "msisdn" only fills the
    // hidden number, and only the named fields block sending.
    @Test
    public void guestFormShowsOnlyTheNamedFields() {
        Activity form = openGuestForm(GIROPAY);
        // For this method gender is named but no address, so the spinner shows and the street
        // field stays hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.alphacomm_form_gender_spinner).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.alphacomm_form_street_edittext).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.alphacomm_form_phone_edittext).getVisibility());
        // The number field is hidden but still filled, so the order still carries the number.
        assertEquals("01721234567", text(form, R.id.alphacomm_form_phone_edittext));
        type(form, R.id.alphacomm_form_email_edittext, "gast@example.org");
        type(form, R.id.alphacomm_form_firstname_edittext, "Gerd");
        type(form, R.id.alphacomm_form_lastname_edittext, "Gast");
        ((CheckBox) form.findViewById(R.id.alphacomm_form_agb_togglebutton)).setChecked(true);
        // With e-mail, first and last name filled and the terms ticked, sending is enabled even
        // though street and city are empty, because those fields are hidden.
        assertTrue(form.findViewById(R.id.alphacomm_form_send_button).isEnabled());
    }

    // AlphacommRequest.detectError: a result is no error, an expiry carries the server's time
    // stamp, any other error the provider's message.
    @Test
    public void requestTellsResultsExpiryAndErrorsApart() {
        // The third argument is the time stamp; it is empty here, and the last assert builds a
        // request with a set one.
        AlphacommRequest request = new AlphacommRequest(null, "{}", "");
        assertNull(request.detectError("{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":{\"session\":\"s\"}}"));
        // An error with this code is read as expiry, and its data, the server's time stamp,
        // becomes the error message a retry needs.
        CallYaBaseError expired = request.detectError(
                "{\"id\":1,\"error\":{\"code\":-32001,\"message\":\"Request expired\",\"data\":\"1700000000\"}}");
        assertEquals(CallYaErrorType.AlphacommExpired, expired.getErrorType());
        assertEquals("1700000000", expired.getErrorMessage());
        CallYaBaseError denied = request.detectError("{\"id\":1,\"error\":{\"code\":401,\"message\":\"Invalid credentials\"}}");
        assertEquals("Invalid credentials", denied.getStatusMessage());
        assertFalse(CallYaErrorType.AlphacommExpired.equals(denied.getErrorType()));
        // A time stamp given to the constructor is sent as the X-Timestamp header.
        assertEquals("1700000000", new AlphacommRequest(null, "{}", "1700000000").getHeaderParameters().get("X-Timestamp"));
    }

    /**
     * Opens the drawer, taps the item at index 2 to reach the top-up hub, taps the online top-up
     * cell and returns the payment method screen; each run lets the screen change finish before
     * current() is read.
     */
    private Activity openPaymentMethods() {
        Activity home = app.startHome();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        app.run(300);
        ((ViewGroup) home.findViewById(R.id.navigation_drawer_items)).getChildAt(2).performClick();
        app.run(1500);
        home.findViewById(R.id.aufladen_alphacomm_clickcell).performClick();
        app.run(2000);
        return app.current();
    }

    /** Taps a payment method's row and returns the login screen it opens. */
    private Activity choose(Activity methods, int row) {
        ListView list = (ListView) methods.findViewById(R.id.payment_method_listview);
        // getView builds a fresh row view for the click, and the row number serves as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        app.run(2000);
        return app.current();
    }

    /**
     * Opens the method's login screen, taps the cell for paying without an account, and checks
     * that the form fragment took the container.
     */
    private Activity openGuestForm(int row) {
        choose(openPaymentMethods(), row).findViewById(R.id.alphacomm_paymentmethods_without_register_clickcell).performClick();
        app.run(2000);
        Activity form = app.current();
        assertTrue(fragment(form) instanceof AlphacommFormBaseFragment);
        return form;
    }

    /** Logs in as the seeded account with the given password; returns the screen shown then. */
    private Activity pay(Activity login, String password) {
        // The e-mail is the same for every caller; only the password varies.
        type(login, R.id.alphacomm_form_email_edittext, "anna@example.org");
        type(login, R.id.alphacomm_form_password_edittext, password);
        login.findViewById(R.id.alphacomm_send_button).performClick();
        app.run(3000);
        return app.current();
    }

    /**
     * Returns the URL last loaded into the web view, failing the test if the screen does not hold
     * the web view fragment.
     */
    private String checkoutUrl(Activity web) {
        assertTrue(fragment(web) instanceof AlphacommWebViewBaseFragment);
        return shadowOf((WebView) web.findViewById(R.id.alphacomm_webview)).getLastLoadedUrl();
    }

    /** Loads a page as a browser does (the checkout page completes its order). */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /**
     * Collects the texts of a freshly built row view at the given position, as AppRunner.texts
     * lists them.
     */
    private static List<String> row(ListView list, int position) {
        return AppRunner.texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * Reads the texts of the current dialog's whole window, so a test can check a message without
     * knowing its view id.
     */
    private static List<String> dialogTexts() {
        return AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the fragment in the container, or null if there is none, so the instanceof checks
     * fail rather than throw.
     */
    private static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
