/*
 * Drives the home screen. A HomeService call fetches the logged-in user, and only when it succeeds
 * are four further calls started from that user: offers, balance, booked packages and a campaign.
 * Each callback checks that a view is attached before touching it. The user's MSISDN goes into the
 * shared static field, which getMSISDN then returns on any presenter. The loading state from
 * loadViewData ends with showContent on the booked-packages path, either after filtering or when
 * there is nothing to filter.
 */
package com.ixvoza.vis.meincallya.presenter.home;

import com.ixvoza.vis.meincallya.business.model.api.Activity;
import com.ixvoza.vis.meincallya.business.model.api.Category;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.PersonalOffers;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BalanceServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.service.angebote.AngeboteService;
import com.ixvoza.vis.meincallya.business.service.home.BalanceService;
import com.ixvoza.vis.meincallya.business.service.home.BookedPackagesService;
import com.ixvoza.vis.meincallya.business.service.home.HomePackageFilterService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.business.service.home.HundredMbService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.fragment.home.HomeBaseFragment;

import java.util.ArrayList;

public class HomePresenter extends CallYaPresenter<HomeBaseFragment> {

  CallYaConfig callYConfig;


  @Override
  public void loadViewData() {
    // The loading indicator is shown only here; the swipe-refresh entry skips it.
    if (isViewAttached()) {
      getView().showLoading();
    }
    startHomeService();
  }

  /**
   * Runs the same chain as loadViewData but never calls showLoading.
   */
  public void loadViewDataSwipeRefresh() {
    startHomeService(true);
  }

  /**
   * call the home service method
   */
  public void startHomeService() {
    // Both entry points end here with true, so the campaign request is always forced.
    startHomeService(true);
  }

  /**
   * 1. retrive services
   * 2. start Home Service
   *
   * @param forceCampain passed on to the campaign service.
   */
  public void startHomeService(final boolean forceCampain) {


    HomeService homeService = new HomeService(this) {
      @Override
      public void onSuccess(LoggedUser response) {
        // super keeps the base success handling before the dependent services are chained.
        super.onSuccess(response);
        if (isViewAttached()) {
          getView().handleRating();
        }
        // Called even when no view is attached, so the dependent calls still start.
        injectServices(response, forceCampain);
      }
    };
    homeService.startService();
  }

  /**
   * @param response      This is service response
   * @param forceCampain  passed on to the campaign service
   * @description: These are used to start the corresponding services.
   */
  private void injectServices(final LoggedUser response, boolean forceCampain) {

    if (isViewAttached()) {
      // MSISDN is stored only while a view is attached; otherwise the shared value keeps whatever
      // it held before.
      MSISDN = response.getMSISDN();
      getView().setPhoneNumber(response.getMSISDN());
      getView().addPacFragment();
    }

    AngeboteService angeboteService = new AngeboteService(this) {
      @Override
      public void onSuccess(PersonalOffers response) {
        super.onSuccess(response);
        handleAngeboteServiceSuccess(response);
      }
    };

    // The four services are started one after another here; none waits for another's callback in
    // this code.
    angeboteService.startService(response, false);


    BalanceService balanceService = new BalanceService(this) {
      @Override
      public void onSuccess(BalanceServiceModel response) {
        super.onSuccess(response);

        if (isViewAttached()) {
          getView().setBalanceBonus(response);
        }
      }
    };
    // The null guard means a null user sends null to the balance service.
    balanceService.startService(response != null ? response.getBalance() : null);

    BookedPackagesService bookedPackagesService = new BookedPackagesService(this) {
      @Override
      public void onSuccess(BookedPackagesServiceModel response) {
        super.onSuccess(response);
        handleBookedPackagesServiceSuccess(response);
      }
    };

    bookedPackagesService.startService(response);

    startCampaignService(response, forceCampain);
  }

  private void startCampaignService(final LoggedUser response, boolean forceCampain) {
    // forceCampain goes to the service constructor; this callback does not call super.onSuccess.
    HundredMbService hundredMbService = new HundredMbService(this, forceCampain) {
      @Override
      public void onSuccess(Campaign response) {
        if (isViewAttached()) {
          getView().showCampaign(response);
        }
      }
    };
    hundredMbService.startService(response);
  }



  private void handleAngeboteServiceSuccess(PersonalOffers response) {
    try {
      // Only the first activity of the first category decides the drawer indicator. For example,
      // an empty category list throws IndexOutOfBoundsException, and the catch below handles it
      // like a null activity.
      Activity activity =
              response.getCategories().getCategory().get(0).getActivities().getActivity().get(0);
      if (activity == null) {
        if (isViewAttached()) {
          getView().hideNavigationDrawerMenuItem();
          getView().showNavigationDrawer(false);
        }
      } else {
        if (isViewAttached()) {
          getView().showNavigationDrawerMenuItem();
          getView().showNavigationDrawerMenuItemIndicator(activity.getTitle());
          getView().showNavigationDrawer(true);
        }
      }
    } catch (Exception ex) {
      // Any failure in the lookup chain, such as a null at any step, hides the drawer item exactly
      // as a null activity does.
      if (isViewAttached()) {
        getView().hideNavigationDrawerMenuItem();
        getView().showNavigationDrawer(false);
      }
    }
  }


  private void handleBookedPackagesServiceSuccess(BookedPackagesServiceModel response) {
    // Without booked packages the filter step is skipped and content is shown directly, so the
    // loading state still ends.
    if (response != null && response.getBookedPackages() != null) {
      HomePackageFilterService packageFilterService = new HomePackageFilterService(this) {
        @Override
        public void onSuccess(ArrayList<CallYaPackage> response) {
          super.onSuccess(response);
          if (isViewAttached()) {
            if (response != null) {
              getView().setPackagesViewPager(response);
            }
            // Content is shown even when filtering returns null; only the pager update is skipped.
            getView().showContent();
          }
        }
      };
      packageFilterService.startService(response);
    } else if (isViewAttached()) {
      getView().showContent();
    }
  }

}
