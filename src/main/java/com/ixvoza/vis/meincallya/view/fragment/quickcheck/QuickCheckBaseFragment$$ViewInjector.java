/*
 * Binds the quick-check list view into a QuickCheckBaseFragment after the parent fragment's
 * injector has bound its own views, and clears the field again on reset; findRequiredView fails
 * when the id is absent.
 */
package com.ixvoza.vis.meincallya.view.fragment.quickcheck;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class QuickCheckBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment target, Object source) {
    // Runs the superclass binding first so that inherited view fields are set before this class's
    // own field.
    CallYaFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.quickcheck_listview, "field 'quickCheckListView'");
    target.quickCheckListView = (ListView) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.quickcheck.QuickCheckBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.quickCheckListView = null;
  }
}
