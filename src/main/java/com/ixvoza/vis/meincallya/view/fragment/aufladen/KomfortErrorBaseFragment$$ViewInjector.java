/*
 * Binds the single call button of a KomfortErrorBaseFragment layout into its `callButton` field
 * after the CallYaFragment bindings. `reset` clears that field after the superclass fields.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

public class KomfortErrorBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KomfortErrorBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.komfort_registration_error_call_button, "field 'callButton'");
    // The cast requires the view with this id to be a CallYaButton.
    target.callButton = (CallYaButton) view;
  }

  public static void reset(KomfortErrorBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.callButton = null;
  }
}
