package com.tm.qos;

import com.tm.util.FormatUtils;
import com.tm.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Start values come from the constructor. End values begin as copies of them, so an unfinished
 * ticket shows zero data volume. Both timestamps stay -1 until set.
 */
public class CallTicket {

	// time information
	protected long startTimestamp;
	protected long endTimestamp;

	// data usage
	protected long rxBytesStart;
	protected long rxBytesEnd;
	protected long txBytesStart;
	protected long txBytesEnd;

	// signal
	protected String signalStart;
	protected String signalEnd;

	// SERVICE STATE
	protected int serviceStateStart;
	protected int serviceStateEnd;

	protected int wifiStateStart;

	// CellSnapshoots
	protected ArrayList<CellSnapshot> cellSnapshots = new ArrayList<CellSnapshot>();

	// wifi ssid and bssid
	protected StringBuilder wifiStart;
	protected StringBuilder wifiEnd;

	// time stamps for conference calls
	protected List<Long> conferenceTimestamps;

	/**
	 * Creates a new instance of the {@link CallTicket} class with start values
	 * as parameters.
	 * 
	 * 
	 * @param rxbytes
	 *            received bytes until the call started
	 * @param txbytes
	 *            transmitted bytes until the call started
	 * @param cid
	 *            {@link CellSnapshot} until the call started (can be null)
	 * @param servicestate
	 *            service state until the call started
	 * @param signalStrength
	 *            Signal strength values coded into a single string, string
	 *            format: SIs{...}
	 * @param wifi
	 *            WiFi connection values
	 * @param wifiState
	 *            WiFi state at the start of the call
	 */
	public CallTicket(long rxbytes, long txbytes, CellSnapshot cid, int servicestate, String signalStrength,
			StringBuilder wifi, int wifiState) {

		// With a null cid the handover list starts empty.
		if (cid != null) {
			cellSnapshots.add(cid);
		}

		startTimestamp = -1;
		endTimestamp = -1;
		rxBytesStart = rxbytes;
		rxBytesEnd = rxbytes;
		txBytesStart = txbytes;
		txBytesEnd = txbytes;
		signalStart = signalStrength;
		signalEnd = signalStrength;
		serviceStateStart = servicestate;
		serviceStateEnd = servicestate;
		wifiStart = wifi;
		// Stays null until setWifiEnd, so "We{...}" is left out of the end section until then.
		wifiEnd = null;
		wifiStateStart = wifiState;
		conferenceTimestamps = new ArrayList<Long>();
	}

	public final long getStartTimestamp() {
		return startTimestamp;
	}

	public final void setStartTimestamp(long timestamp) {
		startTimestamp = timestamp;
	}

	public final long getEndTimestamp() {
		return endTimestamp;
	}

	public final void setEndTimestamp(long timestamp) {
		endTimestamp = timestamp;
	}

	/**
	 * Seconds, rounded. Example: start 1000 and end 62600 give 61600 / 1000F = 61.6, so 62. If
	 * neither timestamp is set, both -1, the result is 0.
	 */
	public final int getDuration() {
		return Math.round((endTimestamp - startTimestamp) / 1000F);
	}

	public final long getRxBytesStart() {
		return rxBytesStart;
	}

	public final void setRxBytesEnd(long rxAt) {
		rxBytesEnd = rxAt;
	}

	public final long getTxBytesStart() {
		return txBytesStart;
	}

	public final void setTxBytesEnd(long txAt) {
		txBytesEnd = txAt;
	}

	public final String getSignalStart() {
		return signalStart;
	}

	public final void setSignalEnd(String string) {
		signalEnd = string;
	}

	public final int getServiceStateStart() {
		return serviceStateStart;
	}

	public final void setServiceStateEnd(int state) {
		serviceStateEnd = state;
	}

	public final StringBuilder getWifiStart() {
		return wifiStart;
	}

	public final void setWifiEnd(StringBuilder wifi) {
		wifiEnd = wifi;
	}

	public final void addCellSnapshot(CellSnapshot snapshot) {
		cellSnapshots.add(snapshot);
	}

	public final void addConferenceTimestamp(Long timestamp) {
		conferenceTimestamps.add(new Long(timestamp));
	}

	protected void logDetails(String type) {

		String sTimeStampStart = "TimeStamp " + " Start: " + TimeFormatter.format(startTimestamp);
		String sTimeStampEnd = "TimeStamp " + " End: " + TimeFormatter.format(endTimestamp);
		String sDuration = "Duration: " + Math.round((endTimestamp - startTimestamp) / 1000F) + " s";
		String sRxBytes = "RxBytes volume: " + (rxBytesEnd - rxBytesStart);
		String sTxBytes = "TxBytes volume: " + (txBytesEnd - txBytesStart);
		String sServiceState = "ServiceState Start: " + serviceStateStart;
		String sServiceStateEnd = "ServiceState End: " + serviceStateEnd;
		String sSignalStart = "Signal Start: " + ((signalStart == null) ? "unknown" : signalFor("SIs"));
		String sSignalEnd = "Signal End: " + ((signalEnd == null) ? "unknown" : signalFor("SIe"));

		String sWifiStart = "Wifi Start: " + ((wifiStart == null) ? "unknown" : wifiStart.toString());
		String sWifiEnd = "Wifi End: " + ((wifiEnd == null) ? "unknown" : wifiEnd.toString());
		String sWifiState = "WifiState (only Start): " + wifiStateStart;

		String sHO = "Handovers: (" + cellSnapshots.size() + " elements)";
		Iterator<CellSnapshot> iterCID = cellSnapshots.iterator();
		while (iterCID.hasNext()) {
			CellSnapshot cid = iterCID.next();
			String sValues = cid.toString();
		}

		String sCCT = "Conference call timestamps: (" + conferenceTimestamps.size() + " elements)";
		Iterator<Long> iterCCT = conferenceTimestamps.iterator();
		while (iterCCT.hasNext()) {
			Long timestamp = iterCCT.next();
			String sTimeStampCCT = " - at: " + TimeFormatter.format(timestamp);
		}
	}

	/**
	 * Used to write the call ticket data to a compact {@link StringBuilder} in
	 * a custom format.
	 * 
	 * @param stringBuffer
	 *            buffer in which the call ticket data is written to.
	 * @param startOrEnd
	 *            determines whether the start or end values of the call ticket
	 *            will be put into the compact data format. Use "start" or "end"
	 *            as parameter.
	 */
	protected final void appendTo(StringBuilder stringBuffer, String startOrEnd) {

		// startOrEnd must not be null. Any value other than "start" or "end" appends nothing.
		if (startOrEnd.equals("start")) {

			// time of call
			stringBuffer.append("Ts{" + FormatUtils.formatTimestamp(startTimestamp) + "}");

			// data volume
			stringBuffer.append("RBs{" + rxBytesStart + "}");
			stringBuffer.append("TBs{" + txBytesStart + "}");

			// signal strength
			if (signalStart != null) {
				stringBuffer.append(signalStart);
			}

			// service state
			stringBuffer.append("STs{" + serviceStateStart + "}");

			// ws (only one value)
			if (wifiStart != null) {
				stringBuffer.append("Ws{" + wifiStart + "}");
			}

			// wifi state
			stringBuffer.append("WS{" + wifiStateStart + "}");

			// cellID
			for (CellSnapshot cid : cellSnapshots) {
				cid.appendTo(stringBuffer);
			}

			// conference calls
			if (conferenceTimestamps.size() > 0) {
				stringBuffer.append("CCT{");
				Iterator<Long> conferenceIterator = conferenceTimestamps.iterator();
				while (conferenceIterator.hasNext()) {
					Long timestamp = conferenceIterator.next();
					// Every timestamp is followed by "|", for example "CCT{a|b|}".
					stringBuffer.append(FormatUtils.formatTimestamp(timestamp.longValue()) + "|");
				}
				stringBuffer.append("}");
			}
		} else if (startOrEnd.equals("end")) {

			// time of call
			stringBuffer.append("Te{" + FormatUtils.formatTimestamp(endTimestamp) + "}");

			// data volume
			stringBuffer.append("RBe{" + rxBytesEnd + "}");
			stringBuffer.append("TBe{" + txBytesEnd + "}");

			// signal strength
			if (signalEnd != null) {
				stringBuffer.append(signalFor("SIe"));
			}

			// service state
			stringBuffer.append("STe{" + serviceStateEnd + "}");

			// ws (start/end)
			if (wifiEnd != null) {
				stringBuffer.append("We{" + wifiEnd + "}");
			}
		}
	}

	private String signalFor(String value) {
		// signalEnd starts as a copy of signalStart and may still carry the "SIs" label; the
		// replace relabels it as "SIe". Any other argument returns null.
		return value.equals("SIs") ? signalStart : value.equals("SIe") ? signalEnd.replace("SIs", "SIe") : null;
	}
}
