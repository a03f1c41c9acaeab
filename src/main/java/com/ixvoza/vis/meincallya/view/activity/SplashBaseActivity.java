/*
 * Shows a splash layout while a configuration request runs, then routes the user onward. On
 * success the response becomes the shared config. A blocked maintenance entry with a non-empty
 * store URL shows a full-screen popup and stops there; otherwise, after three seconds, first-time
 * users go to the terms screen and later users go home. If the request fails, the home screen
 * opens after two seconds. Each navigating path finishes the splash so it is not left underneath.
 */
package com.ixvoza.vis.meincallya.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.mcare.utils.datatypes.StringUtils;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.service.config.ConfigService;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaActivity;
import com.ixvoza.vis.meincallya.view.fragment.netperform.NetPerformTermsBaseFragment;
import com.ixvoza.vis.meincallya.view.popuplayout.MeinVodafoneLayout;

public class SplashBaseActivity extends CallYaActivity {

    CallYaConfig callYConfig;
    private boolean mUserLearnedNetPerfrom;
    SharedPreferencesManager sharedPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixvoza.vis.meincallya.R.layout.activity_splash);
        sharedPreferencesManager = new SharedPreferencesManager(this);
        callConfigService();
    }

    private void callConfigService() {
        ConfigService configService = new ConfigService(new CallYaPresenter() {
            @Override
            public void loadViewData() {

            }
        }) {
            @Override
            public void onSuccess(CallYaConfig response) {
                super.onSuccess(response);
                // The response is stored as the process-wide config first, so getInstance then
                // returns it for the popup check.
                CallYaConfig.setConfig(response);
                callYConfig = CallYaConfig.getInstance();

                handleMaintenancePopup();
            }

            @Override
            public boolean handleError(CallYaBaseError error, CallYaBaseRequest request) {
                // Home is opened after a two-second pause whatever the error is; the boolean from
                // the superclass still decides how the error itself is handled.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        navigateToHome();
                        SplashBaseActivity.this.finish();
                    }
                };

                Handler handler = new Handler();
                handler.postDelayed(run, 2000);

                return super.handleError(error, request);
            }
        };
        configService.startService();
    }

    private void handleMaintenancePopup() {
        // The popup is shown only when the entry exists, is flagged blocked and has a non-empty
        // store URL. Any other case continues to normal navigation.
        if (callYConfig.getMaintenancepopup() != null && callYConfig.getMaintenancepopup().isBlocked()
                && callYConfig.getMaintenancepopup().getAndroidStoreURL() != null
                && !callYConfig.getMaintenancepopup().getAndroidStoreURL().equals("")) {

            // An empty result leaves the original message in place, so the popup falls back to the
            // plain text.
            String url = StringUtils.ReplaceWordWithHyperLink("MeinVodafone", callYConfig.getMaintenancepopup().getMessage(), callYConfig.getMaintenancepopup().getAndroidStoreURL());
            if (!url.equals("")) {
                callYConfig.getMaintenancepopup().setMessage(url);
            }

            MeinVodafoneLayout meinVodafoneLayout = new MeinVodafoneLayout(this, callYConfig.getMaintenancepopup().getTitle(), callYConfig.getMaintenancepopup().getMessage());
            PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(meinVodafoneLayout);
            // Because it is focusable and fills the whole content view, the popup takes all input,
            // and this branch schedules no navigation.
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(findViewById(android.R.id.content), Gravity.TOP, 0, 0);
        } else {
            handleNetPerform();
        }
    }

    private void handleNetPerform() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigate();
            }
        }, 3 * 1000);
    }

    private void navigate() {
        // navigateToTerms sets this flag to true, so only the first run sees the terms screen.
        mUserLearnedNetPerfrom = sharedPreferencesManager.getBoolean("net_perform_learned");
        if(!mUserLearnedNetPerfrom) {
            navigateToTerms();
        } else
            navigateToHome();
        finish();
    }

    private void navigateToHome(){
        startActivity(new Intent(this, HomeBaseActivity.class));
    }

    /**
     * Launches PhoneBaseActivity with the terms fragment as its serializable fragment extra. The
     * two is_from flags travel along as that fragment's arguments, because PhoneBaseActivity
     * removes only its own control extras.
     */
    private void navigateToTerms() {
        Intent intentTerms = new Intent(this, PhoneBaseActivity.class);
        intentTerms.putExtra("addToBackStack", false);
        NetPerformTermsBaseFragment fragInc = new NetPerformTermsBaseFragment();
        intentTerms.putExtra("is_from_home",true);
        intentTerms.putExtra("is_from_quick_check", false);
        // The flag is saved before the screen opens, so leaving the terms early still counts as
        // seen.
        sharedPreferencesManager.saveBoolean("net_perform_learned",true);
        intentTerms.putExtra("fragment", fragInc);
        startActivity(intentTerms);
    }
}
