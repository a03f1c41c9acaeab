package com.ixvoza.vis.meincallya.business.service.tariff;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffDetailsServiceModel;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * This class the preapares the selected package, makes the design operations for the tariff detail page.
 */
public class TariffDetailsService extends CallYaBaseService<TariffDetailsServiceModel> {

    /**
     * One model instance is reused for every call. A notice set earlier stays when a later package
     * state sets none.
     */
    private TariffDetailsServiceModel tariffDetailsServiceModel;

    private Context context;

    public TariffDetailsService(@Nullable final CallYaPresenter callYaPresenter, Context context) {
        super(callYaPresenter);

        this.context = context;

        tariffDetailsServiceModel = new TariffDetailsServiceModel();
    }

    @Override
    public void startService(Object input, boolean obsolate) {
        // Other input types produce no callback.
        if(input instanceof CallYaPackage){
            CallYaPackage callYaPackage = (CallYaPackage) input;

            setNotice(callYaPackage);
            setButtonState(callYaPackage);

            // Delivered only after both the notice and the button state are set on the shared
            // model.
            onSuccess(tariffDetailsServiceModel);
        }
    }

    // sets the notice text depending on the package state
    private void setNotice(CallYaPackage callYaPackage){

        // get the package state of package, find out which string will put to the notice field
        CallYaPackage.PackageState packageState = callYaPackage.getPackageState();
        // Without a state or a context the notice is left as it was.
        if(packageState != null
                && context != null){

            if(packageState.equals(CallYaPackage.PackageState.AboutToBeExpired)){

                //tariff
                if(callYaPackage.isTariff()){
                    tariffDetailsServiceModel.setNotice(context.getString(R.string.tariff_details_about_inactive_tariff));
                }
                //tariff option
                else{
                    tariffDetailsServiceModel.setNotice(context.getString(R.string.tariff_details_about_inactive_tariff_option));
                }
            }else if(packageState.equals(CallYaPackage.PackageState.InActive)){

                //tariff
                if(callYaPackage.isTariff()){
                    tariffDetailsServiceModel.setNotice(context.getString(R.string.tariff_details_inactive_tariff));
                }
                //tariff option
                else{
                    tariffDetailsServiceModel.setNotice(context.getString(R.string.tariff_details_inactive_tariff_option));
                }

            }
            else if(packageState.equals(CallYaPackage.PackageState.BookedInFuture) && callYaPackage.getFormattedStartDate() != null) {
                tariffDetailsServiceModel.setNotice(String.format(context.getString(R.string.tariff_details_booked_infuture), callYaPackage.getFormattedStartDate()));
            }
            else if(packageState.equals(CallYaPackage.PackageState.Booked) && callYaPackage.getFormattedExpiryDate() != null) {
                tariffDetailsServiceModel.setNotice(String.format(context.getString(R.string.tariff_details_booked), callYaPackage.getFormattedExpiryDate()));
            }
            else if(packageState.equals(CallYaPackage.PackageState.CanceledInFuture) && callYaPackage.getFormattedExpiryDate() != null) {
                tariffDetailsServiceModel.setNotice(String.format(context.getString(R.string.tariff_details_canceled), callYaPackage.getFormattedExpiryDate()));
            }
        }
    }

    // make business logic for the button in the tariff itself, and in the tariff options
    // in the package description it will be defined  if the selected package is tariff or option, if it is cancelable
    // booked or bookable and sets the proper cancel or book string
    private void setButtonState(CallYaPackage callYaPackage){

        //cancel tariff options
        if(checkIsCancelState(callYaPackage)){
            // Checks run in order and the first match wins. For options, Cancel and DimmedCancel
            // together cover every non-Bookable state, so None is reached only by a tariff that is
            // not Bookable.
            tariffDetailsServiceModel.setButtonState(TariffDetailsServiceModel.ButtonState.Cancel);
        }
        else if(checkIsDimmedCancelState(callYaPackage)){
            tariffDetailsServiceModel.setButtonState(TariffDetailsServiceModel.ButtonState.DimmedCancel);
        }
        //tariff tariff
        else if(checkIsBookTariffState(callYaPackage)){
            tariffDetailsServiceModel.setButtonState(TariffDetailsServiceModel.ButtonState.BookTariff);
        }
        //tariff options
        else if(checkIsBookTariffOptionsState(callYaPackage)){
            tariffDetailsServiceModel.setButtonState(TariffDetailsServiceModel.ButtonState.BookTariffOptions);
        }
        else{
            tariffDetailsServiceModel.setButtonState(TariffDetailsServiceModel.ButtonState.None);
        }
    }

    // cancel button,  if the option is cancelable
    private boolean checkIsCancelState(CallYaPackage callYaPackage){
        // Unlike setNotice, these checks need a non-null package state, because equals is called
        // on it directly.
        return !callYaPackage.isTariff()
                && !callYaPackage.getPackageState().equals(CallYaPackage.PackageState.Bookable)
                && callYaPackage.isCancelable();
    }

    // dimmed cancel button,  if the option is non cancelable
    private boolean checkIsDimmedCancelState(CallYaPackage callYaPackage){
        return !callYaPackage.isTariff()
                && !callYaPackage.getPackageState().equals(CallYaPackage.PackageState.Bookable)
                && !callYaPackage.isCancelable();
    }

    // if the tariff is bookable, show the book tariff button, if not, it shows none
    private boolean checkIsBookTariffState(CallYaPackage callYaPackage){
        return callYaPackage.isTariff()
                && callYaPackage.getPackageState().equals(CallYaPackage.PackageState.Bookable);
    }

    // if the tariff option is bookable, show the book tariff option, if not , it shows none
    private boolean checkIsBookTariffOptionsState(CallYaPackage callYaPackage){
        return !callYaPackage.isTariff()
                && callYaPackage.getPackageState().equals(CallYaPackage.PackageState.Bookable);
    }
}
