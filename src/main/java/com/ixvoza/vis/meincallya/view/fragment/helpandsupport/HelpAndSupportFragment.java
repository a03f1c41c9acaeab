/*
 * Shows help in a web view and tells the host activity which drawer section is active. newInstance
 * stores the section number, onAttach hands it to HomeBaseActivity, and onCreateView starts the
 * page load and asks the presenter for its data; the content is revealed from the web view client
 * once the page finishes.
 */
package com.ixvoza.vis.meincallya.view.fragment.helpandsupport;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoza.vis.mcare.customview.VisWebView;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.constant.WebViewsConstants;
import com.ixvoza.vis.meincallya.presenter.helpandsupport.HelpAndSupportPresenter;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

/**
 * Help and support section: the operator's help page in a web view. Loading ends when the page
 * has finished.
 */
public class HelpAndSupportFragment extends CallYaFragment<HelpAndSupportPresenter, Object> {

    private static final String ARG_SECTION_NUMBER = "section_number";

    public static HelpAndSupportFragment newInstance(int sectionNumber) {
        HelpAndSupportFragment fragment = new HelpAndSupportFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the number survives recreation of the fragment and can be read
        // back in onAttach.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HomeBaseActivity and the fragment must come from newInstance, or the
        // following cast or getArguments() lookup throws.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hideVodafoneRhombus();
        VisWebView webView = (VisWebView) rootView.findViewById(R.id.viswebview_webview);
        // The client is set before loadUrl so the first load's onPageFinished is caught;
        // showContent runs before the superclass callback.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                HelpAndSupportFragment.this.showContent();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(WebViewsConstants.URL_HELP_AND_SUPPORT);
        presenter.loadViewData();
        return rootView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_webview;
    }

    @Override
    protected HelpAndSupportPresenter createPresenter() {
        return new HelpAndSupportPresenter();
    }
}
