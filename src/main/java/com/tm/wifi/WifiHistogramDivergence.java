/*
 * Scores how much the visible Wi-Fi access points and their signal levels changed between
 * consecutive scans. Each scan becomes a map from BSSID to a clamped absolute level, and the
 * previous map is kept as a copy. computeDivergence compares the two maps with a
 * Jensen-Shannon-style sum; getScore maps the result onto 0 to 100, and getKey packs it with the
 * access-point count. Call updateScan with each new scan before reading either.
 */
package com.tm.wifi;

import android.net.wifi.ScanResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to hold AP signal statistics
 */
public final class WifiHistogramDivergence
{
	private final double LN2 = Math.log(2d);
	/**
	 * Levels are absolute dBm values clamped to 40..150; 150 also stands for an access point
	 * missing from a scan.
	 */
	private final int MIN_LEVEL = 40;
	private final int MAX_LEVEL = 150;
	
	private final class ApSignal {
		
		private String bssid = "";
		private int level = MAX_LEVEL;
		
		private final int maxLevel = MAX_LEVEL;
		
		public ApSignal(String macAddress) {
			bssid = macAddress;
			level = maxLevel;
		}
		
		public ApSignal(String macAddress, int levelValue) {
			bssid = macAddress;
			if (levelValue < MIN_LEVEL) {
				level = MIN_LEVEL;
			}
			else if (levelValue > MAX_LEVEL) {
				level = MAX_LEVEL;
			}
			else {
				level = levelValue;
			}
		}
		
		public final int getLevel() { return level; }
		
		@Override
		public final String toString()	{
			// Entries at the maximum level, including absent access points, print as empty.
			if ((bssid == null) || (level == maxLevel)) {
				return "";
			}
			else {
				return bssid + "#" + level + "#";
			}
		}
	}
	
	private HashMap<String, ApSignal> previousHistogram = null;
	private HashMap<String, ApSignal> currentHistogram = null;
	private long scanCount = 0;
	
	
	public WifiHistogramDivergence(List<ScanResult> scanResults)
	{
		currentHistogram = new HashMap<String, ApSignal>();
		rotateHistogram(scanResults);
	}
	
	
	public final void updateScan(List<ScanResult> scanResults)
	{
		rotateHistogram(scanResults);
	}
	
	/**
	 * A null list leaves both maps unchanged. A BSSID seen twice keeps its last level, and
	 * scanCount becomes the number of distinct BSSIDs. After the constructor the previous map is
	 * an empty copy, so the first score compares every access point with the 150 placeholder.
	 */
	private void rotateHistogram(List<ScanResult> scanResults) {
		if (scanResults != null) {

			previousHistogram = null;
			if (currentHistogram == null) {
				previousHistogram = null;
			}
			else {
				// deep copy current histogram into previous	
				previousHistogram = new HashMap<String, ApSignal>();
				for (String macAddr : currentHistogram.keySet())  {
					previousHistogram.put(macAddr, new ApSignal(macAddr, currentHistogram.get(macAddr).getLevel()));
				}
				
			}
			// now put the new values into currentHistogram
			currentHistogram = null;
			currentHistogram = new HashMap<String, ApSignal>();
			for (ScanResult scanResult : scanResults) {
				currentHistogram.put(scanResult.BSSID, new ApSignal(scanResult.BSSID, Math.abs(scanResult.level)));
			}
			scanCount = currentHistogram.size();
		}
	}
	
	private long computeDivergence() {
		
		long divergence = 0;
		
		if (currentHistogram == null) {
			divergence = 0;
		}
		else if (previousHistogram == null)  {
			// cannot calculate a divergence
			divergence = 0;
		}
		else {	
			
			// build unified key set
			// need hashset to hold the elements from both stores
			HashSet<String> keyRing = new HashSet<String>();
			
			Set<String> keySetAlpha = previousHistogram.keySet();
			Set<String> keySetBeta = currentHistogram.keySet();
			
			for (String key : keySetAlpha) {
				String message = "Add from first keyset: " + key;
				keyRing.add(key);
			}
			
			for (String key : keySetBeta) {
				if (keyRing.contains(key)) {
					String message = "Do not add from second keyset: " + key;
				}
				else {
					String message = "Add from second keyset: " + key;
					keyRing.add(key);
				}
			}
			
			// now create reference distributions from unified keyset
			HashMap<String, ApSignal> PH = new HashMap<String, ApSignal>(keyRing.size());
			HashMap<String, ApSignal> PL = new HashMap<String, ApSignal>(keyRing.size());
			
			// After this loop both maps hold every key of the union, padded with 150 where an
			// access point is missing from one scan.
			for (String hashKey : keyRing) {
				// Build reference distribution/
				// If the AP is visible in the actual interval, copy its signal strength.
				// Otherwise, take MAX_LEVEL.
				if (currentHistogram.keySet().contains(hashKey)) {
					PH.put(hashKey, new ApSignal(hashKey, currentHistogram.get(hashKey).getLevel()));
				}
				else {
					PH.put(hashKey, new ApSignal(hashKey));
				}
				// Same pattern for the LastScan
				if (previousHistogram.keySet().contains(hashKey))  {
					PL.put(hashKey, new ApSignal(hashKey, previousHistogram.get(hashKey).getLevel()));
				}	
				else {
					PL.put(hashKey, new ApSignal(hashKey));
				}
			}
			
			if (PH.size() != PL.size())  {
				// distributions do not match
				divergence = 0;	
			}
			else {
				// compute Jensen-Shannon divergence
				// average the 2 histograms
				double D = 0;
				for (String hashKey : PH.keySet())  {
					// Each level becomes a weight 40/level between about 0.27 and 1. Worked
					// example: one access point at 40 now and 80 before gives 1 and 0.5 with mean
					// 0.75, so the sum is 0.415 - 0.292 = 0.123, which scales to 245.
					double pal = (40 / (double)PH.get(hashKey).getLevel());
					double pbl = (40 / (double) PL.get(hashKey).getLevel());
					double d = (pal + pbl) / 2;
					D += (pal * (Math.log(pal / d) / LN2)) + (pbl * (Math.log(pbl / d) / LN2));
				}
				// With no access points in either scan this divides zero by zero, and Math.round
				// of NaN yields 0.
				D /= PH.size();
				String message = "Result of Jeffrey Divergence: " + D;
				
				// now scale the divergence by 2000 and round to next integer
				divergence = Math.round(D*2000d);
			}			
		}
		return divergence;
	}

	public final long getScore()
	{
		// A divergence of 20 or less scores 0 and 80 or more scores 100; between them the score is
		// linear, so 40 gives 33.
		double scaledScore = (computeDivergence() / 2000d - 0.01) / 0.03;
		
		if(scaledScore < 0) {
			return 0;
		} else if(scaledScore > 1) {
			return 100;
		} else
		{
			return Math.round(100d * scaledScore);
		}
	}
	
	public final String getKey() {
		// Both parts are hexadecimal, and the divergence is capped at 255 so it needs at most two
		// digits: 12 access points with divergence 300 give |c|ff.
		String heartbeatTime = Long.toHexString(scanCount);
		long divergence = computeDivergence();
		// make sure string length is not overrun
		divergence = (divergence > 255) ? 255 : divergence; 
		String divergenceString = Long.toHexString(divergence);
		
		
		String message = "Append WifiHistogramRxLevel with JeffreyDivergence: " + divergenceString;

		return "|" + heartbeatTime + "|" + divergenceString;

	}
}
