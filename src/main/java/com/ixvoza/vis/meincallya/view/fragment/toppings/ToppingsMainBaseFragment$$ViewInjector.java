/*
 * Binds each view field of the toppings fragment to the view found by its resource id in the
 * source, after the parent fragment's fields have been bound, and clears those fields again on
 * reset. ButterKnife's findRequiredView throws when an id is absent, and the quoted field name
 * goes into that error message. Each found view is cast to the field's declared type, so a layout
 * whose view has a different class fails here with a ClassCastException.
 */
package com.ixvoza.vis.meincallya.view.fragment.toppings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixvoza.vis.mcare.customview.VisViewPager;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;
import com.ixvoza.vis.meincallya.view.custom.buttons.CallYaButton;
import com.ixvoza.vis.meincallya.view.custom.clickcells.CallYaClickCell;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class ToppingsMainBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsMainBaseFragment target, Object source) {
    // The parent binding runs first, so the inherited fields are set before this fragment's own
    // fields.
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.toppings_main_current_info, "field 'currentInfoTextView'");
    target.currentInfoTextView = (CallYaTextView) view;
    view = finder.findRequiredView(source, R.id.toppings_main_user_info, "field 'userInfoClickCell'");
    target.userInfoClickCell = (CallYaClickCell) view;
    view = finder.findRequiredView(source, R.id.toppings_main_redeem_items_layout, "field 'redeemItemsLinearLayout'");
    target.redeemItemsLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.toppings_main_available_layout, "field 'availableLinearLayout'");
    target.availableLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.topping_main_no_recent_textview, "field 'noRecentTextView'");
    target.noRecentTextView = (CallYaTextView) view;
    view = finder.findRequiredView(source, R.id.toppings_main_redeem_now_button, "field 'redeemButton'");
    target.redeemButton = (CallYaButton) view;
    view = finder.findRequiredView(source, R.id.toppings_main_viewpager, "field 'toppingsViewPager'");
    target.toppingsViewPager = (VisViewPager) view;
    view = finder.findRequiredView(source, R.id.toppings_main_change_data, "field 'changeDataButton'");
    target.changeDataButton = (CallYaButton) view;
  }

  /**
   * Nulls each bound field after the parent's reset, so the fragment holds no references to a
   * destroyed view hierarchy.
   */
  public static void reset(com.ixvoza.vis.meincallya.view.fragment.toppings.ToppingsMainBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.currentInfoTextView = null;
    target.userInfoClickCell = null;
    target.redeemItemsLinearLayout = null;
    target.availableLinearLayout = null;
    target.noRecentTextView = null;
    target.redeemButton = null;
    target.toppingsViewPager = null;
    target.changeDataButton = null;
  }
}
