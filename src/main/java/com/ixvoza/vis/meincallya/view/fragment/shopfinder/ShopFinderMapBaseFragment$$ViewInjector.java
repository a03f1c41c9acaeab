/*
 * Binds the fragment's view fields to the views in its layout. inject first runs the superclass
 * binder, then looks up each view by resource id and casts it to the field's declared type. reset
 * undoes both steps: it calls the superclass reset and then nulls the same fields.
 */
package com.ixvoza.vis.meincallya.view.fragment.shopfinder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaBoldTextView;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class ShopFinderMapBaseFragment$$ViewInjector {
  /**
   * findRequiredView fails when the view is missing, and the quoted field description goes into
   * the error message. Each id must therefore exist in the view tree passed as source, and each
   * view must match its field's type for the cast to succeed.
   */
  public static void inject(ButterKnife.Finder finder, ShopFinderMapBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_name_textview, "field 'nameTextView'");
    target.nameTextView = (CallYaBoldTextView) view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_street_textview, "field 'streetTextView'");
    target.streetTextView = (CallYaTextView) view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_postal_code_city_textview, "field 'postalCodeCityTextView'");
    target.postalCodeCityTextView = (CallYaTextView) view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_distance_textview, "field 'distanceTextView'");
    target.distanceTextView = (CallYaTextView) view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_call_imageview, "field 'callImageView'");
    target.callImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_route_imageview, "field 'routeImageView'");
    target.routeImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shopfinder_map_update_gps, "field 'gpsImageView'");
    target.gpsImageView = (ImageView) view;
  }

  /**
   * Nulls the same seven fields that inject set, after the superclass fields are cleared.
   */
  public static void reset(ShopFinderMapBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.nameTextView = null;
    target.streetTextView = null;
    target.postalCodeCityTextView = null;
    target.distanceTextView = null;
    target.callImageView = null;
    target.routeImageView = null;
    target.gpsImageView = null;
  }
}
