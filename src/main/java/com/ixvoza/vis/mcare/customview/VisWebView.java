package com.ixvoza.vis.mcare.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoza.vis.mcare.R;
import com.ixvoza.vis.mcare.validation.Validation;

/**
 * WebView class, provided with back while browsing website feature
 */
public class VisWebView extends WebView {

    /**
     * Url that will be loaded into webView
     */
    private String url;
    /**
     * Flag used to enable back while browsing history, by default false.
     */
    private boolean enableBack;

    /**
     * Instantiates a new Vis web view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public VisWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Set before loadUrl so pages and followed links open inside this view.
        setWebViewClient(new WebViewClient());
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VisWebView, 0, 0);
        try {
            url = array.getString(R.styleable.VisWebView_url);
            Validation validation = new Validation();
            // Only a URL that passes validation is loaded; otherwise nothing is loaded at
            // construction.
            if (validation.isValidURL(url)) {
                loadUrl(url);
            }
            enableBack = array.getBoolean(R.styleable.VisWebView_enableBack, false);
        } catch (Exception ignored) {
            // skip attributes
        }
        array.recycle();

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled;
        // Back steps through page history only when enabled and there is a page to go back to.
        // Otherwise the key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (enableBack && canGoBack()) {
                goBack();
                handled = true;
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public boolean isEnableBack() {
        return enableBack;
    }

    public void setEnableBack(boolean enableBack) {
        this.enableBack = enableBack;
    }

    /**
     * Returns the URL from the layout attribute, not the page currently shown after navigation.
     */
    @Override
    public String getUrl() {
        return url;
    }
}
