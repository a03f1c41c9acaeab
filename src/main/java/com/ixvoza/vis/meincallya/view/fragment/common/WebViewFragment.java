/*
 * Shows a page in the layout's custom web view, keeping the loading state until the page finishes.
 * The address and title come from setWebViewParameters, which must run before onCreateView. The
 * presenter's loadViewData is empty, so the fragment loads no data of its own.
 */
package com.ixvoza.vis.meincallya.view.fragment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoza.vis.mcare.customview.VisWebView;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class WebViewFragment extends CallYaFragment {

    String url;
    String title;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Loading stays visible until onPageFinished switches to content, so a page that never
        // finishes leaves the loading state in place.
        showLoading();
        hideVodafoneRhombus();

        VisWebView webView = (VisWebView) rootView.findViewById(R.id.viswebview_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // onPageFinished can fire more than once for one navigation, for example after
                // redirects, so showContent may run repeatedly.
                WebViewFragment.this.showContent();
                super.onPageFinished(view, url);
            }

        });
        webView.loadUrl(url);

        ((CallYaActivity)getActivity()).setActionBarTitle(title);

        return rootView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_webview;
    }

    public void setData(Object data) {
    }

    @Override
    protected CallYaPresenter createPresenter() {
        return new CallYaPresenter() {
            @Override
            public void loadViewData() {

            }
        };
    }

    public void setWebViewParameters(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
