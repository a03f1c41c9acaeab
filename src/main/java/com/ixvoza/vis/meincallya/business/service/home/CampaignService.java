/*
 * Decides, once per campaign version, whether the configured campaign is shown on the home page,
 * keeping its state in the shared preference keys "campaign_version" and "campaign_home". A stored
 * version lower than the config campaign's version clears the shown flag. When the flag is not set
 * and the campaign is enabled, the service builds the image URL, records the version and the flag,
 * and reports the campaign through onSuccess; otherwise it makes no callback.
 */
package com.ixvoza.vis.meincallya.business.service.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.ScreenUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.config.Campaign;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

public class CampaignService extends CallYaBaseService<Campaign> {


    public CampaignService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean update) {
        super.startService(data, update);

       Context context= CallYaApplication.getApplicationInstance().getContext();
        if(context!=null){
            CallYaConfig config=CallYaConfig.getInstance();

            SharedPreferencesManager pref=new SharedPreferencesManager(context);
            Campaign campaign=config.getCampaign();

            //if there is a new version of the campaign we force-reset the campaign flag
            if(pref.contains("campaign_version")) {
                // The reset only runs if a version was stored earlier. On the first run the flag
                // is also absent, so the campaign can show.
                int previousVersion=pref.getInt("campaign_version",0);
                if(campaign!=null) {
                    int version=campaign.getVersion();
                    // For example, a stored version of 2 and a config version of 3 clear the flag,
                    // so the campaign shows again.
                    if(version>previousVersion){
                        pref.saveInt("campaign_version",version);
                        pref.saveBoolean("campaign_home",false);
                    }
                }

            }

            //if the campaign was never shown show it in the home page
            if(!(pref.contains("campaign_home")&&pref.getBoolean("campaign_home"))) {
                if(campaign!=null&&campaign.isEnabled()) {
                    if(config.getBaseURL()!=null){
                        // The "-0-" marker in the resource path is replaced by "_" plus the screen
                        // density plus "dpi". Without a base URL no image URL is set, but the
                        // campaign is still reported.
                        String resource= campaign.getResource().replace("-0-","_"+ ScreenUtils.getScreenDensity(context)+"dpi");
                        campaign.setImageURL(config.getBaseURL()+resource);
                    }
                    // The flag is saved before the callback, so later calls skip the campaign
                    // until a higher version arrives.
                    pref.saveInt("campaign_version",campaign.getVersion());
                    pref.saveBoolean("campaign_home",true);
                    onSuccess(campaign);
                }

            }
        }
    }
}
