/*
 * Accumulates received and sent byte deltas into per-cell, per-hour totals for the current day,
 * and serializes them as a "BGCT" block. recordCellLocation updates the mutable currentCell, and
 * update charges the traffic since its previous call to that cell's current hour. appendTo writes
 * the current day plus any saved earlier days, then clears the current day. On a change of day the
 * finished day's map is pushed onto savedDays with the time of its last update.
 */
package com.tm.bgtraffic;

import android.telephony.CellLocation;
import android.util.Pair;
import android.util.SparseArray;

import com.tm.android.AndroidFactory;
import com.tm.android.ITelephonyManager;
import com.tm.android.ITrafficStats;
import com.tm.monitoring.Monitor;
import com.tm.util.CellLocationWriter;
import com.tm.util.FormatUtils;
import com.tm.util.IClock;
import com.tm.util.StatisticsUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Stack;

public final class TrafficUsageTracker
{
	HashMap<CellLocationWriter, SparseArray<TrafficTotals>> usageByCell = new HashMap<CellLocationWriter, SparseArray<TrafficTotals>>();
	Stack<Pair<Long, HashMap<CellLocationWriter, SparseArray<TrafficTotals>>>> savedDays = new Stack<Pair<Long, HashMap<CellLocationWriter, SparseArray<TrafficTotals>>>>();
	long lastRxBytes = 0;
	long lastTxBytes = 0;

	private final IClock clock = AndroidFactory.getClock();

	private final ITrafficStats trafficStats = AndroidFactory.getTrafficStats();

	private final ITelephonyManager telephonyManager = AndroidFactory.getTelephonyManager();

	private GregorianCalendar now = new GregorianCalendar();
	private GregorianCalendar lastUpdate = new GregorianCalendar();
	CellLocationWriter currentCell;

	public TrafficUsageTracker()
	{
		lastRxBytes = trafficStats.getRxBytes();
		lastTxBytes = trafficStats.getTxBytes();
		currentCell = new CellLocationWriter();
	}

	public final void recordCellLocation(CellLocation location)
	{
		try
		{
			Integer networkId = 0;

			try
			{
				networkId = telephonyManager.getNetworkId();
			}
			catch (NumberFormatException e)
			{
				// An unparsable network id leaves currentCell unchanged, so later traffic is
				// charged to the previous cell.
				return;
			}

			StatisticsUtil.getInstance();
			currentCell.update(location, networkId, telephonyManager.getNetworkType(),
					StatisticsUtil.toStateCode(telephonyManager.getServiceState()));
		}
		catch (Exception e)
		{
			Monitor.handleException(e);
		}
	}

	public final void update()
	{
		try
		{
			// Delta since the previous update, or since construction on the first call.
			long rx = trafficStats.getRxBytes() - lastRxBytes;
			long tx = trafficStats.getTxBytes() - lastTxBytes;

			now.setTimeInMillis(clock.currentTimeMillis());

			// add the traffic to the current hour of the current cell
			if (rx > 0 || tx > 0)
			{
				// Only the day of year is compared, and only when traffic arrived, so the rollover
				// happens on the first traffic of a new day.
				if (now.get(Calendar.DAY_OF_YEAR) != lastUpdate
						.get(Calendar.DAY_OF_YEAR))
				{
					savedDays
							.push(new Pair<Long, HashMap<CellLocationWriter, SparseArray<TrafficTotals>>>(
									lastUpdate.getTimeInMillis(), usageByCell));
					usageByCell = new HashMap<CellLocationWriter, SparseArray<TrafficTotals>>();
				}

				SparseArray<TrafficTotals> cellDataRecords = usageByCell
						.get(currentCell);
				if (cellDataRecords == null)
				{
					// A copy is stored as the key so it does not change when currentCell is
					// updated later.
					CellLocationWriter newKey = new CellLocationWriter();
					newKey.location.copyFrom(currentCell.location);
					newKey.networkId = currentCell.networkId;
					newKey.networkType = currentCell.networkType;
					newKey.serviceState = currentCell.serviceState;
					cellDataRecords = new SparseArray<TrafficTotals>();
					usageByCell.put(newKey, cellDataRecords);
				}

				Integer hour = now.get(Calendar.HOUR_OF_DAY);
				TrafficTotals sample = cellDataRecords.get(hour);
				if (sample == null)
				{
					sample = new TrafficTotals();
					cellDataRecords.put(hour, sample);
				}

				// Summed as long, then narrowed to int, so totals beyond Integer.MAX_VALUE wrap.
				sample.rxBytes = (int) ((long) rx + (long) sample.rxBytes);
				sample.txBytes = (int) ((long) tx + (long) sample.txBytes);
			}

			lastRxBytes = trafficStats.getRxBytes();
			lastTxBytes = trafficStats.getTxBytes();
			lastUpdate.setTimeInMillis(clock.currentTimeMillis());
		}
		catch (Exception e)
		{
			Monitor.handleException(e);
		}
	}

	public final void appendTo(StringBuilder query)
	{
		// With no current-day data nothing is written, even if savedDays holds earlier days.
		if (query == null || usageByCell.size() == 0)
			return;

		query.append("BGCT{v{3}");

		query.append("e{");
		query.append("dt{" + FormatUtils.formatTimestamp(clock.currentTimeMillis()) + "}");
		appendUsage(query, usageByCell);
		query.append("}");

		// Stack order writes newest first: days pushed Monday then Tuesday come out Tuesday then
		// Monday, and the stack ends empty.
		while (!savedDays.isEmpty())
		{
			Pair<Long, HashMap<CellLocationWriter, SparseArray<TrafficTotals>>> saved = savedDays
					.pop();
			query.append("e{");
			query.append("dt{" + FormatUtils.formatTimestamp(saved.first) + "}");
			appendUsage(query, saved.second);
			query.append("}");
		}

		query.append("}");

		usageByCell.clear();
	}

	/**
	 * Per hour only the one cell with the largest rx+tx is written, ties keeping the earlier cell
	 * in HashMap order; hour 9 with A at 300+100 and B at 200+50 yields e{h{9}t{300#100}c{A}}, and
	 * hours without data are skipped.
	 */
	private static void appendUsage(
			StringBuilder query,
			HashMap<CellLocationWriter, SparseArray<TrafficTotals>> usageByCell2)
	{
		for (int h = 0; h < 24; ++h)
		{
			TrafficTotals max = null;
			CellLocationWriter maxCell = null;
			for (CellLocationWriter cell : usageByCell2.keySet())
			{
				SparseArray<TrafficTotals> hours = usageByCell2.get(cell);
				TrafficTotals sample = hours.get(h);

				if (max == null)
				{
					if (sample != null)
					{
						maxCell = cell;
						max = sample;
					}
				}
				else
				{
					if (sample != null
							&& (sample.rxBytes + sample.txBytes > max.rxBytes
									+ max.txBytes))
					{
						maxCell = cell;
						max = sample;
					}
				}
			}

			// write out the data
			if (max != null && maxCell != null)
			{
				query.append("e{");
				query.append("h{" + h + "}");
				query.append("t{" + max.rxBytes + "#" + max.txBytes + "}");
				query.append("c{" + maxCell.toString() + "}");
				query.append("}");
			}
		}
	}
}
