/*
 * Loads the user's personal offer and lets the user book it. loadViewData fetches the offers,
 * keeps the first activity of the first category in fields, and passes its title, teaser,
 * description and type to the view. bookPersonalOffer then reads those same fields to build the
 * booking request, so it has to run only after a load has succeeded. The service callbacks check
 * that the view is still attached before they update it.
 */
package com.ixvoza.vis.meincallya.presenter.angebot;

import com.ixvoza.vis.meincallya.business.model.api.Activity;
import com.ixvoza.vis.meincallya.business.model.api.BookPersonalOfferResponse;
import com.ixvoza.vis.meincallya.business.model.api.Category;
import com.ixvoza.vis.meincallya.business.model.api.PersonalOffers;
import com.ixvoza.vis.meincallya.business.service.angebote.AngeboteService;
import com.ixvoza.vis.meincallya.business.service.angebote.BookPersonalOfferService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.angebot.AngeboteBaseFragment;

import java.util.HashMap;

public class AngebotePresenter extends CallYaPresenter<AngeboteBaseFragment> {
    /**
     * Both fields are null until a load succeeds; bookPersonalOffer dereferences them without a
     * check.
     */
    private Category category;
    private Activity activity;

    @Override
    public void loadViewData() {
        if(isViewAttached()){
            getView().showLoading();
        }
        final AngeboteService angeboteService = new AngeboteService(this) {
            @Override
            public void onSuccess(PersonalOffers response) {
                super.onSuccess(response);

                // A null response changes nothing here, so the view stays in its loading state.
                if(response != null) {
                    // Any exception in this chain, such as a null categories object or an empty
                    // list making get(0) throw, ends in the error view with the response's status
                    // message. In that case category may already hold a new value while activity
                    // keeps its old one.
                    try {
                        category = response.getCategories().getCategory().get(0);
                        activity = category.getActivities().getActivity().get(0);
                        String title = activity.getTitle();
                        String teaser = activity.getShortDesc();
                        String description = activity.getLongDesc();
                        String status = activity.getActivityType();
                        AngebotePresenterObject data = new AngebotePresenterObject(title, teaser, description, status);

                        if (isViewAttached()){
                            getView().setData(data);
                            getView().showContent();
                            // The title is also stored through the view, and the navigation
                            // indicator is cleared once the offer has been seen.
                            getView().saveOfferTitle(title);
                            getView().showAngeboteNavigationDrawerItemIndicator(false);

                        }
                    }
                    catch (Exception e) {
                        if (isViewAttached()){
                            getView().showError(response.getStatusMessage());
                        }
                    }
                }
            }
        };
        angeboteService.startService(false);
    }

    public void bookPersonalOffer() {
        String categoryId = category.getID().getCategoryIdType();
        String activityId =activity.getActivityId().getActivityIdType();
        String optInCode = activity.getOptInCode();
        // The current time in milliseconds, written as decimal text, is sent with the other three
        // values.
        String timeToken = String.valueOf(System.currentTimeMillis());

        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("activityId", activityId);
        params.put("optInCode", optInCode);
        params.put("timeToken", timeToken);

        getView().showLoading();

        BookPersonalOfferService bookPersonalOfferService = new BookPersonalOfferService(this, params) {
            @Override
            public void onSuccess(BookPersonalOfferResponse response) {
                super.onSuccess(response);

                if(response != null && isViewAttached()) {
                    // Only the exact lowercase "success" counts as a booked offer; any other
                    // status code goes to the error branch, and a null status code would throw
                    // here.
                    if (response.getStatusCode().equals("success")) {
                        getView().showOfferBookedDialog(response.getStatusMessage());
                        getView().showAlreadyBooked();
                        getView().hideAngeboteNavigationDrawerItem();
                    }
                    else{
                        getView().showError(response.getStatusMessage());
                    }

                    // showContent runs after either branch, so the loading indicator is replaced
                    // whether the booking succeeded or failed.
                    getView().showContent();
                }
            }
        };

        bookPersonalOfferService.startService(params, false);

    }
}
