package com.ixvoza.vis.meincallya.view.fragment.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffSubCategory;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.portal.PortalServer;

/**
 * Tariffs and options (drawer section 4) against the portal stand-in, started as the host starts
 * the app: the list, a tariff change, booking and cancelling an option, and a refused booking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TariffJobsTest {

    private final AppRunner app = new AppRunner();

    @Before
    public void startServers() {
        PortalServer.start();
    }

    @After
    public void tearDown() {
        CallYaFragment.dismissPopup();
    }

    // The booked tariff first, then the bookable ones; the options by category, sorted by
    // their order (SMS holds only a booked option and is sorted in between); booked options on
    // top of their category; what is hidden or not bookable left out.
    @Test
    public void listShowsTariffsThenOptionsByCategoryInOrder() {
        ListView list = openTariffs(app.startHome());
        assertTrue(list.isShown());
        List<String> texts = AppRunner.texts(list);
        int previous = -1;
        for (String title : new String[]{"Tarif", "Smartphone S", "Optionen", "Internet", "SMS", "Ausland"}) {
            assertTrue(title, texts.indexOf(title) > previous);
            previous = texts.indexOf(title);
        }
        // A hidden category, a tariff no longer bookable and an option hidden from customers.
        for (String hidden : new String[]{"Komfort-Aufladung", "CallYa Classic", "EU Tagespaket"}) {
            assertFalse(hidden, texts.contains(hidden));
        }

        List<CallYaPackage> tariffs = packages(list, "Smartphone S");
        assertEquals(CallYaPackage.PackageState.Booked, tariffs.get(0).getPackageState());
        assertTrue(texts.contains(tariffs.get(0).getTariffNotice()));
        assertTrue(tariffs.size() > 1);
        List<CallYaPackage> internet = packages(list, "Datenpaket 2 GB");
        assertEquals("Datenpaket 500 MB", internet.get(0).getTitle());
        assertEquals(CallYaPackage.PackageState.Booked, internet.get(0).getPackageState());
        assertEquals(CallYaPackage.PackageState.Bookable, internet.get(1).getPackageState());
    }

    // The details screen changes the tariff; after OK the list is loaded again and shows
    // the new tariff booked from the change date on, no longer as bookable.
    @Test
    public void tariffChangeShowsTheTariffBookedInFutureAfterTheRefresh() {
        Activity home = app.startHome();
        ListView list = openTariffs(home);
        CallYaPackage tariff = bookable(packages(list, "Smartphone S"));
        Activity details = open(list, tariff.getTitle());
        TextView button = (TextView) details.findViewById(R.id.tariff_details_button);
        assertEquals(details.getString(R.string.tariff_details_btn_book_tariff), button.getText().toString());

        button.performClick();
        app.run(2000);
        assertTrue(dialogTexts().get(1).startsWith("Dein Wechsel in den Tarif " + tariff.getTitle()));
        AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
        app.run(3000);
        assertTrue(details.isFinishing());
        assertFalse(TariffBaseFragment.forceRefresh);

        int shown = 0;
        for (CallYaPackage item : packages(list, "Smartphone S")) {
            if (item.getTitle().equals(tariff.getTitle())) {
                shown++;
                assertEquals(CallYaPackage.PackageState.BookedInFuture, item.getPackageState());
                assertTrue(AppRunner.texts(list).contains(item.getTariffNotice()));
                assertTrue(item.getTariffNotice().startsWith("Gebucht ab "));
            }
        }
        assertEquals(1, shown);
    }

    // Cancelling a booked option and booking it again; list and home follow each step.
    @Test
    public void cancellingAndBookingAnOptionShowInListAndHome() {
        Activity home = app.startHome();
        assertTrue(AppRunner.texts(home.getWindow().getDecorView()).contains("Datenpakete"));
        change(openTariffs(home), "Datenpaket 500 MB", R.string.tariff_details_btn_cancel,
                "Die Option Datenpaket 500 MB wurde gekündigt.");
        ListView list = (ListView) home.findViewById(R.id.tariff_listview);
        assertEquals(CallYaPackage.PackageState.Bookable, packages(list, "Datenpaket 500 MB").get(0).getPackageState());
        app.select(home, 0);
        assertFalse(AppRunner.texts(home.getWindow().getDecorView()).contains("Datenpakete"));

        change(openTariffs(home), "Datenpaket 500 MB", R.string.tariff_details_btn_book_option,
                "Die Option Datenpaket 500 MB wurde gebucht.");
        list = (ListView) home.findViewById(R.id.tariff_listview);
        assertEquals(CallYaPackage.PackageState.Booked, packages(list, "Datenpaket 500 MB").get(0).getPackageState());
        app.select(home, 0);
        assertTrue(AppRunner.texts(home.getWindow().getDecorView()).contains("Datenpakete"));
    }

    // The tariff was changed elsewhere meanwhile: the portal refuses, the details screen
    // shows its message and stays, and the list is not loaded again.
    @Test
    public void refusedBookingShowsTheServerMessageAndChangesNothing() throws Exception {
        ListView list = openTariffs(app.startHome());
        CallYaPackage tariff = bookable(packages(list, "Smartphone S"));
        ListAdapter shown = list.getAdapter();
        Activity details = open(list, tariff.getTitle());
        assertTrue(elsewhere("doTariffChange", "selectedTariff=" + tariff.getCode()).contains("\"success\""));

        details.findViewById(R.id.tariff_details_button).performClick();
        app.run(2000);
        assertEquals("Du hast den Tarif " + tariff.getTitle() + " bereits gebucht.", dialogTexts().get(0));
        AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
        app.run(1000);
        assertFalse(details.isFinishing());
        assertFalse(TariffBaseFragment.forceRefresh);
        assertEquals(View.VISIBLE, details.findViewById(R.id.main_content).getVisibility());
        assertSame(shown, list.getAdapter());
    }

    private ListView openTariffs(Activity home) {
        app.select(home, 4);
        return (ListView) home.findViewById(R.id.tariff_listview);
    }

    /** The row of the list showing the package with this title, or null. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item instanceof TariffSubCategory && index(((TariffSubCategory) item).getCallYaPackages(), title) >= 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The packages of the row showing the package with this title. */
    private static List<CallYaPackage> packages(ListView list, String title) {
        View row = row(list, title);
        return ((TariffSubCategory) list.getAdapter().getItem(list.getFirstVisiblePosition() + list.indexOfChild(row))).getCallYaPackages();
    }

    private static CallYaPackage bookable(List<CallYaPackage> packages) {
        for (CallYaPackage item : packages) {
            if (item.getPackageState() == CallYaPackage.PackageState.Bookable) {
                return item;
            }
        }
        return null;
    }

    /** Opens the package, taps its button, checks the button and the portal's answer, and taps OK. */
    private void change(ListView list, String title, int button, String message) {
        Activity details = open(list, title);
        TextView action = (TextView) details.findViewById(R.id.tariff_details_button);
        assertEquals(details.getString(button), action.getText().toString());
        action.performClick();
        app.run(2000);
        assertEquals(message, dialogTexts().get(1));
        AppRunner.dialog().findViewById(R.id.dialog_ok_button).performClick();
        app.run(3000);
        assertTrue(details.isFinishing());
    }

    private static List<String> dialogTexts() {
        return AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
    }

    /** The same number's request sent to the portal from another device. */
    private static String elsewhere(String action, String parameters) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://beta.prepaid-portal.example/cycc-json/json/"
                + action + ".do").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("loginUser=01721234567&loginPassword=geheim&" + parameters).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int index(List<CallYaPackage> packages, String title) {
        for (int i = 0; i < packages.size(); i++) {
            if (title.equals(packages.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Swipes the package's row to it, as the user does, and taps its page; returns the details screen. */
    private Activity open(ListView list, String title) {
        View row = row(list, title);
        VisViewPager pager = (VisViewPager) row.findViewById(R.id.tariff_subcategory_viewpager);
        List<CallYaPackage> packages = packages(list, title);
        int swipes = (index(packages, title) - pager.getCurrentItem() % packages.size() + packages.size()) % packages.size();
        for (int swipe = 0; swipe < swipes; swipe++) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-0.6f * (pager.getWidth() + pager.getPageMargin()));
            pager.endFakeDrag();
            app.run(600);
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.tariff_title)).getText().toString())) {
                page.performClick();
                break;
            }
        }
        app.run(1500);
        return app.current();
    }
}
