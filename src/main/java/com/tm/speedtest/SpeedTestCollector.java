/*
 * Runs a two-worker network throughput test in one direction and turns the workers' transfer
 * records into progress updates and speed figures. startUpload or startDownload resets all state,
 * starts a monitor thread, then starts one UploadTask or DownloadTask per TransferLog; onTaskDone
 * counts the workers down. The monitor thread polls a queue once a second and derives a progress
 * percent from elapsed time and bytes. For each new percent it cuts the unread transfers into a
 * Sample and posts the percent and a rolling speed to the Handler. A STOP_MARKER, a finished
 * progress check or 20 s since the start call ends the test; the speed getters and appendReport
 * read the collected samples and counter rows.
 */
package com.tm.speedtest;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;

import com.tm.monitoring.Monitor;
import com.tm.util.DataTable;
import com.tm.util.FormatUtils;
import com.tm.util.LocationLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SpeedTestCollector
{
  private boolean useFixedAverage;
  private long startWallTime;
  private long startElapsedTime;
  private boolean isDownload;
  String baseUrl;
  private boolean running;
  private String threadName;
  private final Handler handler;
  private int targetBytes;
  /**
   * Carries progress percents and STOP_MARKER to the monitor thread; capacity 100, so put() blocks
   * while it is full.
   */
  private final ArrayBlockingQueue<Integer> queue;
  // Queued to make the monitor loop finish the test.
  private static final Integer STOP_MARKER = Integer.valueOf(-999);
  /**
   * Number of filled slots in samples, at most 128.
   */
  int sampleCount;
  private int lastPercent;
  /**
   * One log per worker, replaced by reset() on each start; publishSample consumes each through its
   * readIndex.
   */
  private final TransferLog[] logs;
  private final TransferTask[] tasks;
  private final Thread[] threads;
  /**
   * Cache for getStartTime; 0 means not yet known.
   */
  private long firstSampleTime;
  /**
   * End time of the last transfer folded into a Sample, which is where the next sample interval
   * starts.
   */
  private long baseTime;
  /**
   * With byteCounts, forms up to 128 rows pairing a time with a byte count, filled by addSample,
   * setSample and publishSample; timeSampleCount is the filled length.
   */
  private long[] timestamps;
  private long[] byteCounts;
  private int timeSampleCount;
  /**
   * A slot at 0 means no error.
   */
  private int[] errorCodes;
  private String[] errorMessages;
  private int pendingWorkers;
  private Sample[] samples;
  private static final String[] testPaths = { "/testfolder/ds3jhgs7_01.php", "/testfolder/ds3jhgs7_02.php" };

  public SpeedTestCollector(Handler handler, boolean isDownload) {
    this.handler = handler;
    this.isDownload = isDownload;
    this.threadName = (isDownload ? "RO.STCollectorDL" : "RO.STCollectorUL");
    this.logs = new TransferLog[2];
    this.tasks = new TransferTask[2];
    this.threads = new Thread[2];
    this.errorCodes = new int[2];
    this.errorMessages = new String[2];
    this.byteCounts = new long[128];
    this.timestamps = new long[128];
    this.samples = new Sample[128];
    this.queue = new ArrayBlockingQueue(100);
  }

  /**
   * Both workers send to the same baseUrl. reset() runs before the tasks are built so each task
   * receives a fresh log, and threads start only after both tasks exist.
   */
  public final void startUpload(String baseUrl, int targetBytes) {
    this.startWallTime = System.currentTimeMillis();
    this.startElapsedTime = SystemClock.elapsedRealtime();
    this.useFixedAverage = LocationLogger.isFixedAverageEnabled();
    this.baseUrl = baseUrl;
    reset();
    startMonitor();
    this.targetBytes = targetBytes;
    for (int i = 0; i < 2; i++) {
      this.tasks[i] = new UploadTask(this, this.logs[i], baseUrl);
      this.threads[i] = new Thread(this.tasks[i]);
    }
    for (int i = 0; i < 2; i++) {
      this.threads[i].start();
    }
  }

  /**
   * Each worker downloads from baseUrl plus testPaths[i % 2], so worker 0 and worker 1 use
   * different paths; unlike startUpload, baseUrl is not stored in the field.
   */
  public final void startDownload(String baseUrl, int targetBytes) {
    String str = this.threadName;
    this.startWallTime = System.currentTimeMillis();
    this.startElapsedTime = SystemClock.elapsedRealtime();
    this.useFixedAverage = LocationLogger.isFixedAverageEnabled();
    reset();
    startMonitor();
    this.targetBytes = targetBytes;
    for (int i = 0; i < 2; i++) {
      String url = baseUrl + testPaths[(i % 2)];
      this.tasks[i] = new DownloadTask(this, this.logs[i], url);
      this.threads[i] = new Thread(this.tasks[i]);
    }
    for (int i = 0; i < 2; i++) {
      this.threads[i].start();
    }
  }

  /**
   * Puts STOP_MARKER behind any queued percents, so the monitor publishes those first; put() waits
   * while the queue is full and any exception is dropped.
   */
  public final void signalStop() {
    try {
      this.queue.put(STOP_MARKER);
    } catch (Exception e) { } 
  }

  /**
   * A positive errorCode is written into every slot still at 0, since the loop continues after the
   * first match. When the pending count reaches 0 (two calls after reset), STOP_MARKER is queued
   * so the monitor ends the test.
   */
  public final void onTaskDone(int errorCode, String errorMessage) {
    if (errorCode > 0) {
      for (int i = 0; i < 2; i++) {
        if (this.errorCodes[i] == 0) {
          this.errorCodes[i] = errorCode;
          this.errorMessages[i] = errorMessage;
        }
      }
    }
    this.pendingWorkers -= 1;
    if (this.pendingWorkers <= 0)
      try {
        this.queue.put(STOP_MARKER);
      } catch (Exception e) { }
  }

  /**
   * Clearing the queue drops a STOP_MARKER or percent left from an earlier run, which would
   * otherwise end or skew the new test at once.
   */
  private void reset()
  {
    for (int i = 0; i < 2; i++) {
      this.logs[i] = new TransferLog();
    }
    Arrays.fill(this.timestamps, 0L);
    Arrays.fill(this.byteCounts, 0L);
    Arrays.fill(this.samples, null);
    Arrays.fill(this.errorCodes, 0);
    Arrays.fill(this.errorMessages, null);
    this.timeSampleCount = 0;
    this.sampleCount = 0;
    this.pendingWorkers = 2;
    this.baseTime = 0L;
    this.firstSampleTime = 0L;
    this.lastPercent = 0;
    this.queue.clear();
  }

  /**
   * Progress is the larger of time over a 10 s budget and bytes over targetBytes, capped at 100;
   * e.g. 4000 ms with 3 MB of a 10 MB target gives max(40, 30) = 40. Only a rise is queued,
   * through offer() so a full queue drops it instead of blocking. Returns true once 10 s have
   * passed or the byte target is met; with targetBytes 0 that holds at once.
   */
  public final boolean updateProgress()
  {
    int i = getElapsedMs();
    int j = getTotalBytes();
    int k = Math.max((int)(i * 100.0D / 10000.0D), (int)(j * 100.0D / this.targetBytes));
    k = Math.min(100, k);
    if (k > this.lastPercent) {
      this.lastPercent = k;
      try {
        this.queue.offer(Integer.valueOf(k));
      }
      catch (Exception e) { } 
    }
    return (i >= 10000) || (j >= this.targetBytes);
  }

  public final int getTotalBytes() {
    int i = 0;
    for (int j = 0; j < 2; j++) {
      i += this.logs[j].totalBytes;
    }
    return i;
  }

  /**
   * Smallest code over both slots, so 0 unless every slot holds an error; e.g. {5, 0} gives 0.
   */
  public final int getErrorCode() {
    int i = this.errorCodes[0];
    for (int j : this.errorCodes) {
      i = Math.min(i, j);
    }
    return i;
  }

  /**
   * Returns the last non-null message across the slots, or "" when there is none.
   */
  public final String getErrorMessage() {
    String str = null;
    String[] messages = this.errorMessages;
    int j = messages.length;
    for (int i = 0; i < j; i++) {
      String s = messages[i];
      if (s != null) {
        str = s;
      }
    }
    return str == null ? "" : str;
  }

  /**
   * Appends a row while there is room; rows past 128 are dropped without notice.
   */
  public final void addSample(long timestamp, long byteCount) {
    if ((this.timeSampleCount >= 0) && (this.timeSampleCount < this.timestamps.length)) {
      this.timestamps[this.timeSampleCount] = timestamp;
      this.byteCounts[this.timeSampleCount] = byteCount;
      this.timeSampleCount += 1;
    }
  }

  /**
   * Writes row index only while its byte count is still 0, so a row is set once; timeSampleCount
   * grows to cover index, leaving skipped rows at 0.
   */
  public final void setSample(int index, long timestamp, long byteCount) {
    if ((index >= 0) && (index < this.byteCounts.length) && (this.byteCounts[index] == 0L)) {
      this.timestamps[index] = timestamp;
      this.byteCounts[index] = byteCount;
      this.timeSampleCount = Math.max(this.timeSampleCount, index + 1);
    }
  }

  /**
   * Earliest positive firstTime across both logs, cached once found; while no log holds a transfer
   * it returns 0 and is recomputed on the next call.
   */
  private long getStartTime() {
    if (this.firstSampleTime > 0L) {
      return this.firstSampleTime;
    }
    long l = 0L;
    for (int i = 0; i < 2; i++) {
      long l1 = this.logs[i].firstTime;
      if ((l1 <= 0L) || ((l != 0L) && (l1 >= l)))
        continue;
      l = l1;
    }
    this.firstSampleTime = l;
    return l;
  }

  public final int getAverageSpeed() {
    return computeSpeed(this.samples, 0, this.sampleCount);
  }

  /**
   * Sorts a copy by ascending speed and averages from the median up to the 90th percentile; with
   * 10 samples that is indices 5 to 9 inclusive. With no samples the range is empty and the result
   * is 0.
   */
  public final int getTrimmedSpeed() {
    int i = this.sampleCount / 2;
    int j = (int)(this.sampleCount * 0.9D);
    Sample[] sorted = new Sample[this.sampleCount];
    System.arraycopy(this.samples, 0, sorted, 0, this.sampleCount);
    Arrays.sort(sorted, this.bySpeed);
    return computeSpeed(sorted, i, j);
  }

  /**
   * Sums bytes and durations of the non-null samples in the inclusive range first..last, clamped
   * to the array, and returns bits per millisecond (numerically kbit/s); e.g. 50000 bytes over 400
   * ms gives 50000*8/400 = 1000. Callers pass sampleCount as last, which while the array is not
   * full is the empty slot after the newest sample, skipped as null. A total duration of 0 gives
   * 0.
   */
  private static int computeSpeed(Sample[] samples, int first, int last) {
    int i = 0;
    int j = 0;
    int k = 0;
    first = Math.max(0, first);
    last = Math.min(samples.length - 1, last);
    for (int m = first; m <= last; m++) {
      Sample sample = samples[m];
      if (sample != null) {
        k += sample.duration;
        i += sample.transferredBytes;
      }
    }
    if (k > 0) {
      j = (int)(i * 8.0D / k);
    }
    return j;
  }

  /**
   * Divides growth of the system byte counter by the samples' own durations: sample m is paired
   * with the counter difference between rows m+4 and m+5, the same offset appendReport uses for
   * its API column. The result is in bits per millisecond, like computeSpeed.
   */
  public final int getSteadySpeed() {
    Sample[] samples = this.samples;
    long[] byteCounts = this.byteCounts;
    int j = this.sampleCount;
    int n = Math.max(0, 0);
    int i1 = Math.min(samples.length - 1, j);
    int k = 0;
    int i = 0;
    int i2 = 0;
    for (int m = n; m <= i1; m++) {
      Sample sample = samples[m];
      int i3 = m + 5;
      if ((sample != null) && (i3 > 0) && (i3 < byteCounts.length)) {
        i2 += sample.duration;
        int i4 = (int)(byteCounts[i3] - byteCounts[(i3 - 1)]);
        k += i4;
      }
    }
    if (i2 > 0) {
      i = (int)(k * 8.0D / i2);
    }
    return i;
  }

  /**
   * percent is the progress percent taken from the queue.
   */
  private void publishSample(int percent)
  {
    // For the first sample the interval starts at the earliest transfer start across both logs.
    if (this.baseTime == 0L) {
      this.baseTime = getStartTime();
    }
    // Latest end time among the first transfers of each log that end at least 100 ms after the base time.
    long l1 = 0L;
    for (int i = 0; i < 2; i++) {
      SpeedTestCollector.TransferLog log = this.logs[i];
      long l2 = this.baseTime;
      int m = log.count;
      long l3 = 0L;
      // Scans only unread transfers; one ending under 100 ms after baseTime cannot set the cut,
      // but is still consumed below when it ends before the cut.
      for (int j = log.readIndex; j < m; j++) {
        if ((int)(log.ends[j] - l2) < 100)
          continue;
        l3 = log.ends[j];
        break;
      }
      // Together these keep the largest end found; a log with none (0) never lowers it.
      if (l1 == 0L) {
        l1 = l3;
      }
      if (l3 > l1) {
        l1 = l3;
      }
    }
    Sample sample;
    // No log has a transfer ending at least 100 ms past baseTime, so no sample is made and nothing
    // is posted for this percent.
    if (l1 <= 0L) {
      sample = null;
    }
    else {
      // E.g. baseTime 1000, log 0 ends at 1050 and 1120, log 1 at 1200: the cut is max(1120, 1200)
      // = 1200, all three transfers are consumed, and the sample spans 200 ms, so 30000 bytes give
      // a speed of 1200.
      int k = 0;
      for (int n = 0; n < 2; n++) {
        SpeedTestCollector.TransferLog log = this.logs[n];
        int i1 = log.count;
        while ((log.readIndex < i1) && (log.ends[log.readIndex] <= l1)) {
          k += log.bytes[log.readIndex];
          log.readIndex += 1;
        }
      }
      int i2 = (int)(l1 - this.baseTime);
      sample = new Sample();
      sample.duration = i2;
      sample.transferredBytes = k;
      // baseTime advances only for a positive span; otherwise the next sample measures from the
      // same point again.
      if (i2 > 0) {
        sample.speed = (int)(k * 8.0D / i2);
        this.baseTime = l1;
      }
    }
    if (sample != null) {
      // Each sample also records a row with the device-wide receive or transmit counter, which
      // getSteadySpeed and the API column compare against the sample.
      if ((this.timeSampleCount >= 0) && (this.timeSampleCount < this.timestamps.length)) {
        this.timestamps[this.timeSampleCount] = SystemClock.elapsedRealtime();
        if (this.isDownload)
          this.byteCounts[this.timeSampleCount] = TrafficStats.getTotalRxBytes();
        else {
          this.byteCounts[this.timeSampleCount] = TrafficStats.getTotalTxBytes();
        }
        this.timeSampleCount += 1;

      }

      if ((this.sampleCount >= 0) && (this.sampleCount < this.samples.length)) {
        this.samples[this.sampleCount] = sample;
        this.sampleCount += 1;
      }

      int j;
      // The rolling speed covers the last 15 samples: after the increment the range
      // sampleCount-15..sampleCount ends on the empty slot. Uploads with fixed averaging use the
      // same window with a floor on the duration.
      if ((this.isDownload) || (!this.useFixedAverage)) {
        j = computeSpeed(this.samples, this.sampleCount - 15, this.sampleCount);
      }
      else {
        int i3 = 0;
        int i5 = 0;
        Sample[] samples = this.samples;
        int i6 = this.sampleCount - 15;
        int i7 = this.sampleCount;
        i6 = Math.max(0, i6);
        i7 = Math.min(samples.length - 1, i7);
        for (int i8 = i6; i8 <= i7; i8++) {
          Sample windowSample = samples[i8];
          if (windowSample == null) {
            continue;
          }
          i5 += windowSample.duration;
          i3 += windowSample.transferredBytes;
        }

        // Average over a window of at least 750 ms.
        i5 = Math.max(i5, 750);
        // E.g. three samples totalling 300 ms and 30000 bytes give 30000*8/750 = 320 rather than
        // 800.
        j = 0;
        if (i5 > 0) {
          j = (int)(i3 * 8.0D / i5);
        }
      }
      // The Handler receives {percent, speed} as the message object; the message code differs for
      // download and upload.
      int[] payload = { percent, j };
      int i4 = this.isDownload ? 802 : 902;
      this.handler.obtainMessage(i4, payload).sendToTarget();
    }
  }

  /**
   * Latest lastTime over both logs minus the earliest start, the span from the first transfer to
   * the last recorded one; 0 before any transfer.
   */
  private int getElapsedMs() {
    long l1 = 0L;
    for (TransferLog m : this.logs) {
      long l2 = m.lastTime;
      if ((l2 > 0L) && ((l1 == 0L) || (l2 > l1)))
        l1 = l2;
    }
    return (int)(l1 - getStartTime());
  }

  /**
   * The loop ends through the break after stop handling, an interrupt seen at the top, or running
   * turning false; an exception inside the body continues the loop instead.
   */
  final void monitorLoop() {
    Thread currentThread = Thread.currentThread();
    while (this.running) {
      if (currentThread.isInterrupted())
        break;
      try {
        // The 1 s poll timeout drives the time checks; the 20 s limit counts from the start call
        // rather than from the first transfer, so it also ends a test whose transfers never begin.
        Integer entry = this.queue.poll(1000L, TimeUnit.MILLISECONDS);
        if (entry == null) {
          int i = (int)(SystemClock.elapsedRealtime() - this.startElapsedTime);
          if ((updateProgress()) || (i > 20000))
            entry = STOP_MARKER;
        }
        // equals compares by value, and -999 never matches a queued percent, which always lies
        // between 1 and 100.
        if (!STOP_MARKER.equals(entry)) {
          if (entry == null) {
            continue;
          }
          publishSample(entry.intValue());
          continue;
        }
        // Stop handling posts the two end messages for this direction, then cancels every task and
        // interrupts every thread, nulling each reference.
        String str = this.threadName;
        int j = this.isDownload ? 803 : 903;
        this.handler.sendEmptyMessage(j);
        int k = this.isDownload ? 800 : 900;
        this.handler.sendEmptyMessage(k);
        str = this.threadName;
        for (int m = 0; m < 2; m++) {
          if (this.tasks[m] != null) {
            String str2 = this.threadName;
            String str3 = "interrupt task " + m;
            this.tasks[m].cancel();
            this.tasks[m] = null;
          }
          try {
            if (this.threads[m] != null) {
              String str2 = this.threadName;
              String str3 = "interrupt thread " + m;
              this.threads[m].interrupt();
              this.threads[m] = null;
            }
          }
          catch (Exception e) {
          }
        }
      } catch (Exception e) {
        continue;
      }
      // Reached only after stop handling; the other paths continue before it.
      break;
    }
    // Cleared here so startMonitor can start a new monitor for the next run.
    this.running = false;
  }

  /**
   * running is set before start() so the new thread's first loop check passes; while a monitor is
   * still running no second one starts and the existing one serves the new run.
   */
  private void startMonitor() {
    if (!this.running) {
      Thread monitorThread = new Thread(new Runnable() { @Override public final void run() {
          SpeedTestCollector.this.monitorLoop(); } } );
      this.running = true;
      monitorThread.start();
    }
  }

  /**
   * Writes a summary block with elapsed time, total bytes and each log's first and last time,
   * count, busy time and bytes, then a dt block and a four-column table built by DataTable. An
   * exception in the table part goes to Monitor.handleException, leaving the text already appended
   * in report.
   */
  public final void appendReport(StringBuilder report) {
    report.append("mul{2#").append(getElapsedMs()).append("#").append(getTotalBytes());
    for (int i = 0; i < 2; i++) {
      report.append("|").append(this.logs[i].firstTime).append("#").append(this.logs[i].lastTime).append("#").append(this.logs[i].count).append("#").append(this.logs[i].totalTime).append("#").append(this.logs[i].totalBytes);
    }

    report.append("}");
    // Written into every row of the last column; the value differs per direction.
    int i = this.isDownload ? 131072 : 1024;
    try {
      String str = this.isDownload ? "TableDL" : "TableUL";
      // Expected row count, used only to presize the buffers: four leading rows, one per sample
      // and, for upload, two trailing rows.
      int j = 4 + this.sampleCount;
      j += (this.isDownload ? 0 : 2);
      report.append("dt{").append(FormatUtils.formatTimestamp(this.startWallTime)).append("}");
      ByteArrayOutputStream durationData = new ByteArrayOutputStream(j * 2);
      ByteArrayOutputStream transferredData = new ByteArrayOutputStream(j * 4);
      ByteArrayOutputStream apiBytesData = new ByteArrayOutputStream(j * 4);
      ByteArrayOutputStream bufferSizeData = new ByteArrayOutputStream(j * 4);

      DataOutputStream durationOut = new DataOutputStream(durationData);
      DataOutputStream transferredOut = new DataOutputStream(transferredData);
      DataOutputStream apiBytesOut = new DataOutputStream(apiBytesData);
      DataOutputStream bufferSizeOut = new DataOutputStream(bufferSizeData);

      // Four leading rows from the differences between rows 0 to 4, with 0 in the transferred
      // column.
      for (int k = 1; k < 5; k++) {
        // writeShort keeps the low 16 bits, so a gap over 65535 ms wraps in the ui16 column.
        durationOut.writeShort((int)(this.timestamps[k] - this.timestamps[(k - 1)]));
        int m = (int)(this.byteCounts[k] - this.byteCounts[(k - 1)]);
        transferredOut.writeInt(0);
        apiBytesOut.writeInt(m);
        bufferSizeOut.writeInt(i);
      }
      for (int k = 0; k < this.sampleCount; k++) {
        Sample sample = this.samples[k];
        durationOut.writeShort(sample.duration);
        transferredOut.writeInt(sample.transferredBytes);
        int m = 0;
        // Sample k pairs with row k+5, matching getSteadySpeed; a row not yet recorded gives 0.
        int n = k + 5;
        if ((n > 0) && (n < this.timeSampleCount)) {
          m = (int)(this.byteCounts[n] - this.byteCounts[(n - 1)]);
        }
        apiBytesOut.writeInt(m);
        bufferSizeOut.writeInt(i);
      }
      if (!this.isDownload) {
        // Upload adds the last two rows, marked -1 and -2 in the API column, only when they lie
        // past the rows paired with samples (index above sampleCount+4); otherwise zero rows with
        // the same markers keep the row count fixed.
        int k = this.timeSampleCount - 2;
        if ((k > this.sampleCount + 4) && (k > 0)) {
          durationOut.writeShort((int)(this.timestamps[k] - this.timestamps[(k - 1)]));
          transferredOut.writeInt((int)(this.byteCounts[k] - this.byteCounts[(k - 1)]));
          apiBytesOut.writeInt(-1);
          bufferSizeOut.writeInt(i);
        }
        else {
          durationOut.writeShort(0);
          transferredOut.writeInt(0);
          apiBytesOut.writeInt(-1);
          bufferSizeOut.writeInt(i);
        }
        k = this.timeSampleCount - 1;
        if ((k > this.sampleCount + 4) && (k > 0)) {
          durationOut.writeShort((int)(this.timestamps[k] - this.timestamps[(k - 1)]));
          transferredOut.writeInt((int)(this.byteCounts[k] - this.byteCounts[(k - 1)]));
          apiBytesOut.writeInt(-2);
          bufferSizeOut.writeInt(i);
        }
        else {
          durationOut.writeShort(0);
          transferredOut.writeInt(0);
          apiBytesOut.writeInt(-2);
          bufferSizeOut.writeInt(i);
        }
      }
      durationOut.flush();
      transferredOut.flush();
      apiBytesOut.flush();
      bufferSizeOut.flush();
      DataTable jsonBuilder = new DataTable(str, this.sampleCount);
      // Flag 2 is Base64.NO_WRAP, so each encoded column has no line breaks.
      jsonBuilder.addColumn("Delay", "ms", "ui16", Base64.encodeToString(durationData.toByteArray(), 2));

      jsonBuilder.addColumn("BUF", "bytes", "i32", Base64.encodeToString(transferredData.toByteArray(), 2));

      jsonBuilder.addColumn("API", "bytes", "i32", Base64.encodeToString(apiBytesData.toByteArray(), 2));

      jsonBuilder.addColumn("BUF requested", "bytes", "i32", Base64.encodeToString(bufferSizeData.toByteArray(), 2));

      jsonBuilder.appendTo(report);
    } catch (Exception e) {
      Monitor.handleException(e);
    }
  }

  /**
   * One worker's transfers in three parallel arrays; count is the filled length and readIndex the
   * first entry not yet folded into a Sample.
   */
  public final class TransferLog
  {
    long[] starts;
    long[] ends;
    int[] bytes;
    int count;
    int readIndex;
    int totalBytes;
    int totalTime;
    long firstTime;
    long lastTime;
    int capacity = 2048;

    public TransferLog() {
      this.starts = new long[this.capacity];
      this.ends = new long[this.capacity];
      this.bytes = new int[this.capacity];
    }

    /**
     * Full arrays double in size (2048, 4096, and so on) with the old entries copied over;
     * firstTime keeps the first non-zero start and lastTime the end from the most recent call.
     */
    public final void add(long start, long end, int byteCount) {
      if (this.count >= this.capacity) {
        int i = this.capacity * 2;
        long[] oldTimes = this.starts;
        this.starts = new long[i];
        System.arraycopy(oldTimes, 0, this.starts, 0, oldTimes.length);
        oldTimes = this.ends;
        this.ends = new long[i];
        System.arraycopy(oldTimes, 0, this.ends, 0, oldTimes.length);
        int[] oldBytes = this.bytes;
        this.bytes = new int[i];
        System.arraycopy(oldBytes, 0, this.bytes, 0, oldBytes.length);
        this.capacity = i;
      }
      this.starts[this.count] = start;
      this.ends[this.count] = end;
      this.bytes[this.count] = byteCount;
      this.totalBytes += byteCount;
      // Sums each transfer's own span, so overlapping transfers are counted in full each.
      this.totalTime += (int)(end - start);
      if (this.firstTime == 0L) {
        this.firstTime = start;
      }
      this.lastTime = end;
      this.count += 1;
    }
  }

  /**
   * Orders samples by ascending speed, placing a null after any non-null sample.
   */
  private final Comparator<Sample> bySpeed = new Comparator()
  {
    @Override
    public final int compare(Object o1, Object o2)
    {
      Sample s1 = (Sample)o1;
      Sample s2 = (Sample)o2;
      if (s1 == null)
        return 1;

      return s2 == null ? -1 : s1.speed - s2.speed;
    }
  };

  /**
   * One interval cut by publishSample: duration in ms, the bytes consumed in it, and speed in bits
   * per ms, left at 0 when the duration is not positive.
   */
  public final class Sample
  {
    int speed;
    int duration;
    int transferredBytes;

    public Sample() {
    }
  }

}
