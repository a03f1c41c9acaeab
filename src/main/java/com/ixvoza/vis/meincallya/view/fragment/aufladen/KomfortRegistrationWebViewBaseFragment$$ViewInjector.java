/*
 * Binds the registration web page fragment's single WebView by id after the CallYaFragment
 * binding. reset clears it after the superclass reset.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment$$ViewInjector;

public class KomfortRegistrationWebViewBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationWebViewBaseFragment target, Object source) {
    CallYaFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // A missing id fails here with the quoted description rather than later as a null field.
    view = finder.findRequiredView(source, R.id.alphacomm_webview, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(com.ixvoza.vis.meincallya.view.fragment.aufladen.KomfortRegistrationWebViewBaseFragment target) {
    CallYaFragment$$ViewInjector.reset(target);
    target.webView = null;
  }
}
