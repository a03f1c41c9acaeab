/*
 * Binds NetPerformUsageBaseFragment's usage ListView and its empty placeholder after the
 * CallYaFragment base bindings, and reset clears both references after the base reset. Both views
 * are required, so a missing id makes inject fail.
 */
package com.ixvoza.vis.meincallya.view.fragment.netperform;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class NetPerformUsageBaseFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, NetPerformUsageBaseFragment target, Object source) {
        CallYaFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.listview_usage, "field 'mListViewUsage'");
        target.mListViewUsage = (ListView) view;
        view = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
        target.mEmptyView = view;
    }

    public static void reset(NetPerformUsageBaseFragment target) {
        CallYaFragment$$ViewInjector.reset(target);
        target.mListViewUsage = null;
        target.mEmptyView = null;
    }
}
