/*
 * A full-screen dialog that shows one campaign's image, title, subtitle and book button, and runs
 * the booking through a CampainPresenter. Before the dialog is shown, the caller passes in the
 * campaign with setData and the hosting fragment with setAttachedFragment; onCreateView and
 * onStart then read the campaign. Tapping the book button tracks the event, switches to the
 * loading state and asks the presenter to book. The presenter-facing callbacks either forward a
 * popup to the attached fragment and close this dialog after a short delay or, when no fragment is
 * attached, fall back to the error handling.
 */
package com.ixvoza.vis.meincallya.view.custom.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.presenter.tariff.CampainPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.core.CallYaView;
import com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment;

import java.io.Serializable;

public class CallYaCampaignDialog<P extends CallYaPresenter, M> extends DialogFragment implements CallYaView<M> , Serializable {
    private View rootView;
    private ViewGroup loadingView;
    private ViewGroup contentView;
    private Button campainBookButton;
    private Campaign campaign;
    private ImageView campaignImage;
    private TextView campaignTitle;
    private TextView campaignSubTitle;
    /**
     * Set only through setAttachedFragment and cleared in dismiss; each callback that uses it
     * checks it for null first.
     */
    private CallYaFragment attachedCallYaFragment;
    private CampainPresenter campainPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_theme);
        // The presenter is created and attached here, before any view exists, and detached again
        // in dismiss.
        campainPresenter = createPresenter();
        campainPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, null, savedInstanceState);

        // Inflated without a parent, so the root layout parameters from the XML are not applied;
        // onStart sizes the window to fill the screen instead.
        rootView = inflater.inflate(R.layout.layout_campaign, null);

        loadingView = (ViewGroup) rootView.findViewById(R.id.main_loading);
        contentView = (ViewGroup) rootView.findViewById(R.id.main_content);

        campainBookButton = (Button) rootView.findViewById(R.id.campaign_book_button);
        campaignImage = (ImageView) rootView.findViewById(R.id.campaign_imageview);
        campaignTitle = (TextView) rootView.findViewById(R.id.campaign_title_textview);
        campaignSubTitle = (TextView) rootView.findViewById(R.id.campaign_subtitle_textview);

        rootView.findViewById(R.id.campaign_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // setData fills campaign before the view is created. After a recreation it can be null,
        // and then the campaign content is left empty.
        Log.i("request","URL: "+(campaign != null ? campaign.getImageURL() : null));
        if (campaign != null && campaign.getImageURL() != null)
            Picasso.with(CallYaApplication.getApplicationInstance().getContext())
                    .load(campaign.getImageURL())
                    .into(campaignImage);

        // The title keeps the styling parsed from its HTML, while the subtitle below is reduced to
        // plain text once its tags are parsed.
        if(campaign != null && campaign.getTitle() != null)
            campaignTitle.setText(Html.fromHtml(campaign.getTitle().toString()));

        if(campaign != null && campaign.getSubtitle() != null)
            campaignSubTitle.setText(Html.fromHtml(campaign.getSubtitle()).toString());

        campainBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onClickBook();
            }
        });

        return rootView;
    }

    /**
     * Skips the superclass call, so no dialog or fragment state is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void setData(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setAttachedFragment(CallYaFragment callYaFragment) {
        this.attachedCallYaFragment = callYaFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start: the window fills the screen with a transparent background, and the
        // area behind it is dimmed with an amount of 0.85 on the 0 to 1 scale.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        getDialog().getWindow().setDimAmount(0.85f); //dim the screen when dialog on

        handleUiData();
    }

    private void handleUiData() {
        // With no campaign or with empty button text, the book button is hidden, so booking can
        // only start when the campaign supplies a label.
        if (campaign != null && !TextUtils.isEmpty(campaign.getButtonText())) {
            campainBookButton.setText(campaign.getButtonText());
        } else {
            campainBookButton.setVisibility(View.GONE);
        }
    }

    private void onClickBook() {
        TrackingHelper.trackEvent("bookHundredMega", null, HomeBaseFragment.class);

        // The loading state also makes the dialog not cancellable, so it stays open until a
        // callback below restores the content or dismisses it.
        showLoading();
        campainPresenter.BookTarrif(campaign);
    }

    @Override
    public void dismiss() {
        // Clearing the fragment reference first makes any callback that arrives after dismissal
        // take its fallback branch instead of using the fragment.
        if (attachedCallYaFragment != null) {
            attachedCallYaFragment = null;
        }
        if (campainPresenter != null) {
            // Any failure while detaching is swallowed, so super.dismiss still runs.
            try {
                campainPresenter.detachView(false);
            } catch (Throwable t) {
            }
        }
        super.dismiss();
    }

    public void onFinishBookingWithError() {

        TrackingHelper.trackEvent("hundredMegaBookingFailed", null, HomeBaseFragment.class);
        showContent();

        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showDialog(getString(R.string.dialog_title_error_campain)
                    , getString(R.string.dialog_body_error_campain), false, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        }

    }

    /* Presenter */
    protected CampainPresenter createPresenter() {
        return new CampainPresenter();
    }

    /**
     * Callbacks of the presenter
     */

    @Override
    public void showLoginPopup(boolean skipWifiInstructions) {

        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showLoginPopup(skipWifiInstructions);
            dismissWithDelay();
        } else {
            // The fragment is null in this branch, so onFinishBookingWithError only tracks the
            // failure and brings back the content, and the dialog stays open.
            onFinishBookingWithError();
        }

    }


    public void onFinishBookingSuccessfully() {
        showContent();
        TrackingHelper.trackEvent("hundredMegaBookingSuccess", null, HomeBaseFragment.class);

        // Without an attached fragment the dialog only returns to its content and stays open.
        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showDialog(getString(R.string.dialog_title_success_campain)
                            , getString(R.string.dialog_body_success_campain), R.drawable.hundred_mb_popup, false,
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

            dismissWithDelay();
        }

    }

    @Override
    public void showErrorPopup(String description) {

        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showDialog(getString(R.string.dialog_title_error_campain)
                    ,description, false, new Runnable() {
                        @Override
                        public void run() {

                            dismiss();
                        }
                    });

            dismissWithDelay();
        } else {
            onFinishBookingWithError();
        }
    }


    @Override
    public void showDialog(String title, String message, boolean setupNegativeButton, final Runnable runnablePositive) {
        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showDialog(title, message, setupNegativeButton, runnablePositive);
            dismissWithDelay();
        } else {
            onFinishBookingWithError();
        }

    }

    private void dismissWithDelay() {
        // A Handler made without arguments posts to the calling thread's looper, so this must be
        // called on a thread that has a Looper, normally the main thread; the dismiss runs 200 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 200L);
    }

    @Override
    public void showLoginPopup_Dialog(boolean skipWifiInstructions, String title, String message, boolean setupNegativeButton, final Runnable runnablePositive) {
        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showLoginPopup_Dialog(skipWifiInstructions,title,message,setupNegativeButton,runnablePositive);
            dismissWithDelay();
        } else {
            onFinishBookingWithError();
        }
    }

    @Override
    public void showMeinVodafonePopup() {
        if (attachedCallYaFragment != null) {
            attachedCallYaFragment.showMeinVodafonePopup();
            dismissWithDelay();
        } else {
            onFinishBookingWithError();
        }

    }


    @Override
    public void showLoading() {

        // Disable the dialog closing
        setCancelable(false);
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's space in the layout while loading.
        contentView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void showContent() {
        // Enable the dialog closing
        setCancelable(true);
        loadingView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

}
