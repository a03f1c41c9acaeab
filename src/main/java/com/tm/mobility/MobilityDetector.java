/*
 * Finds likely periods of movement in a time-ordered map of cell sightings (timestamp to cell id)
 * and reports them through Monitor. analyze slides a 30-minute window over the sightings and
 * records a span whenever five or more distinct cells appear in it. mergeIntervals folds
 * overlapping spans into numbered groups, attachCellData gives each group its sightings,
 * filterIntervals drops groups with too few distinct cells, and the Interval helper scores the
 * rest. The survivors are sent as one "mobC{...}" message under the tag given at construction.
 */
package com.tm.mobility;

import com.tm.monitoring.Monitor;
import com.tm.util.FormatUtils;
import com.tm.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class MobilityDetector {
	
	/* ######################### BEGIN: variables + constants + constructor ######################### */
	private final String name = "RO.Mob.Detector";
	/**
	 * Key under which every report from analyze is added to the monitor.
	 */
	private String tag = null;
	
	public MobilityDetector(String t) {
		this.tag = t;
	}
	/* ######################## END: variables + constants + constructor ########################## */

	/* ############################################ BEGIN: public methods ############################################ */
	
	public final void analyze(TreeMap<Long , Integer> timestamps) { // detect mobility periods based on timestamps of last seen cells
		// A null map does nothing; any exception during analysis is handed to
		// Monitor.handleException, and no report is sent for that call.
		try {
			if (timestamps != null) {
				// A later span with the same start replaces the earlier one.
				TreeMap<Long , Long> intervals = new TreeMap<Long , Long>(); // mobility intervals start-end timestamps
				TreeMap<Long , Integer> currentTimestamps = new  TreeMap<Long , Integer>(); // used to track the current set of timestamps
				HashSet<Integer> currentCellIDs = new HashSet<Integer>(5); // used to track the current set of unique cell ids
				
				// iterate through all elements
				for (Long timeStamp : timestamps.keySet()) {				
					String message = null;
					message = "TimeStamp to add: " + TimeFormatter.format(timeStamp) + " Cell ID: " + String.valueOf(timestamps.get(timeStamp));
					currentTimestamps.put(timeStamp, timestamps.get(timeStamp)); // add to the current collection of timestamps
					currentCellIDs.add(timestamps.get(timeStamp)); // add to the collection of unique cell ids as well
						
					// update the previous set by removing the elements that are older than 30 minutes when compared to 'timeStamp'
					boolean runNumberOfUniqueCellIDs = false;
					// A sighting stays in the window while it is at most 1800000 ms (30 minutes)
					// older than the newest; e.g. with the newest at 10:31, one at 10:00 is
					// dropped and one at 10:01 stays.
					if ((timeStamp - currentTimestamps.firstKey()) > 1800000L) {
						runNumberOfUniqueCellIDs = true;
					}
					while ((timeStamp - currentTimestamps.firstKey()) > 1800000L) {
						Long removableData = currentTimestamps.firstKey();					
						message = "TimeStamp to remove: " + TimeFormatter.format(removableData);
						currentTimestamps.remove(removableData);						
					}								
					// The distinct-cell set is rebuilt only when sightings left the window,
					// because additions alone are already reflected by the add above.
					if (runNumberOfUniqueCellIDs) {
						currentCellIDs = uniqueCellIds(currentTimestamps);
					}
						
					// check current count of elements, add the corresponding interval and process the current set
					if (currentCellIDs.size() >= 5) {
						Long t_first = -1L; // seen on the first position (time)
						// Runs at least once, so t_first ends as the last sighting removed. The
						// window then continues with fewer than five distinct cells, so later
						// sightings must add new cells before another span is recorded.
						while (currentCellIDs.size() >= 5) {
							t_first = currentTimestamps.firstKey();					
							currentTimestamps.remove(t_first);
							currentCellIDs = uniqueCellIds(currentTimestamps);
						}
						
						intervals.put(t_first , currentTimestamps.lastKey()); // add the new time interval
						
						Long tLo = t_first;
						Long tHi = currentTimestamps.lastKey();
						message = "Result after iterative algorithm interval: [ " + TimeFormatter.format(tLo) + " , " + TimeFormatter.format(tHi) + " ]";
					}
				} // end for
				
				TreeMap<Integer , Interval> mergedIntervals = null;
				// Order matters: attaching needs the final merged bounds, filtering needs the
				// distinct-cell counts that attaching makes possible, and scores are computed only
				// for groups that survive.
				mergedIntervals = mergeIntervals(intervals);
				attachCellData(mergedIntervals , timestamps);
				filterIntervals(mergedIntervals);
				computeProbabilities(mergedIntervals);
				
				// prepare results for broadcasting
				StringBuilder extParameters = new StringBuilder();
				for (Integer index : mergedIntervals.keySet()) {				
					// Scores are cached in each Interval, so this call reuses the value from
					// computeProbabilities; e.g. 0.664 becomes 66.
					long pctProb = Math.round(100.0 * mergedIntervals.get(index).computeProbability()); // get % value for the probability
					String lo = FormatUtils.formatTime(mergedIntervals.get(index).getLower());
					String hi = FormatUtils.formatTime(mergedIntervals.get(index).getUpper());
					extParameters.append(lo + "," + hi + "," + String.valueOf(pctProb) + "|");
				}
				
				// No message is sent when no span was found or every group was filtered out.
				if (extParameters.length() > 0) {
					String message = "mobC{" + extParameters.toString() + "}";
					if (message != null) {
						Monitor.getInstance().addMessage(tag , message);
					}
				}
			}
		} catch (Exception e) {
			Monitor.handleException(e);
		}
	} // end detect mobility
	
	/* ############################################# END: public methods ############################################# */
	
	/* ########################################### BEGIN: private methods ############################################ */
	
	private static HashSet<Integer> uniqueCellIds(TreeMap<Long , Integer> timestamps) { // construct a set of unique cellIDs
		HashSet<Integer> ids = new HashSet<Integer>();
		for (Long data : timestamps.keySet()) {
			ids.add(timestamps.get(data));
		}
		return ids;
	}
	
	/**
	 * Visits spans in ascending start order and tests each against the groups in index order. A
	 * span matches the first group that it covers, extends to the right or left, or lies within. A
	 * hit adds one to that group's merged count; a miss opens a new group. Example: [10,40] opens
	 * group 0, [30,60] starts inside it and ends later, making group 0 [10,60] with count 2, and
	 * [70,80] touches no group and opens group 1.
	 */
	private TreeMap<Integer , Interval> mergeIntervals(TreeMap<Long , Long> intervals) {
		TreeMap<Integer , Interval> mergedIntervals = new TreeMap<Integer , Interval>(); 
		for (Long lower : intervals.keySet()) {		
			Long upper = intervals.get(lower); // get the corresponding upper value
			
			String message = null;
			Interval mergedInterval = null;
			int mergedIndex = -1;
			for (Integer index : mergedIntervals.keySet()) { // for each merged interval, check if the new interval fits in		
				mergedInterval = mergedIntervals.get(index);
				
				// test the new interval with each merged interval
				if (lower < mergedInterval.getLower() && mergedInterval.getUpper() < upper) { 
					mergedIndex = index;
					mergedInterval.setLower(lower);
					mergedInterval.setUpper(upper);
					break;
				}
				else if (mergedInterval.getLower() < lower && lower <= mergedInterval.getUpper() && mergedInterval.getUpper() < upper) {
					mergedIndex = index;
					mergedInterval.setUpper(upper);
					break;
				}
				else if (lower < mergedInterval.getLower() && mergedInterval.getLower() <= upper && upper < mergedInterval.getUpper()) {
					mergedIndex = index;
					mergedInterval.setLower(lower);
					break;
				}
				else if (mergedInterval.getLower() <= lower && upper <= mergedInterval.getUpper()) { // already contained
					mergedIndex = index;
					break;
				}
			}
			
			if (mergedIndex >= 0) { // index needed for saving
				if (mergedInterval != null) {
					mergedInterval.setMergedCount(mergedInterval.getMergedCount() + 1);
					mergedIntervals.put(mergedIndex, mergedInterval); // saved
					message = "Merged Interval: [" + TimeFormatter.format(mergedInterval.getLower()) + " , " + TimeFormatter.format(mergedInterval.getUpper()) + " ]";
				}
			}
			else if (mergedIndex == -1) { // -1 means create new merged interval
				// New groups are keyed by the current group count, so indices run 0, 1, 2, and
				// each new group starts with a merged count of 1.
				mergedIntervals.put(mergedIntervals.size(), new Interval(lower , upper));
				message = "Add new Interval: [" + TimeFormatter.format(lower) + " , " + TimeFormatter.format(upper) + " ]";
			}
		}
		
		for (Integer index : mergedIntervals.keySet()) {
			String message = "Result after merging algorithm interval " + index + ": [ " + TimeFormatter.format(mergedIntervals.get(index).getLower()) + " , " + TimeFormatter.format(mergedIntervals.get(index).getUpper()) + " ]";
		}
		
		return mergedIntervals;
	}
	
	private static void attachCellData(TreeMap<Integer , Interval> intervals , TreeMap<Long , Integer> timestamps) {		
		// attach the needed data
		for (Integer index : intervals.keySet()) {
			Interval interval = intervals.get(index); // get the merged interval
			Long upper = interval.getUpper();
			// subMap includes the lower bound but excludes the upper one, so the cell at upper is
			// looked up separately and added back by attachCells. Every upper comes from a
			// window's last key, so it is a key of timestamps.
			interval.attachCells(timestamps.subMap(interval.getLower() , upper) , timestamps.get(upper)); // attach the cells to the interval
			String message = null;
			for (Long time : interval.getCellTimestamps().keySet()) {
				message = "Timestamp: " + TimeFormatter.format(time) + " Cell ID: " + String.valueOf(interval.getCellTimestamps().get(time));
			}	
			intervals.put(index, interval); // save the data
			message = "Index: " + index + " LowerBound: " + TimeFormatter.format(intervals.get(index).getLower()) + " UpperBound: " + TimeFormatter.format(intervals.get(index).getUpper()) + " NumberOfUniqueCellIDs: " + intervals.get(index).getUniqueCellCount() + " NumberOfMergedIntervals: " + intervals.get(index).getMergedCount();
			for (Integer i : intervals.get(index).getFirstSeenByCell().keySet()) {
				message = "Cell ID: " + i + " Timestamp: " + TimeFormatter.format((Long) intervals.get(index).getFirstSeenByCell().get(i));
			}
			for (Integer i : intervals.get(index).getLastSeenByCell().keySet()) {
				message = "Cell ID: " + i + " Timestamp: " + TimeFormatter.format((Long) intervals.get(index).getLastSeenByCell().get(i));
			}
		}
	}
	
	/**
	 * Keeps a group only if its distinct-cell count reaches a threshold that grows with the number
	 * of merged spans.
	 */
	private static void filterIntervals(TreeMap<Integer , Interval> intervals) {
		if (intervals != null) {
			// filter unique and merged
			ArrayList<Integer> badIndexes = new ArrayList<Integer>(); // bad because their numbers do not match the needed threshold
			for (Integer index : intervals.keySet()) {
				int mergeNumber = intervals.get(index).getMergedCount();
				// threshold = round(6 + (merged - 2) * 4/7): 1 span needs 5 distinct cells (5.43),
				// 2 need 6, 3 need 7 (6.57), and 9 need 10.
				long threshold = Math.round(6 + (mergeNumber - 2) * (4.0 / 7)); // do not forget the ".0" for division
				int uniqueNumber = intervals.get(index).getUniqueCellCount();
				String message = "Number of merged intervals: " + mergeNumber + " Number of unique Cell IDs: " + uniqueNumber + " Threshold: " + threshold;
				if (uniqueNumber < threshold) {
					badIndexes.add(index);
				}
			}
			
			// Removal happens after the scan because removing from the map while iterating its key
			// set would throw ConcurrentModificationException; the removed indices leave gaps in
			// the keys.
			for (Integer i : badIndexes) { // remove the bad intervals (index = i)
				if (intervals.containsKey(i)) {
					intervals.remove(i);
				}
			}	
			
			// DEBUGGING ONLY
			String message = null;
			for (Integer index : intervals.keySet()) {
				message = "Index: " + index + " LowerBound: " + TimeFormatter.format(intervals.get(index).getLower()) + " UpperBound: " + TimeFormatter.format(intervals.get(index).getUpper()) + " NumberOfUniqueCellIDs: " + intervals.get(index).getUniqueCellCount() + " NumberOfMergedIntervals: " + intervals.get(index).getMergedCount();
			}
		}
	}
	
	private static void computeProbabilities(TreeMap<Integer , Interval> intervals) {
		if (intervals != null) {
			for (Integer index : intervals.keySet()) {				
				intervals.get(index).computeProbability(); // compute probability
			}
			
			// DEBUGGING ONLY
			for (Integer index : intervals.keySet()) {
				String message = "Index: " + index + " LowerBound: " + TimeFormatter.format(intervals.get(index).getLower()) + " UpperBound: " + TimeFormatter.format(intervals.get(index).getUpper()) + " Mobility probability: " + intervals.get(index).computeProbability();
			}
		}
	}
	
	/* ############################################ END: private methods ############################################# */

	/* ############################################ BEGIN: private classes ########################################### */
	
	private final class Interval { // helper time interval class
		
		private long lower; // start of interval
		private long upper; // end of interval
		/**
		 * Number of spans folded into this interval, starting at 1; filterIntervals uses it to
		 * pick the threshold.
		 */
		private int mergedCount; // needed to store information for further processing 
		
		/**
		 * Sightings from lower through upper inclusive, set once by attachCells; every per-cell
		 * value below is derived from them.
		 */
		private TreeMap<Long , Integer> cellTimestamps = null;
		/**
		 * This count and the maps and medians below are built on first use and then cached.
		 */
		private Integer uniqueCellCount = null;
		private HashMap<Integer , Long> firstSeenByCell = null;
		private HashMap<Integer , Long> lastSeenByCell = null;
		private Double medianFirst = null;
		private Double medianLast = null;
		/**
		 * Per-cell durations stored by medianDuration (sorted there in place) and summed by
		 * computeProbability.
		 */
		private ArrayList<Long> durationsFirst = null;
		private ArrayList<Long> durationsLast = null;
		/**
		 * Cached score, so repeated calls to computeProbability return the same value.
		 */
		private Double probability = null;
		
		public Interval(long l , long r) {
			lower = l;
			upper = r;
			mergedCount = 1; // the interval itself counts as one
		}
		
		public final long getLower() {
			return lower;
		}
		
		public final void setLower(long start) {
			lower = start;
		}
		
		public final long getUpper() {
			return upper;
		}
		
		public final void setUpper(long end) {
			upper = end;
		}
				
		private long duration() {
			return upper - lower;
		}
		
		public final int getMergedCount() {
			return mergedCount;
		}
		
		public final void setMergedCount(int count) {
			mergedCount = count;
		}
		
		public final TreeMap<Long , Integer> getCellTimestamps() {
			return cellTimestamps;
		}
		
		/**
		 * Returns false and changes nothing if cells is null or sightings were already attached;
		 * otherwise it copies them and adds lastSeenCell at upper, which the half-open subMap left
		 * out.
		 */
		public final boolean attachCells(SortedMap<Long , Integer> cells , Integer lastSeenCell) { // will be executed only once
			boolean success = false;
			if (cells != null) {
				if (cellTimestamps == null) {
					cellTimestamps = new TreeMap<Long , Integer>();
					for (Long timestamp : cells.keySet()) {
						cellTimestamps.put(timestamp, cells.get(timestamp));
					}
					cellTimestamps.put(upper, lastSeenCell); // include last timestamp
					success = true;
				}
			}
			return success;
		}
		
		public final HashMap<Integer , Long> getFirstSeenByCell() {
			if (firstSeenByCell == null && cellTimestamps != null) {
				firstSeenByCell = new HashMap<Integer , Long>();
				for (Long timestamp : cellTimestamps.keySet()) { 
					// Sightings are visited in ascending time, so keeping only the first put
					// leaves each cell's earliest sighting.
					if (!firstSeenByCell.containsKey(cellTimestamps.get(timestamp))) {
						firstSeenByCell.put(cellTimestamps.get(timestamp), timestamp);
					}
				}
			}
			return firstSeenByCell;
		}
		
		public final HashMap<Integer , Long> getLastSeenByCell() {
			if (lastSeenByCell == null && cellTimestamps != null) {
				lastSeenByCell = new HashMap<Integer , Long>();
				for (Long timestamp : cellTimestamps.keySet()) {
					lastSeenByCell.put(cellTimestamps.get(timestamp), timestamp);
				}
			}
			return lastSeenByCell;
		}
		
		public final Integer getUniqueCellCount() {
			if (uniqueCellCount == null && getLastSeenByCell() != null) {
				// Equals the number of distinct cells in the attached sightings; it stays null
				// until cells are attached.
				uniqueCellCount = lastSeenByCell.size();
			}
			return uniqueCellCount;
		}
		
		/**
		 * For each cell, takes the time from its seen timestamp to the largest seen timestamp and
		 * returns the median of these durations; instance 1 stores them as durationsFirst and 2 as
		 * durationsLast. Example: seen times 0, 10, 40 give max 40, durations 40, 30, 0, sorted 0,
		 * 30, 40, median 30.
		 */
		private Double medianDuration(HashMap<Integer , Long> hashMap , int instance) { // duration median estimation for a given hash map 
			Double median = null;
			if (hashMap != null) {
				Long max = -1L;
				String message = null;
				
				List<Long> valueSeenArray = new ArrayList<>(hashMap.size());
				
				for (Integer cellID : hashMap.keySet()) { // find the maximum value
					Long valueSeen = hashMap.get(cellID);
					valueSeenArray.add(valueSeen);
					message = "Cell ID: " + cellID + " SeenTimestamp: " + valueSeen;
				}
				
				// Requires at least one cell, since Collections.max throws NoSuchElementException
				// on an empty list.
				max = Collections.max(valueSeenArray);
				message = "MAX: " + max;
				
				ArrayList<Long> durations = new ArrayList<Long>(hashMap.size());
				for (Long currentValue : valueSeenArray) {
					durations.add(max - currentValue);
					
					message = "SeenTimestamp: " + currentValue + " SeenDuration: " + (max - currentValue);
				}
				
				if (instance == 1) {
					durationsFirst = durations;
				}
				if (instance == 2) {
					durationsLast = durations;
				}
				
				Collections.sort(durations);
				
				for (Long valueFound : durations) {
					message = "SeenDuration: " + valueFound;
				}
				
				int middle = durations.size() / 2;
				
				message = "Middle index: " + middle;
				
				// Even counts average the two middle values: durations 0, 20, 30, 40 give middle 2
				// and median (30 + 20) / 2 = 25.
				if (durations.size() % 2 == 1) {
					median = new Double((double)(durations.get(middle)));
					message = "MEDIAN: " + median;
				}
				else {
					median = new Double((double)(durations.get(middle) + durations.get(middle - 1)) / 2);
					message = "MEDIAN: " + median;
				}
			}
			
			return median;
		}
		
		/**
		 * Averages three scores and caches the result. p1 and p2 rate the first-seen and last-seen
		 * medians against the interval length, and p3 compares the summed first-seen and last-seen
		 * durations.
		 */
		public final double computeProbability() {	
			if (probability == null) {
				if (medianFirst == null || durationsFirst == null) {
					medianFirst = medianDuration(getFirstSeenByCell(), 1);
				}
				if (medianLast == null || durationsLast == null) {
					medianLast = medianDuration(getLastSeenByCell(), 2);
				}
				
				double p1 = membershipValue(medianFirst.doubleValue());
				double p2 = membershipValue(medianLast.doubleValue());
				
				long sumFirst = 0;
				if (durationsFirst != null) {
					for (Long currentValue : durationsFirst) {
						sumFirst += currentValue;
					}
				}
				
				long sumLast = 0;
				if (durationsLast != null) {
					for (Long currentValue : durationsLast) {
						sumLast += currentValue;
					}
				}
				
				double upperFits = (sumFirst) / 2.0;
				
				double p3 = 0;
				
				if (upperFits > 0) {
					// Example: sums 100 and 80 give 1 - 20 / 50 = 0.6. p3 stays 0 when sumFirst is
					// 0 and falls below 0 when the sums differ by more than sumFirst / 2.
					p3 = 1 - (Math.abs(sumFirst - sumLast) / upperFits);
				}
				
				String message = "Sum First: " + sumFirst + " Sum Last: " + sumLast + " Result: " + p3;			
				
				probability = (p1 + p2 + p3) / 3;
				
				message = "p1 = " + p1 + " p2 = " + p2 + " p3 = " + p3 + " p = " + probability;				
			}
			return probability;
		}
		
		/**
		 * Trapezoid over the duration D: 0 up to 0.1D, rising linearly to 1 at 0.25D, 1 through
		 * 0.75D, falling linearly to 0 at 0.9D, and 0 beyond. Example with D = 1000: a median of
		 * 175 gives (175 - 100) / 150 = 0.5, and 825 gives 1 - 75 / 150 = 0.5. A zero-length
		 * interval always gives 0.
		 */
		private double membershipValue(double median) { // trapezoidal membership of the median relative to the interval duration
			double T1 = 0.1 * duration(), T2 = 0.25 * duration(), T3 = 0.75 * duration(), T4 = 0.9 * duration(); // trapezoid boundaries
			
			double result = 0;
			
			if (T1 < median && median <= T2) {
				result += (1 / (T2 - T1)) * (median - T1);
			} 
			else if (T2 < median && median <= T3) {
				result = 1;
			}
			else if (T3 <= median && median < T4) {
				result = (-1 / (T4 - T3)) * (median - T3) + 1;
			}
			
			String message = "T1 = " + T1 + " T2 = " + T2 + " T3 = " + T3 + " T4 = " + T4 + " Median = " + median + " Result = " + result;
			
			return result;
		}
	}
	
	/* ############################################# END: private classes ############################################ */
}
