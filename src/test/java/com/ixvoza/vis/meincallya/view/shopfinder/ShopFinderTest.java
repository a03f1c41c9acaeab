package com.ixvoza.vis.meincallya.view.shopfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.ixvoza.vis.meincallya.AppRunner;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderLocationModel;
import com.ixvoza.vis.meincallya.business.request.shopfinder.ShopFinderRequest;
import com.ixvoza.vis.meincallya.business.service.shopfinder.GPSService;
import com.ixvoza.vis.meincallya.constant.NetworkConstants;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.shopfinder.ShopFinderSearchBaseFragment;
import com.tm.corelib.ROContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.portal.PortalServer;

/**
 * The shop finder (drawer section 8) against the portal stand-in's geoloc/locator, with the
 * position from the host's location manager: shops near me, GPS off or no fix in time, search by
 * address, the locator's error codes; then ShopFinderRequest.detectError and GPSService's status
 * handling.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFinderTest {

    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager location =
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

    @Before
    public void setUp() {
        PortalServer.start();
        // The app never asks for the permission at run time: the user has granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        providers(true);
    }

    @After
    public void tearDown() {
        CallYaFragment.dismissPopup();
        if (ROContext.isServiceRunning()) {
            ROContext.stopService();
            app.run(100);
        }
    }

    // The position goes to the locator; a marker per shop in its radius, the nearest one
    // (green, info window and detail panel) with address and opening hours; call it; route to it.
    @Test
    public void shopsNearMeShowsTheNearestShopToCallAndRouteTo() {
        Activity home = openShopFinder();
        location.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 51.2262, 6.7847));
        app.run(2000);

        List<String> map = mapTexts(home);
        assertTrue(map.toString(), map.contains("Shop Schadowstraße"));
        assertTrue(map.contains("Shop Königsallee"));
        assertFalse(map.contains("Shop Alexanderplatz"));
        assertTrue(map.contains("Tel: 0211 1234561\n09:30-20:00 09:30-18:00"));
        assertEquals("Shop Schadowstraße", text(home, R.id.shopfinder_map_name_textview));
        assertEquals("Schadowstraße 11", text(home, R.id.shopfinder_map_street_textview));
        assertEquals("40212 Düsseldorf", text(home, R.id.shopfinder_map_postal_code_city_textview));
        assertEquals("13 m", text(home, R.id.shopfinder_map_distance_textview));

        home.findViewById(R.id.shopfinder_map_call_imageview).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:0211 1234561", call.getDataString());

        home.findViewById(R.id.shopfinder_map_route_imageview).performClick();
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?dirflg=w&daddr=" + (double) 51.2261f + "," + (double) 6.7846f,
                route.getDataString());
    }

    // GPS off, then no fix within 15 s: each time the failure dialog and the HQ pin, the
    // timeout's through the main looper.
    @Test
    public void gpsOffOrNoFixInTimeShowsTheFailureDialogAndTheHeadquarters() {
        providers(false);
        Activity home = openShopFinder();
        assertEquals(context.getString(R.string.shopfinder_dialogs_location_disabled), dialogText());
        assertTrue(mapTexts(home).contains(context.getString(R.string.shopfinder_map_hq_name)));
        AppRunner.dialog().dismiss();

        providers(true);
        home.findViewById(R.id.shopfinder_map_update_gps).performClick();
        app.run(14000);
        assertNull(AppRunner.dialog());
        app.run(1500);
        assertEquals(context.getString(R.string.shopfinder_dialogs_no_position), dialogText());
        assertEquals(context.getString(R.string.shopfinder_map_hq_name), text(home, R.id.shopfinder_map_name_textview));
    }

    // The search screen sends street, postal code and city; found shops go back to the
    // map, no shop keeps the screen with the no-shop dialog.
    @Test
    public void searchByAddressPinsTheFoundShopsOnTheMap() {
        Activity home = openShopFinder();
        Activity search = openSearch(home);
        fill(search, "Alexanderplatz", "10178", "Berlin");
        app.run(2000);
        assertTrue(search.isFinishing());
        assertTrue(mapTexts(home).contains("Shop Alexanderplatz"));
        assertEquals("Shop Alexanderplatz", text(home, R.id.shopfinder_map_name_textview));

        search = openSearch(home);
        fill(search, "", "", "Hamburg");
        app.run(2000);
        assertFalse(search.isFinishing());
        assertEquals(context.getString(R.string.shopfinder_dialogs_no_shop_found), dialogText());
    }

    // The found shops replace the HQ pin; the first is green until another one is tapped.
    @Test
    public void searchResultsReplaceTheEarlierPinsAndATapMovesTheGreenPin() {
        Activity home = openShopFinder();
        Activity search = openSearch(home);
        fill(search, "", "", "Düsseldorf");
        app.run(2000);
        assertEquals(Arrays.asList("Shop Königsallee", "Shop Schadowstraße"), pinTitles(home));

        pin(home, "Shop Schadowstraße").performClick();
        assertEquals("the first shop turns red", BitmapDescriptorFactory.HUE_RED, hue(pin(home, "Shop Königsallee")), 1);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, hue(pin(home, "Shop Schadowstraße")), 1);
    }

    // No fix in time while the search is in front: back on the map, the found shop is pinned
    // and the failure dialog shows.
    @Test
    public void noFixInTimeWhileSearchingIsShownBackOnTheMap() {
        Activity home = openShopFinder();
        Activity search = openSearch(home);
        app.run(14000);
        fill(search, "", "", "Berlin");
        app.run(2000);
        assertTrue(mapTexts(home).contains("Shop Alexanderplatz"));
        assertEquals(context.getString(R.string.shopfinder_dialogs_no_position), dialogText());
    }

    // The locator's other errors (here code 2, a search with nothing given) show the
    // no-shop text, not the server's message.
    @Test
    public void locatorErrorWithAMessageShowsTheNoShopText() {
        Activity search = openSearch(openShopFinder());
        fill(search, " ", "", "");
        app.run(2000);
        assertFalse(search.isFinishing());
        assertEquals(context.getString(R.string.shopfinder_dialogs_no_shop_found), dialogText());
        // The form is shown again behind the dialog.
        assertEquals(View.GONE, search.findViewById(R.id.main_loading).getVisibility());
    }

    @Test
    public void detectErrorTreatsCodesThreeAndFourAsNoError() {
        ShopFinderRequest request = new ShopFinderRequest(null);
        assertNull(request.detectError("{\"error\":false,\"errorCode\":0,\"addresses\":[]}"));
        assertNull(request.detectError("{\"error\":true,\"errorCode\":3,\"message\":\"Kein Shop\"}"));
        assertNull(request.detectError("{\"error\":true,\"errorCode\":4,\"message\":\"Kein Shop\"}"));
        assertNull(request.detectError("no json {"));

        CallYaBaseError error = request.detectError("{\"error\":true,\"errorCode\":1,\"message\":\"Zugriff verweigert.\"}");
        assertEquals(CallYaErrorType.ShopFinder, error.getErrorType());
        assertEquals(context.getString(R.string.shopfinder_dialogs_no_shop_found), error.getErrorMessage());

        // Without a message, or without a body, the error stays "unknown" and has no type.
        error = request.detectError("{\"error\":true,\"errorCode\":1}");
        assertEquals("unknown", error.getStatusCode());
        assertNull(error.getErrorType());
        assertEquals("unknown", request.detectError("").getStatusCode());
    }

    // Satellite status: the last GPS fix is the outcome, none is a failure; GNSS stopping before
    // a fix is a failure. Each start reports once.
    @Test
    public void gpsStatusGivesTheLastFixOrAFailure() {
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        List<ShopFinderLocationModel> outcomes = new ArrayList<>();
        GPSService service = new GPSService(null) {
            @Override
            public void onSuccess(Object response) {
                outcomes.add((ShopFinderLocationModel) response);
            }
        };
        GnssStatus status = new GnssStatus.Builder().build();

        service.startService();
        location.simulateGnssStatus(status);
        idle();
        assertEquals(NetworkConstants.SERVICE_STATUS_GPS_FAIL, outcomes.get(0).getStatus());

        Location fix = at(LocationManager.GPS_PROVIDER, 51.2, 6.7);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        service.startService();
        location.simulateGnssStatus(status);
        location.simulateGnssStatusStopped();
        idle();
        assertEquals(2, outcomes.size());
        assertEquals(NetworkConstants.SERVICE_STATUS_GPS_SUCCESS, outcomes.get(1).getStatus());
        assertEquals(fix, outcomes.get(1).getLocation());

        GPSService stopped = new GPSService(null) {
            @Override
            public void onSuccess(Object response) {
                outcomes.add((ShopFinderLocationModel) response);
            }
        };
        stopped.startService();
        location.simulateGnssStatusStopped();
        idle();
        assertEquals(NetworkConstants.SERVICE_STATUS_GPS_FAIL, outcomes.get(2).getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        assertEquals(3, outcomes.size());
    }

    private Activity openShopFinder() {
        Activity home = app.startHome();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        app.run(300);
        ((ViewGroup) home.findViewById(R.id.navigation_drawer_items)).getChildAt(8).performClick();
        app.run(1500);
        return home;
    }

    /** Taps the search item of the map's menu; returns the search screen. */
    private Activity openSearch(Activity home) {
        shadowOf(home).clickMenuItem(R.id.menu_item_shopfinder_search);
        app.run(1000);
        Activity search = app.current();
        boolean shown = false;
        for (Fragment fragment : ((FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof ShopFinderSearchBaseFragment;
        }
        assertTrue(shown);
        return search;
    }

    private static void fill(Activity search, String street, String postalCode, String city) {
        ((EditText) search.findViewById(R.id.shopfinder_search_street_edittext)).setText(street);
        ((EditText) search.findViewById(R.id.shopfinder_search_postal_code_edittext)).setText(postalCode);
        ((EditText) search.findViewById(R.id.shopfinder_search_city_edittext)).setText(city);
        search.findViewById(R.id.shopfinder_search_button).performClick();
    }

    private void providers(boolean enabled) {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    private static Location at(String provider, double latitude, double longitude) {
        Location position = new Location(provider);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setTime(System.currentTimeMillis());
        return position;
    }

    /** The marker rows and the open info window of the map stand-in. */
    private static List<String> mapTexts(Activity home) {
        return AppRunner.texts(home.getFragmentManager().findFragmentById(R.id.shopfinder_map_fragment).getView());
    }

    /** The map stand-in's marker rows, one per pin. */
    private static ViewGroup pins(Activity home) {
        return (ViewGroup) ((ViewGroup) home.getFragmentManager().findFragmentById(R.id.shopfinder_map_fragment).getView()).getChildAt(0);
    }

    private static List<String> pinTitles(Activity home) {
        return AppRunner.texts(pins(home));
    }

    private static View pin(Activity home, String title) {
        for (int i = 0; i < pins(home).getChildCount(); i++) {
            if (((TextView) pins(home).getChildAt(i)).getText().toString().equals(title)) {
                return pins(home).getChildAt(i);
            }
        }
        throw new AssertionError("no pin " + title + " in " + pinTitles(home));
    }

    /** The hue of a pin's colour. */
    private static float hue(View pin) {
        float[] hsv = new float[3];
        Color.colorToHSV(((ColorDrawable) pin.getBackground()).getColor(), hsv);
        return hsv[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog's message: its texts less the title and the button. */
    private static String dialogText() {
        List<String> texts = AppRunner.texts(AppRunner.dialog().getWindow().getDecorView());
        for (String text : texts) {
            if (text.length() > 20) {
                return text;
            }
        }
        return texts.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
