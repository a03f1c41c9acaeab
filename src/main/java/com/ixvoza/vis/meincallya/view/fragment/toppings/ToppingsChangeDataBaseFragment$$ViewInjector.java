/*
 * Generated ButterKnife binder that fills and clears the three annotated view fields of the
 * toppings change-data fragment, running the base fragment binder first in both directions.
 */
package com.ixvoza.vis.meincallya.view.fragment.toppings;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class ToppingsChangeDataBaseFragment$$ViewInjector {
  /**
   * Binds the base fragment's views first, then looks up each view by id in source and casts it to
   * the field's custom type; findRequiredView throws rather than returning null when the id is
   * absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsChangeDataBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.toppings_change_data_email_edittext, "field 'emailEditText'");
    target.emailEditText = (com.ixvoza.vis.meincallya.view.custom.edittexts.CallYaEditText) view;
    view = finder.findRequiredView(source, R.id.toppings_change_data_birthday_edittext, "field 'birthdayEditText'");
    target.birthdayEditText = (com.ixvoza.vis.meincallya.view.custom.edittexts.CallYaEditText) view;
    view = finder.findRequiredView(source, R.id.toppings_change_data_button, "field 'changeDataButton'");
    target.changeDataButton = (com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton) view;
  }

  /**
   * Clears the base class bindings, then nulls the three view fields so the fragment holds no
   * views after its view is torn down.
   */
  public static void reset(com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsChangeDataBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.emailEditText = null;
    target.birthdayEditText = null;
    target.changeDataButton = null;
  }
}
