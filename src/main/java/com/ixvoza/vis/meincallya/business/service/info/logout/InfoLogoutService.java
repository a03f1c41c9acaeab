/*
 * Logs the user out by wiping local session state: cookies, some preference entries and the
 * in-memory CallYaCache. A Bundle carrying the session_expired key skips the server, clears only
 * local state and calls no onSuccess. Any other input sends an InfoLogoutRequest, and when it
 * succeeds local state is cleared before the response is passed on.
 */
package com.ixvoza.vis.meincallya.business.service.info.logout;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.request.info.logout.InfoLogoutRequest;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import java.net.CookieStore;

public class InfoLogoutService extends CallYaBaseService<BaseModel> {

    Context context;
    private SharedPreferencesManager preferencesManager;

    public InfoLogoutService(@Nullable CallYaPresenter callYaPresenter) {
        super(callYaPresenter);
    }

    @Override
    public void startService(Object data, boolean getCached) {
        context = CallYaApplication.getApplicationInstance().getContext();
        preferencesManager = new SharedPreferencesManager(context);

        if (data instanceof Bundle && ((Bundle) data).containsKey("session_expired")) {
            handleLogout();
        } else {

            InfoLogoutRequest logoutRequest = new InfoLogoutRequest(this) {
                @Override
                public void onSuccess(BaseModel response) {
                    super.onSuccess(response);

                    // Clearing runs before forwarding, so the presenter hears of the logout only
                    // once cookies, preferences and cache are gone.
                    InfoLogoutService.this.handleLogout();

                    InfoLogoutService.this.onSuccess(response);
                }
            };
            requestManager.start(logoutRequest);
        }

    }

    private void handleLogout() {
        clearCookies();
        clearPreferences();
        clearCache();
    }


    /**
     * Clear all cookies in CookieStore
     */
    private void clearCookies() {
        // The application instance, its context and the cookie store are each checked for null,
        // and any null one skips cookie removal.
        if (CallYaApplication.getApplicationInstance() != null) {
            Context context = CallYaApplication.getApplicationInstance().getContext();
            CookieStore cookieStore = CallYaApplication.getApplicationInstance().getCallYaCookieStore();

            if (context != null && cookieStore != null) {
                cookieStore.removeAll();
            }
        }
    }

    private void clearCache() {
        CallYaCache callYaCache = CallYaCache.getInstance();
        callYaCache.clearCache();
    }

    /**
     * Uses the context field set in startService, so startService must run first. The
     * last_method_used entry removed here is the one LastMethodUsedService writes.
     */
    private void clearPreferences() {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        sharedPreferencesManager.removeEntry("last_method_used");
        sharedPreferencesManager.removeEntry("HiddenPackagesHome");
        sharedPreferencesManager.removeEntry("VFMobileSession");
        sharedPreferencesManager.removeEntry("campaign_home");
    }
}
