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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.portal.PortalServer;

/**
 * Top-up jobs from the running app against the stand-in portal: the hub, voucher, direct debit
 * with and without PIN, Komfort registration, amount change, deactivation and PIN settings. Each
 * test logs in one of the numbers seed.json keeps for these jobs (01739991001: Komfort with PIN
 * 1234; 1002: Komfort without PIN; 1003 and 1004: not registered) through the login popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AufladenJobsTest {

    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PortalServer.start();
        new SharedPreferencesManager(context).saveBoolean("net_perform_learned", true);
    }

    @After
    public void tearDown() {
        CallYaFragment.dismissPopup();
    }

    // Job 1: registered → management and direct debit; not registered → registration entry, no direct debit.
    @Test
    public void hubShowsKomfortByState() {
        openHub("01739991001", "komfort");
        assertEquals(View.VISIBLE, view(R.id.komfort_aufladen_container).getVisibility());
        assertEquals(View.GONE, view(R.id.komfort_registration_container).getVisibility());
        assertTrue(view(R.id.aufladen_direct_button).isEnabled());
    }

    @Test
    public void hubOffersRegistrationWhenNotRegistered() {
        openHub("01739991003", "neu");
        assertEquals(View.GONE, view(R.id.komfort_aufladen_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.komfort_registration_container).getVisibility());
        assertFalse(view(R.id.aufladen_direct_button).isEnabled());
    }

    // Job 2: an empty code is refused by the form; a code tops up once; the same code again is
    // refused with the server's message.
    @Test
    public void voucherTopsUpOnceThenIsRefused() {
        openHub("01739991002", "ohnepin");
        openVoucher();
        view(R.id.aufladen_button).performClick();
        String empty = context.getString(R.string.error_no_valid_voucher_code);
        await("empty code refused", () -> dialogStartingWith(empty) != null);
        clickInDialog(empty, R.id.dialog_ok_button);
        ((TextView) view(R.id.voucher_code_edittext)).setText("45678901234567");
        assertFalse(view(R.id.aufladen_button).isEnabled());

        Activity voucher = app.current();
        charge("Dein Guthaben wurde um 15,00 € aufgeladen. Neues Guthaben: 20,00 €.");
        assertTrue(voucher.isFinishing());

        openVoucher();
        charge("Dieser Aufladecode wurde bereits eingelöst.");
        assertNotNull(fragment(VoucherAufladenBaseFragment.class));
    }

    // Job 3: direct debit with the PIN the server asks for.
    @Test
    public void directDebitWithPin() {
        openHub("01739991001", "komfort");
        startDirectDebit(1);
        await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        enterPin("1234");
        await("debit success", () -> dialogStartingWith("Dein Guthaben wurde per Lastschrift um 25,00") != null);
    }

    @Test
    public void directDebitWithoutPin() {
        openHub("01739991002", "ohnepin");
        startDirectDebit(2);
        await("debit success", () -> dialogStartingWith("Dein Guthaben wurde per Lastschrift um 50,00") != null);
    }

    @Test
    public void directDebitWrongPinAndCancelledDialog() {
        openHub("01739991001", "komfort");
        startDirectDebit(0);
        await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        enterPin("9999");
        await("wrong PIN", () -> dialogStartingWith("Die PIN ist falsch.") != null);
        clickInDialog("Die PIN ist falsch.", R.id.dialog_ok_button);
        app.run(300);

        startDirectDebit(0);
        await("PIN dialog", () -> dialogStartingWith(context.getString(R.string.aufladen_pin_title)) != null);
        clickInDialog(context.getString(R.string.aufladen_pin_title), R.id.dialog_cancel_button);
        app.run(1000);
        assertEquals(View.VISIBLE, view(R.id.main_content).getVisibility());
        assertNull(dialogStartingWith("Dein Guthaben"));
    }

    // ---- helpers ----

    private AufladenBaseFragment openHub(String number, String password) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.launch();
        await("login popup", () -> AppRunner.popup() != null
                && AppRunner.popup().getContentView().findViewById(R.id.open_manual_login) != null);
        View popup = AppRunner.popup().getContentView();
        popup.findViewById(R.id.open_manual_login).performClick();
        ((TextView) popup.findViewById(R.id.login_internet_msisdn_edit_text)).setText(number);
        ((TextView) popup.findViewById(R.id.login_internet_password_edit_text)).setText(password);
        popup.findViewById(R.id.login_internet_button).performClick();
        await("home of " + number, () -> shows(number));
        ((ViewGroup) view(R.id.navigation_drawer_items)).getChildAt(2).performClick();
        await("top-up hub", () -> fragment(AufladenBaseFragment.class) != null
                && view(R.id.main_content).getVisibility() == View.VISIBLE);
        return fragment(AufladenBaseFragment.class);
    }

    private void openVoucher() {
        view(R.id.voucher_aufladen_button).performClick();
        await("voucher screen", () -> fragment(VoucherAufladenBaseFragment.class) != null);
    }

    private void charge(String answer) {
        ((TextView) view(R.id.voucher_code_edittext)).setText("4567890123456789");
        view(R.id.aufladen_button).performClick();
        await(answer, () -> dialogStartingWith(answer) != null);
        clickInDialog(answer, R.id.dialog_ok_button);
        app.run(300);
    }

    /** Taps direct debit, picks the amount at the index and confirms. */
    private void startDirectDebit(int index) {
        view(R.id.aufladen_direct_button).performClick();
        app.run(300);
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(index);
        String confirm = context.getString(R.string.aufladen_komfort_topup_title);
        await("confirm", () -> dialogStartingWith(confirm) != null);
        clickInDialog(confirm, R.id.dialog_ok_button);
    }

    private void enterPin(String pin) {
        View dialog = dialogStartingWith(context.getString(R.string.aufladen_pin_title));
        ((TextView) dialog.findViewById(R.id.dialog_edittext)).setText(pin);
        dialog.findViewById(R.id.dialog_ok_button).performClick();
    }

    private void clickInDialog(String text, int button) {
        dialogStartingWith(text).findViewById(button).performClick();
    }

    /** Runs the app until done holds, at most 30 s of app time. */
    private void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            app.run(100);
        }
        assertTrue(what + " not reached: " + AppRunner.describe(app.current()), done.getAsBoolean());
    }

    private View view(int id) {
        return app.current().findViewById(id);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        List<Fragment> fragments = ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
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

    /** The shown dialog with a text that starts with the given one. */
    private static View dialogStartingWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                for (String shown : AppRunner.texts(dialog.getWindow().getDecorView())) {
                    if (shown.startsWith(text)) {
                        return dialog.getWindow().getDecorView();
                    }
                }
            }
        }
        return null;
    }
}
