/*
 * Binds the four click cells of the info menu (impressum, terms of use, data usage and logout)
 * into an InfoMainBaseFragment after the parent bindings. Each uses a required lookup, so a
 * missing id makes inject fail. reset clears the parent fields first, then nulls all four.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;

public class InfoMainBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InfoMainBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.info_main_impressum_clickcell, "field 'impressumClickCell'");
    target.impressumClickCell = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.info_main_termsofuse_clickcell, "field 'termsOfUseClickCell'");
    target.termsOfUseClickCell = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.info_main_data_usage_clickcell, "field 'dataUsageClickCell'");
    target.dataUsageClickCell = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.info_main_logout_clickcell, "field 'logoutClickCell'");
    target.logoutClickCell = (CallYaClickCell) view;
  }

  public static void reset(InfoMainBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.impressumClickCell = null;
    target.termsOfUseClickCell = null;
    target.dataUsageClickCell = null;
    target.logoutClickCell = null;
  }
}
