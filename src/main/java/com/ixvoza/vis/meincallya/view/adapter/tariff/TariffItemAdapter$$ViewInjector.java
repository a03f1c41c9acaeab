/*
 * Binds TariffItemAdapter's six view fields from an inflated page and clears them again. inject
 * looks up each id through the ButterKnife finder, which fails when a view is missing and names
 * the quoted field in its message, then casts the view to the field's type. reset sets every field
 * back to null.
 */
package com.ixvoza.vis.meincallya.view.adapter.tariff;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;

public class TariffItemAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TariffItemAdapter target, Object source) {
    View view;
    // Each id must match the @InjectView annotation on the corresponding target field.
    view = finder.findRequiredView(source, R.id.tariff_title, "field 'tariffTitle'");
    target.tariffTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tariff_state_details, "field 'tariffState'");
    target.tariffState = (TextView) view;
    view = finder.findRequiredView(source, R.id.tariff_state_img, "field 'tariffImg'");
    target.tariffImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tariff_container, "field 'tariffContainer'");
    target.tariffContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tariff_main_container, "field 'tariffMainContainer'");
    target.tariffMainContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tariff_price, "field 'tariffPrice'");
    target.tariffPrice = (TextView) view;
  }

  public static void reset(TariffItemAdapter target) {
    target.tariffTitle = null;
    target.tariffState = null;
    target.tariffImg = null;
    target.tariffContainer = null;
    target.tariffMainContainer = null;
    target.tariffPrice = null;
  }
}
