/*
 * Binds the activity's action bar title view with ButterKnife and clears it again, calling the
 * parent activity injector first in both inject and reset so the inherited bindings are handled
 * before this one.
 */
package com.ixvoza.vis.meincallya.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity$$ViewInjector;

public class HomeBaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity target, Object source) {
    CallYaActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails when the id is not in the layout, and the field description text
    // appears in that error.
    view = finder.findRequiredView(source, R.id.action_bar_title, "field 'mActionbarTitle'");
    target.mActionbarTitle = (TextView) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity target) {
    CallYaActivity$$ViewInjector.reset(target);
    target.mActionbarTitle = null;
  }
}
