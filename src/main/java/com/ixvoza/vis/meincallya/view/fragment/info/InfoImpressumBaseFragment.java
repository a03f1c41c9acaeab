/*
 * Shows the legal-notice screen: HTML text from a resource, followed by the app's version name,
 * with clickable links. onViewCreated fills the text, then sets the action bar title on the
 * hosting PhoneBaseActivity.
 */
package com.ixvoza.vis.meincallya.view.fragment.info;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import butterknife.InjectView;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.presenter.info.InfoImpressumPresenter;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.custom.textviews.CallYaTextView;

public class InfoImpressumBaseFragment extends CallYaFragment<InfoImpressumPresenter, Object> {

    @InjectView(R.id.info_impressum_textview)
    CallYaTextView impressumTextView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_info_impressum;
    }

    @Override
    protected InfoImpressumPresenter createPresenter() {
        return new InfoImpressumPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        initUi();
        ((PhoneBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.title_info));
    }

    private void initUi() {
        try {
            Spanned impressum = Html.fromHtml(getString(R.string.info_impressum));
            // The version name comes from the package manager's entry for this app and is
            // formatted into the info_versioncode string. getPackageInfo can throw
            // NameNotFoundException, which the catch covers.
            String versionNum = getString(R.string.info_versioncode, getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
            // TextUtils.concat keeps the spans of the parsed HTML, so its links survive next to
            // the plain version string.
            impressumTextView.setText(TextUtils.concat(impressum, versionNum));
            // Without LinkMovementMethod, links in the HTML would show but not respond to taps.
            impressumTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // On any failure the view is left empty rather than holding partial text.
            impressumTextView.setText("");
        }
    }
}
