/*
 * Samples the device-wide received and sent byte totals and turns each changed reading into a
 * record of the current cell, signal, network and per-app traffic. Each record goes both into a
 * SampleBuffer for reporting and into a short window used to estimate peak speeds. A caller
 * supplies cell data through setCellInfo, calls startListening to register for signal updates,
 * then drives sampling by calling tick or sampleAndFlush repeatedly. stopListening unregisters and
 * flushes the buffered blocks as one "BGT" message. Speed results and a delayed timeout reach
 * listeners through a static list guarded by a static lock, shared by every instance.
 */
package com.tm.bgtraffic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tm.android.AndroidFactory;
import com.tm.config.FeatureFlags;
import com.tm.monitoring.AppTrafficStats;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.TMMessage;
import com.tm.util.FormatUtils;
import com.tm.util.IClock;
import com.tm.util.LocationLogger;
import com.tm.wifi.WifiReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records stats about background traffic
 */
public final class BackgroundTrafficMonitor implements Handler.Callback, TMMessage
{
	private final IClock clock;

	protected int signalStrength;
	private CellLocation cellLocation;
	private String cellDetails;
	private boolean cellFlag;

	private final SampleBuffer sampleBuffer;

	private static final Object lock = new Object();
	/**
	 * Static, so a registered listener hears every monitor instance; all reads and writes happen
	 * under lock, including the notification loops.
	 */
	static final ArrayList<BackgroundSpeedListener> listeners = new ArrayList<BackgroundSpeedListener>();
	/**
	 * Counts every takeSample call since the last reset, whether or not traffic changed; tick
	 * stops after 30 and sampleAndFlush flushes after 20.
	 */
	private int idleTicks;
	/**
	 * Not reset when traffic resumes, only by resetCounters, startListening or a flush in
	 * sampleAndFlush.
	 */
	private int unchangedTicks;
	private final Handler handler;

	List<BackgroundSample> recentSamples = null;

	public boolean idle;
	/**
	 * Totals of the previous stored sample; starting at 0 means the first nonzero reading is
	 * always stored.
	 */
	private long lastRxTotal;
	private long lastTxTotal;
	protected CharSequence signalInfo;
	protected long signalTime;
	
	private final String messageVersion = "version{9}";

	protected SignalStrengthListener phoneListener;

	private final class SignalStrengthListener extends PhoneStateListener
	{
		public SignalStrengthListener()
		{
			super();
		}

		@Override
		public final void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			try
			{
				signalInfo = LocationLogger
						.formatSignalStrength(signalStrength, BackgroundTrafficMonitor.this.signalStrength);
				signalTime = clock.currentTimeMillis();
			}
			catch (Exception e)
			{
				Monitor.handleException(e);
			}
		}
	}

	/**
	 * new Handler(this) binds to the calling thread's Looper, so construction needs a thread with
	 * one, and timeout messages are handled on it.
	 */
	public BackgroundTrafficMonitor()
	{
		this.clock = AndroidFactory.getClock();
		this.signalStrength = 0;
		this.cellLocation = null;
		this.cellDetails = "";
		this.cellFlag = false;
		this.sampleBuffer = new SampleBuffer();
		this.recentSamples = null;
		this.idle = true;
		this.idleTicks = 0;
		this.unchangedTicks = 0;
		this.signalInfo = null;
		this.signalTime = 0;
		this.phoneListener = new SignalStrengthListener();
		this.handler = new Handler(this);
	}

	public static void addListener(BackgroundSpeedListener listener)
	{
		synchronized (lock)
		{
			listeners.add(listener);
		}
	}

	public static void removeListener(BackgroundSpeedListener listener)
	{
		synchronized (lock)
		{
			listeners.remove(listener);
		}
	}

	public static boolean isActive()
	{
		Monitor.getFeatureFlags();
		return FeatureFlags.isBackgroundTrafficEnabled();
	}

	public final void setCellInfo(CellLocation cellLocation, String rawCellType, boolean isGsm)
	{
		this.cellLocation = cellLocation;
		cellDetails = rawCellType;
		cellFlag = isGsm;
	}

	public final void setSignalStrength(int signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	public final void resetCounters()
	{
		idleTicks = 0;
		unchangedTicks = 0;
	}

	/**
	 * Clears both counters so a new session gets the full sampling budget.
	 */
	public final void startListening()
	{
		Monitor.getFeatureFlags();

		if (!FeatureFlags.isBackgroundTrafficEnabled())
			return;

		idle = false;
		idleTicks = 0;
		unchangedTicks = 0;
		TelephonyManager phone = Monitor.getTelephonyManager();
		if (phone != null)
			phone.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	public final void stopListening()
	{
		try
		{
			idle = true;
			TelephonyManager phone = Monitor.getTelephonyManager();
			if (phone != null)
				phone.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

			flushSamples();
		}
		catch (Exception e)
		{
			Monitor.handleException(e);
		}
	}

	/**
	 * Writes e{start|cell|duration|rx|tx|count|details|network|gsm|signal|roaming}, inserting app
	 * name, importance, app bytes, app speeds and neighbor values before the closing brace when
	 * appUid is not -1; neighbors stop at the first value of 0 or less.
	 */
	private static void appendSample(StringBuilder query, Block block, PackageManager packageManager)
	{
		query.append("e{");
		query.append(FormatUtils.formatTimestamp(block.startTime));
		query.append("|");
		query.append(block.cellLocation);
		query.append("|");
		query.append(String.valueOf(block.duration));
		query.append("|");
		query.append(String.valueOf(block.rxBytes));
		query.append("|");
		query.append(String.valueOf(block.txBytes));
		query.append("|");
		query.append(String.valueOf(block.sampleCount));
		query.append("|");
		query.append(block.cellDetails);
		query.append("|");
		query.append(block.networkInfo);
		query.append("|");
		if (block.gsm)
			query.append("1");
		else
			query.append("0");
		query.append("|");
		query.append(block.signalStrength + "|");
		query.append(block.roaming ? "1" : "0");

		if (block.appUid != -1)
		{
			query.append("|");
			query.append(LocationLogger.getAppName(packageManager, block.appUid));
			query.append("|");
			query.append(LocationLogger.formatImportance(block.appImportance));
			query.append("|");
			query.append(block.appRxBytes);
			query.append("|");
			query.append(block.appTxBytes);
			query.append("|");
			query.append(block.appRxSpeed);
			query.append("|");
			query.append(block.appTxSpeed);

			Integer[] neighbors = block.getNeighbors();
			if (neighbors != null)
			{
				for (int i = 0; i < neighbors.length; ++i)
				{
					if (neighbors[i] > 0)
						query.append("|" + neighbors[i]);
					else
						break;
				}
			}
		}

		query.append("}");

		if (block.signalInfo != null)
		{
			// Age of the signal reading in whole seconds: a block starting at 10000 ms with a
			// signal taken at 4000 ms gives sigt{6}; no sigt part when they are equal.
			long gap = block.startTime - block.signalTime;
			if (gap != 0)
				query.append("sigt{" + gap / 1000 + "}");
			query.append(block.signalInfo);
		}

		final WifiReceiver wifi = WifiReceiver.getInstance();
		if (wifi != null)
		{
			query.append(wifi.getConnectionInfo());
			query.append("ws{" + wifi.getWifiState() + "}");
		}
	}

	/**
	 * splitIntoBlocks closes finished blocks; clear() then also empties the samples left in the
	 * open trailing block.
	 */
	private void flushSamples()
	{
		sampleBuffer.splitIntoBlocks();

		StringBuilder query = new StringBuilder();

		ArrayList<Block> blocks = sampleBuffer.blocks;
		int count = sampleBuffer.blockCount();

		Monitor.getFeatureFlags();
		final boolean enabled = FeatureFlags.isBackgroundTrafficEnabled();

		for (int i = 0; i < count; ++i)
		{
			Block block = blocks.get(i);
			if (enabled)
				appendSample(query, block, Monitor.getAppContext().getPackageManager());
		}

		sampleBuffer.clear();

		if (enabled)
			Monitor.getMessageHandler().addMessage(this.getMessageName(), query.toString());
	}

	/**
	 * Returns true when a sample was taken; with no cell location, or after 30 samples since a
	 * reset, it stops listening (which flushes) and returns false.
	 */
	public final boolean tick()
	{
		if (idleTicks < 30 && this.cellLocation != null)
		{
			takeSample();
			return true;
		}
		else
		{
			stopListening();
			return false;
		}
	}

	/**
	 * Once 20 samples are counted, that call flushes instead of sampling and restarts the count;
	 * separately, more than 4 unchanged readings force a flush and reset both counters.
	 */
	public final void sampleAndFlush()
	{
		if (idleTicks < 20)
			takeSample();
		else
		{
			flushSamples();
			idleTicks = 0;
		}

		if (unchangedTicks > 4)
		{
			flushSamples();
			idleTicks = 0;
			unchangedTicks = 0;
		}
	}

	private void takeSample()
	{
		idle = false;
		idleTicks++;

		long rx = TrafficStats.getTotalRxBytes();
		long tx = TrafficStats.getTotalTxBytes();

		if (rx == lastRxTotal && tx == lastTxTotal)
		{
			unchangedTicks++;
		}
		else
		{
			BackgroundSample sample = new BackgroundSample();

			sample.timestamp = clock.currentTimeMillis();
			sample.rxBytes = rx;
			sample.txBytes = tx;
			sample.networkInfo = LocationLogger.getNetworkInfo();

			sample.cellLocation.update(cellLocation);
			sample.cellDetails = cellDetails;
			sample.gsm = cellFlag;
			sample.signalInfo = signalInfo;
			sample.signalTime = signalTime;

			sample.signalStrength = signalStrength;

			ActivityManager am = (ActivityManager) Monitor.getAppContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> allProcesses = am.getRunningAppProcesses();
			if (allProcesses != null)
			{
				long now = System.currentTimeMillis();

				// Running processes are added with their importance; the second loop adds further
				// UIDs with traffic not already listed, with importance -1, keeping the four lists
				// parallel by index.
				for (ActivityManager.RunningAppProcessInfo appProcess : allProcesses)
				{
					Long appRx = AppTrafficStats.getRxBytes(appProcess.uid, now);
					Long appTx = AppTrafficStats.getTxBytes(appProcess.uid, now);

					if (appRx > 0 || appTx > 0)
					{
						sample.uids.add(appProcess.uid);
						sample.importances.add(appProcess.importance);
						sample.appRxBytes.add(appRx);
						sample.appTxBytes.add(appTx);
					}
				}

				for (int uid : LocationLogger.getUidsWithTraffic())
				{
					Long appRx = AppTrafficStats.getRxBytes(uid, now);
					Long appTx = AppTrafficStats.getTxBytes(uid, now);

					if ((appRx > 0 || appTx > 0) && !sample.uids.contains(uid))
					{
						sample.uids.add(uid);
						sample.importances.add(-1);
						sample.appRxBytes.add(appRx);
						sample.appTxBytes.add(appTx);
					}
				}
			}

			sampleBuffer.addSample(sample);

			if (recentSamples == null)
				recentSamples = new ArrayList<BackgroundSample>();

			recentSamples.add(sample);
			analyzeSamples();

			lastRxTotal = rx;
			lastTxTotal = tx;
		}
	}

	@Override
	public final String getMessageName()
	{
		return "BGT";
	}

	@Override
	public final String getMessageVersion()
	{
		return messageVersion;
	}

	@Override
	public final CallBack getCallBack()
	{
		return null;
	}

	/**
	 * Returns true only when a full window was evaluated; fewer than two samples, or a first
	 * sample with timestamp 0, give false.
	 */
	private boolean analyzeSamples()
	{
		boolean analyzed = false;
		if (recentSamples.size() < 2)
			return false;

		BackgroundSample firstSample = recentSamples.get(0);
		BackgroundSample lastSample = recentSamples.get(recentSamples.size() - 1);
		if (firstSample.timestamp == 0L)
		{
			// samples without a timestamp are discarded
			recentSamples.clear();
		}
		else if (lastSample.timestamp - firstSample.timestamp > 20000)
		{
			// Each interval's byte growth times 8 over milliseconds gives kbit/s: 250000 bytes in
			// 1000 ms gives 2000. An interval counts as download if rx grew more than tx, else
			// upload; slot 0 stays 0, and after sorting the last element is the peak.
			int size = recentSamples.size();
			int[] rxSamples = new int[size];
			int[] txSamples = new int[size];

			for (int i = size - 1; i > 0; i--)
			{
				BackgroundSample currentSample = recentSamples.get(i);
				BackgroundSample prevSample = recentSamples.get(i - 1);
				long deltaTime = currentSample.timestamp - prevSample.timestamp;

				if (currentSample.rxBytes - prevSample.rxBytes > currentSample.txBytes - prevSample.txBytes)
					rxSamples[i] = (int) ((currentSample.rxBytes - prevSample.rxBytes) * 8 / deltaTime);
				else
					txSamples[i] = (int) ((currentSample.txBytes - prevSample.txBytes) * 8 / deltaTime);
			}
			Arrays.sort(rxSamples);
			Arrays.sort(txSamples);

			int maxRx = rxSamples[rxSamples.length - 1];
			int maxTx = txSamples[txSamples.length - 1];
			// Download fires only if the whole window's rx growth exceeds its tx growth and an rx
			// peak exists; otherwise upload fires when the tx peak is positive.
			boolean download = (lastSample.rxBytes - firstSample.rxBytes > lastSample.txBytes - firstSample.txBytes);

			if (maxRx > 0 && download)
			{
				Integer[] data = new Integer[1];
				data[0] = maxRx;

				synchronized (lock)
				{
					for (BackgroundSpeedListener listener : listeners)
						listener.onDownloadSpeed();
				}
			}
			else if (maxTx > 0)
			{
				Integer[] data = new Integer[1];
				data[0] = maxTx;

				synchronized (lock)
				{
					for (BackgroundSpeedListener listener : listeners)
						listener.onUploadSpeed();
				}
			}

			// Any measured speed restarts the 3-minute countdown, so onBackgroundTimeout fires
			// only after 3 minutes with no new speed.
			if (maxRx > 0 || maxTx > 0)
			{
				// 501: background timeout message, fired 3 minutes after the last measured speed
				if (handler.hasMessages(501))
					handler.removeMessages(501);
				handler.sendEmptyMessageDelayed(501, 3 * 60 * 1000);
			}

			// The last sample starts the next window, so no interval is lost between windows.
			recentSamples.clear();
			recentSamples.add(lastSample);
			analyzed = true;
		}
		return analyzed;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		try
		{
			if (msg.what == 501)
			{
				synchronized (lock)
				{
					for (BackgroundSpeedListener listener : listeners)
						listener.onBackgroundTimeout();
				}
			}
		}
		catch (Exception e)
		{
			Monitor.handleException(e);
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}
}
