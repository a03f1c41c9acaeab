/*
 * Tests the upload of queued messages and the automatic speed test against a MeasurementServer
 * that startServer opens on port 80. setUp resets the ROContext and Monitor statics and
 * initializes the library, and tearDown stops the server and resets them again. The library does
 * its work on other threads while its time moves with the main looper, so await polls a condition
 * and advances the looper between polls. Results are read from SharedPreferences counters and the
 * "speedtests" lines, from the Records table, and from the records and request counts the server
 * captured.
 */
package com.tm.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tm.corelib.ROContext;
import com.tm.data.prefs.LocalPreferences;
import com.tm.speedtest.SpeedTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.measurement.MeasurementServer;

/**
 * The upload of collected messages and the automatic speed test, against the stand-in measurement
 * server (stubs.measurement) under the configuration's host names.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndSpeedTestTest {
    /**
     * The same configuration name that ROContext is initialized with in every test.
     */
    private static final String CFG = "rocore_2015032401_netperform_lib_213_global.cfg";
    /**
     * The upload path whose request count shows how many servers each attempt tried.
     */
    private static final String UPLOAD = "/ro/PostPlain";
    private Application app;
    private MeasurementServer server;

    /** The library's process-wide state starts and ends each test unset, as in a new process. */
    private static void resetLibrary() throws Exception {
        // setInt needs both fields to be int; resetting in setUp and tearDown keeps each test from
        // seeing another's state.
        Monitor.instance = null;
        for (String name : new String[]{"currentState", "startPending"}) {
            Field field = ROContext.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetLibrary();
        // Every test starts with an initialized library, but the service itself starts only in
        // fireSpeedTestAlarm.
        new ROContext(app, CFG, null).init();
    }

    @After
    public void tearDown() throws Exception {
        // server stays null in tests that never start it, such as the one against a failing
        // server.
        if (server != null) {
            server.stop();
        }
        resetLibrary();
    }

    private void startServer() {
        // The server is started with port 80.
        server = MeasurementServer.start(80);
    }

    /**
     * Runs the app's clock until the condition holds, four times as fast as real time, so the
     * stages' pauses and time-outs pass quickly while the transfers still take app time.
     */
    private static void await(String what, long seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real nanoseconds, so 20 seconds is 20 × 10^9 ns. The condition is
        // checked before any time is advanced, so one that already holds returns at once.
        for (long end = System.nanoTime() + seconds * 1000000000L; System.nanoTime() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Each pass sleeps 10 ms of real time and advances 40 ms of looper time. A 20-second
            // wait therefore runs at most about 2000 passes, or roughly 80 seconds of app time,
            // before fail.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        fail("timed out waiting for " + what);
    }

    private static SharedPreferences prefs() {
        return LocalPreferences.getPreferences();
    }

    /** Attempts of the oldest queued record, -1 when the queue is empty. */
    private static int queuedAttempts() {
        // Ordering by id makes the first row the oldest queued record.
        Cursor cursor = Monitor.getDataStore().query("Records", new String[]{"attempts"}, null, null, "id");
        try {
            // The mask keeps the low eight bits, so a queued count reads as 0 to 255 and only an
            // empty table gives -1.
            return cursor.moveToFirst() ? cursor.getInt(0) & 0xff : -1;
        } finally {
            cursor.close();
        }
    }

    private void upload(String tag, String text) {
        // The message is queued, then flushData sends it.
        Monitor.getInstance().addMessage(tag, text);
        Monitor.getInstance().flushData();
    }

    @Test
    public void uploadSendsTheStampedRecordAndActsOnTheAnswer() throws Exception {
        startServer();
        // The state is set to 1 before the upload, as in every test here that uploads.
        LocalPreferences.setServiceState(1);
        // The server's answer announces configuration version 2015032402 and task definition 7,
        // which the library must store.
        server.setConfigVersion(2015032402L);
        server.setTaskDefinition(7);
        // Kept so that assertNotSame can show that a new configuration object replaced it.
        CoreConfig before = Monitor.getConfig();

        upload("T", "hello");
        await("the record", 20, () -> server.getRecords().size() == 1);
        String record = server.getRecords().get(0);
        assertTrue(record, record.startsWith("hdr{len{"));
        assertTrue("counters and record id: " + record, record.contains("tx{1|0|0|0}id{ff000001}tec{0}crc{"));
        assertTrue(record, record.contains("}}RO{v{213}t{"));
        assertTrue(record, record.endsWith("T{hello}"));

        // Both values must hold at once, the task version and one counted success, before the
        // later checks run.
        await("the answer", 20, () -> prefs().getLong("taskdef.version", 0) == 7 && prefs().getInt("tx.success", 0) == 1);
        assertEquals(2015032402L, prefs().getLong("config.version.remote", 0));
        assertNotSame("a newer configuration is loaded again", before, Monitor.getConfig());
        assertEquals(1, prefs().getInt("tx.number", 0));
        assertEquals(-1, queuedAttempts());
    }

    @Test
    public void refusedUploadIsQueuedResentAndDroppedAfterThreeAttempts() throws Exception {
        startServer();
        LocalPreferences.setServiceState(1);
        // With four refusals, the two requests of each of the first two attempts are refused,
        // matching the request counts of 2 and 4 below.
        server.refuse(4);
        upload("T", "first");
        await("the queued record", 20, () -> queuedAttempts() == 1);
        assertEquals("primary and secondary server tried", 2, server.getRequestCount(UPLOAD));
        await("the failure count", 20, () -> prefs().getInt("tx.failed", 0) == 1);

        // Each flushData triggers one more attempt at the queued record.
        Monitor.getInstance().flushData();
        await("the second attempt", 20, () -> queuedAttempts() == 2);
        assertEquals("the resend tries both servers again", 4, server.getRequestCount(UPLOAD));

        Monitor.getInstance().flushData();
        await("the resend", 20, () -> queuedAttempts() == -1 && server.getRecords().size() == 1);
        String record = server.getRecords().get(0);
        assertTrue("resend time before the record: " + record, record.contains("}}rt{"));
        assertTrue(record, record.contains("id{ff000003}") && record.endsWith("T{first}"));

        // One hundred refusals outlast all three attempts at the second record, so it must be
        // dropped.
        server.refuse(100);
        upload("T", "second");
        await("the queued record", 20, () -> queuedAttempts() == 1);
        Monitor.getInstance().flushData();
        await("the second attempt", 20, () -> queuedAttempts() == 2);
        Monitor.getInstance().flushData();
        await("the drop after the third attempt", 20, () -> queuedAttempts() == -1);
        assertEquals(1, server.getRecords().size());
        await("the drop count", 20, () -> prefs().getInt("tx.dropped", 0) == 1);
    }

    /** Starts TMService as the OS does after the opt-in and fires the speed test alarm it armed. */
    private void fireSpeedTestAlarm() {
        // The opt-in and the service start must come first, since the service arms the alarm when
        // it starts.
        ROContext.startService();
        Robolectric.buildService(TMService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only a broadcast PendingIntent whose saved intent has AM_SPEEDTEST_ACTION counts,
            // and only the first match is fired.
            if (alarm.operation != null && shadowOf(alarm.operation).isBroadcastIntent()
                    && TMConstants.AM_SPEEDTEST_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                return;
            }
        }
        fail("no speed test alarm was armed");
    }

    private static String[] resultLine() {
        return resultLine(0);
    }

    private static String[] resultLine(int index) {
        // An empty preference gives one empty line, so both a missing and an empty line return
        // null.
        String[] lines = prefs().getString("speedtests", "").split("\n");
        // The limit of -1 keeps trailing empty fields, so high indexes such as 42 stay valid even
        // when the fields are empty.
        return lines.length <= index || lines[index].isEmpty() ? null : lines[index].split(";", -1);
    }

    @Test
    public void speedTestMeasuresAgainstTheServerAndReportsTheResult() throws Exception {
        startServer();
        // Video is enabled, yet the failed web page is expected to end the test before it starts.
        prefs().edit().putBoolean("speedtest.video", true).commit();
        fireSpeedTestAlarm();
        await("the result line", 90, () -> resultLine() != null);
        String[] line = resultLine();
        assertEquals("automatic", line[0]);
        assertTrue("download speed", Integer.parseInt(line[3]) > 0);
        assertTrue("download volume", Integer.parseInt(line[5]) > 0);
        assertEquals("", line[6]);
        assertTrue("upload speed", Integer.parseInt(line[8]) > 0);
        assertTrue("upload volume", Integer.parseInt(line[10]) > 0);
        assertEquals("", line[11]);
        assertEquals("icmp packets sent and received", "5|5", line[17] + "|" + line[18]);
        assertEquals("", line[26]);
        assertEquals("http ping error", "", line[32]);
        // The web page loads in the host's WebView, which under Robolectric loads nothing.
        assertEquals("507 - RO.ERROR_WEB_LOAD", line[37]);
        // The failed page ends the test: the video part does not start and no second line follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten more seconds there is still no second line, so only one result was written.
        assertNull(resultLine(1));

        assertTrue(server.getRequestCount("/testfolder/ds3jhgs7_01.php") >= 3);
        assertTrue(server.getRequestCount("/testfolder/ds3jhgs7_02.php") >= 1);
        assertTrue(server.getUploadedBytes() > 0);
        assertEquals(5, server.getRequestCount("/favicon.ico"));
        // The last entry in TMService's speed test log must end in ";1".
        assertTrue(TMService.speedtestLog.get(TMService.speedtestLog.size() - 1).endsWith(";1"));
        assertFalse(Monitor.getMonitorService().isSpeedTestSessionActive());

        // Uploads are enabled only after the test has finished, so its report goes out in this
        // flush.
        LocalPreferences.setServiceState(1);
        Monitor.getInstance().flushData();
        await("the uploaded report", 20, () -> !server.getRecords().isEmpty());
        String report = server.getRecords().get(server.getRecords().size() - 1);
        assertTrue(report, report.contains("ST{t{automatic}"));
        assertTrue(report, report.contains("dl{mul{2#") && report.contains("tab{TableDL|"));
        assertTrue(report, report.contains("ul{mul{2#") && report.contains("tab{TableUL|"));
    }

    @Test
    public void videoTestPlaysInTheHostsWebViewAndEndsAtItsTimeOut() throws Exception {
        startServer();
        // The web part is off, so the test reaches the video part, whose result fields start at
        // index 39.
        prefs().edit().putBoolean("speedtest.web", false).putBoolean("speedtest.video", true).commit();
        fireSpeedTestAlarm();
        await("the result line", 90, () -> resultLine() != null);
        // The video plays in the host's WebView, which under Robolectric shows no frame.
        String[] video = resultLine();
        assertEquals("video load time, duration, stalls, errors", "-1|0|0|1", String.join("|", video[39], video[40], video[41], video[42]));
    }

    @Test
    public void speedTestAgainstAFailingServerEndsWithTheConnectionError() throws Exception {
        // No server is started, so the test's connections have nothing to reach and tearDown skips
        // stop.
        fireSpeedTestAlarm();
        await("the result line", 60, () -> resultLine() != null);
        String[] line = resultLine();
        assertEquals("502 - RO.ERROR_CONNECTION_FAILED", line[6]);
        // Volume 0 together with connection error 502 shows the download never transferred
        // anything.
        assertEquals("0", line[5]);
        assertFalse(Monitor.getMonitorService().isSpeedTestSessionActive());
    }

    @Test
    public void speedTestWithoutNetworkStopsAndTellsTheUser() throws Exception {
        startServer();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the test is expected to stop at once: testState 3, a toast, and
        // no download request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fireSpeedTestAlarm();
        await("the end of the test", 20, () -> SpeedTest.testState == 3);
        assertEquals("Please connect to a Network (Mobile/Wifi) to perform a Speed check", ShadowToast.getTextOfLatestToast());
        assertTrue(TMService.speedtestLog.get(TMService.speedtestLog.size() - 1).endsWith(";1;3"));
        assertFalse(Monitor.getMonitorService().isSpeedTestSessionActive());
        assertEquals(0, server.getRequestCount("/testfolder/ds3jhgs7_01.php"));
        assertEquals(null, resultLine());
    }

    /** Local time at the given hour, by a default time zone chosen for the moment. */
    private static void setLocalHour(int hour) {
        // Picks the offset, from -12 to 11 hours, that turns the current UTC hour into the wanted
        // one. For hour 20 at 14:00 UTC, (20 − 14 + 12) mod 24 − 12 = 6, so UTC+6. At 02:00 UTC it
        // gives (30 mod 24) − 12 = −6, and 2 − 6 = −4 is 20 on the previous day.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "test"));
    }

    @Test
    public void quotaLimitsTestsOfTheTwoOperatorsOutsideOfficeHours() throws Exception {
        // The default time zone is JVM-wide, so the original is restored in finally for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Operator 26202 starts with a quota of 1.
            shadowOf(phone).setNetworkOperator("26202");
            LocalPreferences.setRemainingQuota(1);
            setLocalHour(20);
            // An automatic test at 20:00 uses the last quota, after which no test may run at that
            // hour.
            MonitorService.onAutomaticSpeedtest();
            assertEquals("a test uses the quota", 0, LocalPreferences.getRemainingQuota());
            assertFalse("no quota left after office hours", SpeedTest.canRunTest());

            setLocalHour(11);
            // At 11:00 a test may run again and the quota is back to 1.
            assertTrue("in office hours a quota is requested", SpeedTest.canRunTest());
            assertEquals(1, LocalPreferences.getRemainingQuota());

            // Operator 26201 at 20:00 with a quota of 0 may still run a test.
            shadowOf(phone).setNetworkOperator("26201");
            LocalPreferences.setRemainingQuota(0);
            setLocalHour(20);
            assertTrue("other operators have no quota", SpeedTest.canRunTest());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
