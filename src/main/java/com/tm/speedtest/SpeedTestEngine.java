/*
 * Runs one speed test at a time through a single shared engine. The caller picks each stage with
 * runTest and reads the results from the public fields. Worker threads and the transfer collector
 * never call the listener themselves: they post to the main-looper handler, and handleMessage
 * copies the numbers and forwards an event. The two ping threads are the exception, since they
 * write their own fields before posting. Each report section is added in handleMessage as a
 * transfer finishes. initialize must run before a new test, or old results, report text and
 * pending timeouts carry into it.
 */
package com.tm.speedtest;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.webkit.WebView;

import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorConfiguration;
import com.tm.util.LocationLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the stages of a speed test and reports them through its handler to the progress listener.
 * runTest: 0 start (event 10, posted, so the caller records the start first), 1 download (100), 2 upload (200), 4 web test (400 once the page
 * reported 402/403), 5 HTTP ping (310); the listener's 301 runs the ICMP ping (300), its 705
 * prepares the video view (701, with the 700 timeout armed), runTest(7) ends the video test.
 * Other messages to the handler go back to the listener unchanged; 1 ends the test and queues its
 * report ("ST") for upload. The test's switches come from the configuration the test hands in, the
 * servers (test server, ping and web test targets) from the library's loaded configuration.
 */
public final class SpeedTestEngine implements Handler.Callback {
    /** Transfer targets: a test ends when both workers together moved them, or after 10 s. */
    private static final int DOWNLOAD_BYTES = 20 * 1024 * 1024;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, handed to the collector by runTest(2) as the upload
     * target.
     */
    private static final int UPLOAD_BYTES = 20 * 1024 * 1024;
    /**
     * Delay of message 700, which is armed when 705 prepares the video view; cancelVideo removes
     * it, otherwise 700 reaches the listener through the default branch.
     */
    private static final long VIDEO_TIMEOUT = 30000;
    /** A page that neither finished nor failed by then counts as failed (message 405). */
    private static final long WEB_TIMEOUT = 30000;
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static SpeedTestEngine instance;

    /**
     * Bound to the main looper with this engine as callback, so messages posted from the
     * collector, the ping threads or the web client all run handleMessage on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    private Context context;
    private SpeedTestConfig config;
    private STProgressListener listener;
    /**
     * Replaced by runTest(1) and runTest(2), read when 800 or 900 arrives, and cleared by message
     * 1.
     */
    private SpeedTestCollector collector;
    /**
     * Device-wide received bytes at the start of the web stage, so the web volume counts every
     * download on the device in that window.
     */
    private long webStartBytes;
    /**
     * Trimmed speeds from the collector, reported in the ST message and read through their
     * getters.
     */
    private int downloadBest50, uploadBest50;
    /**
     * Collects the dl{...} and ul{...} sections in the order the transfers finish; initialize and
     * queueReport empty it.
     */
    private final StringBuilder report = new StringBuilder();

    /**
     * 0 for Wi-Fi, 1 for any other type or no active network; used in the report's c{} field and
     * to pick the web page.
     */
    public int connectionType;
    public int downloadVolume, uploadVolume, downloadResult, uploadResult;
    public int pingMin, pingAvg, pingMax, pingStdDev;
    public int httpPingMin, httpPingAvg, httpPingMax, httpPingStdDev;
    public int webLoadTime, webLoadVolume;
    public int pingPacketsSent, pingPacketsReceived, pingPacketLoss, pingTotalDuration;
    /**
     * Replaced by runIcmpPing with one rounded millisecond value per reply line, in reply order.
     */
    public int[] pingTimes = new int[0];
    /**
     * 0 means no error; runTest(1), (2) and (4) clear it, 800/900 take the collector's code, and
     * the web stage or setVideoResults may set 507.
     */
    public int errorCode;
    public boolean canceled;
    public String errorMessage;
    public int pingErrorCode, httpPingErrorCode;
    public String httpPingErrorMessage;
    public WebView videoView;

    private SpeedTestEngine(Context context) {
        this.context = context;
    }

    /** The one engine, set to the given configuration. */
    public static synchronized SpeedTestEngine getInstance(Context context, SpeedTestConfig config) {
        if (instance == null) {
            instance = new SpeedTestEngine(context);
        }
        // Context and configuration are replaced on every call, even for the existing engine, so
        // the latest caller's config decides the test's switches and type name; results stay until
        // initialize.
        instance.context = context;
        instance.config = config;
        return instance;
    }

    public static boolean isJavaScriptEnabled() {
        return true;
    }

    /** The loaded configuration's speed test settings, or the given ones before the library is initialised. */
    private SpeedTestConfig servers() {
        // Monitor.getConfiguration returns null until the library is initialised, and then the
        // test's own config supplies the servers.
        MonitorConfiguration loaded = Monitor.getConfiguration();
        return loaded != null ? loaded.getSpeedTestConfig() : config;
    }

    /** Base URL of the first configured test server ("id;url;;label"). */
    static String getServerUrl(SpeedTestConfig config) {
        // Only the first URL is used. For "a;b;;c" the split gives four fields and b is returned;
        // an entry without ';' is returned whole.
        String[] fields = config.getUrls()[0].split(";");
        return fields.length > 1 ? fields[1] : fields[0];
    }

    public void setProgressListener(STProgressListener listener) {
        this.listener = listener;
    }

    /** Clears the results of the previous test. */
    public void initialize() {
        downloadVolume = uploadVolume = downloadResult = uploadResult = downloadBest50 = uploadBest50 = 0;
        pingMin = pingAvg = pingMax = pingStdDev = httpPingMin = httpPingAvg = httpPingMax = httpPingStdDev = 0;
        webLoadTime = webLoadVolume = pingPacketsSent = pingPacketsReceived = pingPacketLoss = pingTotalDuration = 0;
        pingTimes = new int[0];
        errorCode = pingErrorCode = httpPingErrorCode = 0;
        canceled = false;
        errorMessage = httpPingErrorMessage = null;
        report.setLength(0);
        // Drops pending 405 and 700 timeouts and events not yet delivered, including a posted 10,
        // so initialize has to come before runTest(0).
        handler.removeCallbacksAndMessages(null);
    }

    public void runTest(int test) {
        switch (test) {
            case 0:
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
                connectionType = network != null && network.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
                handler.sendEmptyMessage(10);
                break;
            case 1:
                errorCode = 0;
                // true marks the collector as a download; its finish arrives as 800, an upload's
                // as 900.
                collector = new SpeedTestCollector(handler, true);
                collector.startDownload(getServerUrl(servers()), DOWNLOAD_BYTES);
                break;
            case 2:
                errorCode = 0;
                collector = new SpeedTestCollector(handler, false);
                collector.startUpload(getServerUrl(servers()) + "/testfolder/ds3jhgs7_01.php", UPLOAD_BYTES);
                break;
            case 4:
                errorCode = 0;
                // The page load itself is not started here: only the baseline and the timeout are
                // set, and the page's 402 or 403 must reach this handler.
                webStartBytes = TrafficStats.getTotalRxBytes();
                handler.sendEmptyMessageDelayed(405, WEB_TIMEOUT);
                break;
            case 5:
                // Network requests run off the main thread; 310 is posted only after the HTTP ping
                // fields are set, so a listener reading them on 310 sees the final values.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runHttpPing();
                        handler.sendEmptyMessage(310);
                    }
                }, "RO.HttpPing").start();
                break;
            case 7:
                cancelVideo();
                break;
            default:
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always returns true, so every message is treated as handled by this callback.
        switch (msg.what) {
            case 1:
                collector = null;
                // Stops a pending web timeout, so no 405 or 400 event follows the end of the test.
                handler.removeMessages(405);
                queueReport();
                break;
            case 800:
            case 900:
                boolean download = msg.what == 800;
                // The collector's error code and message replace any earlier ones, including 0 for
                // a clean transfer.
                errorCode = collector.getErrorCode();
                errorMessage = collector.getErrorMessage();
                if (download) {
                    downloadVolume = collector.getTotalBytes();
                    downloadResult = collector.getAverageSpeed();
                    downloadBest50 = collector.getTrimmedSpeed();
                    report.append("dl{");
                } else {
                    uploadVolume = collector.getTotalBytes();
                    uploadResult = collector.getAverageSpeed();
                    uploadBest50 = collector.getTrimmedSpeed();
                    report.append("ul{");
                }
                collector.appendReport(report);
                report.append("}");
                deliver(download ? 100 : 200, 0, 0);
                break;
            case 802:
            case 902:
                // Progress messages carry a two-value int array that becomes the event's arg1 and
                // arg2.
                int[] progress = (int[]) msg.obj;
                deliver(msg.what, progress[0], progress[1]);
                break;
            case 803:
            case 903:
                // Messages 803 and 903 are swallowed and never forwarded to the listener.
                break;
            case 301:
                // The 301 message starts the ICMP ping and is not forwarded itself; 300 follows
                // once the ping fields are set.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runIcmpPing();
                        handler.sendEmptyMessage(300);
                    }
                }, "RO.IcmpPing").start();
                break;
            case 402:
            case 403:
            case 405:
                // Whichever of 402, 403 or the timeout arrives first cancels the timeout. Volume
                // example: 2,150,400 new bytes / 1024 = 2100.
                handler.removeMessages(405);
                if (msg.what == 402) {
                    webLoadTime = msg.arg1;
                    webLoadVolume = (int) ((TrafficStats.getTotalRxBytes() - webStartBytes) / 1024);
                } else {
                    errorCode = 507;
                    errorMessage = msg.what == 403 ? "web page failed to load" : "web page did not load";
                }
                deliver(400, 0, 0);
                break;
            case 705:
                // WebView must be created on the UI thread, which this handler's looper is. The
                // layout call gives the view a 320×240 size without it being placed in any layout.
                videoView = new WebView(context);
                videoView.layout(0, 0, 320, 240);
                handler.sendEmptyMessageDelayed(700, VIDEO_TIMEOUT);
                deliver(701, 0, 0);
                break;
            default:
                deliver(msg.what, msg.arg1, msg.arg2);
        }
        return true;
    }

    /**
     * Queues the finished test for upload: "ST{t{type}c{connection}r{dl|dlBest50|ul|ulBest50|ping|
     * httpPing|webTime|error}" and the transfer reports, then "}". Nothing when no transfer ran.
     */
    private void queueReport() {
        // Example string: t{x}c{1}r{5000|6000|1200|1500|35|80|900|0}dl{...}ul{...}. With no
        // Monitor instance the report is dropped but still cleared below.
        Monitor monitor = Monitor.getInstance();
        if (report.length() > 0 && monitor != null) {
            monitor.addMessage("ST", "t{" + config.getTypeName() + "}c{" + connectionType + "}r{" + downloadResult + "|"
                    + downloadBest50 + "|" + uploadResult + "|" + uploadBest50 + "|" + pingAvg + "|" + httpPingAvg + "|"
                    + webLoadTime + "|" + errorCode + "}" + report);
        }
        report.setLength(0);
    }

    private void deliver(int event, int arg1, int arg2) {
        // Without a listener every event is silently dropped.
        if (listener != null) {
            listener.onEvent(event, arg1, arg2);
        }
    }

    private void setPingStatistics(List<Integer> times, boolean http) {
        // min starts at Integer.MAX_VALUE so the first sample replaces it. For 10, 20 and 40: avg
        // 70/3 = 23, squares 169+9+289 = 467, sqrt(467/3) ≈ 12.48 → 12.
        int min = Integer.MAX_VALUE, max = 0;
        long sum = 0;
        for (int t : times) {
            min = Math.min(min, t);
            max = Math.max(max, t);
            sum += t;
        }
        int avg = times.isEmpty() ? 0 : (int) (sum / times.size());
        double squares = 0;
        for (int t : times) {
            squares += (t - avg) * (double) (t - avg);
        }
        int stdDev = times.isEmpty() ? 0 : (int) Math.round(Math.sqrt(squares / times.size()));
        // An empty sample list reports 0 for all four values instead of leaving min at
        // Integer.MAX_VALUE.
        if (times.isEmpty()) {
            min = 0;
        }
        if (http) {
            httpPingMin = min;
            httpPingAvg = avg;
            httpPingMax = max;
            httpPingStdDev = stdDev;
        } else {
            pingMin = min;
            pingAvg = avg;
            pingMax = max;
            pingStdDev = stdDev;
        }
    }

    /** Five timed requests of the HTTP ping URL. */
    private void runHttpPing() {
        List<Integer> times = new ArrayList<>();
        try {
            // Each of up to five requests is timed from before openConnection to after disconnect,
            // so connecting and the response both count. The loop checks canceled before each
            // request.
            for (int i = 0; i < 5 && !canceled; i++) {
                long start = SystemClock.elapsedRealtime();
                HttpURLConnection connection = (HttpURLConnection) new URL(servers().getHttpPingUrl()).openConnection();
                connection.setUseCaches(false);
                connection.getResponseCode();
                connection.disconnect();
                times.add((int) (SystemClock.elapsedRealtime() - start));
            }
        } catch (Exception e) {
            httpPingErrorCode = 506;
            httpPingErrorMessage = e.getMessage();
        }
        setPingStatistics(times, true);
    }

    /** Runs STConstants.PING_COMMAND and reads its reply times and packet summary. */
    private void runIcmpPing() {
        List<Integer> times = new ArrayList<>();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(STConstants.PING_COMMAND);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Pattern time = Pattern.compile("time=([0-9.]+) ms");
            Pattern summary = Pattern.compile("(\\d+) packets transmitted, (\\d+) received.*time (\\d+)ms");
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = time.matcher(line);
                if (m.find()) {
                    // A reply line with "time=12.6 ms" adds 13. The summary line sets sent,
                    // received and total duration, which stay at their previous values if no
                    // summary line appears.
                    times.add(Math.round(Float.parseFloat(m.group(1))));
                }
                m = summary.matcher(line);
                if (m.find()) {
                    pingPacketsSent = Integer.parseInt(m.group(1));
                    pingPacketsReceived = Integer.parseInt(m.group(2));
                    pingTotalDuration = Integer.parseInt(m.group(3));
                }
            }
            // A non-zero exit counts as failure only when no reply arrived, so partial loss is not
            // an error. errorMessage is written only while errorCode is 0, so an earlier error's
            // message is kept.
            if (process.waitFor() != 0 && times.isEmpty()) {
                pingErrorCode = 506;
                if (errorCode == 0) {
                    errorMessage = "ping failed";
                }
            }
        } catch (Exception e) {
            pingErrorCode = 506;
            if (errorCode == 0) {
                errorMessage = e.getMessage();
            }
        } finally {
            // The reader is closed and the process destroyed on every path, including after an
            // exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Integer percent: 10 sent and 7 received gives (10 - 7) * 100 / 10 = 30. With 0 sent the
        // loss is 0 rather than a division by zero.
        pingPacketLoss = pingPacketsSent > 0 ? (pingPacketsSent - pingPacketsReceived) * 100 / pingPacketsSent : 0;
        pingTimes = new int[times.size()];
        for (int i = 0; i < pingTimes.length; i++) {
            pingTimes[i] = times.get(i);
        }
        setPingStatistics(times, false);
    }

    public int getDownloadSpeedAvg() {
        return downloadResult;
    }

    public int getDownloadSpeedBest50() {
        return downloadBest50;
    }

    public int getUploadSpeedAvg() {
        return uploadResult;
    }

    public int getUploadSpeedBest50() {
        return uploadBest50;
    }

    public Location getLocation() {
        return LocationLogger.getLastLocation();
    }

    public boolean isWebTestAllowed() {
        return config.isWebEnabled() || config.isForcedWebEnabled();
    }

    /** The configured test page for this connection: the first page on mobile, the second on Wi-Fi. */
    public String getWebTestConfig() {
        String[] pages = servers().getWebPages();
        // An empty page list gives null. With connectionType 0 and two or more pages, index 1 is
        // chosen; otherwise index 0.
        return pages.length == 0 ? null : pages[connectionType == 0 && pages.length > 1 ? 1 : 0];
    }

    public String getWebTestUrl() {
        // For a server entry "a;b;;c" and page p the URL is "b/testfolder/p.html".
        return getServerUrl(servers()) + "/testfolder/" + getWebTestConfig() + ".html";
    }

    /** Stops the video and forgets its view. */
    public void cancelVideo() {
        // Removes the 700 timeout first, so it cannot fire for a view that is gone. Nulling the
        // view makes later calls do nothing and lets a new 705 build a fresh one.
        handler.removeMessages(700);
        if (videoView != null) {
            videoView.stopLoading();
            videoView.destroy();
            videoView = null;
        }
    }

    /** Stops a load still running in the video view, so a new one starts clean. */
    public void stopVideoLoading() {
        // The view is kept here, unlike in cancelVideo.
        if (videoView != null) {
            videoView.stopLoading();
        }
    }

    public void setVideoResults(ResultCollector results) {
        // Only the first error is kept: a transfer or web error already in errorCode keeps its
        // code and message.
        if (results.getVideoErrors() > 0 && errorCode == 0) {
            errorCode = 507;
            errorMessage = "video failed";
        }
    }
}
