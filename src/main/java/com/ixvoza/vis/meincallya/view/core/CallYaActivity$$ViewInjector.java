/*
 * Binds the four action bar views of a CallYaActivity from a view source, and clears them again.
 * inject looks up each view by id through the ButterKnife finder, passes the field name for the
 * finder's error text, and casts the view to the field's type. reset sets the same four fields
 * back to null.
 */
package com.ixvoza.vis.meincallya.view.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;

public class CallYaActivity$$ViewInjector
{

    public CallYaActivity$$ViewInjector()
    {
    }

    public static void inject(ButterKnife.Finder finder, CallYaActivity target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.action_bar_icon, "field 'mActionbarIcon'");
        target.mActionbarIcon = (ImageView)view;
        view = finder.findRequiredView(source, R.id.action_bar_title, "field 'mActionbarTitle'");
        target.mActionbarTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.layout_toolbar_vodafone_rhombus, "field 'mActionbarVodafoneRhombusIcon'");
        target.mActionbarVodafoneRhombusIcon = (ImageView)view;
        view = finder.findRequiredView(source, R.id.action_bar_subtitle, "field 'mActionbarSubTitle'");
        target.mActionbarSubTitle = (TextView)view;
    }

    public static void reset(CallYaActivity target)
    {
        target.mActionbarIcon = null;
        target.mActionbarTitle = null;
        target.mActionbarVodafoneRhombusIcon = null;
        target.mActionbarSubTitle = null;
    }
}
