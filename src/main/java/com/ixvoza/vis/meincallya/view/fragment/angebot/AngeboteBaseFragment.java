/*
 * Shows one offer in a fragment backed by AngebotePresenter. The fragment calls disableTracking
 * before the base view is created and asks the presenter to load data once the view exists.
 * setData then tracks the screen under a tag built from the offer type, fills the title and
 * description text from HTML, chooses the book button's label and loads an image sized for the
 * screen density. A book click either asks the presenter to book the offer or switches the host to
 * fragment 2; a view click opens a web view in a new activity. onAttach and several helpers cast
 * the host to HomeBaseActivity, so the fragment needs that host.
 */
package com.ixvoza.vis.meincallya.view.fragment.angebot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.config.Offers;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;
import com.ixvoza.vis.meincallya.presenter.angebot.AngebotePresenter;
import com.ixvoza.vis.meincallya.presenter.angebot.AngebotePresenterObject;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;
import com.ixvoza.vis.meincallya.view.activity.PhoneBaseActivity;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;
import com.ixvoza.vis.meincallya.view.core.CallYaFragment;
import com.ixvoza.vis.meincallya.view.fragment.common.WebViewFragment;

public class AngeboteBaseFragment extends CallYaFragment<AngebotePresenter, AngebotePresenterObject> {

    /**
     * Bundle key under which newInstance stores the section number that onAttach reports to the
     * host.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set by setData; onBookNowClick reads its activity type, so setData must have run before the
     * book button can be used.
     */
    AngebotePresenterObject presenterObject;

    @InjectView(R.id.title)
    TextView mTitleTextView;

    @InjectView(R.id.subtitle)
    TextView mSubtitleTextView;

    @InjectView(R.id.description)
    TextView mDescTextView;

    @InjectView(R.id.btn_book_now)
    Button mBookNowButton;

    @InjectView(R.id.btn_already_booked)
    Button mAlreadyBookedButton;

    @InjectView(R.id.imageView)
    ImageView mImageView;

    @InjectView(R.id.view_now_view)
    View mViewNowView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before delegating to the base view creation; setData tracks the screen itself with
        // a tag that depends on the offer type.
        disableTracking();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The section number goes into the arguments Bundle rather than a field, so the framework
     * keeps it when it re-creates the fragment.
     */
    public static AngeboteBaseFragment newInstance(int sectionNumber) {
        AngeboteBaseFragment fragment = new AngeboteBaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setData writes to the bound views, so loading starts only after the base class has
        // created the view.
        presenter.loadViewData();
    }

    @Override
    public void onAttach(Activity activity) {
        // getArguments must hold the section number, so the fragment has to come from newInstance,
        // and the host must be a HomeBaseActivity for the cast on the next line.
        super.onAttach(activity);
        ((HomeBaseActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    protected AngebotePresenter createPresenter() {
        return new AngebotePresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_angebot;
    }

    public void setData(AngebotePresenterObject object) {
        // Example: an offer of type Topup is tracked under "angebote:Topup".
        String screenTag = "angebote:" + object.getActivityType().name();
        TrackingHelper.trackView(this, screenTag, null);

        presenterObject = object;
        Spanned titleSpanned = Html.fromHtml(object.getTitle());
        Spanned subtitleSpanned = Html.fromHtml(object.getShortDescription());
        mTitleTextView.setText(titleSpanned);
        mSubtitleTextView.setText(subtitleSpanned);
        // The long description is only ever made visible here, never hidden, and only when it is
        // neither null nor empty.
        if (!StringUtils.isNullEmpty(object.getLongDescription())) {
            mDescTextView.setVisibility(View.VISIBLE);
            Spanned descriptionSpanned = Html.fromHtml(object.getLongDescription());
            mDescTextView.setText(descriptionSpanned);
        }


        AngebotePresenterObject.ActivityType activityType = object.getActivityType();
        // Only BookOption, ChangeTariff and Topup make the book button visible; Informative and
        // Various leave its visibility unchanged.
        if (activityType.equals(AngebotePresenterObject.ActivityType.BookOption) || activityType.equals(AngebotePresenterObject.ActivityType.ChangeTariff) || activityType.equals(AngebotePresenterObject.ActivityType.Topup)) {
            mBookNowButton.setVisibility(View.VISIBLE);
        }
        if (activityType.equals(AngebotePresenterObject.ActivityType.BookOption)) {
            mBookNowButton.setText(R.string.btn_book_now);
        } else if (activityType.equals(AngebotePresenterObject.ActivityType.Topup)) {
            mBookNowButton.setText(R.string.btn_charge_now);
        } else if (activityType.equals(AngebotePresenterObject.ActivityType.ChangeTariff)) {
            mBookNowButton.setText(R.string.btn_change_tarif_now);
        }

        // The image URL is the configured base URL plus the density-specific path; any exception
        // while building it or starting the load is swallowed, so the text stays on screen without
        // an image.
        try {
            String imagePath = CallYaConfig.getInstance().getBaseURL()+getImagePath(activityType);
            Picasso.with(getActivity())
                    .load(imagePath)
                    .into(mImageView);
        } catch (Exception e) {
            // image loading failures are ignored
        }
    }

    private String getImagePath(AngebotePresenterObject.ActivityType activityType) {

        Offers offers = CallYaConfig.getInstance().getOffers();
        // Stays empty when the type matches no case, which leaves the URL as the base URL alone.
        String resource = "";

        switch (activityType) {
            case BookOption:
                resource = offers.getBookOption().getResource();
                break;
            case ChangeTariff:
                resource = offers.getChangeTariff().getResource();
                break;
            case Topup:
                resource = offers.getTopup().getResource();
                break;
            case Informative:
                resource = offers.getInformative().getResource();
                break;
            case Various:
                resource = offers.getVarious().getResource();
                break;
        }

        // Example: the resource "offer-0-.png" on a 480 dpi screen becomes "offer_480dpi.png";
        // every occurrence of the literal "-0-" is replaced.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;

        // picks the image variant matching the screen density
        return resource.replace("-0-", "_" + densityDpi + "dpi");
    }

    public void showOfferBookedDialog(String message) {
        showDialog(getString(R.string.dialog_success_title), message, false, null);
    }

    public void showError(String errorMessage) {
        showDialog(getString(R.string.hint), errorMessage, false, null);
    }

    /**
     * Swaps the book button for the already-booked button.
     */
    public void showAlreadyBooked() {
        mAlreadyBookedButton.setVisibility(View.VISIBLE);
        mBookNowButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_book_now)
    void onBookNowClick() {
        // The event is tracked on every click, before the type is checked.
        TrackingHelper.trackEvent("angebote:book", null, AngeboteBaseFragment.class);

        AngebotePresenterObject.ActivityType activityType = presenterObject.getActivityType();
        // BookOption and ChangeTariff both go through the presenter's booking, Topup navigates to
        // the Aufladen screen instead, and any other type does nothing.
        if (activityType.equals(AngebotePresenterObject.ActivityType.BookOption) || activityType.equals(AngebotePresenterObject.ActivityType.ChangeTariff)) {
            presenter.bookPersonalOffer();
        } else if (activityType.equals(AngebotePresenterObject.ActivityType.Topup)) {
            goToAufladen();
        }
    }

    @OnClick(R.id.btn_view_now)
    void onViewNowClick() {
        String titleText = "";

        // WebViewFragment is passed as an intent extra, so its class must be Serializable or
        // Parcelable for putExtra to accept it; the title passed with it is empty.
        final Intent in = new Intent(getActivity().getApplicationContext(), PhoneBaseActivity.class);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setWebViewParameters("http://www.operator.example/datenschutz.html", titleText);
        in.putExtra("fragment", fragment);
        in.putExtra("addToBackStack", false);
        startActivity(in);
    }

    /**
     * Delegates to the host, which must be a HomeBaseActivity.
     */
    public void hideAngeboteNavigationDrawerItem() {
        ((HomeBaseActivity) getActivity()).hideNavigationDrawerAngeboteItem();
    }

    public void showAngeboteNavigationDrawerItemIndicator(boolean show) {
        ((HomeBaseActivity) getActivity()).showNavigationDrawerAngeboteItemIndicator(show);
    }

    /**
     * Asks the host activity to show its fragment at index 2.
     */
    public void goToAufladen() {
        ((HomeBaseActivity) getActivity()).goToFragment(2);
    }

    /**
     * Stored under "angebote_title" through a new SharedPreferencesManager on the application
     * context, so the call does not need this fragment to be attached.
     */
    public void saveOfferTitle(String title) {
        Context context = CallYaApplication.getApplicationInstance().getContext();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        sharedPreferencesManager.saveString("angebote_title", title);
    }
}
