/*
 * Adds up received and sent bytes per reporting period, kept in separate Wi-Fi and mobile buckets.
 * Callers feed it either single transfers with a network flag or a counter's deltas, and read each
 * network type's combined total.
 */
package com.tm.tethering;

public final class TrafficVolume
{
	protected enum Period
	{
		TODAY, YESTERDAY, CURRENTMONTH, LASTMONTH, CURRENTQUARTER, LASTQUARTER
	}

	protected Period																								period;
	public long																														wifiRx;
	public long																														wifiTx;
	public long																														mobileRx;
	public long																														mobileTx;
	private int																											periodStart;
	private int																											periodEnd;

	protected final void addDelta(TrafficCounter trafficCounter)
	{
		// Foreground values go into the Wi-Fi fields and background values into the mobile fields,
		// so the counter's split decides the bucket.
		wifiRx += trafficCounter.foregroundRx;
		wifiTx += trafficCounter.foregroundTx;
		mobileRx += trafficCounter.backgroundRx;
		mobileTx += trafficCounter.backgroundTx;
	}

	protected final void addTraffic(long rx, long tx, boolean wifi)
	{
		// One flag picks the bucket for both directions, so rx and tx of a call always land
		// together.
		if (wifi == true)
		{
			wifiRx += rx;
			wifiTx += tx;
		}
		else
		{
			mobileRx += rx;
			mobileTx += tx;
		}
	}

	public final double getWifiTotal()
	{
		// The long sum is widened to double only on return.
		return wifiRx + wifiTx;
	}

	public final double getMobileTotal()
	{
		return mobileRx + mobileTx;
	}

	public final void setPeriodStart(int _periodStart)
	{
		periodStart = _periodStart;
	}

	public final void setPeriodEnd(int _periodEnd)
	{
		periodEnd = _periodEnd;
	}
}
