/*
 * Binds the home screen's views from the inflated layout into the fragment's fields and clears
 * them again. inject first runs the parent fragment's binding, then resolves each id with
 * findRequiredView and casts the result to the field's declared type. reset mirrors this by
 * calling the parent reset and nulling every field. The fields set here must match the fragment's
 * injected fields one for one, otherwise a field stays null or a cast fails at runtime.
 */
package com.ixvoza.vis.meincallya.view.fragment.home;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class HomeBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // Each lookup fails with an error naming the field when its id is absent, so a layout missing
    // any of these views fails here rather than later through a null field.
    view = finder.findRequiredView(source, R.id.home_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.home_packages_view_pager, "field 'viewPager'");
    target.viewPager = (com.ixvoza.vis.mcare.customview.VisViewPager) view;
    view = finder.findRequiredView(source, R.id.package_selected_desc, "field 'selectedPackageDesc'");
    target.selectedPackageDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.package_selected_date, "field 'selectedPackageDate'");
    target.selectedPackageDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.home_balance, "field 'balance'");
    target.balance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.home_bonus, "field 'bonus'");
    target.bonus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.home_bonus_date, "field 'bonusDate'");
    target.bonusDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.home_guthaben_ly, "field 'balanceLayout'");
    target.balanceLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_bonus_ly, "field 'bonusLayout'");
    target.bonusLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_balance_bonus_seperator, "field 'balanceBonusSeperator'");
    // The separator is kept as a plain View, so it needs no cast.
    target.balanceBonusSeperator = view;
    view = finder.findRequiredView(source, R.id.home_balance_bonus, "field 'balanceBonusLayout'");
    target.balanceBonusLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.package_selected, "field 'selectedPackageLayout'");
    target.selectedPackageLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_no_packages_view, "field 'noPackagesView'");
    target.noPackagesView = (android.widget.TextView) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment target) {
    // Parent bindings are cleared before this fragment's own fields, the same order that inject
    // uses.
    CallYaFragment$$ViewInjector.reset(target);
    target.swipeRefreshLayout = null;
    target.viewPager = null;
    target.selectedPackageDesc = null;
    target.selectedPackageDate = null;
    target.balance = null;
    target.bonus = null;
    target.bonusDate = null;
    target.balanceLayout = null;
    target.bonusLayout = null;
    target.balanceBonusSeperator = null;
    target.balanceBonusLayout = null;
    target.selectedPackageLayout = null;
    target.noPackagesView = null;
  }
}
