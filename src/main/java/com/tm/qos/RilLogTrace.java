package com.tm.qos;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.logcache.RilLogCache;
import com.tm.data.prefs.LocalPreferences;
import com.tm.monitoring.Monitor;
import com.tm.util.FormatUtils;
import com.tm.util.TimeFormatter;

/**
 * Singleton that collects call-setup events parsed from the RIL log into four maps keyed by event
 * time in milliseconds. Entries stay until appendAndMark drains them.
 */
public final class RilLogTrace {
	
	private static final Object lock = new Object();
	private static volatile RilLogTrace instance = null;
	private HashMap<Long, String> alertingTimestamps = new HashMap<Long, String>();
	private HashMap<Long, String> connectTimestamps = new HashMap<Long, String>();
	private HashMap<Long, String> disconnectCauses = new HashMap<Long, String>();
	private HashMap<Long, String> failCauses = new HashMap<Long, String>();
	/**
	 * Keys 0 to 3 mean alerting, connect, disconnect and fail. snapshotRange and logAllTables
	 * switch on these numbers.
	 */
	private HashMap<Integer, HashMap<Long, String>> logTables;
	/**
	 * Processing drops any event older than this, so each log read adds only events since the last
	 * append. The other last* fields just record the newest accepted time per kind.
	 */
	protected long lastAppendTimestamp;
	protected long lastAlertingTimestamp;
	protected long lastConnectTimestamp;
	protected long lastDisconnectTimestamp;
	protected long lastFailTimestamp;
	private int sourceMode;
	
	public static final String shellCommand = new String(Base64.decode(new byte[]{
		98,
		71,
		57,
		110,
		89,
		50,
		70,
		48,
		73,
		67,
		49,
		50,
		73,
		72,
		82,
		112,
		98,
		87,
		85,
		103,
		76,
		87,
		81,
		103,
		76,
		87,
		73,
		103,
		99,
		109,
		70,
		107,
		97,
		87,
		56,
		61
	}, 2));

    private RilLogTrace() {
		// Get first timestamp from settings
		long firstTS = LocalPreferences.getRilLogAppendTimestamp();
		// -1 means no append time was stored. Starting from now then ignores events already in the
		// log on first run.
		if (firstTS == -1)
			firstTS = System.currentTimeMillis();
		String logstr = "RilLogTrace instantiated with timestamp: " + TimeFormatter.format(firstTS);
		// Set all TSs to first TS
		lastAppendTimestamp = firstTS;
		lastAlertingTimestamp = firstTS;
		lastConnectTimestamp = firstTS;
		lastDisconnectTimestamp = firstTS;
		lastFailTimestamp = firstTS;
		logTables = new HashMap<Integer, HashMap<Long, String>>(4);
		logTables.put(0, alertingTimestamps);
		logTables.put(1, connectTimestamps);
		logTables.put(2, disconnectCauses);
		logTables.put(3, failCauses);
    }
    
    /**
     * Gets or creates the singleton RilLogTrace instance
     * @return The instance
     */
    public static RilLogTrace getInstance() {
    	// This is a fast path without the lock. The second null check inside the lock stops racing
    	// threads from building two instances.
    	if (instance != null)
    		return instance;
        synchronized (lock) {
            if (instance == null)
            	instance = new RilLogTrace();
        }
        return instance;
    }
    
    /**
     * Set source mode for RIL log
     * @param newMode Mode (2 = cached log, 1 = shell command output)
     */
    public final void setSourceMode(int newMode) {
    	this.sourceMode = newMode;
    }

    /**
     * Reads (dumps) the RIL log
     * @return The cached log as a string, otherwise null
     */
    public final String readRilLog() {
    	// Mode 2 reads the cache and mode 1 runs the shell command. Any other value, including the
    	// default 0, reads nothing. Only the cache path returns text; the shell path always
    	// returns null.
    	if (this.sourceMode == 2)
    		return readCachedLog();
    	if (this.sourceMode != 1)
    		return null;
    	if (!Monitor.getInstance().isRilLogDumpAllowed())
    		return null;
    	
    	ArrayList<String> rilFailCauseVec = new ArrayList<String>();
    	ArrayList<String> rilDisconnectVec = new ArrayList<String>();
    	ArrayList<String> rilConnectTimeVec = new ArrayList<String>();
    	ArrayList<String> rilAlertTimeVec = new ArrayList<String>();

		Process proc = null;
		try {
			// Run the shell command
			Runtime r = Runtime.getRuntime();
			// Execute
			proc = r.exec(shellCommand);
			// Read log results
			BufferedInputStream is = new BufferedInputStream(proc.getInputStream());
			byte buf[] = new byte[100]; 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int numRead;
			while ((numRead = is.read(buf)) > 0) { 
				baos.write(buf, 0, numRead);
			}
			String rilOutput = baos.toString();            
			// Close streams
			is.close();
			baos.close();
			// Extract relevant log lines
			extractLines("< LAST_CALL_FAIL_CAUSE", rilOutput, rilFailCauseVec);
			extractLines("onDisconnect:", rilOutput, rilDisconnectVec);
			extractLines("connectTime=", rilOutput, rilConnectTimeVec);
			extractLines(",ALERTING,", rilOutput, rilAlertTimeVec);
		} catch (OutOfMemoryError ex) {
			Monitor.handleException(new Exception(ex.getMessage(), ex.getCause()));
		} catch (Exception ex) {
			Monitor.handleException(ex);
		} finally {
			if (proc != null)
				proc.destroy();
		}
		
		// The order must match processLogSections: alerting, connect, disconnect, fail.
		ArrayList<ArrayList<String>> dataVectors = new ArrayList<ArrayList<String>>(4);
		dataVectors.add(rilAlertTimeVec);
		dataVectors.add(rilConnectTimeVec);
		dataVectors.add(rilDisconnectVec);
		dataVectors.add(rilFailCauseVec);
		processLogSections(dataVectors);
		return null;
    }
	
	/**
	 * Processes the extracted RIL log lines
	 * @param rilLogSectionData Alerting, connect, disconnect and fail cause lines, in this order
	 */
	private void processLogSections(ArrayList<ArrayList<String>> rilLogSectionData) {
		// Any list other than exactly four sections is ignored.
		if (rilLogSectionData == null || rilLogSectionData.size() != 4)
			return;
		
		// 1. Process log section 1: Alerting time
		for (String line : rilLogSectionData.get(0)) {
			// Has timestamp?
			Date timestamp = parseTimestamp(line);
			if (timestamp != null) {
				// Get last connect date & time 
				long lConDate = timestamp.getTime();
				// The >= keeps an event that falls exactly on the append boundary. Reading the
				// same log line again only overwrites its map entry, because the time is the key.
				if (lConDate >= lastAppendTimestamp) {
					alertingTimestamps.put(lConDate, String.valueOf(lConDate));
					lastAlertingTimestamp = lConDate;
				}
			}
		}
		// 2. Process log section 2: Connect time
		for (String line : rilLogSectionData.get(1)) {
			// Has timestamp?
			Date timestamp = parseTimestamp(line);
			if (timestamp != null) {
				//get last connect date & time 
				long lConDate = timestamp.getTime();
				if (lConDate >= lastAppendTimestamp) {
					connectTimestamps.put(lConDate, String.valueOf(lConDate));
					lastConnectTimestamp = lConDate;
					String logstr = "NEW process_connect_time: occurance ts : " + TimeFormatter.format(lConDate) + " >= " + TimeFormatter.format(lastAppendTimestamp) + " = ts last append";
				} else {   				
					String logstr = "NEW process_connect_time: occurance ts : " + TimeFormatter.format(lConDate) + " < " + TimeFormatter.format(lastAppendTimestamp) + " = ts last append";
				}
			}
		}
		// 3. Process log section 3: Call disconnects
		processDisconnects(rilLogSectionData.get(2));
		// 4. Process log section 4: Fail causes
		processFailCauses(rilLogSectionData.get(3));
	}
   
    
    /**
     * Reads (via cache) the RIL log
     * @return The log as a string
     */
    private String readCachedLog() {
    	Context context = Monitor.getAppContext();
    	if (context == null)
    		return null;
    	try {
	    	String logstr = RilLogCache.readCachedLog(context);
	    	// Parse JSON
	    	JSONObject ob = new JSONObject(logstr);
	    	// getJSONArray throws when a key is missing. One missing section aborts the whole
	    	// cache read, which is then reported and returns null.
	    	ArrayList<String> rilConnectTimeVec = jsonArrayToList(ob.getJSONArray("connect-time"));
	    	ArrayList<String> rilFailCauseVec = jsonArrayToList(ob.getJSONArray("call-fail-cause"));
	    	ArrayList<String> rilDisconnectVec = jsonArrayToList(ob.getJSONArray("disconnect-cause"));
	    	ArrayList<String> rilAlertTimeVec = jsonArrayToList(ob.getJSONArray("alerting-time"));
	    	// Process same way as actual dump
	    	ArrayList<ArrayList<String>> dataVectors = new ArrayList<ArrayList<String>>(4);
			dataVectors.add(rilAlertTimeVec);
			dataVectors.add(rilConnectTimeVec);
			dataVectors.add(rilDisconnectVec);
			dataVectors.add(rilFailCauseVec);
			processLogSections(dataVectors);
			// Return log string
			return logstr;
		} catch (Exception ex) {
			Monitor.handleException(ex);
		}
		return null;
    }
    
    /**
     * Converts a JSON array to a string vector list
     * @param arr The JSON array
     * @return The string list
     */
    private static ArrayList<String> jsonArrayToList(JSONArray arr) {
    	if (arr == null)
    		return null;
    	ArrayList<String> res = new ArrayList<String>();
    	for (int i = 0; i < arr.length(); i++) {
    		try {
				res.add(arr.getString(i));
			} catch (JSONException e) {
				// Elements that can't be read as strings are skipped, so the list can be shorter
				// than the array.
				continue;
			}
    	}
    	return res;
    }
    
    /**
     * Extracts the lines containing the specified text fragment
     * @param stopPointer Text fragment to search for
     * @param originString Original string
     * @param targetList The list to write to
     */
    private static void extractLines(String stopPointer, String originString, List<String> targetList) {
    	if (targetList == null || stopPointer == null || originString == null)
        	return;
        try {
        	int currI = 0;
            while (true) {
            	// Search for switch
            	currI = originString.indexOf(stopPointer, currI);
            	if (currI < 0)
            		break;
            	
            	int beginI = -1;
            	int endI = -1;
            	// Search beginning
            	beginI = originString.lastIndexOf("\n", currI);
            	endI = originString.indexOf("\n", currI);
            	// Extract substring 
            	if (beginI >= 0 && endI >= 0 && beginI < endI) {
            		// beginI + 1 skips the preceding newline, and endI leaves out the trailing
            		// one. A match on the first line (no newline before it) or on the last
            		// unterminated line is not extracted.
            		targetList.add(originString.substring(beginI + 1, endI));
            	}
            	// This moves one character past the current match. A line containing the fragment
            	// twice is added twice.
            	currI++;
            }
        } catch (Exception e) {
        	return;
        }
    }
	
	/**
	 * Returns all known entries in that range
	 * @param begin Beginning
	 * @param end Ending
	 * @return A snapshot of the timestamps and extra info (e.g. cause/type)
	 */
    public final RilLogSnapshot snapshotRange(long begin, long end) {
    	ArrayList<Long> al = new ArrayList<Long>();
    	ArrayList<Long> ct = new ArrayList<Long>();
    	HashMap<Long, String> dc = new HashMap<Long, String>();
    	HashMap<Long, String> fc = new HashMap<Long, String>();
    	// Alerting and connect tables contribute only times. Disconnect and fail tables also carry
    	// their causes.
    	for (Integer t : logTables.keySet()) {
    		HashMap<Long, String> l = logTables.get(t);
    		Set<Long> keys = keysInRange(l, begin, end);
    		switch(t) {
    		case 0:
    			for (Long k : keys)
    				al.add(k);
    			break;
    		case 1:
    			for (Long k : keys)
    				ct.add(k);
    			break;
    		case 2:
    			for (Long k : keys)
    				dc.put(k, l.get(k));
    			break;
    		case 3:
    			for (Long k : keys)
    				fc.put(k, l.get(k));
    			break;
    		}
    	}
    	return new RilLogSnapshot(al, ct, dc, fc);
	}
    
    /**
     * Gets the timestamps that are in the specified range
     * (extended by 2 seconds before the beginning and 5 seconds after the ending)
     * @param l Map keyed by timestamps
     * @param begin Beginning
     * @param end Ending
     * @return Timestamps within the range
     */
    private static Set<Long> keysInRange(HashMap<Long, String> l, long begin, long end) {
    	Set<Long> keys = new HashSet<Long>();
    	for (Long k : l.keySet()) {
    		// The window is widened by 2 s before and 5 s after, inclusive. With begin=10000 and
    		// end=20000, keys from 8000 to 25000 are kept.
    		if (begin - 2000 <= k && k <= end + 5000)
    			keys.add(k);
    	}
    	return keys;
    }
   
    /**
     * Appends recent RIL log to a StringBuilder.
     * @param strb The builder to append to
     * @param currentTime The current time to mark the beginning of the next segment
     */
    public final void appendAndMark(StringBuilder strb, long currentTime) {
    	// The maps are emptied before the mark moves. Because the mark is persisted, later
    	// processing drops any event older than currentTime, even after a restart.
    	strb.append("RLT{" + drainPendingEntries() + "}");
    	lastAppendTimestamp = currentTime;
    	LocalPreferences.setRilLogAppendTimestamp(lastAppendTimestamp);
    	String logstr = "Update TimeStampLastRilLogAppend: " + TimeFormatter.format(lastAppendTimestamp);
    }

    /**
     * Gets the saved RIL log (alerting time, connect time, disconnect causes, fail causes) and clears it
     * @return The string summary
     */
    private String drainPendingEntries() {
    	StringBuilder logstr = new StringBuilder();
    	
    	if (alertingTimestamps != null) {
	    	for (Long al : alertingTimestamps.keySet()) {
				logstr.append("rat{" + FormatUtils.toCompactString(al) + "}");
	    	}
	    	// Clearing after writing means each event goes into at most one RLT block.
	    	alertingTimestamps.clear();
    	}
    	
    	if (connectTimestamps != null) {
	    	for (Long ct : connectTimestamps.keySet()) {           
				logstr.append("rct{" + FormatUtils.toCompactString(ct) + "}");
			}
	    	connectTimestamps.clear();
    	}
    	
    	if (disconnectCauses != null) {
	    	for (Long dc : disconnectCauses.keySet()) {
	    		String cause = disconnectCauses.get(dc);
	    		// An entry with a null cause is left out of the output but is still cleared.
	    		if (cause == null)
	    			continue;
				logstr.append("rdc{" + FormatUtils.toCompactString(dc) + "|" + cause.replace("{", "").replace("}", "") + "}");
	    	}
	    	disconnectCauses.clear();
    	}
    	
    	if (failCauses != null) {
	    	for (Long fc : failCauses.keySet()) {
	    		String cause = failCauses.get(fc);
	    		if (cause == null)
	    			continue;
				logstr.append("rfc{" + FormatUtils.toCompactString(fc) + "|" + cause.replace("{", "").replace("}", "") + "}");
	    	}
	    
	    	failCauses.clear();
    	}
    	
		return logstr.toString();
	}

    /**
     * Processes the disconnect causes
     * @param rilDisconnectVec RIL log disconnects
     */
    private void processDisconnects(ArrayList<String> rilDisconnectVec) {
    	for (String line : rilDisconnectVec) {
			// Has timestamp?
			Date timestamp = parseTimestamp(line);
			if (timestamp != null) {
				// Get last disconnect date & time 
				long lDisconDate = timestamp.getTime();
				if (lDisconDate >= lastAppendTimestamp) {
					disconnectCauses.put(lDisconDate, extractDisconnectCause(line));
					lastDisconnectTimestamp = lDisconDate;
					String logstr = "NEW process_call_disconnect: occurance ts : " + TimeFormatter.format(lDisconDate) + " >= " + TimeFormatter.format(lastAppendTimestamp) + " = ts last append; Result: " + extractDisconnectCause(line);
				} else {
					String logstr = "NEW process_call_disconnect: occurance ts : " + TimeFormatter.format(lDisconDate) + " < " + TimeFormatter.format(lastAppendTimestamp) + " = ts last append; Result: " + extractDisconnectCause(line);
				}
			}
    	}
	}
    
    /**
     * Processes the fail causes
     * @param rilFailCauseVec RIL log fail causes
     */
	private void processFailCauses(ArrayList<String> rilFailCauseVec) {
    	for (String line : rilFailCauseVec) {
			// Has timestamp?
			Date timestamp = parseTimestamp(line);
			if (timestamp != null) {
				//get last fail date & time
				long lFailDate = timestamp.getTime();
				if (lFailDate >= lastAppendTimestamp) {
					failCauses.put(lFailDate, extractFailCause(line));
					lastFailTimestamp = lFailDate;
				}
			}
		}
	}

    /**
     * Parses the date from the ril log
     * @param c Date as string
     * @return Date as object
     */
    private static Date parseTimestamp(String c) {
    	// Expected format: 09-19 01:08:12.471 D/RILJ ( 7785): [0031]< DIAL{@(google): clir=0, aaddress=******, am=1, num=****}
    	Date result = null;
    	// The line must start with "MM-DD HH:MM:SS.mmm" and at least one more character; MULTILINE
    	// lets ^ match after any newline. The year is never parsed, so it comes from new Date().
    	Pattern pattern = Pattern.compile("^(\\d{2})\\-(\\d{2})\\s+(\\d{2})\\:(\\d{2})\\:(\\d{2})\\.(\\d{3}).+", Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(c);
		if (!matcher.find()) {
			return null;
		}
		result = new Date();
		// Extract component values
		Integer mon = Integer.valueOf(matcher.group(1));
		result.setDate(1);
		result.setMonth(mon - 1);				// Month is 0-indexed
		Integer day = Integer.valueOf(matcher.group(2));
		result.setDate(day);
		result.setHours(Integer.valueOf(matcher.group(3)));
		result.setMinutes(Integer.valueOf(matcher.group(4)));
		result.setSeconds(Integer.valueOf(matcher.group(5)));
		Long msec = Long.valueOf(matcher.group(6));
		result.setTime(result.getTime() - result.getTime() % 1000 + msec);
		
		return result;
	}
	
    /**
     * Gets the disconnect cause from a the entry
     * @param line The log
     * @return The disconnect cause
     */
    private static String extractDisconnectCause(String line) {
		String result = null;
		// The cause is everything after "onDisconnect:" and one whitespace, up to the end of the
		// line. Returns null when there is no match.
		Pattern pattern = Pattern.compile("onDisconnect\\:\\s(.+)", Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(line);
		if (!matcher.find()) {
			return null;
		}
		result = matcher.group(1);
		
		return result;
	}
	
    /**
     * Gets the fail cause from a log entry
     * @param line The log
     * @return The fail cause
     */
	private static String extractFailCause(String line) {
		// Should look like this: 09-19 10:58:15.570  2435  2441 D RILJ   : [3666]< LAST_CALL_FAIL_CAUSE{16}
		String result = null;
		// The captured cause keeps its braces; they are removed only when the entry is written
		// out. Returns null when there is no match.
		Pattern pattern = Pattern.compile("\\<\\sLAST_CALL_FAIL_CAUSE\\s*(\\{.+\\})", Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(line);
		if (matcher.find()) {
			result = matcher.group(1);
		}
		return result;
	}

	/**
     * Builds debug descriptions of all saved events.
     */
	public final void logAllTables() {
		// This only builds strings per table; nothing is written out.
		for (Integer t : logTables.keySet()) {
			HashMap<Long, String> log = logTables.get(t);
			String name = "";
			switch(t) {
    		case 0:
    			name = "RilLogAlertingTimestamps: ";
    			break;
    		case 1:
    			name = "RilLogConnectTimestamps: ";
    			break;
    		case 2:
    			name = "RilLogDisconnectCauses: ";
    			break;
    		case 3:
    			name = "RilLogFailCauses: ";
    			break;
    		}
			String logstr = name + "(" + log.size() + ")";
			for (Long logEnt : log.keySet()) {
				logstr = "Timestamp: " + TimeFormatter.format(logEnt) + " Value: " + log.get(logEnt);
			}
		}
    }
}
