/*
 * Builds the ordered list of package entries shown for a logged-in user from their tariff and
 * tariff-option data, and tracks which entries the user has hidden from the home screen. A
 * LoggedUser start resets the shared accumulators callYaPackages and pacInfo. It then builds the
 * booked tariff, plus any future tariff found among the bookable ones. Next it walks the sorted
 * categories and subcategories, appending one entry per booked visible option and inserting an
 * aggregated subcategory entry ahead of each group that has quick-check entries. While entries are
 * built, expiring or inactive ones feed pacInfo's validity statuses and running total. A Bundle
 * start reuses the cached result of an earlier run, toggles the hidden state of one package in
 * shared preferences, and republishes the model.
 */
package com.ixvoza.vis.meincallya.business.service.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.datatypes.DateUtils;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.api.Counter;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.Service;
import com.ixvoza.vis.meincallya.business.model.api.SubCategory;
import com.ixvoza.vis.meincallya.business.model.api.Tariff;
import com.ixvoza.vis.meincallya.business.model.api.TariffInfo;
import com.ixvoza.vis.meincallya.business.model.api.TariffOptionsInCategory;
import com.ixvoza.vis.meincallya.business.model.api.TariffOptionsInfo;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.BookedPackagesServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.pac.Pac;
import com.ixvoza.vis.meincallya.business.model.service.pac.PacInfo;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class BookedPackagesService extends CallYaBaseService<BookedPackagesServiceModel> {

    /**
     * Application context taken in the constructor; when it is null, no preferences manager is
     * created.
     */
    private Context context;
    /**
     * Divisor of 1024 * 1024 applied to every volume figure; for example, a volume of 5242880
     * becomes 5.0, which internet entries show with the unit MB.
     */
    private final double bytesTOByte = 1024 * 1024;
    /**
     * Aggregate validity statuses and price total. It is reset on each LoggedUser start and
     * updated by handlingPacInfo as entries are built.
     */
    private PacInfo pacInfo;
    /**
     * Result list shared by all construct methods. The tariff entries come first, then option
     * entries, with aggregated subcategory entries inserted ahead of their groups.
     */
    private ArrayList<CallYaPackage> callYaPackages;
    /**
     * Tariff of the current run, read by checkIsShownInTariff and setAggregatedCategoryUsage, so
     * it has to be assigned before any option is constructed.
     */
    private Tariff bookedTariff;
    private SharedPreferencesManager sharedPreferencesManager;
    /**
     * Storage keys the user has hidden from the home screen, loaded from the HiddenPackagesHome
     * preference; null when nothing is stored.
     */
    private ArrayList<String> savedKeys;
    /**
     * Gate for handlingPacInfo. It is cleared once a future-booked tariff is built and set again
     * only at the next LoggedUser start.
     */
    private boolean handlePac = true;

    /**
     * Loads the hidden-key list as a JSON array of strings, so checkIsShownInHome can filter
     * entries from the first run on.
     */
    public BookedPackagesService (@Nullable CallYaPresenter presenter) {
        super(presenter);
        context = CallYaApplication.getApplicationInstance().getContext();
        if(context != null) {
            sharedPreferencesManager = new SharedPreferencesManager(context);
            String savedKeyStr = sharedPreferencesManager.getString("HiddenPackagesHome");
            if(!StringUtils.isEmpty(savedKeyStr)) {
                Gson gson = new Gson();
                savedKeys = gson.fromJson(savedKeyStr, new TypeToken<ArrayList<String>>(){}.getType());
            }
        }
    }

    /**
     * Dispatches on the parameter type; a null parameter or any other type only reaches the base
     * class call.
     */
    @Override
    public void startService(Object param, boolean needsPostHandling) {
        super.startService(param, needsPostHandling);
        if (param != null) {
            if(param instanceof LoggedUser) {
                LoggedUser loggedCustomer = (LoggedUser) param;
                // Fresh accumulators for every full rebuild: both statuses start as valid and can
                // only be worsened by handlingPacInfo.
                pacInfo = new PacInfo();
                pacInfo.setTariffValidityStatus(Pac.ValidityStatus.valid);
                pacInfo.setTariffOptionsValidityStatus(Pac.ValidityStatus.valid);
                callYaPackages = new ArrayList<>();
                handlePac = true;
                handleBookedPackagesRequestSuccess(loggedCustomer.getTariffInfo(), loggedCustomer.getTariffOptionsInfo());
            } else if(param != null && param instanceof Bundle) {
                // A Bundle start depends on the model cached by an earlier LoggedUser run; it
                // reuses that list and pacInfo instead of rebuilding them.
                callYaPackages = ((BookedPackagesServiceModel) getCachedData()).getBookedPackages();
                pacInfo = ((BookedPackagesServiceModel) getCachedData()).getPacInfo();
                CallYaPackage callYaPackage = (CallYaPackage) ((Bundle) param).getSerializable("quickcheck_save_state");
                // A toggle is refused only when it would hide the one remaining home entry: if
                // exactly one entry is shown and the incoming package is shown, nothing is saved,
                // while unhiding is always allowed.
                if(!isLastVisibleItem() || !callYaPackage.isShowInHome()) {
                    if (((Bundle) param).containsKey("quickcheck_save_state"))
                        savePackageState(callYaPackage);
                }
            }
        }
    }

    /**
     * Handle success
     *
     * @param tariffInfo         The TariffInfo from the service
     * @param tariffOptionsInfo  The TariffOptionsInfo from the service
     */
    private void handleBookedPackagesRequestSuccess(TariffInfo tariffInfo, TariffOptionsInfo tariffOptionsInfo) {
        if(tariffInfo != null) {
            // Assigned before any option is built, because option visibility and aggregated
            // internet usage read this field.
            bookedTariff = tariffInfo.getBookedTariff();
            constructBookedTariff(tariffInfo.getBookedTariff(), tariffInfo.getBookableTariff(), false, null);
        }
        // Options are appended after the tariff entries, so the aggregated insert positions
        // computed later count the tariff entries too.
        if(tariffOptionsInfo != null && tariffOptionsInfo.getBookedTariffOptionsInCategories() != null) {
            constructBookedTariffOptions(tariffOptionsInfo.getBookedTariffOptionsInCategories());
        }
        // Publishes the same list and pacInfo objects that later Bundle starts read back from the
        // cache.
        onSuccess(new BookedPackagesServiceModel(pacInfo,callYaPackages));
    }

    /**
     * Construct the booked tariff
     *
     * @param bookedTariff  The booked tariff
     */
    private void constructBookedTariff(Tariff bookedTariff, ArrayList<Tariff> bookableTariffs, boolean bookInFuture, String startDate) {
        // Builds one tariff entry and appends it; when called with bookInFuture false it may
        // recurse once for the announced future tariff. Missing strings become empty text so the
        // later replace and concatenation calls always have text to work on.
        if(bookedTariff != null) {
            CallYaPackage callYaPackage = new CallYaPackage();
            callYaPackage.setCode (bookedTariff.getKiasCode() == null? "" : bookedTariff.getKiasCode());
            callYaPackage.setIsTariff (true);
            callYaPackage.setStorageKey(bookedTariff.getKiasCode() == null? "" : bookedTariff.getKiasCode());
            callYaPackage.setTitle (bookedTariff.getLabel() == null? "" : bookedTariff.getLabel());
            callYaPackage.setDescription (bookedTariff.getShortDescription() == null? "" : bookedTariff.getShortDescription());
            callYaPackage.setLongDescription (bookedTariff.getLongDescription() == null? "" : bookedTariff.getLongDescription());
            callYaPackage.setShownInTariff(true);
            // Used, remaining and total volumes are all scaled by bytesTOByte, e.g. 1048576 gives
            // 1.0.
            callYaPackage.setUsed (bookedTariff.getVolumeUsed()/bytesTOByte);
            callYaPackage.setRemaining (bookedTariff.getVolumeRemaining()/bytesTOByte);
            callYaPackage.setTotal (bookedTariff.getVolumeMax()/bytesTOByte);
            callYaPackage.setFormattedPrice(bookedTariff.getFormattedPrice() == null? "" : bookedTariff.getFormattedPrice());
            // The formatted price is parsed after swapping comma for dot, so "9,99" gives 9.99;
            // unparseable text leaves the price unset and is otherwise ignored.
            try {
                callYaPackage.setPrice(Double.parseDouble(callYaPackage.getFormattedPrice().replace(',', '.')));
            } catch (Exception e) {
                //ignore
            }
            // The display text gets a comma as decimal separator and a trailing space and euro
            // sign, so "9.99" becomes "9,99 €".
            callYaPackage.setFormattedPrice(callYaPackage.getFormattedPrice().replace('.', ',') + " \u20ac");
            // A tariff without included services gets no expiry date, is Booked, and is never
            // reported to pacInfo.
            if(bookedTariff.getTariffIncludedServices() == null || (bookedTariff.getTariffIncludedServices() != null && bookedTariff.getTariffIncludedServices().size() == 0)) {
                callYaPackage.setPackageState(CallYaPackage.PackageState.Booked);
                callYaPackage.setExpiryDate(null);
            } else {
                // The future change date takes precedence over the end of runtime as the expiry
                // source.
                String expiryDateStr = null;
                Date date = null;
                if(bookedTariff.getFutureTariffChangeDate() != null)
                    expiryDateStr = bookedTariff.getFutureTariffChangeDate();
                else
                    expiryDateStr = bookedTariff.getEndOfRuntime();
                if(expiryDateStr != null) {
                    // The cleaned timestamp is parsed as yyyy-MM-dd for the Date and reformatted
                    // as dd.MM.yyyy for display.
                    String formatedStr = DateUtils.cleanTimeStamp(expiryDateStr);
                    date = DateUtils.stringToDate(formatedStr, "yyyy-MM-dd", BusinessConstants.APP_LOCALE);
                    callYaPackage.setExpiryDate(date);
                    callYaPackage.setFormattedExpiryDate(DateUtils.dateStrToString(formatedStr, "dd.MM.yyyy", "yyyy-MM-dd", BusinessConstants.APP_LOCALE));
                }
                // A sleeping tariff is InActive even when it is close to expiry; a null date can
                // never count as about to expire.
                if (isInActiveTariff(bookedTariff))
                    callYaPackage.setPackageState(CallYaPackage.PackageState.InActive);
                else if (isAboutToBeExpired(date))
                    callYaPackage.setPackageState(CallYaPackage.PackageState.AboutToBeExpired);
                else
                    callYaPackage.setPackageState(CallYaPackage.PackageState.Booked);
                // Only this branch reports the tariff to pacInfo, after its state is known.
                handlingPacInfo(callYaPackage);
            }
            // A future tariff is marked BookedInFuture whatever state was computed above, and its
            // start date comes from the current tariff's change date.
            if(bookInFuture) {
                // From here on, handlingPacInfo ignores every entry for the rest of this run,
                // including options built later.
                handlePac = false;
                if(startDate != null) {
                    String formatedStr = DateUtils.cleanTimeStamp(startDate);
                    Date date = DateUtils.stringToDate(formatedStr, "yyyy-MM-dd", BusinessConstants.APP_LOCALE);
                    callYaPackage.setStartDate(date);
                    callYaPackage.setFormattedStartDate(DateUtils.dateStrToString(formatedStr, "dd.MM.yyyy", "yyyy-MM-dd", BusinessConstants.APP_LOCALE));
                }
                callYaPackage.setPackageState(CallYaPackage.PackageState.BookedInFuture);
            }
            // Days to expiry are filled in for every tariff entry that has an expiry date.
            handleTimeToExpiry(callYaPackage);
            callYaPackages.add(callYaPackage);
            // Only the current tariff looks up its successor: the recursive call passes
            // bookInFuture true and no bookable list, so recursion stops at one level. Every
            // bookable tariff whose code matches the future code gets its own entry right after
            // the current one.
            if(!bookInFuture && isBookedInFutureTariff(bookedTariff)) {
                if (bookableTariffs != null) {
                    for(int index = 0; index<bookableTariffs.size();index++) {
                        Tariff tariff = bookableTariffs.get(index);
                        if (tariff != null && tariff.getKiasCode() != null && tariff.getKiasCode().equals(bookedTariff.getFutureTariffKiasCode())) {
                            constructBookedTariff(tariff, null, true, bookedTariff.getFutureTariffChangeDate());
                        }
                    }
                }
            }
        }
    }

    /**
     * Construct the booked tariff options.
     *
     * @param bookedTariffOptionsInCategories  The booked tariff options categories
     */
    private void constructBookedTariffOptions(ArrayList<TariffOptionsInCategory> bookedTariffOptionsInCategories) {
        // Categories and later subcategories are sorted in place by their own ordering, so entries
        // follow that order and the caller's lists are reordered too.
        Collections.sort(bookedTariffOptionsInCategories);
        for(int index = 0; index < bookedTariffOptionsInCategories.size(); index ++) {
            TariffOptionsInCategory tariffOptionsInCategory = bookedTariffOptionsInCategories.get(index);
            // Categories without a code or with hidden services are skipped completely.
            if(tariffOptionsInCategory != null && tariffOptionsInCategory.getCode() != null && tariffOptionsInCategory.getVisibleServices()) {
                ArrayList<SubCategory> subCategories = tariffOptionsInCategory.getSubCategories();
                if(subCategories != null) {
                    Collections.sort(subCategories);
                    for (int subIndex = 0; subIndex < subCategories.size(); subIndex++) {
                        SubCategory subCategory = subCategories.get(subIndex);
                        if(subCategory != null && subCategory.getServices() != null && subCategory.getVisibleServices()) {
                            // Roaming comes from the category's abroad flag and applies to every
                            // package of its subcategories.
                            boolean isRoaming = tariffOptionsInCategory.getIsAbroad();
                            // index1 is the position of the last entry before this subcategory's
                            // packages, or -1 for an empty list; the aggregated entry is later
                            // inserted at index1 + 1, ahead of those packages. With 3 entries,
                            // index1 is 2, the packages land at 3 and 4, and the aggregated entry
                            // inserted at 3 moves them to 4 and 5.
                            int index1 = 0;
                            if(callYaPackages.size() == 0) index1 = -1;
                            else index1 = callYaPackages.size() - 1;
                            // Internet subcategories are recognised by a code containing intsub;
                            // they get MB units and volume-based usage.
                            boolean isInternet = subCategory.getCode() != null && subCategory.getCode().contains("intsub");
                            // Returns how many of the newly appended packages passed the
                            // quick-check test; a subcategory with none gets no aggregated entry.
                            int possibleCounts = constructPackages(subCategory.getServices(), isRoaming, isInternet, tariffOptionsInCategory, subCategory);
                            if(possibleCounts != 0) {
                                Date date = null;
                                String formattedDate = null;
                                String title = null;
                                String description = null;
                                CallYaPackage.PackageType packageType = null;
                                // With exactly one quick-check package, that package is turned
                                // into NotShownPackage and represented by a notice entry carrying
                                // the subcategory texts and the package's expiry. The loop starts
                                // after index1, so it looks only at packages just added, and it
                                // always finds the counted one.
                                if(possibleCounts == 1) {
                                        for(int subIndex1 = index1+1; subIndex1 < callYaPackages.size(); subIndex1++) {
                                            CallYaPackage callYaPackage1 = callYaPackages.get(subIndex1);
                                            if(callYaPackage1.isShowInQuickCheck()) {
                                                callYaPackage1.setPackageType(CallYaPackage.PackageType.NotShownPackage);
                                                title = subCategory.getLabel() == null? "" : subCategory.getLabel();
                                                description = subCategory.getShortDescription() == null? "" : subCategory.getShortDescription();
                                                date = callYaPackage1.getExpiryDate();
                                                formattedDate = callYaPackage1.getFormattedExpiryDate();
                                                packageType = CallYaPackage.PackageType.AggregatedSubCategoryNotice;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Two or more quick-check packages get a plain aggregated
                                        // entry with no expiry date.
                                        title = subCategory.getLabel() == null? "" : subCategory.getLabel();
                                        description = subCategory.getShortDescription() == null? "" : subCategory.getShortDescription();
                                        packageType = CallYaPackage.PackageType.AggregatedSubCategory;
                                    }
                                // The insert shifts this subcategory's packages one place to the
                                // right.
                                constructAggregatedSubCategory(subCategory, isInternet,isRoaming,index1+1,
                                        date, formattedDate, title, description, packageType);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one entry per service that is not expired, is visible to the customer and is booked,
     * and returns how many of them are shown in quick check. The setters run in a fixed order:
     * usage, state and flat must be set before the quick-check test reads them, and quick check
     * before the home and plus tests.
     */
    private int constructPackages(ArrayList<Service> services, boolean isRoaming,boolean isInternet,TariffOptionsInCategory tariffOptionsInCategory,
                                  SubCategory subCategory) {
        int possibleCounts = 0;
        // The subcategory code is appended to each storage key, so the same service in two
        // subcategories gets two keys, e.g. service code A in subcategory B yields AB.
        String servicePostFix = subCategory.getCode() == null? "" : subCategory.getCode();
        for(int index = 0; index < services.size(); index++) {
            Service service = services.get(index);
            if(service != null && !service.getExpired() && service.getVisibleToCustomer() && service.getBooked())  {
                CallYaPackage callYaPackage = new CallYaPackage();
                callYaPackage.setCode (service.getKiasCode() == null? "" : service.getKiasCode());
                callYaPackage.setIsTariff(false);
                callYaPackage.setIsRoaming(isRoaming);
                callYaPackage.setPackageType(CallYaPackage.PackageType.Package);
                callYaPackage.setIsRC(isRc(service));
                callYaPackage.setCancelable(service.getCancelable());
                callYaPackage.setCategoryOrder(tariffOptionsInCategory.getSalePriority());
                callYaPackage.setCategoryCode(tariffOptionsInCategory.getCode() == null? "" : tariffOptionsInCategory.getCode());
                callYaPackage.setCategoryName(tariffOptionsInCategory.getLabel() == null? "" : tariffOptionsInCategory.getLabel());
                callYaPackage.setStorageKey(service.getKiasCode() == null? "" : (service.getKiasCode() + servicePostFix));
                callYaPackage.setTitle(service.getLabel() == null? "" : service.getLabel());
                callYaPackage.setDescription(service.getShortDescription() == null? "" : service.getShortDescription());
                callYaPackage.setLongDescription(service.getLocalizedLongDescription() == null? "" : service.getLocalizedLongDescription());
                callYaPackage.setIsRcAbos(isRcAbos(service));
                setTariffOptionPrice(callYaPackage, service);
                setTariffOptionUsage(callYaPackage,service,isInternet, isRoaming);
                setTariffOptionExpiryDate(callYaPackage,service, isInternet);
                setTariffOptionState(callYaPackage, service);
                setTariffOptionFlat(callYaPackage, service, subCategory.getLabel());
                // Services included in the booked tariff are flagged as not shown in the tariff
                // view.
                callYaPackage.setShownInTariff(checkIsShownInTariff(service));
                callYaPackage.setShowInQuickCheck(checkIsShownInQuickCheck(subCategory,service,callYaPackage,isInternet,isRoaming));
                // Because this entry's type is Package, checkIsShownInHome returns false for it;
                // only aggregated entries can appear on the home screen.
                callYaPackage.setShowInHome(checkIsShownInHome(callYaPackage));
                callYaPackage.setShowPlus(checkShowPlus(callYaPackage));
                if(callYaPackage.isShowInQuickCheck())
                    possibleCounts += 1;
                // Recurring non-voucher services never affect pacInfo.
                if(!isRc(service))
                    handlingPacInfo(callYaPackage);
                callYaPackages.add(callYaPackage);
            }
        }
        return possibleCounts;
    }

    /**
     * Sets the usage fields of a tariff option.
     *
     * @param callYaPackage  The object to which data is mapped into
     * @param service        The tariff option's object
     * @param isRoaming      is it a roaming package
     * @param isInternet     is it internet package
     */
    private void setTariffOptionUsage (CallYaPackage callYaPackage, Service service, boolean isInternet, boolean isRoaming) {
        // Internet entries always use MB, even roaming ones whose figures come from counters.
        if(isInternet)
            callYaPackage.setUnit("MB");
        // Domestic internet reads the service volume fields scaled by bytesTOByte; everything else
        // reads the first counter, and only when its maximum is above zero.
        if(isInternet && !isRoaming) {
            callYaPackage.setUsed(service.getVolumeUsed()/bytesTOByte);
            callYaPackage.setRemaining(service.getVolumeRemaining()/bytesTOByte);
            callYaPackage.setTotal(service.getVolumeMax()/bytesTOByte);
            try {
                // The used percentage arrives as text with a decimal comma: "12,5" gives 12.5 used
                // and 87.5 remaining. A missing or unparseable value leaves both percentages
                // untouched.
                double usedPercentage = Double.parseDouble(service.getVolumeUsedPercentage().replace(',', '.'));
                callYaPackage.setRemainingPercentage(100 - usedPercentage);
                callYaPackage.setUsedPercentage(usedPercentage);
            } catch (Exception e) {
                //ignore
            }
        } else {
            ArrayList<Counter> counterList = service.getCounter();
            if(counterList != null && counterList.size() > 0 && counterList.get(0).getCounterMaxUnits() > 0) {
                Counter counter = counterList.get(0);
                callYaPackage.setUsed(counter.getCounterUsedUnits());
                callYaPackage.setRemaining(counter.getCounterRemainingUnits());
                callYaPackage.setTotal(counter.getCounterMaxUnits());
                try {
                    double usedPercentage = Double.parseDouble(counter.getCounterUsedPercentage().replace(',', '.'));
                    callYaPackage.setRemainingPercentage(100 - usedPercentage);
                    callYaPackage.setUsedPercentage(usedPercentage);
                } catch (Exception e) {
                    //ignore
                }
                // The counter's unit applies only when no unit was set before, so roaming internet
                // keeps MB.
                if(callYaPackage.getUnit() == null)
                    callYaPackage.setUnit(counter.getCounterUnitType() == null? "" : counter.getCounterUnitType());
            }
        }
        // Negative used or remaining values are raised to 0; total is not clamped.
        if(callYaPackage.getUsed() < 0)
            callYaPackage.setUsed(0);
        if(callYaPackage.getRemaining() < 0)
            callYaPackage.setRemaining(0);
    }

    /**
     * Sets the price fields of a tariff option.
     *
     * @param callYaPackage  The object to which data is mapped into
     * @param service        The tariff option's object
     */
    public static void setTariffOptionPrice (CallYaPackage callYaPackage, Service service) {
        // Recurring non-voucher services with a recurring charge text show that charge; all others
        // fall back to the formatted price or empty text.
        if(isRc(service) && !StringUtils.isNullEmpty(service.getFormattedRecurringChargeAmount()))
            callYaPackage.setFormattedPrice(service.getFormattedRecurringChargeAmount());
        else
            callYaPackage.setFormattedPrice(service.getFormattedPrice() == null? "" : service.getFormattedPrice());
        try{
            // Parsed with comma replaced by dot, so "4,99" gives 4.99; a failure leaves the price
            // unset and does not stop the method.
            callYaPackage.setPrice(Double.parseDouble(callYaPackage.getFormattedPrice().replace(',', '.')));
        } catch (Exception e) {
            //ignore
        }
        // Unlike the tariff price, the display text keeps its decimal separator and only gains a
        // space and the euro sign, e.g. "4,99 €".
        callYaPackage.setFormattedPrice(callYaPackage.getFormattedPrice() + " \u20ac");
    }

    /**
     * Sets the expiry date fields of a tariff option.
     *
     * @param callYaPackage  The object to which data is mapped into
     * @param service        The tariff option's object
     */
    private void setTariffOptionExpiryDate (CallYaPackage callYaPackage, Service service, boolean isInternet) {
        // Recurring subscriptions use the first valid date in this order: the expiration date when
        // cancelled, the action date when cancelled, the next charge date, the expiration date,
        // and finally the end of runtime for internet. Non-recurring options use the expiration
        // date or, for internet, the end of runtime. When no date is valid, the expiry stays
        // unset.
        if(isRcAbos(service)) {
            if (isCanceledInFutureTariffOptions(service) && isValidDate(service.getExpirationDate()))
                setTariffOptionExpiryDate(callYaPackage, service.getExpirationDate());
            else if (isCanceledInFutureTariffOptions(service) && isValidDate(service.getActionDate()))
                setTariffOptionExpiryDate(callYaPackage, service.getActionDate());
            else if (isValidDate(service.getProlongationDateUntilNextCharge()))
                setTariffOptionExpiryDate(callYaPackage, service.getProlongationDateUntilNextCharge());
            else if (isValidDate(service.getExpirationDate()))
                setTariffOptionExpiryDate(callYaPackage, service.getExpirationDate());
            else if (isInternet && isValidDate(service.getEndOfRuntime())){
                setTariffOptionExpiryDate(callYaPackage, service.getEndOfRuntime());
            }
        } else {
            if (isValidDate(service.getExpirationDate()))
                setTariffOptionExpiryDate(callYaPackage, service.getExpirationDate());
            else if(isInternet && isValidDate(service.getEndOfRuntime()))
                setTariffOptionExpiryDate(callYaPackage, service.getEndOfRuntime());
        }
    }

    /**
     * Stores both a parsed Date, read as yyyy-MM-dd after cleaning the timestamp, and a dd.MM.yyyy
     * display string.
     */
    private void setTariffOptionExpiryDate (CallYaPackage callYaPackage, String expiryDateStr){
        String formatedStr = DateUtils.cleanTimeStamp(expiryDateStr);
        Date date = DateUtils.stringToDate(formatedStr, "yyyy-MM-dd", BusinessConstants.APP_LOCALE);
        callYaPackage.setExpiryDate(date);
        callYaPackage.setFormattedExpiryDate (DateUtils.dateStrToString(formatedStr, "dd.MM.yyyy", "yyyy-MM-dd", BusinessConstants.APP_LOCALE));
    }

    /**
     * Checks if the string is a valid date
     *
     * @param date  the string to check
     * @return true if it's a valid data, false otherwise
     */
    private boolean isValidDate (String date) {
        // The timestamp 2100-01-01T00:00:00 is treated like a missing date, so it never becomes an
        // expiry.
        if(date == null || date.equals("2100-01-01T00:00:00"))
            return false;
        return true;
    }

    /**
     * Sets the state fields of a tariff option.
     *
     * @param callYaPackage  The object to which data is mapped into
     * @param service        The tariff option's object
     */
    private void setTariffOptionState (CallYaPackage callYaPackage, Service service) {
        // Inactivity wins over future cancellation, and cancellation wins over near expiry. Only
        // recurring subscriptions can become AboutToBeExpired here, and only they get days to
        // expiry; this relies on setTariffOptionExpiryDate having run first.
        if (isInActiveTariffOptions(service)) {
            callYaPackage.setPackageState(CallYaPackage.PackageState.InActive);
        } else if(isCanceledInFutureTariffOptions(service)) {
            callYaPackage.setPackageState(CallYaPackage.PackageState.CanceledInFuture);
        } else {
            if(callYaPackage.isRcAbos() && isAboutToBeExpired(callYaPackage.getExpiryDate())) {
                handleTimeToExpiry(callYaPackage);
                callYaPackage.setPackageState(CallYaPackage.PackageState.AboutToBeExpired);
            } else
                callYaPackage.setPackageState(CallYaPackage.PackageState.Booked);
        }
    }

    /**
     * Sets the flat rates fields of a tariff option.
     *
     * @param callYaPackage  The object to which data is mapped into
     * @param service        The tariff option's object
     */
    private void setTariffOptionFlat(CallYaPackage callYaPackage, Service service, String subCategoryLabel) {
        // Non-recurring entries copy the service's flat flag; recurring ones become flat only when
        // the subcategory label appears in the service's flat-rate types, otherwise the flag keeps
        // its default.
        if(!isRc(service)) {
            callYaPackage.setIsFlat(service.getFlatrate());
        } else {
            if(subCategoryLabel != null && service.getFlatrateTypes() != null && service.getFlatrateTypes().contains(subCategoryLabel))
                callYaPackage.setIsFlat(true);
        }
    }

    /**
     * Updates the time to expire of the given booked tariff option
     *
     * @param callYaPackage  The object to which data is mapped into
     */
    private void handleTimeToExpiry(CallYaPackage callYaPackage ) {
        Date todayDate = new Date();
        if(callYaPackage.getExpiryDate() != null) {
            // Whole days between the expiry date and now, rounded by Math.round; entries without
            // an expiry date keep their previous values.
            int days = Math.round(DateUtils.daysInBetween(callYaPackage.getExpiryDate(), todayDate, true));
            callYaPackage.setTimeToExpiry(days);
            callYaPackage.setTimeToExpiryUnit(CallYaPackage.TimeUnit.Day);
        }
    }

    /**
     * Constructs an aggregated subCategory
     *
     * @param subCategory                   The subcategory to be aggregated
     * @param isInternet                    true if internet, false otherwise
     * @param isRoaming                     true if roaming, false otherwise
     * @param index                         The aggregated categroy position.
     * @param date                          The aggregated category` expiry
     * @param formattedDate                 The aggregated category` formatted expiry date
     * @param title                         The aggregated category` title
     * @param description                   The aggregated category` description
     * @param packageType                   The aggregated category` type
     */
    private void constructAggregatedSubCategory(SubCategory subCategory, boolean isInternet, boolean isRoaming, int index,
                                                Date date, String formattedDate, String title, String description, CallYaPackage.PackageType packageType) {
        if(subCategory != null) {
            CallYaPackage callYaPackage = new CallYaPackage();
            // The subcategory code is the storage key, so hiding an aggregated entry is remembered
            // per subcategory.
            callYaPackage.setStorageKey(subCategory.getCode());
            callYaPackage.setTitle(title);
            callYaPackage.setDescription(description);
            callYaPackage.setUnit(subCategory.getCounterUnitType() == null? "" : subCategory.getCounterUnitType());
            callYaPackage.setIsTariff(false);
            callYaPackage.setIsRoaming(isRoaming);
            callYaPackage.setPackageType(packageType);
            callYaPackage.setExpiryDate(date);
            callYaPackage.setFormattedExpiryDate(formattedDate);
            setAggregatedCategoryUsage(subCategory,isInternet,isRoaming,callYaPackage);
            // A non-flat entry with no positive total is InActive; otherwise a date inside the
            // about-to-expire window gives AboutToBeExpired with days to expiry, and anything else
            // gives Booked. AggregatedSubCategory entries carry a null date, so they can only end
            // up InActive or Booked.
            if(!callYaPackage.isFlat() && callYaPackage.getTotal() <= 0)
                callYaPackage.setPackageState(CallYaPackage.PackageState.InActive);
            else if (isAboutToBeExpired(date)) {
                handleTimeToExpiry(callYaPackage);
                callYaPackage.setPackageState(CallYaPackage.PackageState.AboutToBeExpired);
            }
            else
                callYaPackage.setPackageState(CallYaPackage.PackageState.Booked);
            // Aggregated entries are always in quick check, which checkIsShownInHome requires;
            // they never touch pacInfo.
            callYaPackage.setShowInQuickCheck(true);
            callYaPackage.setShowInHome(checkIsShownInHome(callYaPackage));
            callYaPackage.setShowPlus(checkShowPlus(callYaPackage));
            // Inserted, not appended, at the position computed by the caller.
            callYaPackages.add(index, callYaPackage);
        }
    }

    /**
     * Constructs the usage field of an aggregated subCategory
     *  @param subCategory                   The subcategory to be aggregated
     * @param isInternet                    true if internet, false otherwise
     * @param isRoaming                     true if roaming, false otherwise
     * @param callYaPackage                 The aggregated category to be fill
     */
    private void setAggregatedCategoryUsage(SubCategory subCategory, boolean isInternet,boolean isRoaming, CallYaPackage callYaPackage) {
        // Flat subcategories get no usage figures. Domestic internet copies the booked tariff's
        // volume rather than summing the services, and everything else uses the subcategory
        // counters.
        if(isInternet)
            callYaPackage.setUnit("MB");
        if(subCategory.getContainsServiceWithFlat()) {
            callYaPackage.setIsFlat(true);
        } else if(bookedTariff != null && isInternet && !isRoaming) {
            callYaPackage.setRemaining(bookedTariff.getVolumeRemaining()/bytesTOByte);
            callYaPackage.setUsed(bookedTariff.getVolumeUsed()/bytesTOByte);
            callYaPackage.setTotal(bookedTariff.getVolumeMax()/bytesTOByte);
            try {
                double usedPercentage = Double.parseDouble(bookedTariff.getVolumeUsedPercentage().replace(',', '.'));
                callYaPackage.setRemainingPercentage(100 - usedPercentage);
                callYaPackage.setUsedPercentage(usedPercentage);
            } catch (Exception e) {
                //ignore
            }
        } else {
            // Here the used percentage is already numeric, so 30 used gives 70 remaining.
            callYaPackage.setRemaining(subCategory.getCounterRemainingUnits());
            callYaPackage.setUsed(subCategory.getCounterUsedUnits());
            callYaPackage.setTotal(subCategory.getCounterMaxUnits());
            double usedPercentage = subCategory.getCounterUsedPercentage();
            callYaPackage.setRemainingPercentage(100 - usedPercentage);
            callYaPackage.setUsedPercentage(usedPercentage);
        }
    }

    /**
     * Checks if the expiry date is at most 5 days from today
     *
     * @return true if expiry date is about to be expired, i.e. within 5 days.
     */
    private boolean isAboutToBeExpired(Date bookedExpiryDate) {
        if(bookedExpiryDate != null ) {
            Date todayDate = new Date();
            // Compares against a limit five days after now: any expiry on or before that limit
            // counts, including dates already past, while a null date never does.
            Date afterAdding5DaysToBookedExpiryDate = DateUtils.addSubtractDays(todayDate, 5);
            if(afterAdding5DaysToBookedExpiryDate != null && (afterAdding5DaysToBookedExpiryDate.after(bookedExpiryDate) || afterAdding5DaysToBookedExpiryDate.equals(bookedExpiryDate)))
                return true;
        }
        return false;
    }

    /**
     * Checks if the booked tariff is inactive or not
     *
     * @return true if inactive , false otherwise
     */
    private boolean isInActiveTariff (Tariff bookedTariff) {

        // The tariff's sleeping flag alone decides inactivity.
        return bookedTariff.getSleeping();
    }

    /**
     * Checks if a future tariff is booked for the given tariff
     *
     * @return true if a future tariff code is set, false otherwise
     */
    private boolean isBookedInFutureTariff (Tariff bookedTariff) {
        // A non-empty future tariff code is what triggers the lookup among the bookable tariffs.
        if(StringUtils.isNullEmpty(bookedTariff.getFutureTariffKiasCode())) {
            return false;
        }

        return true;
    }

    /**
     * Checks if the booked tariffOptions is inactive or not
     *
     * @return true if inactive , false otherwise
     */
    private boolean isInActiveTariffOptions (Service service) {
        // Recurring subscriptions are inactive when sleeping, others when expired. Since
        // constructPackages skips expired services, only the first branch can report inactive on
        // that path.
        boolean inactive = true;
        if(isRcAbos(service))
            inactive = service.getSleeping();
        else
            inactive = service.getExpired();
        return inactive;
    }

    /**
     * Checks if the booked tariffOptions will be canceled in the future or not
     *
     * @return true if will be canceled in the future , false otherwise
     */
    private boolean isCanceledInFutureTariffOptions (Service service) {

        // The service's cancelled flag alone decides this.
        return service.getCancelled();
    }

    /**
     * Checks if a service should contain "+" on it or not
     *
     * @param callYaPackage packages
     * @return true if includes "+", i.e. at most half remaining, false otherwise
     */
    private boolean checkShowPlus(CallYaPackage callYaPackage) {
        // Non-flat entries with at most half remaining get the plus marker, e.g. 50 remaining
        // gives true and 50.5 gives false.
        return !callYaPackage.isFlat() && callYaPackage.getRemainingPercentage() <= 50;
    }

    /**
     * Checks if a service should be shown in the home screeen or not
     *
     * @param callYaPackage     The object to which data is mapped into
     * @return true if shows in the home tariffOptions, false otherwise
     */
    private boolean checkIsShownInHome (CallYaPackage callYaPackage) {
        // Only entries that are not tariffs, are in quick check, are not plain Package and are not
        // InActive qualify; among those, any whose storage key is in the hidden list is excluded.
        if(!callYaPackage.isTariff()  && callYaPackage.isShowInQuickCheck() &&
                (callYaPackage.getPackageType() == null || !callYaPackage.getPackageType().equals(CallYaPackage.PackageType.Package)) &&
                (callYaPackage.getPackageState() == null || !callYaPackage.getPackageState().equals(CallYaPackage.PackageState.InActive))) {
            return savedKeys == null || !savedKeys.contains(callYaPackage.getStorageKey());
        }
        else
            return false;
    }

    /**
     * Checks if a service should be shown in the quick check tariffOptions or not
     *
     * @param subCategory       The category that includes the package
     * @param service           The package
     * @param callYaPackage     The object to which data is mapped into
     * @param isInternet        is it internet tariffOptions, i.e. the subcategory code includes internet
     * @param isRoaming         is it a roaming tariffOptions
     *
     * @return true if shows in the quick check tariffOptions, false otherwise
     **/
    private boolean checkIsShownInQuickCheck(SubCategory subCategory, Service service, CallYaPackage callYaPackage, boolean isInternet, boolean isRoaming) {
        // Entries without usage display, or InActive ones, are hidden first, and so are those
        // whose subcategory has no flat services, no counter unit and is not domestic internet. Of
        // the rest, flat entries are shown; domestic internet needs a positive volume maximum; and
        // counters need the first counter's unit to match the subcategory's and a positive total.
        if (!service.getUsageVisualDisplay() || callYaPackage.getPackageState().equals(CallYaPackage.PackageState.InActive))
            return false;
        if(!subCategory.getContainsServiceWithFlat() && subCategory.getCounterUnitType() == null && (!isInternet || isRoaming))
            return false;
        if(callYaPackage.isFlat() || callYaPackage.getPackageState().equals(CallYaPackage.PackageState.InActive))
            return true;
        else if(isInternet && !isRoaming && service.getVolumeMax() > 0)
            return true;
        else if(subCategory.getCounterUnitType() != null && service.getCounter() != null && service.getCounter().size() > 0 && service.getCounter().get(0) != null && service.getCounter().get(0).getCounterUnitType() != null
                && service.getCounter().get(0).getCounterUnitType().equals(subCategory.getCounterUnitType()) && callYaPackage.getTotal() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks if a service should be shown in the tariff info service
     *
     * @param service        The object to which data is mapped into
     *
     * @return true if can be shown in the tariff info service, false otherwise
     */
    private boolean checkIsShownInTariff(Service service) {
        // Services whose code is listed among the booked tariff's included services are excluded;
        // without a booked tariff every service counts as shown.
        if(bookedTariff != null && bookedTariff.getTariffIncludedServices()  != null && bookedTariff.getTariffIncludedServices().contains(service.getKiasCode()))
            return false;
        return true;
    }

    /**
     * Checks if a service is recurring or not
     *
     * @param service           The object to which data is mapped into
     * @return true if recurring tariffOptions, false otherwise
     */
    private boolean isRcAbos(Service service) {
        // Voucher services count as recurring only when they are voucher subscriptions, others by
        // their recurring flag; every service isRc accepts is accepted here too.
        if(service.getServiceVoucher())
            return service.getServiceVoucherSubscription();
        else
            return service.getIsRecurring();
    }


    /***
     * Checks if the service is a recurring non-voucher service
     * @param service               service
     * @return true if not a service voucher and recurring, false otherwise
     */
    private static boolean isRc(Service service) {
        // Excludes vouchers, unlike isRcAbos, so voucher subscriptions are not treated as
        // recurring charges.
        if(!service.getServiceVoucher() && service.getIsRecurring())
            return true;
        else
            return false;
    }

    private void handlingPacInfo(CallYaPackage callYaPackage) {
        // Only AboutToBeExpired and InActive entries change pacInfo, and only while handlePac is
        // set; tariffs update the tariff status, options the option status.
        if(handlePac && callYaPackage != null && callYaPackage.getPackageState() != null) {
            CallYaPackage.PackageState packageState = callYaPackage.getPackageState();
            if(packageState.equals(CallYaPackage.PackageState.AboutToBeExpired) || packageState.equals(CallYaPackage.PackageState.InActive)) {
                if(callYaPackage.isTariff()) {
                    // expired is sticky: a later AboutToBeExpired entry cannot downgrade it, while
                    // an InActive entry always sets expired.
                    if(packageState.equals(CallYaPackage.PackageState.AboutToBeExpired) && pacInfo.getTariffValidityStatus() != Pac.ValidityStatus.expired)
                        pacInfo.setTariffValidityStatus(Pac.ValidityStatus.aboutToExpire);
                    else
                        pacInfo.setTariffValidityStatus(Pac.ValidityStatus.expired);
                }
                else {
                    if(packageState.equals(CallYaPackage.PackageState.AboutToBeExpired) && pacInfo.getTariffOptionsValidityStatus() != Pac.ValidityStatus.expired)
                        pacInfo.setTariffOptionsValidityStatus(Pac.ValidityStatus.aboutToExpire);
                    else
                        pacInfo.setTariffOptionsValidityStatus(Pac.ValidityStatus.expired);
                }
                // Each reported entry adds its price, so two options at 4.99 add 9.98 to the
                // total.
                pacInfo.setTotal(pacInfo.getTotal() + callYaPackage.getPrice());
            }
        }
    }

    private boolean isLastVisibleItem() {
        ArrayList<CallYaPackage> showInHome = new ArrayList<>();
        boolean lastItem = false;
        CallYaPackage callYaPackage;
        // Counts entries shown at home; the result is true for exactly one and false for zero or
        // several.
        for(int i = 0; i < callYaPackages.size(); i++) {
            callYaPackage = callYaPackages.get(i);
            if(callYaPackage.isShowInHome()) {
                showInHome.add(callYaPackage);
            }
        }
        if(showInHome.size() == 1) {
            lastItem = true;
        }
        return lastItem;
    }

    private void savePackageState(CallYaPackage callYaPackage) {
        // Toggles the key in the persisted hidden list, removing an existing key or adding a new
        // one. Empty keys skip persistence but still reach the visibility update below.
        String key = callYaPackage.getStorageKey();
        if(!StringUtils.isEmpty(key)) {
            // The stored list is read again first, replacing the in-memory copy; when nothing is
            // stored yet, the key is added to the current list, which is created if needed.
            String savedKeyStr = sharedPreferencesManager.getString("HiddenPackagesHome");
            if (!StringUtils.isEmpty(savedKeyStr)) {
                Gson gson = new Gson();
                savedKeys = gson.fromJson(savedKeyStr, new TypeToken<ArrayList<String>>() {
                }.getType());
                int position = savedKeys.indexOf(key);
                if (position > -1)
                    savedKeys.remove(position);
                else
                    savedKeys.add(key);
            } else {
                if (savedKeys == null)
                    savedKeys = new ArrayList<>();
                savedKeys.add(key);
            }
            if (savedKeys != null) {
                // Writes the list's toString form back under the same preference key.
                sharedPreferencesManager.saveString("HiddenPackagesHome", savedKeys.toString());
            }
        }
        // Recomputes home visibility of the passed package. Finding it relies on contains and
        // indexOf, and therefore on CallYaPackage equality, because the package was read from the
        // Bundle.
        if (callYaPackages != null && callYaPackages.contains(callYaPackage)) {
            int position = callYaPackages.indexOf(callYaPackage);
            callYaPackage.setShowInHome(checkIsShownInHome(callYaPackage));
            callYaPackages.set(position, callYaPackage);
            // Every entry with the same storage key receives the visibility computed for the
            // passed package, so entries sharing a key stay consistent.
            for (int i = 0; i < callYaPackages.size(); i++) {
                if (key == null ? callYaPackages.get(i).getStorageKey() == null : key.equals(callYaPackages.get(i).getStorageKey())) {
                    callYaPackages.get(i).setShowInHome(checkIsShownInHome(callYaPackage));
                }
            }
        }
        // Republishes the model so the presenter receives the updated visibility and the unchanged
        // pacInfo.
        onSuccess(new BookedPackagesServiceModel(pacInfo,callYaPackages));
    }

}
