package com.tm.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tm.corelib.ROContext;
import com.tm.corelib.RODataMediator;
import com.tm.data.prefs.LocalPreferences;
import com.tm.util.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The measurement modules that MonitorService runs, driven by the host's events through
 * Robolectric's shadows, with the service started as the app starts it (ROContext). The library's
 * classes are instrumented so that their clock is the host's (it moves with the main looper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tm")
public class MeasurementModulesTest {
    private Application app;
    private ServiceController<TMService> service;
    private ShadowTelephonyManager phone;

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the library's singletons outlive a test in Robolectric's class loader
        Monitor.instance = null;
        resetStatic(ROContext.class, "currentState", 0);
        resetStatic(ROContext.class, "startPending", 0);
        resetStatic(RODataMediator.class, "instance", null);
        for (Class<?> type : new Class<?>[]{com.tm.wifi.WifiReceiver.class, com.tm.signal.SignalStrengthTrace.class,
                com.tm.tethering.DataConnectionStateTrace.class}) {
            resetStatic(type, "instance", null);
        }
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator("26202");
    }

    /** Opts in through ROContext and lets the OS create and start TMService. */
    private MonitorService startService() throws Exception {
        new ROContext(app, "rocore_2015032401_netperform_lib_213_global.cfg", null).init();
        ROContext.startService();
        service = Robolectric.buildService(TMService.class).create().startCommand(0, 1);
        return Monitor.getMonitorService();
    }

    /** The messages queued for the next upload. */
    private static String queued() throws Exception {
        Field field = MessageHandler.class.getDeclaredField("pending");
        field.setAccessible(true);
        return field.get(Monitor.getMessageHandler()).toString();
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void callEndsInAQualityTicketAfterThePostCallMinute() throws Exception {
        startService();
        phone.setSignalStrength(new SignalStrength());
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "01721234567");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "01721234567");
        idleFor(Duration.ofSeconds(30));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "01721234567");
        assertFalse(queued().contains("CaTv2"));

        idleFor(Duration.ofSeconds(61));
        String message = queued();
        assertTrue(message, message.contains("CaTv2{RLT{"));
        assertTrue(message, message.contains("CR{2|"));
        assertTrue(message, message.contains("I{") && message.contains("C{") && message.contains("P{"));
        assertTrue("the last call is kept for the next start", LocalPreferences.getLastCallEnd() > 0);
        assertNotNull(LocalPreferences.getLastMsisdn());
    }
}
