package com.ixvoza.vis.meincallya.business.service.tariff;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.Service;
import com.ixvoza.vis.meincallya.business.model.api.SubCategory;
import com.ixvoza.vis.meincallya.business.model.api.Tariff;
import com.ixvoza.vis.meincallya.business.model.api.TariffOptionsInCategory;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffCategory;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffSubCategory;
import com.ixvoza.vis.meincallya.business.request.tariff.BookablePackagesRequest;
import com.ixvoza.vis.meincallya.business.service.home.BookedPackagesService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class preperes page elements lists for the tariff page content.
 * Customized contents, titles, notices and prices are added.
 */
public class TariffService extends CallYaBaseService<TariffServiceModel> {
    /**
     * These lists are filled but never cleared, so each completed request appends its categories
     * again.
     */
    private ArrayList<TariffCategory> tariffCategories = new ArrayList<>();
    private ArrayList<CallYaPackage> bookedTariff = new ArrayList<>();
    private ArrayList<CallYaPackage> bookedTariffOptions = new ArrayList<>();

    private TariffServiceModel tariffServiceModel = new TariffServiceModel();

    private ArrayList<TariffSubCategory> tariffOptionsSubCategories = new ArrayList<>();

    private Context context;

    public TariffService(@Nullable CallYaPresenter callYaPresenter, ArrayList<CallYaPackage> bookedPackages, Context context) {
        super(callYaPresenter);

        // The model keeps this same list, so categories added later appear in it without being set
        // again.
        tariffServiceModel.setTariffCategories(tariffCategories);

        this.context = context;

        constructBookedPackages(bookedPackages);
    }

    // booked packages are split into tariffs and tariff options
    private void constructBookedPackages(ArrayList<CallYaPackage> bookedPackages){
        // A null list leaves both booked lists empty. A non-tariff entry without a package type
        // is kept as a tariff option.
        if(bookedPackages != null){
            for (int i = 0; i < bookedPackages.size(); i++){
                if(bookedPackages.get(i).isTariff()){
                    bookedTariff.add(bookedPackages.get(i));
                }
                else if(bookedPackages.get(i).getPackageType() == null
                        || (!bookedPackages.get(i).getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategoryNotice)
                        && !bookedPackages.get(i).getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategory))) {
                    bookedTariffOptions.add(bookedPackages.get(i));
                }
            }
        }
    }

    // start of the bookable packages request for the tariff page
    @Override
    public void startService(Object input, boolean cached) {
        startBookablePackagesRequest();
    }

    /**
     * Starts BookablePackagesRequest and collect tariff and tariff options.
     */
    private void startBookablePackagesRequest(){
        BookablePackagesRequest bookablePackagesRequest = new BookablePackagesRequest(this){
            @Override
            public void onSuccess(LoggedUser data) {
                super.onSuccess(data);

                // Null data or missing parts leave these null. Both categories are still built,
                // from the booked packages alone.
                ArrayList<Tariff> bookableTariff = null;
                ArrayList<TariffOptionsInCategory> bookableTariffOptionsCategories = null;

                if(data != null){

                    // bookable tariffs from the backend
                    if(data.getTariffInfo() != null
                            && data.getTariffInfo().getBookableTariff() != null){

                        bookableTariff = data.getTariffInfo().getBookableTariff();
                    }

                    // bookable tariff options categories from the backend
                    if(data.getTariffOptionsInfo() != null
                            && data.getTariffOptionsInfo().getBookableTariffOptionsInCategories() != null){

                        // The backend list is sorted in place by the natural order of
                        // TariffOptionsInCategory.
                        bookableTariffOptionsCategories =  data.getTariffOptionsInfo().getBookableTariffOptionsInCategories();
                        //sort the tariff option categories
                        Collections.sort(bookableTariffOptionsCategories);
                    }
                }

                // Order matters. constructTariffOptions adds the second category and then delivers
                // the model, so it must run last.
                constructTariffCategory(bookableTariff);
                constructTariffOptions(bookableTariffOptionsCategories);
            }
        };
        requestManager.start(bookablePackagesRequest);
    }

    /**
     * Constructs all tariff information. Booked and bookable tariffs are prepared in the tariff category
     */
    private void constructTariffCategory(ArrayList<Tariff> bookableTariff){
        // Booked tariffs are added before the future-booked lookup, which scans only this list.
        // Bookable ones are added after it, so the lookup never picks one of them.
        TariffCategory tariffCategory = new TariffCategory();
        // The tariff category has order 0, ahead of the options category at order 1.
        tariffCategory.setOrder(0);
        tariffCategory.setTitle(context == null ? "" : context.getString(R.string.tariff_title));

        TariffSubCategory tariffSubCategory = new TariffSubCategory();
        ArrayList<TariffSubCategory> tariffSubCategories = new ArrayList<>();
        ArrayList<CallYaPackage> tariffPackages = new ArrayList<>();
        // all tariff packages are kept in one subcategory
        tariffSubCategory.setCallYaPackages(tariffPackages);
        tariffSubCategories.add(tariffSubCategory);
        tariffCategory.setTariffSubCategories(tariffSubCategories);

        // constructs booked tariffs
        constructTariffBooked(tariffPackages);

        //booked in the future package for check the double booking
        CallYaPackage bookedInFuture = getBookedInFuturePackage(tariffPackages);

        //constructs bookable tariffs
        constructTariffBookable(tariffPackages, bookableTariff, bookedInFuture);

        tariffCategories.add(tariffCategory);
    }

    // from backend response booked tariffs are prepared for tariff package structure.
    private void constructTariffBooked(ArrayList<CallYaPackage> tariffPackages){
        if(bookedTariff != null){
            for (int i = 0; i < bookedTariff.size(); i++){
                CallYaPackage callYaPackage = bookedTariff.get(i);

                setTariffNotice(callYaPackage);

                tariffPackages.add(callYaPackage);
            }
        }
    }

    // returns the first package booked in the future, otherwise the last package of the list
    private CallYaPackage getBookedInFuturePackage(ArrayList<CallYaPackage> tariffPackages) {
        // Returns the first BookedInFuture package. If there is none, it returns the last entry
        // scanned, and null for an empty list. Example: booked [A in state Booked] returns A, so a
        // bookable tariff with A's code is then left out as well.
        CallYaPackage pack = null;

        if (tariffPackages != null) {
            for (int i = 0; i < tariffPackages.size(); i++) {
                pack = tariffPackages.get(i);
                if (pack != null && pack.getPackageType() != null) {
                    // A package without a state is not booked in the future.
                    if (CallYaPackage.PackageState.BookedInFuture.equals(pack.getPackageState())) {
                        break;
                    }
                }
            }
        }
        return pack;
    }

    // from backend response bookable tariffs are prepared for tariff package structure.
    private void constructTariffBookable(ArrayList<CallYaPackage> tariffPackages, ArrayList<Tariff> bookableTariff, CallYaPackage bookedInFuture){
        if(bookableTariff != null){
            for (int i = 0; i < bookableTariff.size(); i++){
                Tariff tariff = bookableTariff.get(i);
                // Only bookable tariffs whose code differs from bookedInFuture's code are added.
                // bookedInFuture's code must be non-null.
                if(tariff != null){

                    //backend may send non bookable ones
                    if(tariff.getBookable()
                            //also need to control if the package is booked in the future.
                            && (bookedInFuture == null || !bookedInFuture.getCode().equals(tariff.getKiasCode()))) {

                        CallYaPackage callYaPackage = new CallYaPackage();
                        callYaPackage.setCode(tariff.getKiasCode() == null ? "" : tariff.getKiasCode());
                        callYaPackage.setIsTariff(true);
                        callYaPackage.setTitle(tariff.getLabel() == null ? "" : tariff.getLabel());
                        callYaPackage.setDescription(tariff.getShortDescription() == null ? "" : tariff.getShortDescription());
                        callYaPackage.setLongDescription(tariff.getLongDescription() == null ? "" : tariff.getLongDescription());
                        // A null price stays empty, without a currency sign. Otherwise the euro
                        // sign follows a space, so "9,99" becomes "9,99 €".
                        callYaPackage.setFormattedPrice(tariff.getFormattedPrice() == null ? "" : tariff.getFormattedPrice() +" "+'\u20ac');
                        callYaPackage.setPackageState(CallYaPackage.PackageState.Bookable);
                        tariffPackages.add(callYaPackage);
                    }
                }
            }
        }
    }

    /**
     * Constructs all tariff options information and prepares new tariff option category. Booked and bookable tariff options are prepared in categories.
     */
    private void constructTariffOptions(ArrayList<TariffOptionsInCategory> bookableTariffOptionsCategories){
        // Bookable subcategories are built first so booked options can be merged into them by
        // code. Sorting happens after both steps.
        TariffCategory tariffOptionsCategory = new TariffCategory();
        // order of the category on the page
        tariffOptionsCategory.setOrder(1);
        tariffOptionsCategory.setTitle(context == null ? "" : context.getString(R.string.tariff_options_title));
        tariffOptionsCategory.setDetails(context == null ? "" : context.getString(R.string.tariff_options_details));

        // The category holds the field list itself, so subcategories added below appear in it.
        tariffOptionsCategory.setTariffSubCategories(tariffOptionsSubCategories);

        //in case of a null check for bookable ones.
        if(bookableTariffOptionsCategories != null){

            //constructs bookable tariff options
            constructBookableTariffOptions(bookableTariffOptionsCategories);
        }

        //in case of a null check for booked ones.
        if(bookedTariffOptions != null){

            //creates booked tariff options subcategory and adds it on top of bookable one
            constructBookedTariffOptions();
        }
        
        // all the subcategories are sorted
        Collections.sort(tariffOptionsSubCategories);

        tariffCategories.add(tariffOptionsCategory);

        // The model is delivered only here, after both categories are in the list.
        onSuccess(tariffServiceModel);
    }

    // for each available bookable tariff option is prepared and added.
    private void constructBookableTariffOptions(ArrayList<TariffOptionsInCategory> bookableTariffOptionsCategories) {
        for(int i = 0; i < bookableTariffOptionsCategories.size(); i++){
            TariffOptionsInCategory tariffOptionsInCategory = bookableTariffOptionsCategories.get(i);
            if(tariffOptionsInCategory != null){

                // backend may send non visible categories
                if(tariffOptionsInCategory.getVisibleServices()){

                    // A visible category is added even if none of its services passes the filters,
                    // which leaves it with an empty package list.
                    TariffSubCategory tariffSubCategory = new TariffSubCategory();
                    ArrayList<CallYaPackage> bookableTariffOptionsPackages = new ArrayList<>();
                    tariffSubCategory.setTitle(tariffOptionsInCategory.getLabel());
                    // this category code is needed for booked and cancelable tariff option elements, which carries categorycode for future use
                    tariffSubCategory.setCode(tariffOptionsInCategory.getCode());
                    // set for the order of the category
                    tariffSubCategory.setOrder(tariffOptionsInCategory.getSalePriority());
                    tariffSubCategory.setCallYaPackages(bookableTariffOptionsPackages);
                    tariffOptionsSubCategories.add(tariffSubCategory);

                    if(tariffOptionsInCategory.getSubCategories() != null){
                        for(int j = 0; j < tariffOptionsInCategory.getSubCategories().size(); j++){

                            // backend may send non visible categories
                            if(tariffOptionsInCategory.getSubCategories().get(j) != null
                                    && ((SubCategory) tariffOptionsInCategory.getSubCategories().get(j)).getVisibleServices()){

                                // Each element is cast to SubCategory, so any other element type
                                // throws.
                                ArrayList<Service> services = ((SubCategory) tariffOptionsInCategory.getSubCategories().get(j)).getServices();

                                if(services != null){
                                    for (int z = 0; z < services.size(); z++){
                                        Service service = services.get(z);
                                        // A service is offered only if it is both visible to the
                                        // customer and bookable.
                                        if(service!= null && service.getVisibleToCustomer() && service.getBookable()){
                                            CallYaPackage callYaPackage = new CallYaPackage();
                                            callYaPackage.setCode(service.getKiasCode() == null ? "" : service.getKiasCode());
                                            callYaPackage.setIsTariff(false);
                                            callYaPackage.setPackageState(CallYaPackage.PackageState.Bookable);
                                            callYaPackage.setTitle(service.getLabel() == null ? "" : service.getLabel());
                                            callYaPackage.setDescription(service.getShortDescription() == null ? "" : service.getShortDescription());
                                            callYaPackage.setLongDescription(service.getLocalizedLongDescription() == null ? "" : service.getLocalizedLongDescription());
                                            // sets the price
                                            BookedPackagesService.setTariffOptionPrice(callYaPackage, service);
                                            bookableTariffOptionsPackages.add(callYaPackage);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // for each available booked tariff option, a category is prepared and added to the bookable category top
    private void constructBookedTariffOptions() {

        // reversed enumeration needed for a proper display in the categories
        for(int i = bookedTariffOptions.size() - 1; i >= 0; i--){
            // Iterating backwards while inserting at index 0 keeps the booked list's own order.
            // Example: booked [X, Y] in one category inserts Y first, then X, giving [X, Y, then
            // the bookable ones].
            boolean added = false;
            CallYaPackage bookedTariffOption = bookedTariffOptions.get(i);

            // only options shown in tariff are added
            if(bookedTariffOption != null
                    && bookedTariffOption.isShownInTariff()
                    && bookedTariffOption.getPackageType() != null
                    // tariff agg. sc. notice and tariff agg. sc. are not needed on the tariff page
                    && !bookedTariffOption.getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategoryNotice)
                    && !bookedTariffOption.getPackageType().equals(CallYaPackage.PackageType.AggregatedSubCategory)){

                // booked element search in added subcategories
                for(int j = 0; j < tariffOptionsSubCategories.size(); j++){
                    TariffSubCategory tariffSubCategory = tariffOptionsSubCategories.get(j);

                    // Every subcategory code must be non-null, because equals is called on it.
                    if(tariffSubCategory.getCode().equals(bookedTariffOption.getCategoryCode())){
                        tariffSubCategory.getCallYaPackages().add(0 , bookedTariffOption);
                        added = true;
                        break;
                    }
                }
                // tariff options which are booked and does not match any of the bookable categories added
                if(!added){
                    // A subcategory created here is added to the shared list, so a later booked
                    // option with the same category code is merged into it instead of getting
                    // another one.
                    TariffSubCategory tariffSubCategory = new TariffSubCategory();
                    ArrayList<CallYaPackage> bookedTariffOptionsPackages = new ArrayList<>();
                    tariffSubCategory.setOrder(bookedTariffOption.getCategoryOrder());
                    tariffSubCategory.setCode(bookedTariffOption.getCategoryCode());
                    tariffSubCategory.setTitle(bookedTariffOption.getCategoryName());
                    tariffSubCategory.setCallYaPackages(bookedTariffOptionsPackages);
                    bookedTariffOptionsPackages.add(bookedTariffOption);
                    tariffOptionsSubCategories.add(tariffSubCategory);
                }

                // The notice is set on the same object that was already placed in the list.
                setTariffNotice(bookedTariffOption);
            }
        }
    }

    // sets notice messages for tariffs dependent on the package state
    private void setTariffNotice(CallYaPackage callYaPackage){

        // get the package state of element
        CallYaPackage.PackageState packageState = callYaPackage.getPackageState();
        if(packageState != null
                && context != null){

            if(packageState.equals(CallYaPackage.PackageState.AboutToBeExpired)){
                // Only a day unit yields a notice. Other units and a null unit leave it unset.
                if(callYaPackage.getTimeToExpiryUnit() != null){
                    if(callYaPackage.getTimeToExpiryUnit().equals(CallYaPackage.TimeUnit.Day)){

                        // if it expires in 0 days, a dedicated notice is used instead of 0 days
                        if(callYaPackage.getTimeToExpiry() == 0){
                            callYaPackage.setTariffNotice(context.getString(R.string.quickcheck_about_toexpire_no_days));
                        }
                        else{
                            callYaPackage.setTariffNotice(String.format(context.getString(R.string.tariff_about_to_be_days), callYaPackage.getTimeToExpiry()));
                        }
                    }
                }
            }else if(packageState.equals(CallYaPackage.PackageState.InActive)){
                // The inactive notice shows the price. Without a price no notice is set.
                if(callYaPackage.getFormattedPrice() != null){
                    callYaPackage.setTariffNotice(String.format(context.getString(R.string.tariff_inactive), callYaPackage.getFormattedPrice()));
                }
            }
            else if(packageState.equals(CallYaPackage.PackageState.BookedInFuture) && callYaPackage.getFormattedStartDate() != null) {
                // Dated states get a notice only when their formatted date is present.
                callYaPackage.setTariffNotice(String.format(context.getString(R.string.tariff_booked_in_future), callYaPackage.getFormattedStartDate()));
            }
            else if(packageState.equals(CallYaPackage.PackageState.Booked) && callYaPackage.getFormattedExpiryDate() != null) {
                callYaPackage.setTariffNotice(String.format(context.getString(R.string.tariff_booked), callYaPackage.getFormattedExpiryDate()));
            }
            else if(packageState.equals(CallYaPackage.PackageState.CanceledInFuture) && callYaPackage.getFormattedExpiryDate() != null) {
                callYaPackage.setTariffNotice(String.format(context.getString(R.string.tariff_canceled), callYaPackage.getFormattedExpiryDate()));
            }
        }
    }
}
