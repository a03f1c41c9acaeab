/*
 * Binds the NetPerform terms screen's views and buttons onto a NetPerformTermsBaseFragment. inject
 * first lets the CallYaFragment injector bind the inherited views. It then stores four required
 * views in the fragment's package-private fields and wires the accept and reject buttons to the
 * fragment's methods. reset undoes only those field assignments, after the base reset.
 */
package com.ixvoza.vis.meincallya.view.fragment.netperform;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class NetPerformTermsBaseFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NetPerformTermsBaseFragment target, Object source) {
        CallYaFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // The quoted text names the field or method in the error ButterKnife raises when the id is
        // missing from source, so every id here must exist in the layout.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
        target.mSubtitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'");
        target.mInfoText = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_confirm, "field 'mCofirmLayout'");
        target.mCofirmLayout = view;
        // The button is not stored; only its listener reaches the fragment, which is why target is
        // final.
        view = finder.findRequiredView(source, R.id.btn_accept, "method 'confirmNetPerformUsage'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.confirmNetPerformUsage();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.btn_reject, "method 'rejectNetPerfromUsage'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.rejectNetPerfromUsage();
                    }
                }
        );
    }

    /**
     * Listeners set in inject stay on their views; only the four fields become null.
     */
    public static void reset(NetPerformTermsBaseFragment target) {
        CallYaFragment$$ViewInjector.reset(target);
        target.mTitle = null;
        target.mSubtitle = null;
        target.mInfoText = null;
        target.mCofirmLayout = null;
    }
}
