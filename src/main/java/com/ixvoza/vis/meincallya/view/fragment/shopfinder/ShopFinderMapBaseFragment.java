/*
 * Shows a map of shops. When its view is created it finds the embedded map, installs an
 * info-window adapter and a marker click listener, starts a GPS request through the presenter, and
 * pins a fixed fallback location. A successful location goes through callShopFinderService, and
 * shop lists go through pinMarkersToMap, including the list returned by the search screen started
 * with request code 1. Markers and their addresses are tracked together in markerList and
 * markAddressMap, keyed by the hash of each marker's snippet, and removeMarkers clears both at
 * once. Rendering an info window also fills the detail panel and wires the call and route buttons
 * for that marker.
 */
package com.ixvoza.vis.meincallya.view.fragment.shopfinder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.api.Address;
import com.ixvoza.vis.meincallya.business.model.api.GeoLocation;
import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderLocationModel;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderModel;
import com.ixvoza.vis.meincallya.presenter.shopfinder.ShopFinderMapPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaBoldTextView;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFinderMapBaseFragment extends CallYaFragment<ShopFinderMapPresenter, Object> {
    private static final long MINIMUM_TIME = 15000;
    private static final float MINIMUM_DISTANCE = 50;
    public static final LatLng VODAFONE_DUESSELDORF = new LatLng(51.235594, 6.732668);
    /**
     * Kept from onCreateView so showShopWindow can inflate the info-window layout; it must be set
     * before any info window renders.
     */
    LayoutInflater mInflater;
    /**
     * One MarkerOptions is reused for every marker. Each addMarker call here sets icon, title,
     * position and snippet again, so no value carries over from the previous marker.
     */
    MarkerOptions marker;
    BitmapDescriptor redPin;
    BitmapDescriptor greenPin;
    @InjectView(R.id.shopfinder_map_update_gps)
    ImageView gpsImageView;
    MapFragment map;
    /**
     * Maps the hashCode of a marker's snippet to its address. Two addresses whose toString is
     * equal share one key, and the later put replaces the earlier one.
     */
    Map<Integer, Address> markAddressMap;
    Location lastLocation;
    boolean isGPSEnabled;
    /**
     * Every marker currently placed on the map, so removeMarkers can take them all off.
     */
    List<Marker> markerList;
    @InjectView(R.id.shopfinder_map_name_textview)
    CallYaBoldTextView nameTextView;
    @InjectView(R.id.shopfinder_map_street_textview)
    CallYaTextView streetTextView;
    @InjectView(R.id.shopfinder_map_postal_code_city_textview)
    CallYaTextView postalCodeCityTextView;
    @InjectView(R.id.shopfinder_map_distance_textview)
    CallYaTextView distanceTextView;
    @InjectView(R.id.shopfinder_map_call_imageview)
    ImageView callImageView;
    @InjectView(R.id.shopfinder_map_route_imageview)
    ImageView routeImageView;
    /**
     * The marker last turned green by a click or by pinMarkersToMap. The click listener turns it
     * red when a different marker is clicked.
     */
    Marker previousMarker;
    /**
     * Kept from onCreateOptionsMenu so onResume can re-enable the search item.
     */
    Menu menu;
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_shopfinder_map;
    }

    @Override
    protected ShopFinderMapPresenter createPresenter() {
        return new ShopFinderMapPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creating the collections here lets removeMarkers and pinHQ work even when initMap fails
        // before it recreates them.
        this.markAddressMap = new HashMap<>();
        this.markerList = new ArrayList<>();
        hideVodafoneRhombus();
        initMap();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Clears all markers and pins one green marker at the fixed coordinate constant, with an
     * address built from string resources. Its opening hours are "def", so getWorkingHours shows
     * the empty-hours text, and its distance of 0 reads "0 m". If initMap failed before marker was
     * set, it only clears markers.
     */
    protected void pinHQ() {
        removeMarkers();
        Address addr = new Address();
        addr.setCity(getString(R.string.shopfinder_map_hq_city));
        // The GeoLocation can stay empty because the marker takes its position from the constant,
        // not from this address.
        addr.setGeoLocation(new GeoLocation());
        addr.setDistanceMeters(0);
        addr.setPostalCode("40549");
        addr.setOpeningHoursMoFr("def");
        addr.setOpeningHoursSa("def");
        addr.setPhoneNumber(getString(R.string.shopfinder_map_hq_phone));
        addr.setName1(getString(R.string.shopfinder_map_hq_name));
        addr.setStreet(getString(R.string.shopfinder_map_hq_street));
        addr.setHouseNumber("1");

        if (this.map != null && this.marker != null) {

            Marker m = this.map.getMap().addMarker(this.marker.icon(this.greenPin)
                    .title(addr.getName1())
                    .position(VODAFONE_DUESSELDORF)
                    .snippet(addr.toString()));
            // Registering the marker in both collections lets showShopDetails find its address and
            // lets removeMarkers take it off later.
            markAddressMap.put(m.getSnippet().hashCode(), addr);
            markerList.add(m);
            // Opening the info window makes the adapter call showShopDetails, so the panel shows
            // this address without a click.
            showInfoWindow(m);
            zoomMap(VODAFONE_DUESSELDORF, 15);
        }
    }

    /**
     * Relies on lastLocation being set, which handleGPSSucces does just before calling this. The
     * request is flagged as location-based rather than coming from search.
     */
    private void callShopFinderService() {
        ShopFinderModel shopFinderModel = new ShopFinderModel();
        shopFinderModel.setIsFromSearch(false);
        shopFinderModel.setLatitude(lastLocation.getLatitude());
        shopFinderModel.setLongitude(lastLocation.getLongitude());
        this.presenter.callShopFinderService(shopFinderModel);
    }

    /**
     * addresses must be non-empty, because get(0) throws on an empty list, and every entry needs a
     * GeoLocation. Markers from earlier calls are removed first.
     */
    public void pinMarkersToMap(List<Address> addresses) {

        Address firstAddress = addresses.get(0);
        removeMarkers();
        if (this.map != null && this.marker != null) {

            // The first address gets a green pin and becomes previousMarker through
            // handleFirstItem, so clicking another pin later turns it red.
            Marker firstShop = this.map.getMap().addMarker(this.marker.icon(this.greenPin).title(firstAddress.getName1())
                    .position(new LatLng(firstAddress.getGeoLocation().getLatitudeDeg(), firstAddress.getGeoLocation().getLongitudeDeg()))
                    .snippet(firstAddress.toString()));
            markAddressMap.put(firstShop.getSnippet().hashCode(), firstAddress);
            handleFirstItem(firstShop);
            // cnt skips index 0, which is already pinned. For example, three addresses give one
            // green and two red markers, and markerList holds all three.
            int cnt = 0;
            for (Address adr : addresses) {
                if (cnt != 0) {
                    Marker m = this.map.getMap().addMarker(this.marker.icon(this.redPin).
                            position(new LatLng(adr.getGeoLocation().getLatitudeDeg(), adr.getGeoLocation().getLongitudeDeg()))
                            .title(adr.getName1()).snippet(adr.toString()));
                    markAddressMap.put(m.getSnippet().hashCode(), adr);
                    markerList.add(m);
                }
                cnt++;
            }
            if (firstShop != null) {
                showInfoWindow(firstShop);
            }
            // Centres the camera on the first shop at zoom level 15.
            zoomMap(new LatLng(firstAddress.getGeoLocation().getLatitudeDeg(), firstAddress.getGeoLocation().getLongitudeDeg()), 15);

        }
    }

    /**
     * Takes every tracked marker off the map and clears both collections, so old snippet keys no
     * longer resolve. previousMarker is not reset here.
     */
    public void removeMarkers() {
        if (this.markerList != null) {
            for (Marker marker : markerList) {
                marker.remove();
            }
            this.markAddressMap.clear();
            this.markerList.clear();
        }
    }

    private void handleFirstItem(Marker firstShop) {
        this.markerList.add(firstShop);
        this.previousMarker = firstShop;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the search item that onOptionsItemSelected disabled when the search screen
        // was opened.
        if (this.menu != null) {
            this.menu.findItem(R.id.menu_item_shopfinder_search).setEnabled(true);
        }
        // After resuming, a selected marker that is no longer tracked stops counting as selected,
        // so the next click recolours no removed pin.
        if (this.markerList != null && !this.markerList.contains(this.previousMarker)) {
            this.previousMarker = null;
        }
    }

    private void zoomMap(LatLng loc, int zoom) {
        // Animates the camera rather than jumping. It needs map to be non-null, which both callers
        // check first.
        this.map.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(loc, zoom));
    }

    /**
     * Looks up the address by the marker's snippet hash and fills the detail panel. A marker with
     * no tracked address leaves the panel and the buttons unchanged.
     */
    protected void showShopDetails(Marker shop) {
        Address addr = this.markAddressMap.get(shop.getSnippet().hashCode());
        if (addr != null) {
            String phoneNumber = addr.getPhoneNumber();
            // Name, street, city and distance are only written when name1 is set. Text views that
            // are not written keep whatever they showed before.
            if (addr.getName1() != null) {
                nameTextView.setText(addr.getName1());
                String streetName = "";
                if (addr.getStreet() != null) {
                    streetName = addr.getStreet();
                }
                // Street "Main" with house number "5" gives "Main 5"; with no street it gives "
                // 5".
                if (addr.getHouseNumber() != null) {
                    streetName = streetName.concat(" ").concat(addr.getHouseNumber());
                }
                streetTextView.setText(streetName);

                if (addr.getCity() != null) {
                    postalCodeCityTextView.setText(addr.getPostalCode() + " " + addr.getCity());
                }
                // A distance of 350 is shown as "350 m".
                distanceTextView.setText(addr.getDistanceMeters() + " m");
            }

            // A phone number of "" or a single space counts as missing and hides the call button.
            // INVISIBLE keeps the button's space in the layout.
            if (!phoneNumber.equals(" ") && !phoneNumber.equals("")) {
                this.callImageView.setVisibility(View.VISIBLE);


                this.callImageView.setOnClickListener(new OnMarkerActionClickListener(shop) {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        // The address is looked up again at tap time by the marker's snippet, so
                        // the number comes from the map's state when tapped.
                        Address addr = markAddressMap.get(shop.getSnippet().hashCode());
                        String phoneNumber = addr.getPhoneNumber();
                        callIntent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(callIntent);
                    }
                });
            } else {
                this.callImageView.setVisibility(View.INVISIBLE);
            }

            this.routeImageView.setOnClickListener(new OnMarkerActionClickListener(shop) {
                @Override
                public void onClick(View v) {
                    // Builds the directions URL from the marker's position, not from the address
                    // fields.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?dirflg=w&daddr=" + shop.getPosition().latitude + "," + shop.getPosition().longitude));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_shopfinder_search) {
            // Disabling the item stops repeated taps from opening several search screens; onResume
            // enables it again.
            item.setEnabled(false);
            openSearchFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    public void openSearchFragment() {
        // The search fragment is handed to PhoneBaseActivity as an intent extra. Request code 1 is
        // matched in onActivityResult.
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        ShopFinderSearchBaseFragment shopFinderSearchBaseFragment = new ShopFinderSearchBaseFragment();
        in.putExtra("fragment", shopFinderSearchBaseFragment);
        in.putExtra("addToBackStack", false);
        startActivityForResult(in, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK on request code 1 pins markers, and data must then carry a
        // ShopFinderResult under "result". showContent runs for every result, including cancelled
        // ones.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ShopFinderResult result = (ShopFinderResult) data.getSerializableExtra("result");

                pinMarkersToMap(result.getAddresses());

            }
        }
        showContent();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.shopfinder_map_menu, menu);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Finds the map through the activity's fragment manager, not the child fragment manager. Any
     * exception during setup, such as a missing map fragment, skips the rest of the setup and only
     * calls showContent. pinHQ still runs afterwards; if the failure came before marker was
     * created, its null checks stop it from adding a pin.
     */
    private void initMap() {
        map = ((MapFragment) getActivity().getFragmentManager().findFragmentById(
                R.id.shopfinder_map_fragment));
        try {
            map.getMap().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker shop) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker shop) {
                    RelativeLayout layout = null;
                    // Rendering the contents also updates the detail panel through
                    // showShopDetails. With no tracked addresses it returns null, so the map shows
                    // its default contents.
                    if (markAddressMap != null && markAddressMap.size() > 0) {
                        showShopDetails(shop);
                        layout = showShopWindow(shop);
                    }

                    return layout;
                }
            });
            this.marker = new MarkerOptions();
            this.markAddressMap = new HashMap<>();
            this.markerList = new ArrayList<>();

            this.redPin = BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_RED);
            this.greenPin = BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN);

            map.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // For example, with A selected, clicking B turns B green, turns A red and
                    // makes B the previous marker; clicking B again leaves it green.
                    marker.setIcon(greenPin);
                    if (previousMarker == null) {
                        previousMarker = marker;
                    } else {
                        if (previousMarker.equals(marker)) {
                            previousMarker = marker;
                            marker.setIcon(greenPin);
                        } else {
                            previousMarker.setIcon(redPin);
                            previousMarker = marker;
                        }

                    }

                    // Returning false keeps the map's default click behaviour, which centres the
                    // marker and opens its info window, and that in turn fills the detail panel.
                    return false;
                }
            });
            map.getMap().getUiSettings().setZoomControlsEnabled(false);
            map.getMap().getUiSettings().setMapToolbarEnabled(false);
            // Starts a location request now; the GPS button repeats the request on demand.
            this.presenter.callGPSservice();
            this.gpsImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.callGPSservice();
                }
            });

        } catch (Exception e) {
            showContent();
        }
        // Runs after the GPS request has started, so the map shows the fallback pin unless later
        // results replace it.
        pinHQ();

    }

    /**
     * Builds the info-window body in a freshly inflated layout: the phone line and the opening
     * hours on two lines, e.g. "Tel: 12345" then "9-18 10-14". It returns null when no address
     * matches, so the default contents are used.
     */
    protected RelativeLayout showShopWindow(Marker shop) {
        RelativeLayout container = null;
        if (markAddressMap != null && markAddressMap.size() > 0) {
            Address addr = markAddressMap.get(shop.getSnippet().hashCode());
            if (addr != null) {
                String phone_window = getPhoneNumber(addr.getPhoneNumber());
                String working_hours = getWorkingHours(addr);
                // Inflated without a parent because the map takes the returned view as is.
                container = (RelativeLayout) mInflater.inflate(R.layout.layout_shopfinder_map_poi, null);
                TextView mapSnippet = (TextView) container.findViewById(R.id.layout_shopfinder_map_snippet);
                mapSnippet.setText(phone_window.concat("\n").concat(working_hours));
            }
        }

        return container;
    }

    protected String getPhoneNumber(String phoneNumber) {
        // "" or a single space gives "Tel.: " plus the empty-phone string resource; anything else,
        // e.g. "12345", gives "Tel: 12345".
        String phone_window = "Tel.: ".concat(getString(R.string.shopfinder_map_phone_empty));
        if (!phoneNumber.equals(" ") && !phoneNumber.equals("")) {
            phone_window = "Tel: ".concat(phoneNumber);
        }
        return phone_window;
    }

    protected String getWorkingHours(Address addr) {
        String working_hours = getString(R.string.shopfinder_map_working_hrs_empty);
        String sat_working_hours = "";

        // The real hours are used only when at least one day is not "def" and neither day is a
        // single space; Mo–Fr "9-18" with Sa "10-14" gives "9-18 10-14". Otherwise the result is
        // the empty-hours resource followed by a trailing space, as for pinHQ's "def" values.
        if ((!addr.getOpeningHoursMoFr().equals("def") || !addr.getOpeningHoursSa().equals("def"))
                && !addr.getOpeningHoursMoFr().equals(" ") && !addr.getOpeningHoursSa().equals(" ")) {
            working_hours = addr.getOpeningHoursMoFr();
            sat_working_hours = addr.getOpeningHoursSa();
        }
        working_hours = working_hours.concat(" ").concat(sat_working_hours);
        return working_hours;
    }

    public static ShopFinderMapBaseFragment newInstance(int sectionNumber) {
        // Stores the section number that onAttach reads, so onAttach needs the fragment to have
        // been created here.
        ShopFinderMapBaseFragment shopFinderMapBaseFragment = new ShopFinderMapBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        shopFinderMapBaseFragment.setArguments(args);
        return shopFinderMapBaseFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a HomeBaseActivity, because it is cast and told which section
        // is attached.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }


    protected void showInfoWindow(Marker shop) {
        // Opening the window triggers the adapter, which fills the detail panel for this marker.
        shop.showInfoWindow();
    }

    public void handleGPSSucces(ShopFinderLocationModel shopFinderLocationModel) {
        // Records the location and immediately requests nearby shops through
        // callShopFinderService.
        isGPSEnabled = true;
        this.lastLocation = shopFinderLocationModel.getLocation();
        callShopFinderService();
    }

    public void handleNoResults() {
        // Shows a dialog with openSearchFragment as its callback, then pins the fallback marker so
        // the map still shows a location.
        showDialog("", getResources().getString(R.string.shopfinder_dialogs_no_shop_found), false, new Runnable() {
            @Override
            public void run() {
                openSearchFragment();
            }
        });
        pinHQ();
    }

    public void handleGPSDisabled() {
        // Same dialog-and-fallback steps as handleNoResults, and it also clears isGPSEnabled.
        isGPSEnabled = false;
        showDialog("", getResources().getString(R.string.shopfinder_dialogs_location_disabled), false, new Runnable() {
            @Override
            public void run() {
                openSearchFragment();
            }
        });
        pinHQ();
    }

    public void handleGPSFail() {
        // Same as handleGPSDisabled, but with the no-position message.
        isGPSEnabled = false;
        showDialog("", getResources().getString(R.string.shopfinder_dialogs_no_position), false, new Runnable() {
            @Override
            public void run() {
                openSearchFragment();
            }
        });
        pinHQ();
    }


}
