/*
 * Binds CallYaFragment's loading and content views from a view source by the ids main_loading and
 * main_content; reset sets both fields back to null.
 */
package com.ixvoza.vis.meincallya.view.core;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;

public class CallYaFragment$$ViewInjector
{

    public CallYaFragment$$ViewInjector()
    {
    }

    public static void inject(ButterKnife.Finder finder, CallYaFragment target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.main_loading, "field 'loadingView'");
        target.loadingView = view;
        view = finder.findRequiredView(source, R.id.main_content, "field 'contentView'");
        target.contentView = view;
    }

    public static void reset(CallYaFragment target)
    {
        target.loadingView = null;
        target.contentView = null;
    }
}
