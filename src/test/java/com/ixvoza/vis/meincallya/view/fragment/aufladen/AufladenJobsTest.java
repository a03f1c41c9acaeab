/*
 * Drives the top-up screens end to end through AppRunner, with the app sending its requests to the
 * PortalServer started before each test. Each test logs in through openHub, then clicks views of
 * whichever activity is current and waits with app.await until a visible fragment or a dialog text
 * appears. dialogStartingWith finds a showing dialog of this test by the start of its text, and
 * clickInDialog presses a button inside it. setUp counts the dialogs Robolectric already lists and
 * resets the shared cache, the failed request list and the net_perform_learned preference;
 * tearDown dismisses the popup and finishes every activity the runner lists. Helpers such as
 * startDirectDebit, enterPin, fillForm and changePin bundle the step sequences that several tests
 * share.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.portal.PortalServer;

/**
 * Top-up jobs from the running app against the stand-in portal: the hub, voucher, direct debit
 * with and without PIN, Komfort registration, amount change, deactivation and PIN settings. Each
 * test logs in one of the numbers seed.json keeps for these jobs (01739991001: Komfort with PIN
 * 1234; 1002: Komfort without PIN; 1003 and 1004: not registered) through the login popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AufladenJobsTest {

    /**
     * JUnit 4 builds a new instance for each test method, so this runner and the context field are
     * fresh for every test.
     */
    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();
    /** Robolectric keeps the dialogs of earlier tests in its list: this test's start after these. */
    private int firstDialog;

    @Before
    public void setUp() {
        // The server is started before anything else so that it is up when the first login request
        // goes out.
        PortalServer.start();
        // The count is taken before any screen of this test opens, so it is exactly the index of
        // this test's first dialog in Robolectric's list.
        firstDialog = ShadowDialog.getShownDialogs().size();
        // The app's singletons outlive a test in Robolectric: start as a fresh process does.
        CallYaCache.getInstance().clearCache();
        // Without this, failures recorded by the shared RequestManager in an earlier test would
        // still be listed when this test starts.
        RequestManager.getInstance().getFailedRequests().clear();
        // The value is saved before any screen starts, so the app reads net_perform_learned as
        // true from its first launch in this test.
        new SharedPreferencesManager(context).saveBoolean("net_perform_learned", true);
    }

    @After
    public void tearDown() {
        // The popup is dismissed first, while the activities that host it are still alive.
        CallYaFragment.dismissPopup();
        // Ends the app as its process ends, so no screen of this test answers in the next one.
        for (Activity activity : app.activities) {
            activity.finish();
        }
        // Gives the finishing activities 500 ms of app time to be torn down before the next test
        // begins.
        app.run(500);
    }

    // Registered → management and direct debit; not registered → registration entry, no direct debit.
    @Test
    public void hubShowsKomfortByState() {
        openHub("01739991001", "komfort");
        // For the registered number the management container shows, the registration entry is gone
        // and direct debit can be tapped; the next test checks the reverse for an unregistered
        // number.
        assertEquals(View.VISIBLE, view(R.id.komfort_aufladen_container).getVisibility());
        assertEquals(View.GONE, view(R.id.komfort_registration_container).getVisibility());
        assertTrue(view(R.id.aufladen_direct_button).isEnabled());
    }

    @Test
    public void hubOffersRegistrationWhenNotRegistered() {
        // 01739991003 is not registered, so the hub offers registration and keeps direct debit
        // disabled.
        openHub("01739991003", "neu");
        assertEquals(View.GONE, view(R.id.komfort_aufladen_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.komfort_registration_container).getVisibility());
        assertFalse(view(R.id.aufladen_direct_button).isEnabled());
    }

    // An empty code is refused by the form; a code tops up once; the same code again is
    // refused with the server's message.
    @Test
    public void voucherTopsUpOnceThenIsRefused() {
        openHub("01739991002", "ohnepin");
        openVoucher();
        // The click comes while the code field is still empty, so the refusal comes from the form
        // itself and its text is read from the app's resources.
        view(R.id.aufladen_button).performClick();
        String empty = context.getString(R.string.error_no_valid_voucher_code);
        app.await("empty code refused", () -> dialogStartingWith(empty) != null);
        // The error dialog is dismissed before the field is typed into.
        clickInDialog(empty, R.id.dialog_ok_button);
        ((TextView) view(R.id.voucher_code_edittext)).setText("45678901234567");
        // A 14-character code leaves the button disabled; charge() types 16 digits, which the
        // later top-up then relies on.
        assertFalse(view(R.id.aufladen_button).isEnabled());

        // The voucher activity is kept because app.current() has moved back to the hub by the time
        // the top-up has finished.
        Activity voucher = app.current();
        charge("Dein Guthaben wurde um 15,00 € aufgeladen.");
        // A successful top-up finishes the voucher screen.
        assertTrue(voucher.isFinishing());

        openVoucher();
        // charge() always sends the same 16-digit code, so this second call reuses a redeemed
        // code: the server refuses it and the voucher screen stays open.
        charge("Dieser Aufladecode wurde bereits eingelöst.");
        assertNotNull(fragment(VoucherAufladenBaseFragment.class));
    }

    // Direct debit with the PIN the server asks for.
    @Test
    public void directDebitWithPin() {
        openHub("01739991001", "komfort");
        // Index 1 of the amount list; the success text below expects a debit of 25,00 €.
        startDirectDebit(1);
        // Number 1001 is registered with a PIN, so the PIN dialog has to appear before any debit
        // happens.
        app.await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        enterPin("1234");
        app.await("debit success", () -> dialogStartingWith("Dein Guthaben wurde per Lastschrift um 25,00") != null);
    }

    @Test
    public void directDebitWithoutPin() {
        openHub("01739991002", "ohnepin");
        startDirectDebit(2);
        // 1002 is registered without a PIN, so the success dialog follows the confirmation with no
        // PIN step.
        app.await("debit success", () -> dialogStartingWith("Dein Guthaben wurde per Lastschrift um 50,00") != null);
    }

    @Test
    public void directDebitWrongPinAndCancelledDialog() {
        openHub("01739991001", "komfort");
        startDirectDebit(0);
        app.await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        // 9999 is not the seeded PIN 1234, so the server refuses the debit.
        enterPin("9999");
        app.await("wrong PIN", () -> dialogStartingWith("Die PIN ist falsch.") != null);
        clickInDialog("Die PIN ist falsch.", R.id.dialog_ok_button);
        // Lets the dismissed dialog close before direct debit is tapped on the hub again.
        app.run(300);

        startDirectDebit(0);
        app.await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        // The second PIN dialog is cancelled rather than answered.
        clickInDialog(context.getString(R.string.aufladen_pin_title), R.id.dialog_cancel_button);
        app.run(1000);
        assertEquals(View.VISIBLE, view(R.id.main_content).getVisibility());
        // The hub is back and no success dialog of this test is showing; older dialogs are skipped
        // through firstDialog.
        assertNull(dialogStartingWith("Dein Guthaben"));
    }

    // The form's checks: all fields and the ticked box enable sending; e-mail and postal
    // code are checked on sending.
    @Test
    public void registrationFormChecksItsFields() {
        openHub("01739991003", "neu");
        openRegistrationForm();
        // An e-mail with no @ still enables sending in fillForm; it is refused only when the form
        // is sent.
        fillForm("ben.example.org", "20457");
        view(R.id.komfort_form_send_button).performClick();
        String email = context.getString(R.string.error_no_valid_email);
        app.await("e-mail refused", () -> dialogStartingWith(email) != null);
        // The refusal is shown twice: as a dialog and as the error of the e-mail field itself.
        assertEquals(email, ((TextView) view(R.id.komfort_form_email_edittext)).getError().toString());
        clickInDialog(email, R.id.dialog_ok_button);

        // Valid e-mail, four-digit postal code: now the postal code field has the error, and the
        // e-mail error from the first send has been cleared.
        fillForm("ben@example.org", "2045");
        view(R.id.komfort_form_send_button).performClick();
        String postal = context.getString(R.string.error_no_valid_postal_code);
        app.await("postal code refused", () -> dialogStartingWith(postal) != null);
        assertEquals(postal, ((TextView) view(R.id.komfort_form_postalcode_edittext)).getError().toString());
        assertNull(((TextView) view(R.id.komfort_form_email_edittext)).getError());
    }

    // The request and the payment page, whose success closes the top-up screens; the
    // number then counts as registered.
    @Test
    public void registrationPaymentSuccessClosesTheTopUpScreens() throws Exception {
        openHub("01739991004", "neu2");
        // Home is kept so the test can wait until every top-up screen above it has closed.
        Activity home = app.current();
        openRegistrationForm();
        fillForm("ben@example.org", "20457");
        view(R.id.komfort_form_send_button).performClick();
        WebView web = openedPaymentPage();
        // The test is the browser: it opens the payment page, which leads on to the success page.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        // HttpURLConnection follows redirects by default, so getURL() now holds the address of the
        // page that was finally reached; reporting it as a started page makes the app's
        // WebViewClient react as it would in a device's browser.
        shadowOf(web).getWebViewClient().onPageStarted(web, page.getURL().toString(), null);
        String success = context.getString(R.string.komfort_registration_success);
        app.await("success", () -> dialogStartingWith(success) != null);
        clickInDialog(success, R.id.dialog_ok_button);
        // After the success dialog, the top-up screens close until home is the current activity
        // again.
        app.await("top-up screens closed", () -> app.current() == home);

        ((ViewGroup) view(R.id.navigation_drawer_items)).getChildAt(0).performClick();
        app.run(500);
        ((ViewGroup) view(R.id.navigation_drawer_items)).getChildAt(2).performClick();
        app.await("management", () -> view(R.id.komfort_aufladen_container) != null
                && view(R.id.komfort_aufladen_container).getVisibility() == View.VISIBLE);
    }

    // A failure page opens the error screen, whose button calls the hotline.
    @Test
    public void registrationPaymentFailureShowsTheErrorScreen() {
        openHub("01739991003", "neu");
        openRegistrationForm();
        fillForm("ben@example.org", "20457");
        view(R.id.komfort_form_send_button).performClick();
        WebView web = openedPaymentPage();
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://beta.prepaid-portal.example/" + CallYaConfig.getInstance().getKomfortRegistration().getFailure(), null);
        app.await("error screen", () -> fragment(KomfortErrorBaseFragment.class) != null);
        Activity error = app.current();
        view(R.id.komfort_registration_error_call_button).performClick();
        // Robolectric records the started intent instead of launching it; the call has to be
        // ACTION_DIAL with a tel URI.
        Intent call = shadowOf(error).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    // With the PIN the server asks for, the old auto top-up option is cancelled and the new
    // one booked; the screen then shows the new amount.
    @Test
    public void komfortAmountChangeWithPin() {
        openHub("01739991005", "betrag");
        openManagement();
        // The second amount option is preselected for this number; choosing the third enables
        // booking.
        assertTrue(((CompoundButton) view(R.id.komfort_change_amount_second_radiobutton)).isChecked());
        view(R.id.komfort_change_amount_third_radiobutton).performClick();
        assertTrue(view(R.id.komfort_book_btn).isEnabled());
        view(R.id.komfort_book_btn).performClick();
        app.await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        enterPin("1234");
        String booked = context.getString(R.string.aufladen_booking_success_msg);
        app.await("booked", () -> dialogStartingWith(booked) != null);
        clickInDialog(booked, R.id.dialog_ok_button);
        // After the success dialog the management screen loads again, so the wait needs both the
        // loaded content and the third option checked.
        app.await("reloaded", () -> view(R.id.main_content).getVisibility() == View.VISIBLE
                && ((CompoundButton) view(R.id.komfort_change_amount_third_radiobutton)).isChecked());
        assertFalse(((CompoundButton) view(R.id.komfort_change_amount_second_radiobutton)).isChecked());
    }

    // A wrong PIN shows the server's refusal; nothing is booked and the amount stays.
    @Test
    public void komfortAmountChangeWithAWrongPinShowsTheErrorAndKeepsTheAmount() {
        openHub("01739991001", "komfort");
        openManagement();
        view(R.id.komfort_change_amount_third_radiobutton).performClick();
        view(R.id.komfort_book_btn).performClick();
        app.await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        enterPin("9999");
        app.await("wrong PIN", () -> dialogStartingWith("Die PIN ist falsch.") != null);
        clickInDialog("Die PIN ist falsch.", R.id.dialog_ok_button);
        // Gives any booking time to happen; none may show its success dialog.
        app.run(1000);
        assertNull(dialogStartingWith(context.getString(R.string.aufladen_booking_success_msg)));

        // Closing and reopening the management screen makes it load again, so the second option
        // still checked proves nothing was booked.
        app.current().finish();
        app.run(300);
        openManagement();
        assertTrue(((CompoundButton) view(R.id.komfort_change_amount_second_radiobutton)).isChecked());
        assertFalse(((CompoundButton) view(R.id.komfort_change_amount_third_radiobutton)).isChecked());
    }

    // Deactivation with the PIN; the screen then shows the notice instead of the button.
    @Test
    public void komfortDeactivateWithPin() {
        openHub("01739991001", "komfort");
        openManagement();
        // The deactivate button shows only while auto top-up is active; afterwards the notice
        // takes its place.
        assertEquals(View.VISIBLE, view(R.id.komfort_deactivate_btn).getVisibility());
        view(R.id.komfort_deactivate_btn).performClick();
        app.await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        enterPin("1234");
        String done = "Die Komfort-Aufladung wurde deaktiviert.";
        app.await("deactivated", () -> dialogStartingWith(done) != null);
        clickInDialog(done, R.id.dialog_ok_button);
        app.await("notice", () -> view(R.id.komfort_notice_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.komfort_deactivate_btn).getVisibility());
    }

    // Create, change and delete the PIN; a mismatch is refused on the screen, a refusal of
    // the server shows the failure text.
    @Test
    public void komfortPinCreateChangeDelete() {
        openHub("01739991002", "ohnepin");
        openManagement();
        // 1002 starts without a PIN, so the old PIN is empty and 4321 is created; a success
        // finishes the PIN screen.
        changePin("", "4321", "4321", R.string.aufladen_komfort_pin_change_success_update);
        // 5678 against 8765 is refused on the screen, which stays open and is then finished by the
        // test.
        changePin("4321", "5678", "8765", R.string.aufladen_komfort_pin_change_mismatch);
        app.current().finish();
        app.run(300);
        // 1111 is not the current PIN 4321, so the server's refusal shows the failure text and the
        // screen again stays open.
        changePin("1111", "5678", "5678", R.string.aufladen_komfort_pin_change_fail);
        app.current().finish();
        app.run(300);
        // The current PIN 4321 changes to 5678, and then 5678 with an empty new PIN deletes it.
        changePin("4321", "5678", "5678", R.string.aufladen_komfort_pin_change_success_update);
        changePin("5678", "", "", R.string.aufladen_komfort_pin_change_success_delete);
    }

    // ---- helpers ----

    private AufladenBaseFragment openHub(String number, String password) {
        // Logs in with the number and password given; the tests pass the numbers kept in
        // seed.json.
        app.login(number, password);
        ((ViewGroup) view(R.id.navigation_drawer_items)).getChildAt(2).performClick();
        // The wait needs both the visible hub fragment and its main_content to be visible.
        app.await("top-up hub", () -> fragment(AufladenBaseFragment.class) != null
                && view(R.id.main_content).getVisibility() == View.VISIBLE);
        return fragment(AufladenBaseFragment.class);
    }

    private void openVoucher() {
        view(R.id.voucher_aufladen_button).performClick();
        app.await("voucher screen", () -> fragment(VoucherAufladenBaseFragment.class) != null);
    }

    private void charge(String answer) {
        ((TextView) view(R.id.voucher_code_edittext)).setText("4567890123456789");
        view(R.id.aufladen_button).performClick();
        app.await(answer, () -> dialogStartingWith(answer) != null);
        clickInDialog(answer, R.id.dialog_ok_button);
        // Lets the answer's dialog close and any screen change finish before the test goes on.
        app.run(300);
    }

    private void openRegistrationForm() {
        view(R.id.komfort_registration_clickcell).performClick();
        app.await("registration form", () -> fragment(KomfortRegistrationFormBaseFragment.class) != null);
    }

    /** Fills the seven fields; sending stays off until the terms box is ticked. */
    private void fillForm(String email, String postalCode) {
        CheckBox terms = (CheckBox) view(R.id.komfort_form_agb_togglebutton);
        // The box is unticked first, so the disabled-send check holds even if an earlier call left
        // it ticked.
        terms.setChecked(false);
        // values and fields pair up by index; both hold seven entries, e-mail first and postal
        // code sixth.
        String[] values = {email, "Ben", "Kurz", "Hafenstraße", "3", postalCode, "Hamburg"};
        int[] fields = {R.id.komfort_form_email_edittext, R.id.komfort_form_firstname_edittext,
                R.id.komfort_form_lastname_edittext, R.id.komfort_form_street_edittext,
                R.id.komfort_form_house_number_edittext, R.id.komfort_form_postalcode_edittext,
                R.id.komfort_form_city_edittext};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) view(fields[i])).setText(values[i]);
        }
        assertFalse(view(R.id.komfort_form_send_button).isEnabled());
        terms.setChecked(true);
        assertTrue(view(R.id.komfort_form_send_button).isEnabled());
    }

    private WebView openedPaymentPage() {
        app.await("payment page", () -> fragment(KomfortRegistrationWebViewBaseFragment.class) != null);
        WebView web = (WebView) view(R.id.alphacomm_webview);
        // The web view has to have been told to load the portal's komfort/payment address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://beta.prepaid-portal.example/komfort/payment"));
        return web;
    }

    private void openManagement() {
        // This cell is on the hub, so a call only works while the hub is the current screen.
        view(R.id.komfort_management_clickcell).performClick();
        app.await("management", () -> fragment(KomfortManagementBaseFragment.class) != null
                && view(R.id.main_content).getVisibility() == View.VISIBLE);
        // The screen loads twice (from the cache, then fresh): let the second load land too.
        app.run(3000);
    }

    /** Opens the PIN screen from the management menu, sends the PINs and waits for the answer. */
    private void changePin(String old, String pin, String repeat, int answer) {
        // The PIN screen opens from an options menu item of the management activity, so it is
        // clicked through the activity's shadow and not as a view.
        shadowOf(app.current()).clickMenuItem(R.id.pin_change_lock_image);
        app.await("PIN screen", () -> fragment(KomfortPINSettingsBaseFragment.class) != null);
        // Kept before sending because app.current() can change once the screen finishes.
        Activity screen = app.current();
        ((TextView) view(R.id.actual_pin_textview)).setText(old);
        ((TextView) view(R.id.new_pin_textview)).setText(pin);
        ((TextView) view(R.id.new_pin_repeat_textview)).setText(repeat);
        view(R.id.send_pin_settings_button).performClick();
        String text = context.getString(answer);
        app.await(text, () -> dialogStartingWith(text) != null);
        clickInDialog(text, R.id.dialog_ok_button);
        app.run(300);
        // Only the two success answers finish the PIN screen; after a mismatch or a server refusal
        // it stays open, which is why the test finishes it itself.
        assertEquals(answer == R.string.aufladen_komfort_pin_change_success_update
                || answer == R.string.aufladen_komfort_pin_change_success_delete, screen.isFinishing());
    }

    /** Taps direct debit, picks the amount at the index and confirms. */
    private void startDirectDebit(int index) {
        view(R.id.aufladen_direct_button).performClick();
        app.run(300);
        // The amount chooser is taken to be Robolectric's latest dialog, an AlertDialog with a
        // list.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index selects a row of that list: 0 is the first amount.
        shadowOf(items).performItemClick(index);
        String confirm = context.getString(R.string.aufladen_komfort_topup_title);
        app.await("confirm", () -> dialogStartingWith(confirm) != null);
        clickInDialog(confirm, R.id.dialog_ok_button);
    }

    private void enterPin(String pin) {
        // The PIN dialog has to be showing; otherwise this lookup returns null and the next line
        // throws, failing the test.
        View dialog = dialogStartingWith(context.getString(R.string.aufladen_pin_title));
        ((TextView) dialog.findViewById(R.id.dialog_edittext)).setText(pin);
        dialog.findViewById(R.id.dialog_ok_button).performClick();
    }

    private void clickInDialog(String text, int button) {
        // A dialog that is missing gives null here, so the test fails with an exception instead of
        // clicking nothing.
        dialogStartingWith(text).findViewById(button).performClick();
    }

    private View view(int id) {
        // Each lookup asks app.current() again, so the same id can resolve in a different activity
        // after navigation, or to null.
        return app.current().findViewById(id);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        List<Fragment> fragments = ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments();
        // A null fragment list counts as empty.
        for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
            // Only visible fragments count, so a fragment that has been added but is hidden or not
            // yet shown does not end a wait.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private boolean shows(String text) {
        Activity current = app.current();
        return current != null && AppRunner.texts(current.getWindow().getDecorView()).contains(text);
    }

    /** The newest dialog of this test that shows a text starting with the given one. */
    private View dialogStartingWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog down to firstDialog, so dialogs of earlier tests never
        // match and the latest matching one wins.
        for (int i = dialogs.size() - 1; i >= firstDialog; i--) {
            // Dismissed dialogs stay in Robolectric's list, so only the ones still showing are
            // checked.
            if (dialogs.get(i).isShowing()) {
                // Every text AppRunner.texts collects from the dialog's views is compared by
                // prefix, so both titles and messages can match.
                for (String shown : AppRunner.texts(dialogs.get(i).getWindow().getDecorView())) {
                    if (shown.startsWith(text)) {
                        // The decor view is returned so that callers can find buttons and fields
                        // inside the dialog.
                        return dialogs.get(i).getWindow().getDecorView();
                    }
                }
            }
        }
        return null;
    }
}
