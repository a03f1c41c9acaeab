/*
 * Records Wi-Fi activity as "Wifi" messages through one shared receiver. Connect and disconnect
 * broadcasts snapshot the current connection, together with the traffic counted between
 * traffic-source baselines. Scan broadcasts refresh the cached scan list and, when mobility
 * detection runs, feed a divergence detector whose keys are buffered with timestamps and flushed
 * on a timer. getWifiReport and buildMessage read the same cached scans, connection and baselines
 * when other code asks for a report or a periodic message.
 */
package com.tm.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.tm.android.AndroidFactory;
import com.tm.android.IWifiManager;
import com.tm.config.FeatureFlags;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;
import com.tm.tethering.TrafficProvider;
import com.tm.util.FormatUtils;
import com.tm.util.IClock;
import com.tm.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;

public final class WifiReceiver extends BroadcastReceiver implements
		com.tm.monitoring.TMMessage,
		com.tm.monitoring.TMMessage.CallBack
{
	private final String TAG = "RO.Wifi";
	/**
	 * Created on first use by either getInstance overload, and shared by both.
	 */
	private static WifiReceiver instance;
	protected boolean							scanPending;
	protected long										lastScanTime;
	protected long										connectTime;
	private long											lastStoreTime;
	private TrafficProvider							trafficSource;

	/**
	 * Minimum gap between two mobility detector updates, here 30 000 ms.
	 */
	private final long								scanInterval			= TimeUnit.SECONDS
																					.toMillis(30);
	/**
	 * Buffered mobility entries are flushed once more than 15 minutes (900 000 ms) pass between
	 * stores.
	 */
	private final long								storeInterval			= 15 * 60000L;
	private final int									maxEntries				= 200;
	private int												mobilityEntries		= 0;
	protected int											storedEntries			= 0;
	/**
	 * Caps both the mobility entries per reset cycle and the connection events stored between two
	 * buildMessage calls.
	 */
	protected final int								entryLimit				= maxEntries;
	private boolean										mobilityActive		= true;

	/**
	 * Traffic-source readings taken at connect or at the last message; zero means no baseline is
	 * set.
	 */
	private long											baseRx						= 0;
	private long											baseTx						= 0;

	protected final IClock						clock							= AndroidFactory
																					.getClock();

	SimpleDateFormat									timeFormat				= new SimpleDateFormat(
																					"dd.MM.yyy ; HH:mm:ss:SSS ; ");
	Date															date							= new Date();
	private WifiHistogramDivergence			detector									= null;
	/**
	 * Maps wall-clock milliseconds to the detector key recorded at that moment.
	 */
	private HashMap<Long, String>				mobilityHistory		= new HashMap<Long, String>();
	/**
	 * Last state acted on; a broadcast with the same state is ignored.
	 */
	protected NetworkInfo.State					lastState					= NetworkInfo.State.UNKNOWN;
	protected WifiConnection						currentConnection	= new WifiConnection();
	/**
	 * Elapsed-realtime of the last scan broadcast; getWifiReport uses scans only while this is
	 * under five minutes old.
	 */
	protected long											lastWifiTime			= clock.elapsedRealtime();
	protected List<ScanResult>					scanResults				= null;
	protected long											lastElapsed;
	private IWifiManager							wifiManager;
	private boolean										plainSsid;
	private boolean										mobilityEnabled;
	private boolean										wifiEnabled;

	/**
	 * Mobility detection starts here only when the feature flag is set and Wi-Fi is already
	 * enabled; otherwise a later enable broadcast starts it.
	 */
	private WifiReceiver()
	{
		super();
		Monitor.initialize();
		plainSsid = FeatureFlags.isPlainSsidEnabled();
		mobilityEnabled = FeatureFlags.isWifiMobilityEnabled();
		wifiManager = MonitorService.getWifiManager();
		scanResults = wifiManager.getScanResults();
		wifiEnabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		String stateMessage = "WifiState isEnabled: " + wifiEnabled;
		String mobilityMessage = "Is Wifi Mobility Detection enabled? " + mobilityEnabled;
		if (mobilityEnabled && wifiEnabled)
			startMobility();
	}

	/**
	 * Both timers restart at now, so the first detector update waits a full scan interval, and the
	 * detector is seeded with the cached scan list.
	 */
	private void startMobility()
	{
		lastElapsed = SystemClock.elapsedRealtime();
		lastStoreTime = SystemClock.elapsedRealtime();
		mobilityHistory = new HashMap<Long, String>();
		detector = new WifiHistogramDivergence(scanResults);
	}

	private void stopMobility()
	{
		// The history is flushed before the detector is dropped; with detector null, scan
		// broadcasts skip all mobility work.
		storeMobility();
		detector = null;
	}

	public static WifiReceiver getInstance(TrafficProvider _trafficSource)
	{
		if (instance == null)
		{
			instance = new WifiReceiver();
		}
		// A null source keeps the previously set one.
		if (_trafficSource != null)
		{
			instance.trafficSource = _trafficSource;
		}
		return instance;
	}

	public static WifiReceiver getInstance()
	{
		if (instance == null)
		{
			instance = new WifiReceiver();
		}
		return instance;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
			{
				scanResults = wifiManager.getScanResults();
				lastWifiTime = clock.elapsedRealtime();
				lastScanTime = clock.currentTimeMillis();
				// Set after a connect, so the first scan that follows refreshes the connection
				// with fresh results and stores it once more.
				if (scanPending)
				{
					currentConnection.update(scanResults, lastWifiTime, connectTime,
							plainSsid);
					storeWifiState();
					scanPending = false;
				}

				// The detector updates at most once per scan interval, and only while the entry
				// counter is at most entryLimit.
				if (detector != null)
					if (SystemClock.elapsedRealtime() - lastElapsed > scanInterval)
						if (detector != null)
							if (mobilityEntries <= entryLimit)
							{
								lastElapsed = SystemClock.elapsedRealtime();
								detector.updateScan(scanResults);
								final long probability = detector.getScore();
								String probabilityMessage = "update MobilityProbability: "
										+ probability + "%";
								// A nonzero score turns recording on. A zero score is still
								// recorded once and then turns it off. Scores 10, 0, 0, 5 record
								// 10, 0 and 5.
								if ((probability > 0l) && (mobilityActive == false))
									mobilityActive = true;
								if (mobilityActive == true)
								{
									if (probability == 0l)
										mobilityActive = false;
									if (mobilityHistory != null)
										mobilityHistory.put(System.currentTimeMillis(),
												detector.getKey());
									mobilityEntries++;
									String counterMessage = "Increment Wifi entries counter to: "
											+ mobilityEntries;
								}
								// lastElapsed was just set to now, so this measures time since the
								// last flush; 16 minutes since the last store triggers one.
								if (lastElapsed
										- lastStoreTime > storeInterval)
								{
									String lastStoreMessage = "Timestamp last store: "
											+ TimeFormatter
													.format(lastStoreTime);
									String thisStoreMessage = "Timestamp this store: "
											+ TimeFormatter
													.format(lastElapsed);
									lastStoreTime = lastElapsed;
									storeMobility();
								}
							}
							else
							{
								String limitMessage = "Wifi entries counter: "
										+ mobilityEntries + " > " + entryLimit;
							}
			}
			else if (intent.getAction().equals(
					WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				if (intent != null)
				{
					try
					{
						final Bundle bundle = intent.getExtras();
						if (bundle != null)
						{
							final android.net.NetworkInfo netInfo = (android.net.NetworkInfo) bundle
									.get(WifiManager.EXTRA_NETWORK_INFO);
							if (netInfo != null)
							{
								final NetworkInfo.State state = netInfo.getState();
								if (lastState.ordinal() != state.ordinal())
								{
									// Only CONNECTED and DISCONNECTED are recorded, and only while
									// fewer than entryLimit connection events were stored since
									// the last message.
									if (((state == NetworkInfo.State.CONNECTED) | (state == NetworkInfo.State.DISCONNECTED))
											&& (storedEntries < entryLimit))
									{
										// Clearing first keeps fields from the previous connection
										// out of this event.
										currentConnection.clear();
										currentConnection.state = state;
										currentConnection.time = clock.currentTimeMillis();
										currentConnection.state = netInfo.getState();
										if (state == NetworkInfo.State.CONNECTED)
										{
											final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
											connectTime = clock.elapsedRealtime();
											if (wifiInfo != null)
											{
												currentConnection.linkSpeed = wifiInfo.getLinkSpeed();
												currentConnection.bssid = wifiInfo.getBSSID();
												if (plainSsid)
													currentConnection.ssid = wifiInfo.getSSID();
												else
													currentConnection.ssid = SsidResolver
															.resolveNetworkName(wifiInfo.getSSID());
												currentConnection.update(scanResults,
														lastWifiTime, connectTime,
														plainSsid);
												storeWifiState();
												scanPending = true;
												// A baseline is taken only when none exists, so a
												// repeated connect keeps counting from the first.
												if ((baseRx == 0) && (trafficSource != null))
													baseRx = trafficSource.getRxBytes();
												if ((baseTx == 0) && (trafficSource != null))
													baseTx = trafficSource.getTxBytes();
											}
										}
										else if (state == NetworkInfo.State.DISCONNECTED)
										{
											// On disconnect, the traffic since the baseline is
											// added and the baseline is cleared. Base 1000 and a
											// current 4500 add 3500.
											if ((baseRx > 0) && (trafficSource != null))
											{
												currentConnection.addRxBytes(trafficSource
														.getRxBytes() - baseRx);
												baseRx = 0;
											}
											if ((baseTx > 0) && (trafficSource != null))
											{
												currentConnection.addTxBytes(trafficSource
														.getTxBytes() - baseTx);
												baseTx = 0;
											}
											storeWifiState();
											scanPending = false;
										}
										// Updated only inside the gate, so transitions past the
										// entry limit leave lastState as it was.
										lastState = state;
									}
								}
							}
						}
					}
					catch (final Exception ex)
					{
						Monitor.handleException(ex);
					}
				}
				// Every network state broadcast rechecks the Wi-Fi state to start or stop mobility
				// on a real enable or disable; errors here are swallowed.
				if (mobilityEnabled && (intent != null))
				{
					try
					{
						// disabled -> enabled
						if (!wifiEnabled
								&& (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED))
						{
							startMobility();
							wifiEnabled = true;
						}
						// enabled -> disabled
						else if (wifiEnabled
								&& (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED))
						{
							wifiEnabled = false;
							stopMobility();
						}
					}
					catch (final Exception ex)
					{
					}
				}
			}
		}
		catch (final Exception ex)
		{
			Monitor.handleException(ex);
		}
	}

	/**
	 * Flushes pending entries, then reopens the entry budget and re-arms recording for a new
	 * cycle.
	 */
	public final void resetEntries()
	{
		storeMobility();
		mobilityEntries = 0;
		String resetMessage = "Reset the Wifi entries counter to: " + mobilityEntries;
		lastStoreTime = SystemClock.elapsedRealtime();
		mobilityActive = true;
	}

	/**
	 * Builds mobW{v{1}t{now}e{...}...}, where each entry holds its age in whole seconds as hex
	 * followed by the detector key. An entry 90 s old starts with "5a". The map is always
	 * replaced, even when nothing was stored.
	 */
	private void storeMobility()
	{
		if (mobilityHistory != null)
			if (mobilityHistory.size() > 0)
			{
				final long currrentTime = System.currentTimeMillis();
				final StringBuilder data = new StringBuilder();
				data.append("mobW{" + "v{1}" + "t{"
						+ FormatUtils.formatTimestamp(currrentTime) + "}");
				for (final Long key : mobilityHistory.keySet())
				{
					data.append("e{"
							+ Long.toHexString((currrentTime - key.longValue())
									/ 1000l)
							+ mobilityHistory.get(key) + "}");
				}
				data.append("}");
				Monitor.getInstance().addMessage("Wifi", data.toString());
			}
		mobilityHistory = new HashMap<Long, String>();
	}

	private void storeWifiState()
	{
		final StringBuilder connectionBuilder = new StringBuilder();
		appendConnection(connectionBuilder, currentConnection);
		Monitor.getInstance().addMessage("Wifi", connectionBuilder.toString());
		// Counts toward the per-message event limit checked in onReceive.
		storedEntries++;
	}

	/**
	 * Returns null when there is neither connection info with a non-empty BSSID nor a fresh,
	 * non-empty scan list. With scans, the first five results in SignalComparator order are
	 * written; the connected access point is marked s{ and the others w{. If it is not among those
	 * five, the rest of the queue is searched for it. A frequency histogram follows. Without
	 * scans, only the connection is written, with -1 in place of the frequency and the RSSI as the
	 * level.
	 */
	public final StringBuilder getWifiReport()
	{
		boolean hasScanResult = false;
		boolean hasWifiInfo = false;
		StringBuilder builder = null;

		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if ((wifiInfo != null) && (wifiInfo.getBSSID() != null)
				&& (wifiInfo.getBSSID().length() > 0))
			hasWifiInfo = true;

		if ((clock.elapsedRealtime() - lastWifiTime < 5 * 60 * 1000)
				&& (scanResults != null) && (scanResults.size() > 0))
			hasScanResult = true;

		if (hasWifiInfo || hasScanResult)
		{
			builder = new StringBuilder();
			builder.append("wi{");
			builder.append("v{3}");

			String connectedBssid;
			if (hasWifiInfo)
			{
				connectedBssid = wifiInfo.getBSSID();
			}
			else
			{
				connectedBssid = "";
			}
			if (hasScanResult)
			{
				builder.append("t{" + FormatUtils.formatTimestamp(lastScanTime) + "}");

				PriorityQueue<ScanResult> queue = new PriorityQueue<ScanResult>(
						10, new SignalComparator());
				// Counts scan results per frequency; SparseIntArray keeps keys sorted, so the
				// histogram lists frequencies in ascending order.
				SparseIntArray freqMap = new SparseIntArray();
				for (ScanResult wifi : scanResults)
				{
					queue.add(wifi);
					int freqCount = freqMap.get(wifi.frequency, 0);
					freqCount++;
					freqMap.put(wifi.frequency, freqCount);
				}
				ScanResult wifi;
				boolean scanResultFound = false;
				for (int i = 0; i < 5; i++)
				{
					if (!queue.isEmpty())
					{
						wifi = queue.poll();
						if ((wifi.BSSID != null)
								&& (wifi.BSSID.equals(connectedBssid)))
						{
							builder.append("s{");
							scanResultFound = true;
						}
						else
							builder.append("w{");
						appendMac(builder, wifi.BSSID);
						appendSsid(builder, wifi.SSID);
						builder.append("|" + wifi.frequency);
						builder.append("|" + wifi.level);
						builder.append("}");
					}
				}
				if (!scanResultFound)
				{
					while ((wifi = queue.poll()) != null)
					{
						if ((wifi.BSSID != null)
								&& (wifi.BSSID.equals(connectedBssid)))
						{
							builder.append("s{");
							appendMac(builder, wifi.BSSID);
							appendSsid(builder, wifi.SSID);
							builder.append("|" + wifi.frequency);
							builder.append("|" + wifi.level);
							builder.append("}");
						}
					}
				}
				queue.clear();
				if (freqMap.size() > 0)
				{
					builder.append("f{");
					for (int i = 0; i < freqMap.size(); i++)
					{
						builder.append("e{" + freqMap.keyAt(i) + "|"
								+ freqMap.valueAt(i) + "}");
					}
					builder.append("}");
				}
			}
			else if (hasWifiInfo && !hasScanResult)
			{
				builder.append("t{" + FormatUtils.formatTimestamp(clock.currentTimeMillis()) + "}");
				builder.append("s{");
				appendMac(builder, wifiInfo.getBSSID());
				appendSsid(builder, wifiInfo.getSSID());
				builder.append("|-1");
				builder.append("|" + wifiInfo.getRssi());
				builder.append("}");
			}
			builder.append("}");
		}

		return builder;
	}

	/** The Wi-Fi report for messages that embed it; empty without Wi-Fi. */
	public final CharSequence getConnectionInfo()
	{
		final StringBuilder report = getWifiReport();
		return report != null ? report : "";
	}

	/**
	 * Copies the address without colons: "aa:bb:cc" becomes "aabbcc".
	 */
	private static void appendMac(StringBuilder builder, String macAddress)
	{
		if (macAddress != null)
		{
			for (int i = 0; i < macAddress.length(); i++)
			{
				if (macAddress.charAt(i) != ':')
					builder.append(macAddress.charAt(i));
			}
		}
	}

	/**
	 * Writes nothing when the connection or its BSSID is null. Fields follow in a fixed order:
	 * BSSID, SSID, time, RSSI, network id, link speed, status code, elapsed and scan count, then
	 * an optional frequency block.
	 */
	private static void appendConnection(StringBuilder builder,
			WifiConnection connection)
	{
		if ((connection != null) && (connection.bssid != null))
		{
			builder.append("e{");
			for (int i = 0; i < connection.bssid.length(); i++)
			{
				if (connection.bssid.charAt(i) != ':')
					builder.append(connection.bssid.charAt(i));
			}
			if (connection.ssid != null)
				builder.append("|" + connection.ssid);
			else
				builder.append("| ");
			builder.append("|" + FormatUtils.formatTimestamp(connection.time));
			builder.append("|" + connection.rssi);
			builder.append("|" + connection.networkId);
			builder.append("|" + connection.linkSpeed);
			// Status codes: CONNECTED 1, DISCONNECTED 2, CONNECTING 3, DISCONNECTING 4, SUSPENDED
			// 5, and anything else, including null, 6.
			int status = 1;
			if (connection.state == NetworkInfo.State.CONNECTED)
				status = 1;
			else if (connection.state == NetworkInfo.State.DISCONNECTED)
				status = 2;
			else if (connection.state == NetworkInfo.State.CONNECTING)
				status = 3;
			else if (connection.state == NetworkInfo.State.DISCONNECTING)
				status = 4;
			else if (connection.state == NetworkInfo.State.SUSPENDED)
				status = 5;
			else
				status = 6;
			builder.append("|" + status);
			builder.append("|" + connection.getElapsed());
			builder.append("|" + connection.getScanCount() + "}");
			if ((connection.frequencyCounts != null)
					&& (connection.frequencyCounts.size() > 0))
			{
				builder.append("f{");
				for (int i = 0; i < connection.frequencyCounts
						.size(); i++)
				{
					builder.append("e{"
							+ connection.frequencyCounts.keyAt(i) + "|"
							+ connection.frequencyCounts.valueAt(i)
							+ "}");
				}
				builder.append("}");
			}
		}
	}

	@Override
	public final String getMessageName()
	{
		return "Wifi";
	}

	@Override
	public final String getMessageVersion()
	{
		return "v{4}";
	}

	@Override
	public final CallBack getCallBack()
	{
		return this;
	}

	@Override
	public final StringBuilder buildMessage()
	{
		currentConnection.time = clock.currentTimeMillis();
		// While connected, traffic since the baseline is added and the baseline moves to now. Base
		// 1000 and a current 1600 add 600, and the new base is 1600.
		if ((lastState == NetworkInfo.State.CONNECTED) && (trafficSource != null))
		{
			if (baseRx > 0)
				currentConnection.addRxBytes(trafficSource.getRxBytes()
						- baseRx);
			baseRx = trafficSource.getRxBytes();
			if (baseTx > 0)
				currentConnection.addTxBytes(trafficSource.getTxBytes()
						- baseTx);
			baseTx = trafficSource.getTxBytes();
		}
		final StringBuilder data = new StringBuilder();
		appendConnection(data, currentConnection);
		currentConnection.addRxBytes(0);
		currentConnection.addTxBytes(0);
		// Stores a snapshot and then zeroes storedEntries, so a new message period starts with a
		// full event budget.
		storeWifiState();
		storedEntries = 0;
		return data;
	}

	public final int getWifiState()
	{
		return wifiManager.getWifiState();
	}

	private void appendSsid(StringBuilder builder, String ssidBuffer)
	{
		// Without the plain-SSID flag the resolved name is written, and an empty result yields a
		// bare separator.
		if (plainSsid)
		{
			builder.append("|" + ssidBuffer);
		}
		else
		{
			String ssidHash = SsidResolver
					.resolveNetworkName(ssidBuffer);
			if (ssidHash.length() > 0)
			{
				builder.append("|" + ssidHash);
			}
			else
				builder.append("|");
		}
	}
}
