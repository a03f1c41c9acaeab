/*
 * Binds the fragment's required views into its package-visible fields and clears them again.
 * inject first runs the parent fragment injector so inherited fields are bound too, then looks up
 * each layout id in source through the ButterKnife finder and casts the result to the field's
 * type; reset mirrors this by calling the parent reset and then nulling each field.
 */
package com.ixvoza.vis.meincallya.view.fragment.toppings;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;
import com.ixvoza.vis.meincallya.view.custom.edittexts.CallYaEditText;

public class ToppingsRegisterBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ToppingsRegisterBaseFragment target, Object source) {
    // Parent bindings run first so the base class fields are ready before this class's own fields
    // are set.
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so all nine
    // views must exist in the layout, and each cast fails if a view has a different type.
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentLayout'");
    target.contentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.toppings_register_email_edittext, "field 'emailEditText'");
    target.emailEditText = (CallYaEditText) view;
    view = finder.findRequiredView(source, R.id.toppings_register_birthday_edittext, "field 'birthdayEditText'");
    target.birthdayEditText = (CallYaEditText) view;
    view = finder.findRequiredView(source, R.id.toppings_register_register_button, "field 'registerButton'");
    target.registerButton = (CallYaButton) view;
    view = finder.findRequiredView(source, R.id.toppings_register_agree_radiobutton, "field 'agreeRadioButton'");
    target.agreeRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.toppings_register_agree_layout, "field 'agreeLayout'");
    target.agreeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.toppings_register_viewpager, "field 'toppingsViewPager'");
    target.toppingsViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.toppings_register_terms_and_conditions_clickcell, "field 'termsAndConditionsClickcell'");
    target.termsAndConditionsClickcell = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.toppings_register_data_protection_clickcell, "field 'dataProtectionClickcell'");
    target.dataProtectionClickcell = (CallYaClickCell) view;
  }

  public static void reset(ToppingsRegisterBaseFragment target) {
    // Nulling each field after the parent reset drops the references to the old view tree, so the
    // fragment must not touch these fields until inject runs again.
    CallYaFragment$$ViewInjector.reset(target);
    target.contentLayout = null;
    target.emailEditText = null;
    target.birthdayEditText = null;
    target.registerButton = null;
    target.agreeRadioButton = null;
    target.agreeLayout = null;
    target.toppingsViewPager = null;
    target.termsAndConditionsClickcell = null;
    target.dataProtectionClickcell = null;
  }
}
