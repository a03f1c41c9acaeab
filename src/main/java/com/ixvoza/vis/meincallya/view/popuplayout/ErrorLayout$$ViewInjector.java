/*
 * Binds the two child views ErrorLayout needs and clears them again. inject finds each id in
 * source and casts it into the target's field. reset sets both fields back to null.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;

public class ErrorLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.popuplayout.ErrorLayout target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails at a missing id and names the field in its message.
    view = finder.findRequiredView(source, R.id.login_fallback_description_textview, "field 'description'");
    target.description = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_fallback_button, "field 'refreshButton'");
    target.refreshButton = (Button) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.popuplayout.ErrorLayout target) {
    target.description = null;
    target.refreshButton = null;
  }
}
