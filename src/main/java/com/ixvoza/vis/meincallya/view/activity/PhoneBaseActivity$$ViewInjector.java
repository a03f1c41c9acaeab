/*
 * Binds and unbinds the toolbar view of a PhoneBaseActivity. It first calls the parent activity's
 * binder, so inherited fields are bound and cleared too. inject must run after the layout that
 * holds R.id.toolbar has been set.
 */
package com.ixvoza.vis.meincallya.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity$$ViewInjector;

public class PhoneBaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PhoneBaseActivity target, Object source) {
    CallYaActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(PhoneBaseActivity target) {
    CallYaActivity$$ViewInjector.reset(target);

    target.toolbar = null;
  }
}
