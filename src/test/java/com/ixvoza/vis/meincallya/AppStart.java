package com.ixvoza.vis.meincallya;

import android.app.Activity;

import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.portal.PortalServer;

/**
 * The start command (README.md): starts the stand-in servers, then runs the app in Robolectric
 * from the manifest's launcher for -Dapp.seconds of app time (default 15) and prints each screen
 * it reaches; -Dapp.learned=true starts as a later start, with the NetPerform terms seen. Not a test: Surefire runs it only when asked with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        PortalServer.start();
        if (Boolean.getBoolean("app.learned")) {
            new SharedPreferencesManager(RuntimeEnvironment.getApplication()).saveBoolean("net_perform_learned", true);
        }
        AppRunner app = new AppRunner();
        app.launch();
        String shown = "";
        long seconds = Long.getLong("app.seconds", 15);
        for (long step = 0; step < seconds * 10; step++) {
            app.run(100);
            Activity current = app.current();
            String now = current == null ? "(no activity: the app has ended)" : AppRunner.describe(current);
            if (!now.equals(shown)) {
                System.out.println("[" + (step + 1) * 100 + " ms] " + now);
                shown = now;
            }
        }
    }
}
