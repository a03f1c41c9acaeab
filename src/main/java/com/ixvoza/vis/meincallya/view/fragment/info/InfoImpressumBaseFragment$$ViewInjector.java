/*
 * Binds the impressum text view into an InfoImpressumBaseFragment after the parent CallYaFragment
 * bindings, and clears it again in reset.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class InfoImpressumBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InfoImpressumBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // If no view has this id, the lookup fails, and the quoted field name describes it in that
    // error.
    view = finder.findRequiredView(source, R.id.info_impressum_textview, "field 'impressumTextView'");
    target.impressumTextView = (CallYaTextView) view;
  }

  public static void reset(InfoImpressumBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.impressumTextView = null;
  }
}
