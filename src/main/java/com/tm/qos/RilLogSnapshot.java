package com.tm.qos;

import java.util.ArrayList;
import java.util.HashMap;

import com.tm.util.FormatUtils;
import com.tm.util.TimeFormatter;

/**
 * Represents a snapshot of the RIL log for a certain time interval
 */
final public class RilLogSnapshot {
	private ArrayList<Long> alertingTimestamps;
	private ArrayList<Long> connectTimestamps;
	private HashMap<Long, String> disconnectCauses;
	private HashMap<Long, String> failCauses;
	
	/**
	 * Constructor
	 * @param altimestamps List of timestamps for connection alerts
	 * @param connectTimestamps List of timestamps for connects
	 * @param disconnectCauses List and timestamps of the disconnect causes
	 * @param failCauses List and timestamps of the fail causes
	 */
	public RilLogSnapshot(ArrayList<Long> altimestamps, ArrayList<Long> connectTimestamps, HashMap<Long, String> disconnectCauses, HashMap<Long, String> failCauses) {
		// Lists and maps are stored by reference, so later changes by the caller show up here.
		this.alertingTimestamps = altimestamps;
		this.connectTimestamps = connectTimestamps;
		this.disconnectCauses = disconnectCauses;
		this.failCauses = failCauses;
	}

	/**
	 * Returns the lowest alert timestamp
	 * @return The timestamp, -1 if there is no timestamp
	 */
	private Long earliestAlertingTime() {
		if (alertingTimestamps == null)
			return (long) -1;
		if (alertingTimestamps.size() == 0)
			return (long) -1;
		
		Long result = alertingTimestamps.get(0);
		for (Long l : alertingTimestamps)
			result = (l < result) ? l : result;
		
		return result;
	}
	
	/**
	 * Returns the lowest connect timestamp
	 * @return The timestamp, -1 if there is no timestamp
	 */
	public final Long earliestConnectTime() {
		if (connectTimestamps == null)
			return (long) -1;
		if (connectTimestamps.size() == 0)
			return (long) -1;
		
		Long result = connectTimestamps.get(0);
		for (Long l : connectTimestamps)
			result = (l < result) ? l : result;
		
		return result;
	}
	
	/**
	 * Appends the logged call setup process timestamps and causes to a string builder
	 * @param strb The string builder
	 */
	public final void appendTo(StringBuilder strb) {
		strb.append("RLE{" + serialize() + "}");
	}
	
	/**
	 * Serializes the call setup process timestamps and causes to save space
	 * @return The call setup process timestamps and causes as a single string
	 */
	private String serialize() {
		StringBuilder strb = new StringBuilder();
		
		// Append all timestamps and causes
		if (earliestAlertingTime() != -1) {
			// AL holds the minimum, then every timestamp follows as rat in list order, so the
			// earliest appears twice. For example, [5000, 3000] gives AL{3000}rat{5000}rat{3000},
			// with values in FormatUtils compact form.
			strb.append("AL{" + FormatUtils.toCompactString(earliestAlertingTime()) + "}");
			for (Long al : alertingTimestamps)
				strb.append("rat{" + FormatUtils.toCompactString(al) + "}");
		}
		if (earliestConnectTime() != -1) {
			strb.append("CT{" + FormatUtils.toCompactString(earliestConnectTime()) + "}");
			for (Long ct : connectTimestamps)
				strb.append("rct{" + FormatUtils.toCompactString(ct) + "}");
		}
		if (disconnectCauses != null) {
			// Output follows HashMap iteration order, not time order.
			for(Long dc : disconnectCauses.keySet()) {
				String cause = disconnectCauses.get(dc);
				if (cause == null)
					continue;
				// Braces are stripped from the cause because entries are brace-delimited; "{16}"
				// becomes "16". Entries with a null cause are skipped.
				strb.append("rdc{" + FormatUtils.toCompactString(dc) + "|" + cause.replace("{", "").replace("}", "") + "}");
			}
		}
		
		if (failCauses != null) {
			for(Long fc : failCauses.keySet()) {
				String cause = failCauses.get(fc);
				if (cause == null)
					continue;
				strb.append("rfc{" + FormatUtils.toCompactString(fc) + "|" + cause.replace("{", "").replace("}", "") + "}");
			}
		}
		
		return strb.toString();
	}

	/**
	 * Builds log lines for the collected RIL events
	 */
	public final void logEvents() {
		// There are no null checks here, so all four collections must be non-null.
		for (Long l : alertingTimestamps) {
			String logstr = ("RilAlertTime: " + TimeFormatter.format(l));
		}
		
		for (Long l : connectTimestamps) {
			String logstr = ("RilConnectTime: " + TimeFormatter.format(l));
		}
		
		for (Long l : disconnectCauses.keySet()) {
			String cause = disconnectCauses.get(l);
			if (cause == null)
				continue;
			String logstr = "RilDisconnect: " + "- Time: " + TimeFormatter.format(l) + " - Cause: " + cause.replace("{", "").replace("}", "");
		}
		
		for (Long l : failCauses.keySet()) {
			String cause = failCauses.get(l);
			if (cause == null)
				continue;
			String logstr = "RilFail: " + "- Time: " + TimeFormatter.format(l) + " - Cause: " + cause.replace("{", "").replace("}", "");
		}
	}
}
