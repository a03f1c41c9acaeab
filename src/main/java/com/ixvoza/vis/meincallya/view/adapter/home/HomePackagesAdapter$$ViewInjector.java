/*
 * Binds the five views of one package page onto the adapter's fields, looking each one up by id in
 * the given source view. reset clears them again. findRequiredView uses the field description in
 * its error text when an id is absent, and the casts fail if a view's type differs from the field.
 */
package com.ixvoza.vis.meincallya.view.adapter.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.mcare.customview.VisUsageView;
import com.ixvoza.vis.meincallya.R;

public class HomePackagesAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, HomePackagesAdapter target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.package_remaining, "field 'remaining'");
    target.remaining = (TextView) view;
    view = finder.findRequiredView(source, R.id.package_unit, "field 'unit'");
    target.unit = (TextView) view;
    view = finder.findRequiredView(source, R.id.package_usage_view, "field 'usageView'");
    target.usageView = (VisUsageView) view;
    view = finder.findRequiredView(source, R.id.package_plus, "field 'plusImage'");
    target.plusImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.package_container, "field 'containerPackage'");
    target.containerPackage = (ViewGroup) view;
  }

  /**
   * reset only nulls the references; it does not touch the views themselves.
   */
  public static void reset(HomePackagesAdapter target) {

    target.remaining = null;
    target.unit = null;
    target.usageView = null;
    target.plusImage = null;
    target.containerPackage = null;
  }
}
