/*
 * Binds the logout button of an InfoLogoutBaseFragment after the CallYaFragment parent bindings,
 * and clears it in reset. Its click listener is attached by the fragment itself.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

public class InfoLogoutBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InfoLogoutBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.info_logout_button, "field 'logoutButton'");
    target.logoutButton = (CallYaButton) view;
  }

  public static void reset(InfoLogoutBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.logoutButton = null;
  }
}
