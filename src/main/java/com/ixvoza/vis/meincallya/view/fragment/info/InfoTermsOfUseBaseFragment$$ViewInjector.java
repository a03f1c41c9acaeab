/*
 * Binds the terms-of-use text view into an InfoTermsOfUseBaseFragment after the parent
 * CallYaFragment bindings, and clears it again in reset.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class InfoTermsOfUseBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InfoTermsOfUseBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // If no view has this id, the lookup fails, and the quoted field name describes it in that
    // error.
    view = finder.findRequiredView(source, R.id.info_termsofuse_textview, "field 'termsOfUseTextView'");
    target.termsOfUseTextView = (CallYaTextView) view;
  }

  public static void reset(InfoTermsOfUseBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.termsOfUseTextView = null;
  }
}
