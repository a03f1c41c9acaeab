/*
 * Shows the terms-of-use screen. onViewCreated asks the presenter to load data and sets the action
 * bar title; it does not call showContent itself. The text is set only through setTermsOfUseText,
 * which places the given HTML before the libraries resource text.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.info.InfoTermsOfUsePresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class InfoTermsOfUseBaseFragment extends CallYaFragment<InfoTermsOfUsePresenter, Object> {

    @InjectView(R.id.info_termsofuse_textview)
    CallYaTextView termsOfUseTextView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info_terms_of_use;
    }

    @Override
    protected InfoTermsOfUsePresenter createPresenter() {
        return new InfoTermsOfUsePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadViewData();
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.title_info));
    }

    public void setTermsOfUseText(String client) {
        // A null argument leaves the view unchanged.
        if (client != null) {
            try {
                Spanned libraries = Html.fromHtml(getString(R.string.info_libraries));
                Spanned clientInfo = Html.fromHtml(client);
                // The client text comes first and the libraries text after it; concat keeps both
                // sets of spans.
                termsOfUseTextView.setText(TextUtils.concat(clientInfo, libraries));
            } catch (Exception e) {
                // If building the combined text fails, only the libraries text is shown.
                Spanned libraries = Html.fromHtml(getString(R.string.info_libraries));
                termsOfUseTextView.setText(libraries);
            }
        }
    }
}
