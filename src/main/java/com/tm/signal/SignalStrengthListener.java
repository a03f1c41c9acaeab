/*
 * Receives mobile signal-strength callbacks, sorts each reading into a service state, and builds
 * per-cell time histograms until they are dumped. startListening registers with the telephony
 * manager and clears the previous reading. Each later callback measures the seconds since the
 * previous reading and charges them, with the new level, to two places: the shared
 * SignalStrengthTrace, and one of three per-cell maps picked by the active connection type.
 * dumpHistograms writes those maps and the cell-change counts as braced text into the builder and
 * a file, then empties them so the next interval starts fresh.
 */
package com.tm.signal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tm.monitoring.Monitor;
import com.tm.util.CellLocationWriter;
import com.tm.util.LocationLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Creates a mobile signal strength listener and listens to the signal events
 * and writes the results to the storage.
 *
 */
public final class SignalStrengthListener extends PhoneStateListener {

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyy HH:mm:ss.SSS");
	/**
	 * Shared trace singleton, set by each constructor call and handed out by getTrace.
	 */
	private static SignalStrengthTrace trace = null;
	/**
	 * Raised while dumpHistograms clears the maps. While it is true the callback records nothing,
	 * but it still moves lastSignal and lastChangeTime forward.
	 */
	protected boolean saving = false;
	/**
	 * Re-entrancy guard: a callback that arrives while another is still running returns at once.
	 * The finally block in onSignalStrengthsChanged always lowers it.
	 */
	protected boolean inSignalChange = false;
	/**
	 * Time in milliseconds of the previous accepted reading. A value of 0 means there is no
	 * baseline, so the next reading only sets one and records no sample.
	 */
	protected long lastChangeTime = 0;
	protected SignalStrength lastSignal = null;
	protected Date lastSaveDate = new Date();

	/**
	 * Cell id at the last recorded sample; a different id raises that cell's count in
	 * cellChangeCounts. It is empty after construction and after each dump.
	 */
	protected String lastCellKey = "";
	protected ConnectivityManager connectivityManager;
	protected TelephonyManager telephonyManager;
	/**
	 * Per-cell histograms keyed by the cell id string, split by the active network type when the
	 * sample was taken: mobile, wifi, or anything else (offCells).
	 */
	protected HashMap<String, SignalHistogram> mobileCells;
	protected HashMap<String, SignalHistogram> wifiCells;
	protected HashMap<String, SignalHistogram> offCells;
	/**
	 * How many times each cell id became the current cell, counted on transitions only, not per
	 * sample.
	 */
	protected HashMap<String, Integer> cellChangeCounts;

	/**
	 * Default constructor
	 */
	public SignalStrengthListener() {
		mobileCells = new HashMap<String, SignalHistogram>(10);
		wifiCells = new HashMap<String, SignalHistogram>(10);
		offCells = new HashMap<String, SignalHistogram>(10);
		cellChangeCounts = new HashMap<String, Integer>(10);

		// Monitor must already hold an application context and a telephony manager when this
		// listener is built.
		this.connectivityManager = (ConnectivityManager) Monitor.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.telephonyManager = Monitor.getTelephonyManager();
		// The first getInstance call builds the trace, which queries the DataStore and schedules
		// its periodic reload.
		this.trace = SignalStrengthTrace.getInstance();
	}
	/**
	 * Start listen to signal strength
	 */
	public final void startListening() {
		// Clearing the baseline means the first callback after a start only sets lastChangeTime,
		// so time spent not listening is never charged to an old level.
		this.telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		this.lastChangeTime = 0;
		this.lastSignal = null;
	}
	/**
	 * Stop listen to signal strength
	 */
	public final void stopListening() {
		this.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
		this.lastChangeTime = 0;
		this.lastSignal = null;

	}

	@Override
	public final void onSignalStrengthsChanged(final SignalStrength sig) {
		try {
		    long tsChange = System.currentTimeMillis();
		    int iSig2 = 0;
		    String StrState = "";
		    String netType = "";

		    if (this.inSignalChange) {
		        return;
		    }
		    if (sig == null) {
		        return;
		    }

		    this.inSignalChange = true;
		    int networkType = this.telephonyManager.getNetworkType();
			// LocationLogger turns the raw SignalStrength into one integer level for the current
			// network type.
			int iSig = LocationLogger.getSignalStrength(sig, networkType);

		    NetworkInfo ni = this.connectivityManager.getActiveNetworkInfo();
		    // State strings must match the keys of SignalStrengthTrace's offsets and scales,
		    // because recordSample looks them up there. Mobile gives "mobile LTE" for an LTE
		    // subtype and "mobile GSM" otherwise. Wi-Fi gives "wifi LTE" or "wifi GSM" by the
		    // cellular type, or "off" when that type's name is UNKNOWN. No active network gives
		    // "off".
		    if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
		        StrState = ni.getSubtypeName().equals("LTE")? "mobile LTE" : "mobile GSM";
                netType = "mobile";
            } else if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
		        if (LocationLogger.isLte(this.telephonyManager.getNetworkType())) {
		            StrState = "wifi"+" LTE";
					}else if (!LocationLogger.getNetworkTypeName(telephonyManager.getNetworkType()).equals("UNKNOWN")) {
					StrState = "wifi"+" GSM";
		        } else {
		            StrState = "off";
		        }
		    }else {
		        StrState = "off";
		    }

		    // A level of 99 forces "off" whatever the connection, so its time adds no QoNC weight.
		    // netType stays as it is, so the per-cell map chosen below is unchanged.
		    if (iSig == 99){
		    	StrState = "off";
		    }

		    String s1 = "Network subtype: " + StrState;
		    String s2 = "Network signal strength: " + iSig;

		    if (this.lastSignal != null && this.lastChangeTime > 0 && !this.saving) {
				String gci = CellLocationWriter.getCellId();
				// The cast applies before the division, which truncates: a gap of 2,900 ms gives 2
				// seconds, and any gap under one second gives 0.
				int diffSec = (int) (tsChange - lastChangeTime) / 1000;

				// On LTE, a positive level from 1 to 139 is negated for the trace only, e.g. 95
				// becomes -95, so the trace's sigmoid gets a negative level. The per-cell
				// histograms below still receive the unsigned iSig.
				if(iSig > 0 && iSig < 140 && iSig != 99 &&
						LocationLogger.isLte(telephonyManager.getNetworkType())) {
					iSig2 = (-1) * iSig;
					String s5 = "Change Sign SignalStrength iSig2 = " + iSig2;
				} else { iSig2 = iSig;}
				trace.recordSample(StrState,diffSec,iSig2);

		        if (netType.equals("mobile")) {
		        	SignalHistogram hMobile = this.mobileCells.get(gci);
		            if (hMobile == null) {
		                hMobile = new SignalHistogram();
		                hMobile.add(iSig, diffSec, tsChange);
		                this.mobileCells.put(gci, hMobile);
		            } else {
		                hMobile.add(iSig, diffSec, tsChange);
		            }
		        } else if (netType.equals("wifi")) {
		        	SignalHistogram hWifi = this.wifiCells.get(gci);
		            if (hWifi == null) {
		                hWifi = new SignalHistogram();
		                hWifi.add(iSig, diffSec, tsChange);
		                this.wifiCells.put(gci, hWifi);
		            } else {
		                hWifi.add(iSig, diffSec, tsChange);
		            }
		        } else {
		        	SignalHistogram hOff = this.offCells.get(gci);
		            if (hOff == null) {
		                hOff = new SignalHistogram();
		                hOff.add(iSig, diffSec, tsChange);
		                this.offCells.put(gci, hOff);
		            } else {
		                hOff.add(iSig, diffSec, tsChange);
		            }
		        }
		        // Counts arrivals in a cell: staying in cell A adds nothing, moving from A to B
		        // sets B to 1, and going back to A raises A's count by one.
		        if (!gci.equals(this.lastCellKey)) {

		            Integer ncc = null;
		            if (this.cellChangeCounts.containsKey(gci)) {
		                ncc = this.cellChangeCounts.get(gci) + 1;
		            } else {
		                ncc = 1;
		            }
		            this.cellChangeCounts.put(gci, ncc);
		            this.lastCellKey = gci;
		        }
		    }

		    // The baseline moves even when recording was skipped, so the next interval is measured
		    // from this reading.
		    this.lastSignal = sig;
		    this.lastChangeTime = tsChange;
		} catch (Exception e) {
		    // On a failure the reading is dropped and the baseline is not moved, so the next
		    // interval also covers this one.
		    Monitor.handleException(e);
		} finally {
		    this.inSignalChange = false;
		}
	}

	/**
	 * Returns null until the first listener has been built.
	 */
	public static SignalStrengthTrace getTrace() {
		return trace;
	}

	/**
	 * Copy signal strength to a specified string builder
	 *
	 * @param out builder that receives the cell histograms
	 */
	public final void dumpHistograms(final StringBuilder out) {
		// Nothing is appended, written or cleared while all three histogram maps are empty, even
		// if cellChangeCounts has entries.
		boolean mapEmpty = this.mobileCells.isEmpty() && this.wifiCells.isEmpty() &&
				this.offCells.isEmpty();
		if (!mapEmpty) {
			// Output shape:
			// SIGNALHISTO{version{1.1}CellsMobile{Size{n}{{{cell}histogram}...}}CellsWifi{...}CellsOff{...}CellsNew{Size{n}{{{cell}{count}}...}}}.
			// Each histogram's text comes from SignalHistogram.appendTo.
			out.append("SIGNALHISTO{version{1.1}");
			Set<String> states;
			states = this.mobileCells.keySet();
			out.append("CellsMobile{Size{" + states.size() + "}{");
			if (states != null) {
                for (String K : states) {
					out.append("{");
					out.append("{" + K + "}");
					SignalHistogram H = this.mobileCells.get(K);
					H.appendTo(out);
					out.append("}");
				}
			}
			out.append("}}");
			states = this.wifiCells.keySet();
			out.append("CellsWifi{Size{" + states.size() + "}{");
			if (states != null) {
                for (String K : states) {
					out.append("{");
					out.append("{" + K + "}");
					SignalHistogram H = this.wifiCells.get(K);
					H.appendTo(out);
					out.append("}");
				}
			}
			out.append("}}");
			states = this.offCells.keySet();
			out.append("CellsOff{Size{" + states.size() + "}{");
			if (states != null) {
                for (String K : states) {
					out.append("{");
					out.append("{" + K + "}");
					SignalHistogram H = this.offCells.get(K);
					H.appendTo(out);
					out.append("}");
				}
			}
			out.append("}}");
			states = this.cellChangeCounts.keySet();
			out.append("CellsNew{Size{" + states.size() + "}{");
			if (states != null) {
                for (String K : states) {
					out.append("{");
					out.append("{" + K + "}");
					out.append("{" + this.cellChangeCounts.get(K) + "}");
					out.append("}");
				}
			}
			out.append("}}");
			out.append("}");
			final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyy_HH_mm_ss");
			Date currentTime1 = new Date();
			try {
				// Writes the whole builder to a new timestamped file, including anything the
				// caller appended beforehand. If the file cannot be opened, the exception is
				// caught and the maps below are still cleared.
				final FileOutputStream fos = new FileOutputStream(new File("/sdcard/rotm/signalstrength_map_toserver_"+ sdf.format(currentTime1)+".csv"), false);
				final PrintWriter fileOut = new PrintWriter(fos);
				fileOut.print(out);
				fileOut.flush();
				try {fos.close();} catch (IOException e) {/*NOP*/}
			} catch (FileNotFoundException e){/*NOP*/}
			// saving is raised around the clearing so that a callback seen in between skips adding
			// to the maps.
			this.saving = true;
			this.mobileCells.clear();
			this.wifiCells.clear();
			this.offCells.clear();
			this.cellChangeCounts.clear();
			// Reset so that the first cell seen after a dump counts as a change in the new
			// interval.
			this.lastCellKey = "";
			this.lastSaveDate = new Date();
			this.saving = false;
	    }
	}
}
