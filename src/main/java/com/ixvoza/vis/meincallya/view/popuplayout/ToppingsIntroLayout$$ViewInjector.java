/*
 * Binds ToppingsIntroLayout's single intro button from source, cast to the project's button class,
 * and reset clears it again. A missing id or a mismatched type stops inject.
 */
package com.ixvoza.vis.meincallya.view.popuplayout;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;

public class ToppingsIntroLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.popuplayout.ToppingsIntroLayout target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toppings_intro_button, "field 'introButton'");
    target.introButton = (CallYaButton) view;
  }

  /**
   * Clears the one field that inject set.
   */
  public static void reset(com.ixvoza.vis.meincallya.view.popuplayout.ToppingsIntroLayout target) {
    target.introButton = null;
  }
}
