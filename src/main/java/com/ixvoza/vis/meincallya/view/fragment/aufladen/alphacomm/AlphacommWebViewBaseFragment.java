/*
 * Loads a given address in a JavaScript-enabled web view and watches navigation for the checkout
 * path. setWebViewParameters must be called before the view is created, because onCreateView reads
 * the stored address and title once. When a page load starts on a URL containing that path, the
 * presenter records the method as last used and a success dialog appears. Both the dialog's
 * confirm and cancel actions finish the hosting activity.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen.alphacomm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.service.BaseServiceModel;
import com.ixvoza.vis.meincallya.presenter.aufladen.alphacomm.AlphacommWebViewPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class AlphacommWebViewBaseFragment extends CallYaFragment<AlphacommWebViewPresenter, BaseServiceModel> {

    String url;
    String title;

    @InjectView(R.id.alphacomm_webview)
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        showContent();

        webView.getSettings().setJavaScriptEnabled(true);
        // Drops remembered SSL error decisions so earlier choices are not reused for this page.
        webView.clearSslPreferences();
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This is a plain substring test on the url parameter, which shadows the field, so
                // any started load whose address contains this path counts as completed.
                if (url.contains("app.acprepaid.com/checkout")) {
                    presenter.updateLastMethodUsed();
                    // One runnable serves as both dialog callbacks, so leaving the dialog either
                    // way closes the activity.
                    Runnable returnToAufladen = new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    };
                    showDialog("", getString(R.string.alphacomm_webview_success), false, returnToAufladen, returnToAufladen);
                }
            }
        });

        webView.loadUrl(url);
        ((CallYaActivity) getActivity()).setActionBarTitle(title);
        return rootView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.alphacomm_webview_fragment;
    }

    @Override
    protected AlphacommWebViewPresenter createPresenter() {
        return new AlphacommWebViewPresenter();
    }

    public void setWebViewParameters(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
