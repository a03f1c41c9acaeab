package com.ixvoza.vis.meincallya.business.service.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.ScreenUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.Service;
import com.ixvoza.vis.meincallya.business.model.api.SubCategory;
import com.ixvoza.vis.meincallya.business.model.api.TariffOptionsInCategory;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Delivers the configured campaign to the presenter at most once per cache lifetime, unless
 * forceUpdate is set. It is skipped if the campaign was booked within its time window, and offered
 * only when its tariff soc is bookable but not already booked.
 */
public class HundredMbService extends CallYaBaseService<Campaign> {
    public static final String CACHE_KEY_ISCAMPAINSHOWEDBEFORE="isCampainShowedBefore";
    boolean forceUpdate;
    public HundredMbService(@Nullable CallYaPresenter callYaPresenter, boolean forceUpdate) {
        super(callYaPresenter);
        this.forceUpdate=forceUpdate;
    }

    /***
     * resets the cached flag so the HundredMb campaign can be shown again
     */
    public static void rest(){
        // Stores false instead of removing the entry; isCampainShowedBefore treats a false entry
        // and a missing entry the same way.
        CallYaCache.getInstance().putEntry(CACHE_KEY_ISCAMPAINSHOWEDBEFORE,new Boolean(false));
    }

    /***
     * check if HG100mb Campain showed in this app session,so we dont need to show it again.
     * @return true if the campaign was already shown and no update is forced
     */
    private boolean isCampainShowedBefore () {
        boolean isCampaignShowedBefore = false;
        // With forceUpdate set, the cache is not read and the result is always false. The cast
        // expects a Boolean, which is the only type this class writes under this key.
        if(!forceUpdate && CallYaCache.getInstance().containsEntry(CACHE_KEY_ISCAMPAINSHOWEDBEFORE))
            isCampaignShowedBefore = ((Boolean)CallYaCache.getInstance().getEntry(CACHE_KEY_ISCAMPAINSHOWEDBEFORE)).booleanValue();
            return isCampaignShowedBefore;
    }


    /***
     * @param hundredMB campaign whose time (in seconds) limits the check
     * @return true if hg100mb package was booked within the campaign time.
     */
    private boolean isBookedBefore (Campaign hundredMB) {
        boolean isBookedBefore = false;
        SharedPreferencesManager preferencesManager= new SharedPreferencesManager(CallYaApplication.getApplicationInstance().getContext());
        String hundredMB_bookingDate = preferencesManager.getString("HUNDREDMB_BOOKING_TIME");
        if(hundredMB_bookingDate!=null){
            try {
                // A stored value that does not parse as a long is caught, and the campaign counts
                // as not booked.
                long hundredMB_bookingDate_long = Long.valueOf(hundredMB_bookingDate);
                // Both times are cut to whole seconds before subtracting. A booking at 1,000,000
                // ms checked at 4,600,000 ms gives 4,600 - 1,000 = 3,600 seconds, which counts as
                // booked when getTime() is above 3,600.
                long campainSeconds=TimeUnit.MILLISECONDS.toSeconds(new Date().getTime()) -TimeUnit.MILLISECONDS.toSeconds(hundredMB_bookingDate_long);
                if(  campainSeconds< hundredMB.getTime()){
                    return true;
                }
            } catch (Exception exception) {

            }
        }
        return isBookedBefore;

    }
    @Override
    public void startService(Object data, boolean getCached) {
        super.startService(data, getCached);
        //if already showed in this app session and returen
        Context context= CallYaApplication.getApplicationInstance().getContext();
        // This method calls no onSuccess when it returns here, so the presenter gets no campaign.
        if(isCampainShowedBefore()||context==null||data==null)
            return;

        CallYaConfig config= CallYaConfig.getInstance();
        Campaign hundredMB =config.getCampaign();
        if(hundredMB !=null &&hundredMB.isEnabled() && !TextUtils.isEmpty(hundredMB.getTarifSoc())){
            if(isBookedBefore(hundredMB))
                return;
            // The cast is unchecked, so data that is not a LoggedUser throws ClassCastException.
            LoggedUser loggedUser=(LoggedUser)data;
            boolean isHundredMBBooked=false;
            boolean isHundredMBBookable=false;
            // Both lists must be non-empty. A user with no booked options is never offered the
            // campaign, even if it is bookable.
            if(loggedUser.getTariffOptionsInfo()!=null && loggedUser.getTariffOptionsInfo().getBookedTariffOptionsInCategories()!=null &&loggedUser.getTariffOptionsInfo().getBookedTariffOptionsInCategories().size()>0
             && loggedUser.getTariffOptionsInfo().getBookableTariffOptionsInCategories()!=null && loggedUser.getTariffOptionsInfo().getBookableTariffOptionsInCategories().size()>0){
                ArrayList<TariffOptionsInCategory> tarrifoptions=loggedUser.getTariffOptionsInfo().getBookedTariffOptionsInCategories();
                ArrayList<TariffOptionsInCategory> bookableTarrifoptions=loggedUser.getTariffOptionsInfo().getBookableTariffOptionsInCategories();
                isHundredMBBooked=isSocInList(tarrifoptions,hundredMB.getTarifSoc());
                isHundredMBBookable=isSocInList(bookableTarrifoptions,hundredMB.getTarifSoc());
                if(!isHundredMBBooked &&isHundredMBBookable ){
                    //if base URL is set then build the density-specific image url from it
                   if(config.getBaseURL()!=null)
                       hundredMB.setImageURL(config.getBaseURL()+hundredMB.getResource().replace("-0-","_"+ ScreenUtils.getScreenDensity(context)+ "dpi"));
                    // The flag is set before onSuccess, so later calls in the same cache lifetime
                    // return early.
                    CallYaCache.getInstance().putEntry(CACHE_KEY_ISCAMPAINSHOWEDBEFORE,new Boolean(true));
                    onSuccess(hundredMB);
                }

            }
        }
    }

    /***
     * check if the hg100mb soc exists in the given tariff option categories
     * @param tarrifoptions tariff option categories to search
     * @param hundredMBtariifOptionSoc soc to look for
     * @return true if a service with this soc is found
     */
    private boolean isSocInList(ArrayList<TariffOptionsInCategory> tarrifoptions,String hundredMBtariifOptionSoc){
        // The caller passes non-null lists. Null or empty subcategory and service lists are
        // skipped, and the search stops at the first matching kias code.
        for( int i=0;i<tarrifoptions.size();i++){
            if(tarrifoptions.get(i).getSubCategories()!=null && tarrifoptions.get(i).getSubCategories().size()>0){
                for( int j=0;j<tarrifoptions.get(i).getSubCategories().size();j++){
                    ArrayList<Service> services= ((SubCategory) tarrifoptions.get(i).getSubCategories().get(j)).getServices();
                    if(services!=null && services.size()>0) {
                        for (int y = 0; y < services.size(); y++) {
                            if ( services.get(y).getKiasCode() != null&& services.get(y).getKiasCode().equals(hundredMBtariifOptionSoc)) {
                                return true;

                            }

                        }
                    }
                }
            }
        }
        return false;
    }

}
