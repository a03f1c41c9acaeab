/*
 * Runs one automatic speed test and writes its results as a semicolon-separated row. The
 * constructor builds a SpeedTestConfig from local preferences, takes the shared SpeedTestEngine
 * and registers itself as its progress listener. start() opens a monitor session and runs the
 * first step. onEvent then chains the steps by event id: download, upload, ICMP and HTTP ping, a
 * hidden WebView page load, and video playback, posting delayed messages to engine.handler between
 * them. Each step ends in either completeTest() on error or cancel, or finish() on normal
 * completion; both call buildResult() to append the row. Static helpers gate runs by operator and
 * quota.
 */
package com.tm.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tm.data.prefs.LocalPreferences;
import com.tm.data.prefs.OperatorInfo;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorConfiguration;
import com.tm.monitoring.MonitorService;
import com.tm.monitoring.TMService;
import com.tm.util.LocationLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class SpeedTest implements STProgressListener {
    /**
     * Static, so shared by every instance; 0 after construction, 1 once the engine was started, 2
     * when no monitor session could be opened, 3 when no network was available. recordState()
     * appends it to the last speedtestLog entry.
     */
    public static int testState = 0;
    /**
     * Set to 1 only by finish(); completeTest() leaves it at 0.
     */
    public static int finished = 0;
    /**
     * Passed to LocationLogger.appendResult as the key that the result row is stored under.
     */
    String reportKey;
    static Date startTime;
    /**
     * Static and recreated by each constructor; it formats startTime for the first column of the
     * row.
     */
    static SimpleDateFormat DATE_FORMAT;
    String resultHeader;
    String resultLine;
    ResultCollector results;
    /**
     * The speed, ping and website fields hold an engine error code as text, and stay empty when
     * their step succeeded. The matching *Error fields hold the engine's error message.
     */
    String downloadSpeed;
    String downloadError;
    String uploadSpeed;
    String uploadError;
    String pingValue;
    String httpPing;
    String websiteDownload;
    String websiteError;
    String pingError;
    String httpPingError;
    String videoLoadTime;
    String videoErrorCode;
    Context context;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    WebView webView;
    RelativeLayout container;
    MonitorService monitor;
    SpeedTestEngine engine;

    public SpeedTest() {
        SpeedTestConfig config = new SpeedTestConfig();
        // One preference switches download, upload, ICMP ping and HTTP ping together.
        boolean enabled = LocalPreferences.isNetworkTestEnabled();
        config.setDlEnabled(enabled);
        config.setUlEnabled(enabled);
        config.setPingEnabled(enabled);
        config.setHttpPingEnabled(enabled);
        boolean webEnabled = LocalPreferences.isWebTestEnabled();
        config.setWebEnabled(webEnabled);
        // When only the web test is on, it is marked forced, so it runs even without the network
        // measurements.
        if (!enabled && webEnabled){
            config.setForcedWebEnabled(true);
        }
        config.setVideoEnabled(LocalPreferences.isVideoTestEnabled());
        config.setStoreToDbEnabled(true);
        config.setTypeName("automatic");

        context = Monitor.getAppContext();
        // The listener is registered before initialize(), so events raised during initialization
        // already reach onEvent.
        engine = SpeedTestEngine.getInstance(context,config);
        engine.setProgressListener(this);
        engine.initialize();
        // The collector posts to the same handler as the engine, so video events share one message
        // queue.
        results = new ResultCollector(engine.handler);

        DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        startTime = new Date();

        /*Initialised the Speed test result vars*/
        this.downloadSpeed = "";
        this.downloadError = "";
        this.uploadSpeed = "";
        this.uploadError = "";
        this.pingValue = "";
        this.httpPing = "";
        this.websiteDownload = "";
        this.websiteError = "";
        this.pingError = "";
        this.httpPingError = "";
        this.videoLoadTime = "";
        // Written raw into the row, so "-1" appears there unless a value is set.
        this.videoErrorCode = "-1";

        // The static state from any previous run is reset here, because the fields are class-wide.
        testState = 0;
        finished = 0;
        monitor = Monitor.getMonitorService();
    }

    public final void setReportKey(String key) {
        reportKey = key;
    }

    /**
     * Starts speed test
     */
    public final void start() {
        try {
            // A null monitor or a refused session leaves testState at 2 and returns before the run
            // count is incremented.
            if (monitor != null && monitor.startSpeedTestSession()) {
                engine.runTest(0);
                testState = 1;
            } else {
                testState = 2;
                recordState();
                return;
            }
            try {
                // The wake lock is created once and reused. Any failure here is swallowed, so the
                // test runs on without it.
                this.powerManager = (PowerManager)context.getSystemService("power");
                if (this.wakeLock == null) {
                    this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Speedtest wakelock");
                }
                wakeLock.acquire();
            } catch (Exception e) {
            }
            // On success this appends state 1 to the log entry.
            recordState();
        } catch (Exception e) {
            e.toString();
            Monitor.handleException(e);
            return;
        }
        try {
            // The run count grows only when the engine was started without an exception.
            LocalPreferences.setSpeedTestCount(LocalPreferences.getSpeedTestCount() + 1);
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Appends ";" and testState to the newest speedtestLog entry. For example, "abc" becomes
     * "abc;1". With an empty log, get(-1) throws, the exception is caught, and nothing is written.
     */
    private static void recordState() {
        try {
            int i = TMService.speedtestLog.size();
            TMService.speedtestLog.get(i - 1);
            String str2 = (String) TMService.speedtestLog.get(i - 1);
            String str1 = str2 + ";" + testState;
            TMService.speedtestLog.set(i - 1, str1);
        } catch (Exception e) {
        }
    }

    private void finish(){
        try {
            // Any exception is ignored, so the result row is still built and finished still
            // becomes 1.
            wakeLock.release();
            stopMonitoring();
        } catch (Exception e){}

        buildResult();
        // Message 1 is sent to the engine handler after the row has been appended.
        engine.handler.sendEmptyMessage(1);
        finished = 1;
    }

    private void buildResult() {
        try {
            // The header has the same columns, in the same order, as resultLine below.
            // LocationLogger receives both.
            resultHeader = "Date;NetworkType;DownloadSpeed_Avg [KBit/s];DownloadSpeed_Best50 [KBit/s];DownloadVolume [Byte];ErrorCode;ErrorMessage;";
            resultHeader += "UploadSpeed_Avg [KBit/s];UploadSpeed_Best50 [KBit/s];UploadVolume [Byte];ErrorCode;ErrorMessage;";
            resultHeader += "icmp ping min [ms];icmp ping avg [ms];icmp ping max [ms];icmp ping stddev [ms];icmp ping packets send;icmp ping packets received;icmp ping packets lost [%];icmp ping totalduration [ms];";
            // Adds five per-echo columns, "(1/5)" to "(5/5)", matching the "-c 5" ping command.
            for (int i = 1; i < 6; i++)
                resultHeader += "icmp ping (" + i + "/5);";
            resultHeader += "ErrorCode;ErrorMessage;";
            resultHeader += "http ping min [ms];http ping avg [ms];http ping max [ms];http ping stddev [ms];ErrorCode;ErrorMessage;";
            resultHeader += "website download [ms];website download volume [kByte];website url;ErrorCode;ErrorMessage;";
            resultHeader += "video load time[ms];video duration [ms];video stalls;video errors;";
            resultHeader += "Latitude;Longitude";

            resultLine = "";
            resultLine += DATE_FORMAT.format(startTime) + ";";

            // A connectionType of 0 is reported as wifi. Any other value reads the mobile network
            // type from the TelephonyManager.
            if (engine.connectionType == 0){
                resultLine += "wifi;";
            } else {
                int networkType =Monitor.getTelephonyManager().getNetworkType();
                String str = "unknown";
                // The codes follow TelephonyManager's network type numbering; for example, 13 is
                // written as "LTE".
                switch (networkType){
                    case 0:
                        str = "unknown";
                        break;
                    case 1:
                        str = "GPRS";
                        break;
                    case 2:
                        str = "EDGE";
                        break;
                    case 3:
                        str = "UMTS";
                        break;
                    case 4:
                        str = "CDMA";
                        break;
                    case 5:
                        str = "EVDO 0";
                        break;
                    case 6:
                        str = "EVDO A";
                        break;
                    case 7:
                        str = "1xRTT";
                        break;
                    case 8:
                        str = "HSDPA";
                        break;
                    case 9:
                        str = "HSUPA";
                        break;
                    case 10:
                        str = "HSPA";
                        break;
                    case 11:
                        str = "IDEN";
                        break;
                    case 12:
                        str = "EVDO B";
                        break;
                    case 13:
                        str = "LTE";
                        break;
                    case 14:
                        str = "eHRPD";
                        break;
                    case 15:
                        str = "HSPA+";
                        break;
                    default:
                        // Unlisted codes are kept visible, for example "invalid network type 20".
                        str = "invalid network type " + networkType;
                        break;

                }
                resultLine += str +";";
            }

            resultLine += engine.getDownloadSpeedAvg() + ";";
            resultLine += engine.getDownloadSpeedBest50() + ";";
            resultLine += engine.downloadVolume + ";";

            /*download error, upload*/
            resultLine += describeError(downloadSpeed) + ";" + downloadError + ";";
            resultLine += engine.getUploadSpeedAvg() + ";";
            resultLine += engine.getUploadSpeedBest50() + ";";
            resultLine += engine.uploadVolume + ";";

            /*upload error, icmp ping*/
            resultLine += describeError(uploadSpeed) +  ";" + uploadError + ";";
            resultLine += engine.pingMin + ";";
            resultLine += engine.pingAvg + ";";
            resultLine += engine.pingMax + ";";
            resultLine += engine.pingStdDev + ";";

            /*icmp ping*/
            resultLine += buildIcmpSummary();
            resultLine += describeError(pingValue) + ";" + pingError + ";";

            /*http ping*/
            resultLine += engine.httpPingMin + ";";
            resultLine += engine.httpPingAvg + ";";
            resultLine += engine.httpPingMax + ";";
            resultLine += engine.httpPingStdDev + ";";
            resultLine += describeError(httpPing) + ";" + httpPingError + ";";

            /*website download*/
            resultLine += formatStatus(engine.webLoadTime) + ";";
            resultLine += formatStatus(engine.webLoadVolume) + ";";
            resultLine += videoErrorCode + ";";
            resultLine += describeError(websiteDownload) + ";" + websiteError + ";";

            /*video*/
            resultLine += results.getVideoLoadTime() + ";";
            resultLine += results.getVideoDuration() + ";";
            resultLine += results.getVideoStalls() + ";";
            resultLine += results.getVideoErrors();

            Location location = engine.getLocation();
            // Without a location fix, both coordinate columns read "N/A", so the column count
            // stays the same.
            if (location != null)
                resultLine += ";" + location.getLatitude() + ";" + location.getLongitude();
            else
                resultLine += ";" + "N/A" + ";" + "N/A";
            String str = resultLine;
            // Any exception while building the row is reported to Monitor.handleException, and
            // nothing is appended.
            LocationLogger.appendResult(reportKey, resultLine, resultHeader, "speedtests");
        } catch (Exception e) {
            Monitor.handleException(e);
        }
    }

    /**
     * Writes sent, received, loss and duration, then every entry of pingTimes, then one empty
     * field for each packet that was sent but not received. For example, 5 sent and 3 received
     * adds two extra ";" fields. If any access throws, nine "-1" fields replace the whole result.
     */
    private String buildIcmpSummary(){
        String ret = "";
        try {
            ret += engine.pingPacketsSent + ";";
            ret += engine.pingPacketsReceived + ";";
            ret += engine.pingPacketLoss + ";";
            ret += engine.pingTotalDuration + ";";
            for (int i = 0; i < engine.pingTimes.length; i++)
                ret += engine.pingTimes[i] + ";";
            for (int j = 0; j < engine.pingPacketsSent - engine.pingPacketsReceived; j++)
                ret += ";";
        } catch (Exception e){
            ret= "-1;-1;-1;-1;-1;-1;-1;-1;-1;";
        }
        return ret;
    }

    /**
     * 0 means no value. It becomes "-1" when the web test was allowed and "skipped" otherwise. Any
     * other value is written as a number, for example 850 as "850".
     */
    private String formatStatus(int value){
        String ret = "";
        if (value == 0){
            if (engine.isWebTestAllowed())
                ret = "-1";
            else
                ret = "skipped";
        } else
            ret = "" + value;

        return ret;
    }

    /**
     * Unlike finish(), this does not set finished.
     */
    private void completeTest(){
        // Called on an error or a cancel. The row is still written, and the wake lock is released
        // only if it is currently held.
        buildResult();
        engine.handler.sendEmptyMessage(1);
        stopMonitoring();
        releaseWakeLock();
    }

    /**
     * The isHeld() check avoids releasing a lock that was never acquired or was already released.
     */
    private void releaseWakeLock(){
        try {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        } catch (Exception e){}
    }

    /**
     * With network tests on and no connectivity, the run stops as state 3: the state is logged, a
     * toast is shown, and the session and wake lock are released.
     */
    private void checkConnection(){
        if (LocalPreferences.isNetworkTestEnabled()){
            if (!LocationLogger.isNetworkAvailable()){
                String str = "Please connect to a Network (Mobile/Wifi) to perform a Speed check";
                testState = 3;
                recordState();
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                stopMonitoring();
                releaseWakeLock();
                return;
            }
            // Starts engine step 1 once connectivity is confirmed.
            engine.runTest(1);
        } else {
            // Network tests are off, so the flow jumps to id 401, which case 401 turns into
            // startWebTest(), after 0x3e8 = 1000 ms.
            engine.handler.sendEmptyMessageDelayed(401, 0x3e8);
        }
    }

    /**
     * Ids of zero or below are ignored. Any other id is posted after 1000 ms.
     */
    private void sendDelayed(int id){
        if (id > 0)
            engine.handler.sendEmptyMessageDelayed(id, 0x3e8);
    }

    /**
     * With the web test enabled, this runs engine step 4 and then loads the test URL in a hidden
     * WebView. Otherwise it goes to video via id 705, or finishes when video is off too.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void startWebTest(){
        if (LocalPreferences.isWebTestEnabled()){
            engine.runTest(4);
            // When the engine disallows the web test, the run ends here only if network tests were
            // on. A forced web-only run still loads the page.
            if (!engine.isWebTestAllowed() && LocalPreferences.isNetworkTestEnabled()) {
                finish();
            } else {
                // The WebView is invisible and loaded with a cleared cache. SpeedTestWebClient
                // reports to engine.handler, and case 400 later tears the view down.
                container = new RelativeLayout(context);
                webView = new WebView(context);
                webView.setOnTouchListener(null);
                SpeedTestWebClient testWebClient = new SpeedTestWebClient(engine.handler);
                webView.setWebViewClient(testWebClient);
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                webView.clearCache(true);
                container.addView(webView);
                webView.setVisibility(View.INVISIBLE);
                String url = engine.getWebTestUrl();
                String str = "url: " + url;
                // JavaScript is enabled only when a web test config exists and the engine allows
                // it.
                if ((engine.getWebTestConfig() != null)&&SpeedTestEngine.isJavaScriptEnabled()){
                    webView.getSettings().setJavaScriptEnabled(true);
                }
                webView.loadUrl(url);
            }
        } else if (LocalPreferences.isVideoTestEnabled()){
            engine.handler.sendEmptyMessageDelayed(705, 0x3e8);
        } else {
            finish();
        }
    }

    /**
     * Stops video playback and measurement, hands the collected results to the engine, and runs
     * step 7. Pending 700 messages are removed so that abort does not run again, then the run
     * finishes.
     */
    private void abort(){
        engine.cancelVideo();
        results.stopMeasurement();
        engine.setVideoResults(results);
        engine.runTest(7);
        engine.handler.removeMessages(700);
        finish();
    }

    /**
     * Element 0 is engine.errorCode as text. Element 1 is the error message, or "" when the test
     * was canceled or the message is null or empty. Each call builds a new array.
     */
    private String[] getResultPair(){
        return new String[]{engine.errorCode + "", (engine.canceled || engine.errorMessage == null || engine.errorMessage.length() <= 0 ? "" : engine.errorMessage + "")};
    }

    /**
     * Copies only nonzero ping error codes. Codes of 0 leave the fields empty, so describeError
     * writes nothing for them.
     */
    private void collectPingResults(){
        if (engine.pingErrorCode != 0) {
            pingValue = engine.pingErrorCode + "";
            // The ICMP error text comes from the engine's general errorMessage; HTTP ping has its
            // own message field.
            if (engine.errorMessage != null && engine.errorMessage.length() > 0) {
                pingError = engine.errorMessage + "";
            }
        }
        if (engine.httpPingErrorCode != 0) {
            httpPing = engine.httpPingErrorCode + "";
            if (engine.httpPingErrorMessage != null && engine.httpPingErrorMessage.length() > 0) {
                httpPingError = engine.httpPingErrorMessage + "";
            }
        }
    }

    @Override
    public final void onEvent(int event, int arg1, int arg2) {
        switch (event){
            case 100:
                // Download ended. An error or a cancel records the code and message and ends the
                // run; otherwise id 201 is posted after 1000 ms to start the upload.
                if (engine.errorCode != 0 || engine.canceled) {
                    downloadSpeed = getResultPair()[0];
                    downloadError = getResultPair()[1];
                    completeTest();
                } else {
                    String log = "download: " + engine.downloadResult;
                    sendDelayed(201);
                }
                break;
            case 200:
                // Upload ended. An error or a cancel ends the run; otherwise id 312 is posted,
                // whose case runs engine step 5.
                if (engine.errorCode != 0 || engine.canceled) {
                    uploadSpeed = getResultPair()[0];
                    uploadError = getResultPair()[1];
                    completeTest();
                } else {
                    String log = "upload: " +engine.uploadResult;
                    sendDelayed(312);
                }
                break;
            // Ids 10, 101 and 21 all lead to the connectivity check before step 1.
            case 10:
            case 101:
                checkConnection();
                break;
            case 21:
                checkConnection();
                break;
            case 201:
                engine.runTest(2);
                break;
            case 312:
                engine.runTest(5);
                break;
            case 401:
                startWebTest();
                break;
            case 310:
                // A cancel ends the run. Otherwise any HTTP ping error is captured, and id 301 is
                // posted after 100 ms.
                if (engine.canceled){
                    completeTest();
                } else {
                    if (engine.httpPingErrorCode != 0) {
                        collectPingResults();
                    }
                    engine.handler.sendEmptyMessageDelayed(301, 100);
                }
                break;
            case 300:
                // The run continues if at least one of ICMP or HTTP ping succeeded and nothing was
                // canceled. If both failed, or on a cancel, both errors are recorded and the run
                // ends.
                if ((engine.pingErrorCode == 0 || engine.httpPingErrorCode == 0) && !engine.canceled){
                    if (engine.pingErrorCode != 0)
                        collectPingResults();
                    int time = engine.pingMin;
                    // Picks the smaller nonzero minimum. For example, pingMin 40 and httpPingMin
                    // 35 give 35, pingMin 0 and httpPingMin 35 give 35, and pingMin 30 and
                    // httpPingMin 0 give 30.
                    if (time == 0 || engine.httpPingMin > 0 && time > engine.httpPingMin){
                        time = engine.httpPingMin;
                    }
                    String str = "ping: " + time;
                    // Moves on to the web test after 1000 ms.
                    engine.handler.sendEmptyMessageDelayed(401, 0x3e8);
                } else {
                    collectPingResults();
                    completeTest();
                }
                break;
            case 400:
                // The WebView is removed and destroyed before the error check, so it is released
                // on both outcomes.
                if (webView != null){
                    webView.setVisibility(View.INVISIBLE);
                    container.removeView(webView);
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.destroy();
                    webView = null;
                }
                // A web error or a cancel ends the run here, and the video step is skipped.
                if (engine.errorCode != 0 || engine.canceled) {
                    websiteDownload = getResultPair()[0];
                    websiteError = getResultPair()[1];
                    completeTest();
                    break;
                } else {
                    String str = "website: " + engine.webLoadTime;
                }
                if (LocalPreferences.isVideoTestEnabled()){
                    engine.handler.sendEmptyMessageDelayed(705, 0x3e8);
                } else
                    finish();
                break;
            case 700:
                abort();
                break;
            case 701:
                // With video on, the engine's own loading stops and the collector starts the
                // video. A null reason means it started, and playback is then polled every 500 ms.
                if (LocalPreferences.isVideoTestEnabled()) {
                    engine.stopVideoLoading();
                    String reason = results.loadVideo(engine.videoView, context);
                    if (reason == null){
                        engine.handler.sendEmptyMessageDelayed(704, 500);
                    }else {
                        // On a load failure, the pending 700 abort is dropped and step 7 runs,
                        // then the run finishes.
                        engine.handler.removeMessages(700);
                        engine.runTest(7);
                        String str = "Video Error:" + reason;
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case 704:
                // Takes a screenshot every 500 ms until the collector detects playback, then stops
                // polling.
                results.captureScreenshot();
                if (results.isPlaybackDetected())
                    break;
                else
                    engine.handler.sendEmptyMessageDelayed(704, 500);
                break;
        }
    }

    /**
     * Appends a text label to a known numeric code. Strings of one character, such as "7", are
     * returned unchanged; so are unknown codes such as "-1" and unparsable text. On a null or
     * non-numeric input the caught exception leaves the input as it was.
     */
    private static String describeError(String errorCode){
        try{
            Map<Integer, String> errorMap = new HashMap<Integer, String>();
            errorMap.put(500, "RO.ERROR_CANCEL_BY_USER");
            errorMap.put(501, "RO.ERROR_BAD_URL");
            errorMap.put(502, "RO.ERROR_CONNECTION_FAILED");
            errorMap.put(503, "RO.ERROR_BAD_INPUT_STREAM");
            errorMap.put(504, "RO.ERROR_BAD_OUTPUT_STREAM");
            errorMap.put(505, "RO.ERROR_TRANSMISSION_FAILED");
            errorMap.put(506, "RO.ERROR_PING_FAILED");
            errorMap.put(507, "RO.ERROR_WEB_LOAD");
            errorMap.put(508, "RO.ERROR_OPEN_CONN_FAILED");
            errorMap.put(509, "RO.ERROR_SET_REQUEST_FAILED");
            errorMap.put(510, "RO.ERROR_ZIP_DEFLATE_FAILED");
            errorMap.put(511, "RO.ERROR_GET_RES_CODE_FAILED");

            if (errorCode.length() > 1){
                int code = Integer.parseInt(errorCode);
                if (errorMap.containsKey(code))
                    errorCode = errorCode + " - " + errorMap.get(code);
            }
        } catch (Exception e){
            String str = "Exception: "+e.getMessage() + ": " + e.getStackTrace()[0];
        }
        return errorCode;
    }

    /**
     * Only for the supported operators, a negative remaining quota is reset. Other operators are
     * left untouched.
     */
    public static void resetQuota(){
        if (isSupportedOperator()){
            if (LocalPreferences.getRemainingQuota() < 0){
                LocalPreferences.resetRemainingQuota();
            }
        }
    }

    /**
     * Unsupported operators may always run. Supported operators may run while quota remains. At
     * zero or negative quota, a run is allowed only from 9:00 to 17:59 local time, and a new quota
     * is requested.
     */
    public static boolean canRunTest(){
        if (isSupportedOperator()){
            if (!(LocalPreferences.getRemainingQuota() > 0)) {
                int i = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // For example, hour 17 requests quota and returns true, while hour 18 returns
                // false.
                if (i >= 9 && i < 18){
                    Monitor.getInstance().requestQuota();
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * True only when network monitoring is enabled, speed tests are allowed, a TelephonyManager
     * exists, and the operator code matches one of two codes, ignoring case. Any exception is
     * reported and gives false.
     */
    private static boolean isSupportedOperator(){
        boolean isSupported = false;
        MonitorConfiguration config = Monitor.getConfiguration();
        if (config.isNetworkMonitoringEnabled()){
            if (config.isSpeedTestAllowed()){
                try {
                    TelephonyManager manager = Monitor.getTelephonyManager();
                    if (manager != null){
                        OperatorInfo operator = LocalPreferences.getOperatorInfo(manager);
                        if ((operator != null && operator.operatorCode.equalsIgnoreCase("26202")) || (operator != null && operator.operatorCode.equalsIgnoreCase("26209"))){
                            isSupported = true;
                        }
                    }
                } catch (Exception e){
                    Monitor.handleException(e);
                }
            }
        }
        return isSupported;
    }

    /**
     * Ends the monitor session opened in start(). Without a monitor this does nothing.
     */
    private void stopMonitoring(){
        if (monitor != null){
            monitor.stopSpeedTestSession();
        }
    }
}
