/*
 * Sets up process-wide services when the application starts, in this order: crash reporting, a
 * static instance handle, the cache, the request manager, a default cookie handler backed by
 * CallYaCookieStore, the ROContext library and tracking. getApplicationInstance, getContext and
 * getCallYaCookieStore return values set in initialize, so they are null until onCreate has run.
 */
package com.ixvoza.vis.meincallya.view.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.crashlytics.android.Crashlytics;
import com.tm.corelib.ROContext;
import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.core.CallYaCookieStore;
import com.ixvoza.vis.meincallya.business.tracking.TrackingHelper;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class CallYaApplication extends Application {
    protected Context context;

    private static CallYaApplication callYaApplication;
    private CallYaCookieStore callYaCookieStore;


    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts before the other setup steps, so failures in those steps can be
        // reported.
        Fabric.with(this, new Crashlytics());
        initialize();
        initializeNetPerform();
        TrackingHelper.initializeTrackers();

    }

    private void initializeNetPerform() {
        try {
            // Save RadioOptimizer Context
            ROContext rOContext = new ROContext(getApplicationContext(), "rocore_2015032401_netperform_lib_213_global.cfg", ServiceListener.getInstance());


            // Check Manifest Permissions
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Application in Debug Mode
                ROContext.checkPermissions();
            }

            // Init Radio Optimizer
            rOContext.init();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while setting up ROContext prints the trace and ends the app's own
            // process, so the app does not keep running without it.
            Process.killProcess(Process.myPid());
        }

    }

    private void initialize() {
        callYaApplication = this;
        context = getBaseContext();

        CallYaCache.initializeCache(10);
        RequestManager.initializeRequestManager(getBaseContext(), false, 0);

        callYaCookieStore = new CallYaCookieStore(this);
        // ACCEPT_ALL stores every cookie a server sends. setDefault makes this manager the
        // JVM-wide handler, so the platform's HttpURLConnection requests share the cookies kept in
        // callYaCookieStore.
        CookieManager cookieManager = new CookieManager(callYaCookieStore, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    public Context getContext() {
        return context;
    }

    public CallYaCookieStore getCallYaCookieStore() {
        return callYaCookieStore;
    }

    public static CallYaApplication getApplicationInstance() {
        return callYaApplication;
    }


}
