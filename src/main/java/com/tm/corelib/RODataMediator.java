package com.tm.corelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tm.android.AndroidFactory;
import com.tm.config.FeatureFlags;
import com.tm.monitoring.CallDurationHistory;
import com.tm.monitoring.CallStatistics;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.MonitorService;
import com.tm.qos.CoverageMonitor;
import com.tm.tethering.AppTrafficEntry;
import com.tm.tethering.TrafficProvider;
import com.tm.tethering.TrafficReport;
import com.tm.tethering.TrafficSeries;
import com.tm.tethering.TrafficVolume;
import com.tm.util.StatisticsUtil;
import com.tm.util.TimeUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 *    This class is used as mediation interface between the monitoring service and external clients.
 */
public class RODataMediator {

	Context context;

	// global flag to disable / enable all collectors
	private boolean dataExportEnabled;

	/**
	 * Lazily created on the first getInstance() call. The static-field lookups in the methods
	 * below rely on it having been set.
	 */
	static RODataMediator instance;


	/**
	 * private constructor - singleton is used
	 */
	private RODataMediator()
	{
		Monitor.getFeatureFlags();
		// The export flag is read only once. Later changes to the feature flags do not reach this
		// instance.
		dataExportEnabled = FeatureFlags.isDataExportEnabled();
	}

	/**
	 * Returns flag to check if data export is enabled.
	 * @return true if data export is enabled
	 */
	public boolean isDataExportEnabled() {
		return dataExportEnabled;
	}

	/**
	 * Method returns singleton
	 * @return the singleton instance
	 */
	public static RODataMediator getInstance() {
		if (instance == null) {
			instance = new RODataMediator();
			// The context is captured only once, on first creation.
			instance.context = Monitor.getAppContext();
		}

		return instance;
	}

	/**
	 * Calculates the data coverage in percent from the report counts.
	 * @return the data coverage or null
	 */
	public Double getDataCoverage()
	{
		MonitorService manager = Monitor.getMonitorService();
		Double dataCoverage = null;
		if (dataExportEnabled && manager != null)
		{
			long now_datetime = TimeUtils.getStartOfDay(AndroidFactory.getClock().currentTimeMillis());
			int countOfReports = MonitorService.getReportCount(now_datetime);
			int countOfReportsWithLocation = MonitorService.getReportCountWithLocation(now_datetime);

			if (countOfReports > 0) {
				// The percentage of today's reports without a location. Example: 40 reports, 30
				// with location gives (10*100)/40 = 25.0. The cast makes the division
				// floating-point.
				dataCoverage = (double)((countOfReports - countOfReportsWithLocation) * 100)/countOfReports;
			}
		}

		StatisticsUtil.getInstance();
		// Receives null when export is disabled, there is no service, or there are no reports
		// today.
		return StatisticsUtil.roundPercentage( dataCoverage );
	}

	/**
	 * Gets the network coverage
	 * @return the network coverage
	 */
	public Double getNetworkCoverage() {
		CoverageMonitor qos =
		Monitor.getInstance().getCoverageMonitor();
		return (dataExportEnabled && qos != null) ? qos.getNetworkCoverage() : null;
	}

	/**
	 * Gets the call success ratio
	 * @return the success ratio
	 */
	public Double getCallSuccessRatio() {
		int[] values_of_today = CallStatistics.getValues(9);
		Double successRatio = null;

		if (dataExportEnabled && values_of_today != null) {

			// Totals combine indices 0 and 3, and failures combine 2 and 5. Integer division
			// truncates the failure share. Example: 1 failure out of 7 gives 100 - 14 = 86.0.
			int total = values_of_today[0] + values_of_today[3];
			int totalUnsuccessful = values_of_today[2];
			totalUnsuccessful += values_of_today[5];

			if(total != 0) {
				successRatio =  (double) (100 -(totalUnsuccessful * 100 / total));	// inverse ratio
			}
		}
		return successRatio;
	}

	/**
	 * Gets mobile data usage last 30 days
	 * @return array-pair (timestamp, value)
	 */
	public long[][] getDataUsageMobilePast30Days(){
		Hashtable<String, Hashtable<String, Object>> table = fetchDataUsageSeries();
		long[][] timeSeriesValues = null;
		// Series_0 is the mobile series here and Series_1 the Wi-Fi series. The raw values are
		// passed through the matching converter.
		if(dataExportEnabled && table != null && table.containsKey("Series_0")) {
			StatisticsUtil.getInstance();
			timeSeriesValues = (long[][]) table.get("Series_0").get("values");
			timeSeriesValues = StatisticsUtil.convertMobileSeries(timeSeriesValues);
		}

		return timeSeriesValues;
	}

	/**
	 * Gets Wifi data usage last 30 days
	 * @return array-pair (timestamp, value)
	 */
	public long[][] getDataUsageWifiPast30Days(){
		Hashtable<String, Hashtable<String, Object>> table = fetchDataUsageSeries();
		long[][] timeSeriesValues = null;
		if(dataExportEnabled && table != null && table.containsKey("Series_1")) {
			StatisticsUtil.getInstance();
			timeSeriesValues = (long[][]) table.get("Series_1").get("values");
			timeSeriesValues = StatisticsUtil.convertWifiSeries(timeSeriesValues);
		}

		return timeSeriesValues;
	}

	/**
	 * Gets last known 30 days values as a time series data set for outgoing call duration
	 * @return array-pair (timestamp, value)
	 */
	public long[][] getCallDurationOutgoingPast30Days(){
		long[][] timeSeriesValues = null;
		if (dataExportEnabled) {
			// The duration series are read only while a call monitor exists. Series_0 holds
			// outgoing and Series_1 incoming durations.
			if(Monitor.getCallMonitor() != null) {
				Hashtable<String, Hashtable<String, Object>> table =  CallDurationHistory.getSeries();
				if(table != null && table.containsKey("Series_0")) {
					timeSeriesValues = (long[][]) table.get("Series_0").get("values");
				}
			}
		}
		return timeSeriesValues;
	}

	/**
	 * Gets last known 30 days values as a time series data set for incoming call duration
	 * @return array-pair (timestamp, value)
	 */
	public long[][] getCallDurationIncomingPast30Days(){
		long[][] timeSeriesValues = null;
		if (dataExportEnabled) {
			if(Monitor.getCallMonitor() != null) {
				Hashtable<String, Hashtable<String, Object>> table =  CallDurationHistory.getSeries();
				if(table != null && table.containsKey("Series_1")) {
					timeSeriesValues = (long[][]) table.get("Series_1").get("values");
				}
			}
		}
		return timeSeriesValues;
	}

	/*
	 * Method to fetch the currently known 30 days data usage series.
	 */
	private static Hashtable<String, Hashtable<String, Object>> fetchDataUsageSeries() {
		Monitor monitor = Monitor.getInstance();
		// Traffic stats are refreshed, and then the series is updated before it is read, so the
		// 30-day values include current counters.
		monitor.refreshTrafficStats();
		TrafficSeries tethering = monitor.getTrafficSeries();
		Hashtable<String, Hashtable<String, Object>> mPaired = null;
		if (tethering != null) {
			// update the local values before reading the series
			tethering.update();
			mPaired = tethering.getSeries( TrafficSeries.LAST_30_DAYS );
		}
		return mPaired;
	}

	/**
	 * This method returns today's outgoing call duration.
	 * @return the duration
	 */
	public Integer getCallDurationOutgoingToday() {
		Integer outgoingDuration = null;
		// Reads the flag through the static singleton, which is this same object when it was
		// obtained from getInstance().
		RODataMediator instance = RODataMediator.instance;
		MonitorService monitor = Monitor.getMonitorService();
		if (instance.dataExportEnabled && monitor != null) {
			int[] values = CallStatistics.getValues(2);

			if (values != null) {
				outgoingDuration = values[1];
			}
		}
		return outgoingDuration;
	}

	/**
	 * Gets the mobile data usage today
	 * @return the mobile data usage today
	 */
	public Long getDataUsageMobileToday()
	{
		Long totalMobileReceived = null;
		RODataMediator instance = RODataMediator.instance;
		Monitor monitor = Monitor.getInstance();
		MonitorService main = Monitor.getMonitorService();
		if (instance.dataExportEnabled && main != null) {
			monitor.refreshTrafficStats();
			TrafficSeries tethering = monitor.getTrafficSeries();
			if (tethering == null) {
				return null;
			}

			tethering.update();
			TrafficVolume values = tethering.getToday();
			if(values != null) {
				StatisticsUtil.getInstance();
				// Received and sent bytes are summed before conversion.
				totalMobileReceived = StatisticsUtil.convertMobileUsage( values.mobileRx + values.mobileTx );
			}
		}
		return totalMobileReceived;
	}

	/**
	 * Gets the Wifi data usage today
	 * @return the Wifi data usage today
	 */
	public Long getDataUsageWifiToday()
	{
		Long totalWifi = null;

		RODataMediator instance = RODataMediator.instance;
		Monitor monitor = Monitor.getInstance();
		MonitorService main = Monitor.getMonitorService();
		if (instance.dataExportEnabled && main != null && monitor != null) {
			monitor.refreshTrafficStats();
			TrafficSeries tethering = monitor.getTrafficSeries();
			if (tethering == null) {
				return null;
			}
			tethering.update();
			TrafficVolume values = tethering.getToday();
			if( values != null ) {
				StatisticsUtil.getInstance();
				totalWifi = StatisticsUtil.convertWifiUsage( values.wifiRx + values.wifiTx );
			}
		}
		return totalWifi;
	}


	/**
	 * Reset all current counters of the monitor.
	 */
	public void resetAllCounters()
	{
		RODataMediator instance = RODataMediator.instance;
		Monitor core = Monitor.getInstance();
		if( core != null ) {
			core.resetCounters();
		}
	}

	/**
	 * Returns a set of the Top 10 Wifi consuming apps
	 * @return the entries of the ranking or null
	 */
	public Set<Map.Entry<String, Double>> getTopTenAppsWifi(){
		LinkedHashMap<String, Double> ranking = getTopTenApps(TrafficReport.TYPE_WIFI);
		if(ranking != null)
			return ranking.entrySet();

		return null;
	}

	/**
	 * Returns a set of the Top 10 mobile consuming apps
	 * @return the entries of the ranking or null
	 */
	public Set<Map.Entry<String, Double>> getTopTenAppsMobile(){
		LinkedHashMap<String, Double> ranking = getTopTenApps(TrafficReport.TYPE_MOBILE);
		if(ranking != null)
			return ranking.entrySet();

		return null;
	}


	private LinkedHashMap<String, Double> getTopTenApps(int netType) {
		LinkedHashMap<String, Double> ranking = null;

		if(dataExportEnabled) {
			ranking = new LinkedHashMap<String, Double>();

			TrafficReport reportObj = new TrafficReport();
			ArrayList<AppTrafficEntry> reportArray = reportObj.getTopApps(netType);

			if(reportArray != null) {
				ApplicationInfo ai;
				// The reference total is total Tx for Wi-Fi but total Rx for mobile. Example:
				// 2,500 bytes of a 10,000-byte total gives 25.0. A zero total yields Infinity, or
				// NaN when the app's bytes are also 0.
				long totalReferenze = netType == TrafficReport.TYPE_WIFI ? reportObj.getTotalTx() : reportObj.getTotalRx();
				PackageManager pm = context.getPackageManager();

				for (int i = 0; i < reportArray.size(); i++)
				{
					AppTrafficEntry entry = reportArray.get(i);
					// The sanitized name is looked up as a package name. If it is not found, the
					// sanitized name itself is used as the key.
					String displayName = getDisplayName(entry.appId);

					try
					{
						ai = pm.getApplicationInfo(displayName, PackageManager.GET_META_DATA);

						if (ai != null)
						{
							displayName = String.valueOf(pm.getApplicationLabel(ai));
						}
					}
					catch (final PackageManager.NameNotFoundException e)
					{

					}

					// Insertion order follows reportArray. Entries whose names resolve to the same
					// label overwrite one another, and the last one wins.
					ranking.put(displayName, netType == TrafficReport.TYPE_WIFI ? (entry.wifiBytes * 100d / totalReferenze) : (entry.mobileBytes * 100d / totalReferenze));
				}
			}
		}
		return ranking;
	}

	/**
	 * This method sanitizes display names for the Application ranking.
	 */
	private static String getDisplayName(String displayName)
	{
		// Strips a process suffix, e.g. "com.app:remote" becomes "com.app".
		if(displayName.contains(":"))
		{
			displayName = displayName.substring(0, displayName.indexOf(":"));
		}
		else
		{
			try {
				// Non-numeric names throw and are returned unchanged. Numeric UIDs that match no
				// special UID stay as their number string.
				int specialUID = Integer.parseInt(displayName);

				if(specialUID == TrafficProvider.getSystemUid())
				{
					displayName = "System Traffic";
				}
				else if(specialUID == TrafficProvider.getUsbTetheringUid())
				{
					displayName = "Tethering Traffic (USB)";
				}
				else if(specialUID == TrafficProvider.getWifiTetheringUid())
				{
					displayName = "Tethering Traffic (Wifi)";
				}

			}catch(Exception ex){ }
		}

		return displayName;
	}
}
