/*
 * Runs the offer section and the toppings sections end to end in the app against PortalServer.
 * Each outcome is checked on screen and, through post, in the portal's stored state. Each test
 * logs in with its own number and waits with app.await on screen or dialog text wherever the
 * portal answers, using fixed runs only for local transitions. The view helper looks in the
 * activity and then in the current popup, so one id works whether a field sits in the activity or
 * a popup. activityTypesMapFromTheServersText tests AngebotePresenterObject on its own, without
 * starting the app.
 */
package com.ixvoza.vis.meincallya.view.fragment;

import static com.ixvoza.vis.meincallya.AppRunner.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.angebot.AngebotePresenterObject;
import com.ixvoza.vis.meincallya.presenter.angebot.AngebotePresenterObject.ActivityType;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.angebot.AngeboteBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.common.WebViewFragment;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsChangeDataBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsMainBaseFragment;
import com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsRegisterBaseFragment;
import com.ixvoza.vis.meincallya.view.popuplayout.ToppingsIntroLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import stubs.portal.PortalServer;

/**
 * Personal offers (drawer section 5) and toppings rewards (section 6), each job from the running
 * app against the stand-in portal. Each test logs in with a number of its own (seed.json), as the
 * portal's state lives as long as the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersAndToppingsTest {

    /**
     * Base for post; each action goes to PORTAL + action + ".do".
     */
    private static final String PORTAL = "https://beta.prepaid-portal.example/cycc-json/json/";

    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() {
        PortalServer.start();
    }

    @After
    public void tearDown() {
        // dismissPopup is a static call, so an open popup would outlive the test. Closing it here
        // keeps AppRunner.popup() null at the start of the next test.
        CallYaFragment.dismissPopup();
    }

    // The offer with its type and image; the privacy page; booking it; the drawer row follows.
    @Test
    public void offerIsShownAndBookedAndItsDrawerRowFollows() {
        // This number has an offer not yet seen or booked, so its drawer row and its indicator are
        // visible.
        HomeBaseActivity home = login("01735550101");
        View row = drawerRow(home, 5);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.navigation_drawer_item_indicator).getVisibility());

        // Opening the offer marks it seen; the indicator is checked as hidden once the image has
        // loaded.
        AngeboteBaseFragment offer = open(home, 5, AngeboteBaseFragment.class);
        app.await("offer", () -> texts(home).contains("1 GB geschenkt"));
        assertTrue(texts(home).contains("Nur für Dich: 1 GB extra."));
        Button book = (Button) view(home, R.id.btn_book_now);
        assertEquals(context.getString(R.string.btn_book_now), book.getText().toString());
        ImageView image = (ImageView) view(home, R.id.imageView);
        // The image arrives asynchronously; a BitmapDrawable in the view means it has been set.
        app.await("offer image", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, row.findViewById(R.id.navigation_drawer_item_indicator).getVisibility());

        // The privacy link opens a web page in a separate PhoneBaseActivity. Finishing that
        // activity returns to home for the booking.
        view(home, R.id.btn_view_now).performClick();
        app.run(600);
        assertEquals("http://www.operator.example/datenschutz.html", webPage());
        app.current().finish();
        app.run(300);

        // A successful booking swaps the book button for the already-booked one and hides the
        // drawer row.
        book.performClick();
        app.await("booked", () -> dialogTexts().contains("Dein Angebot \"1 GB geschenkt\" wurde gebucht."));
        assertTrue(dialogTexts().contains(context.getString(R.string.dialog_success_title)));
        assertEquals(View.GONE, book.getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.btn_already_booked).getVisibility());
        assertEquals(View.GONE, row.getVisibility());
        assertNotNull(offer);
    }

    // A number not opted in gets the registration screen and its intro popup. This number
    // has no offer, so home hides the offer row.
    @Test
    public void toppingsEntryShowsTheRegistrationToANumberNotOptedIn() {
        // This number has no offer and has not opted in.
        HomeBaseActivity home = login("01735550103");
        assertEquals(View.GONE, drawerRow(home, 5).getVisibility());
        openRegistration(home);
        // openRegistration closed the intro popup; 300 ms more shows it does not come back.
        app.run(300);
        assertNull(AppRunner.popup());
        assertEquals(View.VISIBLE, view(home, R.id.toppings_register_register_button).getVisibility());
        // The main toppings screen is not shown to a number that has not opted in.
        assertNull(fragment(home, ToppingsMainBaseFragment.class));
    }

    // Register with e-mail, birthday, agreement and a preferred reward; terms and privacy pages.
    @Test
    public void registeringOptsTheNumberInAndOpensTheMainScreen() throws Exception {
        HomeBaseActivity home = login("01735550104");
        openRegistration(home);

        // Each link opens its own web page. Finishing the page activity returns to the form before
        // the next click.
        view(home, R.id.toppings_register_terms_and_conditions_clickcell).performClick();
        app.run(600);
        assertEquals("http://toppings.carrier.example/index/teilnahmebedingungen", webPage());
        app.current().finish();
        app.run(300);
        view(home, R.id.toppings_register_data_protection_clickcell).performClick();
        app.run(600);
        assertEquals("http://www.carrier.example/datenschutz.html", webPage());
        app.current().finish();
        app.run(300);

        // Page 1 of the first group of three; the portal later reports preferredReward 2, so the
        // stored reward is page + 1.
        fillRegistration(home, "dora@example.org", 1994, 4, 5, 1);
        view(home, R.id.toppings_register_register_button).performClick();
        app.await("registered", () -> dialogTexts().contains("Willkommen bei Toppings!"));
        assertTrue(dialogTexts().contains(context.getString(R.string.toppings_register_dialog_success_title)));
        // Closing the success dialog leads on to the main screen.
        okDialog();
        app.await("main", () -> fragment(home, ToppingsMainBaseFragment.class) != null
                && texts(home).contains("dora@example.org 05.04.1994"));
        String info = ((TextView) view(home, R.id.toppings_main_current_info)).getText().toString();
        assertTrue(info, info.contains("01.06.2015") && info.contains("ACTIVE"));
        // post reads the subscriber as another client would, which shows the opt-in reached the
        // portal and not only the screen.
        String toppings = post("01735550104", "getSubscriber", "requiredData=callyaToppings");
        assertTrue(toppings, toppings.contains("\"optedIn\":true") && toppings.contains("\"preferredReward\":2"));
    }

    // The reward chosen is registered, not the one on the page shown when sending.
    @Test
    public void registeringSendsTheChosenRewardNotTheOneOnTheVisiblePage() throws Exception {
        HomeBaseActivity home = login("01735550107");
        openRegistration(home);
        fillRegistration(home, "finn@example.org", 1991, 7, 8, 2);
        ViewPager pager = (ViewPager) view(home, R.id.toppings_register_viewpager);
        // Paging forward after choosing must not change the choice. Page 2 was chosen and reward 3
        // is stored, though the visible page is now the next one.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        app.run(300);
        view(home, R.id.toppings_register_register_button).performClick();
        app.await("registered", () -> dialogTexts().contains("Willkommen bei Toppings!"));
        String toppings = post("01735550107", "getSubscriber", "requiredData=callyaToppings");
        assertTrue(toppings, toppings.contains("\"preferredReward\":3"));
    }

    // Status, rewards by type, redeem (text from the config), change the preferred reward.
    @Test
    public void mainScreenShowsStatusRedeemsAndChangesThePreferredReward() throws Exception {
        HomeBaseActivity home = login("01735550105");
        // This number is already opted in, so section 6 opens the main screen directly.
        open(home, 6, ToppingsMainBaseFragment.class);
        app.await("main", () -> texts(home).contains("ben@example.org 02.02.1992"));
        String info = ((TextView) view(home, R.id.toppings_main_current_info)).getText().toString();
        assertTrue(info, info.contains("01.06.2015") && info.contains("ACTIVE"));
        assertTrue(texts(home).contains("100 Minuten"));
        assertEquals(View.GONE, view(home, R.id.topping_main_no_recent_textview).getVisibility());

        // Redeeming uses up the pending reward: the no-recent text appears and the portal stores
        // topupRewardsSpecified false.
        view(home, R.id.toppings_main_redeem_now_button).performClick();
        app.await("redeemed", () -> dialogTexts().contains("Dein Topping wurde eingelöst. Viel Spaß damit!"));
        okDialog();
        assertEquals(View.VISIBLE, view(home, R.id.topping_main_no_recent_textview).getVisibility());
        assertTrue(post("01735550105", "getSubscriber", "requiredData=callyaToppings").contains("\"topupRewardsSpecified\":false"));

        View change = view(home, R.id.toppings_main_change_data);
        // Change stays disabled until a reward other than the current one is tapped.
        assertFalse(change.isEnabled());
        ViewPager pager = (ViewPager) view(home, R.id.toppings_main_viewpager);
        // Pages carry their position as tag, so findViewWithTag(next) finds the view of the next
        // page.
        int next = pager.getCurrentItem() + 1;
        pager.findViewWithTag(next).performClick();
        assertTrue(change.isEnabled());
        change.performClick();
        // The expected text formats the app's resource string with the chosen reward's name.
        String done = String.format(context.getString(R.string.toppings_main_change_data_success_text), "100 Minuten");
        app.await("changed", () -> dialogTexts().contains(done));
        // Once saved, the chosen reward is the current one, so change is disabled again.
        assertFalse(change.isEnabled());
        assertTrue(post("01735550105", "getSubscriber", "requiredData=callyaToppings").contains("\"preferredReward\":2"));
    }

    // Change e-mail and birthday; the main screen shows the result.
    @Test
    public void changedEmailAndBirthdayComeBackToTheMainScreen() {
        HomeBaseActivity home = login("01735550106");
        open(home, 6, ToppingsMainBaseFragment.class);
        app.await("main", () -> texts(home).contains("cleo@example.org 03.03.1993"));
        // Tapping the user info opens the change screen as a new activity, prefilled with the
        // stored values.
        view(home, R.id.toppings_main_user_info).performClick();
        app.run(600);
        Activity change = app.current();
        assertNotNull(fragment(change, ToppingsChangeDataBaseFragment.class));
        assertEquals("cleo@example.org", text(change, R.id.toppings_change_data_email_edittext));
        assertEquals("03.03.1993", text(change, R.id.toppings_change_data_birthday_edittext));

        ((TextView) view(change, R.id.toppings_change_data_email_edittext)).setText("cleo@example.net");
        // pickDate takes a one-based month, so 3 appears as 03 in the result checked below.
        pickDate(change, R.id.toppings_change_data_birthday_edittext, 1993, 3, 4);
        view(change, R.id.toppings_change_data_button).performClick();
        app.await("saved", () -> dialogTexts().contains("Deine Daten wurden gespeichert."));
        okDialog();
        // Confirming the saved dialog finishes the change activity, and the main screen then shows
        // the new values.
        assertTrue(change.isFinishing());
        app.await("main again", () -> texts(home).contains("cleo@example.net 04.03.1993"));
    }

    // The server refuses a booking and a registration made stale by another client.
    @Test
    public void refusedBookingAndRegistrationShowTheServersMessage() throws Exception {
        HomeBaseActivity home = login("01735550102");
        open(home, 5, AngeboteBaseFragment.class);
        app.await("offer", () -> texts(home).contains("1 GB geschenkt"));
        // Books the same offer through post first, so the app's later booking is refused.
        post("01735550102", "bookPersonalOffer", "categoryId=CAT7&activityId=ACT7&optInCode=OPT7");
        view(home, R.id.btn_book_now).performClick();
        app.await("refused booking", () -> dialogTexts().contains("Dieses Angebot ist nicht mehr verfügbar."));
        okDialog();

        openRegistration(home);
        fillRegistration(home, "emil@example.org", 1990, 1, 2, 0);
        // Registers the number from outside before the app sends its form, so the portal refuses
        // the app's registration.
        post("01735550102", "registerCallyaToppings", "email=emil@example.org&birthday=02.01.1990&preferredReward=1");
        view(home, R.id.toppings_register_register_button).performClick();
        app.await("refused registration", () -> dialogTexts().contains("Du bist bereits bei Toppings angemeldet."));
    }

    // The registration form: e-mail valid, birthday given, agreement checked and a reward chosen.
    @Test
    public void registerButtonNeedsValidEmailBirthdayAgreementAndReward() {
        HomeBaseActivity home = login("01735550103");
        openRegistration(home);
        View register = view(home, R.id.toppings_register_register_button);
        TextView email = (TextView) view(home, R.id.toppings_register_email_edittext);

        // Every other condition is met, so the invalid e-mail alone keeps the button disabled.
        email.setText("kein-at-zeichen");
        pickDate(home, R.id.toppings_register_birthday_edittext, 1990, 1, 2);
        view(home, R.id.toppings_register_agree_layout).performClick();
        ViewPager pager = (ViewPager) view(home, R.id.toppings_register_viewpager);
        pager.findViewWithTag(pager.getCurrentItem()).performClick();
        assertFalse(register.isEnabled());
        email.setText("fritz@example.org");
        assertTrue(register.isEnabled());
        // The agreement row toggles: one tap unchecks it and the next checks it again.
        view(home, R.id.toppings_register_agree_layout).performClick();
        assertFalse(register.isEnabled());
        view(home, R.id.toppings_register_agree_layout).performClick();
        assertTrue(register.isEnabled());
        ((TextView) view(home, R.id.toppings_register_birthday_edittext)).setText("");
        email.setText("fritz@example.de");
        assertFalse(register.isEnabled());
    }

    // The offer's activity type: the server's text names it (any case); anything else is Various.
    @Test
    public void activityTypesMapFromTheServersText() {
        // Matching ignores case, as "changetariff" shows.
        assertEquals(ActivityType.BookOption, type("BookOption"));
        assertEquals(ActivityType.ChangeTariff, type("changetariff"));
        assertEquals(ActivityType.Topup, type("Topup"));
        assertEquals(ActivityType.Informative, type("Informative"));
        // Empty, null and unknown text all map to Various.
        assertEquals(ActivityType.Various, type(""));
        assertEquals(ActivityType.Various, type(null));
        assertEquals(ActivityType.Various, type("Rabatt"));
    }

    private static ActivityType type(String text) {
        // Only the fourth constructor argument feeds the activity type.
        return new AngebotePresenterObject("t", "s", "l", text).getActivityType();
    }

    // ---- helpers ----

    /** Logs in on Wi-Fi through the login popup's manual login and waits for home. */
    private HomeBaseActivity login(String number) {
        // Setting the terms flag first skips the terms screen, so the start leads to the login
        // popup.
        new com.ixvoza.vis.mcare.storage.SharedPreferencesManager(context).saveBoolean("net_perform_learned", true);
        // post sends the same password, so the app and the test's direct requests act as the same
        // subscriber.
        return app.login(number, "geheim");
    }

    private <T extends Fragment> T open(HomeBaseActivity home, int position, Class<T> type) {
        drawerRow(home, position).performClick();
        // Waits until the fragment is attached and visible, not only created.
        app.await("section " + position, () -> fragment(home, type) != null && fragment(home, type).isVisible());
        return fragment(home, type);
    }

    private static View drawerRow(Activity home, int position) {
        // Rows are children of navigation_drawer_items in drawer position order.
        return ((ViewGroup) home.findViewById(R.id.navigation_drawer_items)).getChildAt(position);
    }

    /** Fills the registration form: e-mail, birthday from the date dialog, agreement, and the reward on the given page. */
    /** Opens the toppings section and leaves its intro for the registration form. */
    private void openRegistration(HomeBaseActivity home) {
        // For a number not opted in, section 6 shows ToppingsRegisterBaseFragment with an intro
        // popup over it.
        open(home, 6, ToppingsRegisterBaseFragment.class);
        app.await("intro", () -> AppRunner.popup() != null && AppRunner.popup().getContentView() instanceof ToppingsIntroLayout);
        // The intro button closes the popup so the form beneath can be used.
        AppRunner.popup().getContentView().findViewById(R.id.toppings_intro_button).performClick();
    }

    /**
     * Fills every field and picks the reward on page 0, 1 or 2 of the current group of three, then
     * asserts the form is complete.
     */
    private void fillRegistration(Activity home, String email, int year, int month, int day, int page) {
        ((TextView) view(home, R.id.toppings_register_email_edittext)).setText(email);
        pickDate(home, R.id.toppings_register_birthday_edittext, year, month, day);
        view(home, R.id.toppings_register_agree_layout).performClick();
        ViewPager pager = (ViewPager) view(home, R.id.toppings_register_viewpager);
        // Rounds the current item down to a multiple of 3 and adds page. Current 7 with page 1
        // gives 7 - 1 + 1 = 7; current 9 with page 2 gives 9 - 0 + 2 = 11.
        int position = pager.getCurrentItem() - pager.getCurrentItem() % 3 + page;
        pager.setCurrentItem(position);
        // Lets the pager scroll so the view tagged with that position is laid out before the
        // click.
        app.run(300);
        pager.findViewWithTag(position).performClick();
        // A form left incomplete fails here rather than at the register click.
        assertTrue(view(home, R.id.toppings_register_register_button).isEnabled());
    }

    /** Taps a birthday field and sets the date in the date dialog it opens. */
    private void pickDate(Activity activity, int field, int year, int month, int day) {
        view(activity, field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) AppRunner.dialog();
        // DatePickerDialog months are zero-based, so month - 1 converts the one-based month
        // callers pass.
        dialog.updateDate(year, month - 1, day);
        // The positive button fires the date listener that fills the field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(100);
    }

    private void okDialog() {
        // The OK button is looked up inside the dialog's own view, which uses the app's dialog
        // layout.
        AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
        app.run(300);
    }

    private String webPage() {
        Activity page = app.current();
        assertTrue(page instanceof PhoneBaseActivity);
        assertNotNull(fragment(page, WebViewFragment.class));
        // Checks that the current activity hosts a WebViewFragment, then returns the URL last
        // loaded into its web view.
        return shadowOf((WebView) page.findViewById(R.id.viswebview_webview)).getLastLoadedUrl();
    }

    /** Posts an action for a number as another client of the portal would, and returns the answer. */
    private static String post(String number, String action, String parameters) throws Exception {
        // An HTTPS POST straight to the portal, outside the app, with the credentials in the form
        // body.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(PORTAL + action + ".do").openConnection();
        connection.setDoOutput(true);
        // Parameters are sent as given, so callers pass them already form-encoded. Opening the
        // input stream sends the request and reads the whole answer.
        connection.getOutputStream().write(("loginUser=" + number + "&loginPassword=geheim&" + parameters).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static View view(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Falls back to the popup's content, so fields shown in a popup are found by the same id;
        // returns null if neither has it.
        if (view == null && AppRunner.popup() != null) {
            view = AppRunner.popup().getContentView().findViewById(id);
        }
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static java.util.List<String> texts(Activity activity) {
        // Collects the texts of the activity's whole window through its decor view.
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    private static java.util.List<String> dialogTexts() {
        // Returns an empty list when no dialog is open, so await conditions stay false instead of
        // throwing.
        return AppRunner.dialog() == null ? new java.util.ArrayList<String>() : AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }
}
