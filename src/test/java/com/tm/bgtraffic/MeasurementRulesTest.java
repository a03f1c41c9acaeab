/*
 * Checks the rules the background measurement builds on, one rule group per test: a SampleBuffer
 * turning cumulative receive counters into traffic blocks, TimeUtils' day, week, month and custom
 * windows computed from an injected IClock, StatisticsUtil's rounding and kilobyte conversions,
 * and RilLogTrace reading call-fail causes from the RIL log cache file. Each test gets a freshly
 * initialized Monitor and an empty buffer. The window tests use clocks fixed at one instant, so
 * their results don't depend on when the test runs.
 */
package com.tm.bgtraffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.logcache.RilLogCache;
import com.tm.monitoring.ConfigLoader;
import com.tm.monitoring.Monitor;
import com.tm.qos.RilLogTrace;
import com.tm.tethering.AppTrafficEntry;
import com.tm.util.IClock;
import com.tm.util.StatisticsUtil;
import com.tm.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/** The rules the measurement jobs rest on: block splitting of background samples, time windows, unit conversions, RIL log lines. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementRulesTest {
    /**
     * Recreated before every test, so samples and blocks never carry over from one test to the
     * next.
     */
    private SampleBuffer buffer;

    @Before
    public void setUp() throws Exception {
        Monitor.initialize(RuntimeEnvironment.getApplication(),
                ConfigLoader.loadConfig(RuntimeEnvironment.getApplication(), "rocore_2015032401_netperform_lib_213_global.cfg"));
        buffer = new SampleBuffer();
    }

    /**
     * Feeds one sample: time in ms and rx as a cumulative received byte count; the buffer itself
     * decides whether the sample is kept.
     */
    private void add(long time, long rx) {
        BackgroundSample sample = new BackgroundSample();
        sample.timestamp = time;
        sample.rxBytes = rx;
        buffer.addSample(sample);
    }

    @Test
    public void samplesFormBlocksSplitByGapsOverTwoSeconds() {
        add(0, 0);
        // 1999 bytes over 1000 ms is below the traffic rate, so this sample is not kept and only
        // the one at 0 stays.
        add(1000, 1999);
        assertEquals("under 2 bytes per ms is no traffic", 1, buffer.samples.size());
        // Samples at 1000, 2000 and 3000 ms, each 5000 bytes on from the one before.
        for (int i = 1; i <= 3; i++) {
            add(i * 1000, i * 5000);
        }
        // 3000 ms after the last sample, a gap over two seconds that closes the block.
        add(6000, 20000);
        buffer.splitIntoBlocks();
        assertEquals(1, buffer.blockCount());
        Block block = buffer.iterator().next();
        // The closed block runs from 0 to 3000 ms: four samples, duration 3000, and rxBytes the
        // counter difference 15000 - 0; the sample at 6000 opens the next block.
        assertEquals(4, block.sampleCount);
        assertEquals(3000, block.duration);
        assertEquals(15000, block.rxBytes);

        // The block opened at 6000 ms grows at 7000 and 8000; 12000 comes 4000 ms later, so the
        // block closes with 30000 - 20000 = 10000 bytes over three samples.
        add(7000, 25000);
        add(8000, 30000);
        add(12000, 35000);
        buffer.splitIntoBlocks();
        assertEquals("the block left open is split at the next gap", 2, buffer.blockCount());
        Block second = buffer.blocks.get(1);
        assertEquals(3, second.sampleCount);
        assertEquals(10000, second.rxBytes);
    }

    @Test
    public void blockShorterThanTwoSecondsIsDroppedAtTheNextGap() {
        // The first two samples span only 1000 ms before the 4000 ms gap, so that block is
        // discarded and only the sample at 5000 ms stays; the split then finds no block.
        add(0, 0);
        add(1000, 5000);
        add(5000, 10000);
        assertEquals(1, buffer.samples.size());
        buffer.splitIntoBlocks();
        assertEquals(0, buffer.blockCount());
    }

    /**
     * A clock fixed at half past the given hour in local time, the month zero-based as in
     * Calendar; elapsedRealtime returns 0.
     */
    private static IClock at(final int year, final int month, final int day, final int hour) {
        return new IClock() {
            @Override
            public long currentTimeMillis() {
                return new GregorianCalendar(year, month, day, hour, 30).getTimeInMillis();
            }

            @Override
            public long elapsedRealtime() {
                return 0;
            }
        };
    }

    /**
     * Local midnight at the start of the given day, the value each window start is compared with.
     */
    private static long day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTimeInMillis();
    }

    @Test
    public void timeWindowsStartAtLocalMidnights() {
        IClock wednesday = at(2026, Calendar.DECEMBER, 16, 15);
        // The clock reads a Wednesday afternoon: the day starts at that midnight, a Monday week
        // two days earlier, a Wednesday week the same day.
        assertEquals(day(2026, Calendar.DECEMBER, 16), TimeUtils.getDayStart(wednesday));
        assertEquals(day(2026, Calendar.DECEMBER, 14), TimeUtils.getWeekStart(wednesday, Calendar.MONDAY));
        assertEquals(day(2026, Calendar.DECEMBER, 16), TimeUtils.getWeekStart(wednesday, Calendar.WEDNESDAY));
        // Start day 20 is past the current day 16, so the month began on the 20th of the month
        // before; with 10 it began on the 10th of this one.
        assertEquals(day(2026, Calendar.NOVEMBER, 20), TimeUtils.getMonthStart(wednesday, 20));
        assertEquals(day(2026, Calendar.DECEMBER, 10), TimeUtils.getMonthStart(wednesday, 10));
        assertEquals("a start day past a short month's end is its last day", day(2026, Calendar.NOVEMBER, 30),
                TimeUtils.getMonthStart(at(2026, Calendar.NOVEMBER, 30, 8), 31));
        // The custom range from day 10 with length 7 ends seven midnights later, on the 17th.
        assertArrayEquals(new long[]{day(2026, Calendar.DECEMBER, 10), day(2026, Calendar.DECEMBER, 17)},
                TimeUtils.getCustomRange(wednesday, 10, 7));
        assertEquals("31 days ending today", day(2026, Calendar.NOVEMBER, 16), TimeUtils.getTrafficBegin(wednesday));
    }

    @Test
    public void percentagesAndUnitsAreConvertedForDisplay() {
        // Rounded to one decimal: 33.349 drops to 33.3, 200/3 = 66.67 rises to 66.7.
        assertEquals(33.3, StatisticsUtil.roundPercentage(33.349), 0);
        assertEquals(66.7, StatisticsUtil.roundPercentage(200 / 3d), 0);
        assertNull(StatisticsUtil.roundPercentage(null));
        assertEquals("whole kB", 1, StatisticsUtil.convertRx(2047));
        // Each series row keeps its first value and converts its second from bytes: 4096 becomes
        // 4, 5 stays 5.
        assertEquals(4, StatisticsUtil.convertMobileSeries(new long[][]{{5, 4096}})[0][1]);
        assertEquals(5, StatisticsUtil.convertMobileSeries(new long[][]{{5, 4096}})[0][0]);

        AppTrafficEntry entry = new AppTrafficEntry();
        entry.app = "com.example.video";
        entry.rx = 3072;
        entry.tx = 1024;
        // convert copies app into appId and turns 3072 received bytes into 3 and 1024 sent bytes
        // into 1.
        AppTrafficEntry ranked = StatisticsUtil.convert(new ArrayList<>(Arrays.asList(entry))).get(0);
        assertEquals("com.example.video", ranked.appId);
        assertEquals("received kB rank the mobile list", 3, ranked.mobileBytes);
        assertEquals("sent kB the Wi-Fi list", 1, ranked.wifiBytes);
    }

    @Test
    public void rilLogFailCauseIsKeptAtTheMillisecondOfItsLine() throws Exception {
        // The line's stamp has no year, yet the report must show the full millisecond value,
        // including millisecond 570.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        at.set(Calendar.MILLISECOND, 570);
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(at.getTime())
                + "  2435  2441 D RILJ   : [3666]< LAST_CALL_FAIL_CAUSE{16}";
        // The cache file holds one JSON array per event kind; only call-fail-cause has an entry.
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), RilLogCache.FILE))) {
            out.write("{\"connect-time\":[],\"disconnect-cause\":[],\"alerting-time\":[],\"call-fail-cause\":[\"" + line + "\"]}");
        }
        RilLogTrace trace = RilLogTrace.getInstance();
        trace.setSourceMode(2);
        trace.readRilLog();
        StringBuilder report = new StringBuilder();
        // A snapshot from and to that exact millisecond must include the line, reported as rfc
        // with the time in hex and cause 16.
        trace.snapshotRange(at.getTimeInMillis(), at.getTimeInMillis()).appendTo(report);
        assertTrue(report.toString(), report.toString().contains("rfc{" + Long.toHexString(at.getTimeInMillis()) + "|16}"));
    }
}
