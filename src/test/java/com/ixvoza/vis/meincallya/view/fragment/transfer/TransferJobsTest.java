/*
 * Runs the balance transfer section end to end against the portal, checking each action both on
 * screen and on the portal side. open() logs a number in, taps the drawer's fourth item and keeps
 * the shown fragment's view in screen, which field, requests and row read from, so they are only
 * usable after open. Taps go through transfer, pick and ok, each followed by app.run so the app's
 * requests and dialogs can settle. portal() posts a form with the number's own login and parses
 * the JSON reply, and balance and requesters read the subscriber record through it. Contacts
 * answers the contact picker from NUMBERS, which a test fills before it picks.
 */
package com.ixvoza.vis.meincallya.view.fragment.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.portal.PortalServer;

/**
 * Balance transfer (drawer section 3) from the running app against the portal stand-in. Each test
 * logs its own number in through the login popup; the other number's side is read from the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
    /**
     * Each number is a key into PASSWORDS, which both open and portal look up, so a number used in
     * a test must be put into that map too.
     */
    private static final String SENDER = "01741300001";
    private static final String RECEIVER = "01741300002";
    private static final String SHORT_OF_CREDIT = "01741300003";
    private static final String ASKED = "01741300004";
    private static final Map<String, String> PASSWORDS = new HashMap<>();

    static {
        PASSWORDS.put(SENDER, "senden");
        PASSWORDS.put(RECEIVER, "empfang");
        PASSWORDS.put(SHORT_OF_CREDIT, "knapp");
        PASSWORDS.put(ASKED, "anfragen");
    }

    /**
     * Drives the app: login, the run steps that let queued work finish, and dialog lookups.
     */
    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both are set by open and stay null until it runs, which is why every helper that reads
     * screen or home must come after open in a test.
     */
    private Activity home;
    private View screen;

    @Before
    public void startServer() {
        PortalServer.start();
        // The request manager outlives a test as it outlives a screen: requests refused in an
        // earlier test would be sent again with this test's login.
        RequestManager.getInstance().getFailedRequests().clear();
    }

    @After
    public void tearDown() {
        // Closes any popup still open so the next test's dialog lookups do not find it.
        CallYaFragment.dismissPopup();
    }

    // The chosen amount leaves the sender and reaches the receiver.
    @Test
    public void transferMovesCreditToTheNumber() throws Exception {
        // Balances are read in cents from the portal before the app acts, so the checks below
        // compare differences rather than fixed amounts.
        long sender = balance(SENDER);
        long receiver = balance(RECEIVER);
        open(SENDER);
        // Amount row 1 sends 5 euros (rows 0, 1 and 2 send 3, 5 and 10, as
        // typedNumberFormsAndEachAmount checks), so both sides move by 500 cents.
        transfer(RECEIVER, 1);
        assertTrue(dialogTexts().contains("Du hast 5,00 € an " + RECEIVER + " übertragen."));
        ok();
        // After OK the number field is empty again.
        assertEquals("", field(R.id.transfer_landing_transfer_funds_edittext).getText().toString());
        assertEquals(sender - 500, balance(SENDER));
        assertEquals(receiver + 500, balance(RECEIVER));
    }

    @Test
    public void refusedTransfersShowTheServersMessage() throws Exception {
        open(SHORT_OF_CREDIT);
        // The portal refuses this number as not prepaid. The amount row does not matter, because
        // the refusal comes back before any credit moves.
        transfer("0174 9999999", 0);
        assertTrue(dialogTexts().contains("Die Rufnummer 0174 9999999 ist keine Prepaid-Rufnummer."));
        ok();
        // Row 2 asks for 10 euros while this number holds 200 cents. The final check shows the
        // refusal left its balance unchanged.
        transfer(RECEIVER, 2);
        assertTrue(dialogTexts().contains("Dein Guthaben reicht für diese Übertragung nicht aus."));
        assertEquals(200, balance(SHORT_OF_CREDIT));
    }

    // The request lands in the asked number's list, with the requester's number.
    @Test
    public void requestedCreditAppearsInTheOtherNumbersList() throws Exception {
        open(SENDER);
        field(R.id.transfer_landing_request_credit_edittext).setText(RECEIVER);
        screen.findViewById(R.id.transfer_landing_request_credit_button).performClick();
        // Waits for the request to reach the portal and for its answer dialog to show.
        app.run(2000);
        assertTrue(dialogTexts().contains("Deine Anfrage wurde an " + RECEIVER + " gesendet."));
        ok();
        assertEquals("", field(R.id.transfer_landing_request_credit_edittext).getText().toString());
        // Read from the portal as the asked number, so this proves the request arrived there and
        // does not just check the screen.
        assertTrue(requesters(RECEIVER).contains(SENDER));
    }

    // Incoming requests are listed; paying one moves the credit and deletes it, rejecting
    // one deletes it after the confirmation; a request that comes after the list was emptied shows.
    @Test
    public void incomingRequestsArePaidOrRejected() throws Exception {
        for (String requester : new String[]{SENDER, RECEIVER}) {
            // Both requests are posted straight to the portal as their senders, so the asked
            // number's app first sees them when it opens the section.
            portal(requester, "requestBalanceTransfer", "transferMsisdn", ASKED);
        }
        long requester = balance(SENDER);
        open(ASKED);
        assertEquals(2, requests().getChildCount());
        assertTrue(AppRunner.texts(requests()).contains(SENDER));

        row(SENDER).findViewById(R.id.transfer_request_item_accept_layout).performClick();
        app.run(300);
        // The accept tap opens an amount list. Item 0 is 3 euros, so the requester gains 300 cents
        // and its row disappears, leaving 1.
        shadowOf((AlertDialog) AppRunner.dialog()).clickOnItem(0);
        app.run(2000);
        ok();
        assertEquals(requester + 300, balance(SENDER));
        assertEquals(1, requests().getChildCount());
        assertFalse(requesters(ASKED).contains(SENDER));

        row(RECEIVER).findViewById(R.id.transfer_request_item_reject_layout).performClick();
        app.run(300);
        // The first OK confirms the rejection. Only after the run does the success dialog appear,
        // which the second OK closes.
        ok();
        app.run(2000);
        assertTrue(dialogTexts().contains(context.getString(R.string.transfer_landing_dialog_text_delete_success)));
        ok();
        // With no request left, the whole requests section is hidden, not just emptied.
        assertEquals(View.GONE, screen.findViewById(R.id.transfer_landing_transfer_requests_layout).getVisibility());
        assertTrue(requesters(ASKED).isEmpty());

        // A new request is posted behind the app's back. The test then runs a transfer and its OK
        // and checks that the section shows it.
        portal(SENDER, "requestBalanceTransfer", "transferMsisdn", ASKED);
        transfer(RECEIVER, 0);
        ok();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.transfer_landing_transfer_requests_layout).getVisibility());
        assertTrue(AppRunner.texts(requests()).contains(SENDER));
    }

    // A contact with one number fills the field with it, cleaned.
    @Test
    public void contactsNumberFillsTheField() throws Exception {
        // Cleaning drops the +49, spaces and dash and prefixes 0, so the stored number becomes the
        // receiver's national number.
        Contacts.NUMBERS.put("7", new String[]{"+49 174 130-0002"});
        open(SENDER);
        // Contacts.query uses its first selection argument as the map key, so the app's query has
        // to pass the picked id 7 there.
        pick(R.id.transfer_landing_transfer_funds_contacts_imageview, 7);
        assertEquals(RECEIVER, field(R.id.transfer_landing_transfer_funds_edittext).getText().toString());
        assertTrue(screen.findViewById(R.id.transfer_landing_transfer_funds_button).isEnabled());
    }

    @Test
    public void contactWithSeveralNumbersOffersThemCleanedAndOneWithoutANumberSaysSo() throws Exception {
        // Id 8 gives "0049 174 1300003", cleaned to the short-of-credit number as item 0, and
        // "(0174) 1300002", cleaned to the receiver as item 1. Id 9 has no numbers, so its query
        // returns no rows.
        Contacts.NUMBERS.put("8", new String[]{"0049 174 1300003", "(0174) 1300002"});
        Contacts.NUMBERS.put("9", new String[0]);
        open(SENDER);
        pick(R.id.transfer_landing_request_credit_contacts_imageview, 8);
        AlertDialog picker = (AlertDialog) AppRunner.dialog();
        assertEquals(SHORT_OF_CREDIT, picker.getListView().getAdapter().getItem(0));
        shadowOf(picker).clickOnItem(1);
        app.run(300);
        assertEquals(RECEIVER, field(R.id.transfer_landing_request_credit_edittext).getText().toString());

        pick(R.id.transfer_landing_request_credit_contacts_imageview, 9);
        assertTrue(dialogTexts().contains(context.getString(R.string.transfer_landing_dialog_text_no_number)));
    }

    // The typed number goes out with spaces, +49 or 0049, and the portal takes each as the same
    // number; the three rows of the amount dialog send 3, 5 and 10 euros.
    @Test
    public void typedNumberFormsAndEachAmount() throws Exception {
        open(SENDER);
        // Each typed form must reach the receiver; row r of the amount dialog is checked against
        // cents[r].
        String[] typed = {"+49 174 1300002", "0049 1741300002", "0174 130 0002"};
        long[] cents = {300, 500, 1000};
        for (int row = 0; row < 3; row++) {
            long receiver = balance(RECEIVER);
            transfer(typed[row], row);
            ok();
            assertEquals(receiver + cents[row], balance(RECEIVER));
        }
    }

    /** Logs the number in through the login popup (on Wi-Fi) and opens the transfer section. */
    private void open(String msisdn) {
        // Stored before app.login, so the flag is already set when the app starts.
        new SharedPreferencesManager(context).saveBoolean("net_perform_learned", true);
        home = app.login(msisdn, PASSWORDS.get(msisdn));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Lets the drawer finish opening before its item is tapped.
        app.run(300);
        ((ViewGroup) home.findViewById(R.id.navigation_drawer_items)).getChildAt(3).performClick();
        app.run(2000);
        // Whatever fragment now fills the container provides the screen. The next line fails the
        // test if it is not the transfer fragment.
        screen = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof TransferLandingBaseFragment);
    }

    /** Types the number, taps send and picks the amount dialog's row. */
    private void transfer(String number, int amountRow) {
        field(R.id.transfer_landing_transfer_funds_edittext).setText(number);
        screen.findViewById(R.id.transfer_landing_transfer_funds_button).performClick();
        app.run(300);
        // Picks the amount by its row index in the AlertDialog list that the send tap opened.
        shadowOf((AlertDialog) AppRunner.dialog()).clickOnItem(amountRow);
        app.run(2000);
    }

    /** Taps a contacts icon and answers the pick with the contact of that id. */
    private void pick(int icon, long contactId) {
        // Registers Contacts under the contacts authority, so the app's query for the picked
        // contact is answered from NUMBERS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        screen.findViewById(icon).performClick();
        // The icon tap must have started an ACTION_PICK activity. Its result is then delivered as
        // a contact URI ending in contactId.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
        app.run(300);
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    private ViewGroup requests() {
        return (ViewGroup) screen.findViewById(R.id.transfer_landing_transfer_requests_list_linearlayout);
    }

    /**
     * Matches a request row by any text equal to the number. The AssertionError makes a missing
     * row fail with its number rather than with a null.
     */
    private View row(String msisdn) {
        for (int i = 0; i < requests().getChildCount(); i++) {
            if (AppRunner.texts(requests().getChildAt(i)).contains(msisdn)) {
                return requests().getChildAt(i);
            }
        }
        throw new AssertionError("no request from " + msisdn);
    }

    private List<String> dialogTexts() {
        Dialog dialog = AppRunner.dialog();
        // With no dialog this returns an empty list, so contains checks fail as assertions instead
        // of throwing.
        return dialog == null ? new ArrayList<String>() : AppRunner.texts(dialog.getWindow().getDecorView());
    }

    /** Taps OK on the app's dialog. */
    private void ok() {
        // Expects the app's dialog to be showing; the run afterwards lets the app act on the OK.
        AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
        app.run(2000);
    }

    private static long balance(String msisdn) throws Exception {
        // The amount comes as a string in German format, with "." between thousands and "," before
        // the cents.
        String amount = portal(msisdn, "getSubscriber").getAsJsonObject("balance").get("amount").getAsString();
        // For example "1.234,56" becomes "1234,56", then "1234.56", and times 100 rounds to
        // 123456. The rounding stops a double such as 0.29 * 100 from truncating to 28.
        return Math.round(Double.parseDouble(amount.replace(".", "").replace(",", ".")) * 100);
    }

    private static List<String> requesters(String msisdn) throws Exception {
        List<String> numbers = new ArrayList<>();
        // Each entry of the subscriber's balanceTransferList is a pending request, read here as
        // its sender's national number.
        for (JsonElement item : portal(msisdn, "getSubscriber").getAsJsonArray("balanceTransferList")) {
            numbers.add(item.getAsJsonObject().getAsJsonObject("msisdn").get("nationalNumber").getAsString());
        }
        return numbers;
    }

    /**
     * Calls the portal as the number itself (logged in with its password), apart from the app: the
     * connection is opened without the app's cookie handler, so the app's session stays its own.
     */
    private static JsonObject portal(String msisdn, String action, String... params) throws Exception {
        CookieHandler appCookies = CookieHandler.getDefault();
        // The default handler is cleared only while the connection is opened and is put back in
        // finally, so the app gets its handler even if opening fails.
        CookieHandler.setDefault(null);
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL("https://beta.prepaid-portal.example/cycc-json/json/"
                    + action + ".do").openConnection();
        } finally {
            CookieHandler.setDefault(appCookies);
        }
        connection.setDoOutput(true);
        StringBuilder body = new StringBuilder("loginUser=" + msisdn + "&loginPassword=" + PASSWORDS.get(msisdn));
        // params are read as name and value pairs, so an odd count throws at params[i + 1]. Only
        // the values are URL-encoded, not the names or the login part.
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The body is written and the stream closed before the response is read, since reading is
        // what sends the POST.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The device's contacts provider, holding the test's contacts: contact id to its phone numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Maps a contact id, as a string, to that contact's numbers. Every id a test picks must be
         * put here first.
         */
        static final Map<String, String[]> NUMBERS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row per number in a single Phone.NUMBER column, whatever uri or projection is
            // asked for. An empty array gives a cursor with no rows.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String number : NUMBERS.get(args[0])) {
                rows.addRow(new Object[]{number});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The insert, delete and update stubs write nothing and report nothing written.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
