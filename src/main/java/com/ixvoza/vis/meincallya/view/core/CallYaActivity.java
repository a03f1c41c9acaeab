package com.ixvoza.vis.meincallya.view.core;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;

/**
 * CallYaActivity
 * Wrapper on {@link android.support.v7.app.ActionBarActivity} to inject
 * the custom view composed by four elements:
 * 1. Vodafone red rhombus.
 * 2. Action Bar Title
 * 3. Action Bar SubTitle
 * 4. Action Bar Icon
 */
public class CallYaActivity extends ActionBarActivity {
    /**
     * These fields stay null until CallYaActivity$$ViewInjector.inject runs for this activity.
     * Every method below that uses them, except checkSubtitleIsEmpty, dereferences them without a
     * check.
     */
    @InjectView(R.id.action_bar_icon)
    ImageView mActionbarIcon;
    @InjectView(R.id.action_bar_title)
    TextView mActionbarTitle;
    @InjectView(R.id.layout_toolbar_vodafone_rhombus)
    ImageView mActionbarVodafoneRhombusIcon;
    @InjectView(R.id.action_bar_subtitle)
    TextView mActionbarSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Sets the text of the custom action bar title view.
     *
     * @param resTitleId title text
     */
    public void setActionBarTitle(String resTitleId) {
        mActionbarTitle.setText(resTitleId);
    }

    /**
     * Setting a subtitle also makes it visible, even when the text is empty.
     */
    public void setActionBarSubTitle(String subTitle) {
        mActionbarSubTitle.setText(subTitle);
        mActionbarSubTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the image of the custom action bar icon view.
     *
     * @param drawableId drawable resource id
     */
    public void setActionBarDrawable(int drawableId) {
        mActionbarIcon.setImageResource(drawableId);
    }

    public void setDisplayHomeAsUp(boolean isEnabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
    }

    public void hideVodafoneRhombus() {
        mActionbarVodafoneRhombusIcon.setVisibility(View.GONE);
    }

    public void showVodafoneRhombus() {
        mActionbarVodafoneRhombusIcon.setVisibility(View.VISIBLE);
    }

    public void showSubTitle(boolean show) {
        if (show) {
            mActionbarSubTitle.setVisibility(View.VISIBLE);
        } else {
            mActionbarSubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the subtitle when its text is null or empty and shows it otherwise. Does nothing if
     * the view was never bound.
     */
    public void checkSubtitleIsEmpty() {
        if (mActionbarSubTitle != null) {
            String subtitleText = mActionbarSubTitle.getText().toString();
            if (StringUtils.isNullEmpty(subtitleText)) {
                showSubTitle(false);
            } else {
                showSubTitle(true);
            }
        }
    }

    /**
     * Hide Action Bar.
     * It uses {@link ActionBar#hide()}
     */
    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * Show Action Bar.
     * It uses {@link ActionBar#show()}
     */
    public void showActionBar() {
        getSupportActionBar().show();
    }
}
