/*
 * Binds the payment page's web view from the inflated layout into the fragment and clears that
 * binding again, handling the parent fragment's bindings first in both directions.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class AlphacommWebViewBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommWebViewBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails with an error naming the webView field when the layout lacks this id,
    // so a missing view shows up at binding time.
    view = finder.findRequiredView(source, R.id.alphacomm_webview, "field 'webView'");
    target.webView = (android.webkit.WebView) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm.AlphacommWebViewBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.webView = null;
  }
}
