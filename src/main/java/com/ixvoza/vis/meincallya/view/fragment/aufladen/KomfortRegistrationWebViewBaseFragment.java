/*
 * Shows a registration web page inside the app. The caller sets url and title with
 * setWebViewParameters before the view is created. onCreateView restores them from saved state
 * when they are null after recreation. It then loads the page with JavaScript enabled and passes
 * each page-start URL to the presenter's validateUrl. The loading state shown there ends when a
 * page finishes loading.
 */
package com.ixvoza.vis.meincallya.view.fragment.aufladen;

import android.content.Intent;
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
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortRegistrationWebViewPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;

public class KomfortRegistrationWebViewBaseFragment extends CallYaFragment<KomfortRegistrationWebViewPresenter, BaseServiceModel> {

    @InjectView(R.id.alphacomm_webview)
    WebView webView;
    String url;
    String title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // After recreation the fields are null again, so they come from the bundle written in
        // onSaveInstanceState; a url that is already set takes precedence.
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
        }
        showLoading();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearSslPreferences();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start hands its URL to the presenter before the page finishes loading.
                presenter.validateUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the loading state started in onCreateView; it runs for every finished page.
                showContent();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
        ((CallYaActivity) getActivity()).setActionBarTitle(title);
        return rootView;
    }

    public void showErrorView() {
        Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        KomfortErrorBaseFragment komfortErrorBaseFragment = new KomfortErrorBaseFragment();
        in.putExtra("fragment", komfortErrorBaseFragment);
        in.putExtra("addToBackStack", false);
        // Finishes the hosting activity before opening the error screen, so going back does not
        // return to the web page.
        getActivity().finish();
        startActivity(in);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the parameters so a recreated fragment can reload the same page and title.
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.alphacomm_webview_fragment;
    }

    /**
     * Must be called before onCreateView, because the URL is loaded there.
     */
    public void setWebViewParameters(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    protected KomfortRegistrationWebViewPresenter createPresenter() {
        return new KomfortRegistrationWebViewPresenter();
    }


}
