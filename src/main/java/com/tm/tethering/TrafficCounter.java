/*
 * Holds received and transmitted byte totals split into foreground and background; addTraffic()
 * accumulates them and toString() prints background rx/tx, two spaces, then foreground rx/tx.
 */
package com.tm.tethering;

import com.tm.util.FormatUtils;

public final class TrafficCounter implements Cloneable {

	protected long foregroundRx;
	protected long foregroundTx;
	protected long backgroundRx;
	protected long backgroundTx;

	@Override
	public Object clone() {
		try {
			final TrafficCounter tc = (TrafficCounter) super.clone();
			return tc;
		} catch (final CloneNotSupportedException cnse) {
			final String msg = this.getClass().getSimpleName()
					+ ".clone() failed: " + cnse.getMessage();
		}
		return null;
	}

	public TrafficCounter() {
		foregroundRx = 0;
		foregroundTx = 0;
		backgroundRx = 0;
		backgroundTx = 0;
	}

	public TrafficCounter(final long foregroundReceivedBytes, final long foregroundTransmittedBytes, final long backgroundReceivedBytes, final long backgroundTransmittedBytes) {
		this.foregroundRx = foregroundReceivedBytes;
		this.foregroundTx = foregroundTransmittedBytes;
		this.backgroundRx = backgroundReceivedBytes;
		this.backgroundTx = backgroundTransmittedBytes;
	}

	protected boolean hasData() {
		return (foregroundRx != 0 || foregroundTx != 0 || backgroundRx != 0 || backgroundTx != 0);
	}

	/**
	 * The flag picks which pair receives both amounts; negative values lower the totals.
	 */
	protected void addTraffic(final long recv, final long send, final boolean foreground) {
		if( foreground ) {
			foregroundRx += recv;
			foregroundTx += send;
		} else {
			backgroundRx += recv;
			backgroundTx += send;
		}
	}

	@Override
	public String toString() {
		
		return FormatUtils.format(backgroundRx,  FormatUtils.Style.INTEGER) + "/"
				+ FormatUtils.format(backgroundTx, FormatUtils.Style.INTEGER) + "  "
				+ FormatUtils.format(foregroundRx,  FormatUtils.Style.INTEGER) + "/"
				+ FormatUtils.format(foregroundTx, FormatUtils.Style.INTEGER);
	}

}
