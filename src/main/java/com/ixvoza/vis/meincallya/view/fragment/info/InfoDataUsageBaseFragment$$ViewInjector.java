/*
 * Binds the data-usage screen's two toggle buttons and its terms button to an
 * InfoDataUsageBaseFragment, and clears the stored references again. inject runs the parent
 * CallYaFragment bindings first, then looks up each view in source by resource id; reset follows
 * the same order.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class InfoDataUsageBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InfoDataUsageBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The quoted text only describes the field, for the error raised when no view with this id
    // exists.
    view = finder.findRequiredView(source, R.id.preferences_omniture_togglebutton, "field 'mAnalyticsEnabled'");
    target.mAnalyticsEnabled = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.preferences_net_perform_togglebutton, "field 'mNetPerformSwitch'");
    target.mNetPerformSwitch = (ToggleButton) view;
    // The terms button is not stored; it only gets a listener that calls goToTerms, which is why
    // target is final.
    view = finder.findRequiredView(source, R.id.btn_terms, "method 'goToTerms'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.goToTerms();
        }
      });
  }

  /**
   * Only the two stored fields are nulled; the click listener stays on the terms button.
   */
  public static void reset(InfoDataUsageBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.mAnalyticsEnabled = null;
    target.mNetPerformSwitch = null;
  }
}
