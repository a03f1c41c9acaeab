/*
 * Keeps one shared trace that turns signal samples into a QoNC percentage per service state and
 * saves sample histograms through the DataStore. When it is created, and then every two hours
 * through its Handler, it reloads the last two days of stored entries and recomputes, for each
 * state, the sigmoid-weighted seconds and the total seconds. recordSample adds live samples to
 * those totals and to the in-memory histograms, and when a listener is set it publishes the
 * overall percentage to StatisticsUtil. To save, prepareSerialization turns the in-memory
 * histograms into SignalEntry rows, and writeEntries deletes rows older than five days and inserts
 * the new ones.
 */
package com.tm.signal;

import android.app.AlarmManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.tm.monitoring.Monitor;
import com.tm.util.DataStore;
import com.tm.util.IDBSerialization;
import com.tm.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Class to create and maintain a signal strength trace.
 *
 */
public final class SignalStrengthTrace implements Handler.Callback, IDBSerialization {

	public interface OnVariableChangedListener {
		public void onChanged();
	}

	private static OnVariableChangedListener listener;
	private static SignalStrengthTrace instance = null;
	/**
	 * Handler(Callback) binds to the creating thread's Looper, so the first getInstance call must
	 * run on a thread that has one.
	 */
	private final Handler handler = new Handler(this);
	private final int zero = 0;
	/**
	 * Reload period of two hours, also used as the delay before the first reload.
	 */
	private final long refreshInterval = AlarmManager.INTERVAL_HOUR *2;
	/**
	 * Non-null only between prepareSerialization and the next writeEntries or finishSerialization
	 * call.
	 */
	private List<SignalEntry> pendingEntries = null;

	/**
	 * Rebuilt from the database on each reload with one histogram per state string; only
	 * computeQoNC reads it.
	 */
	protected HashMap<String, SignalHistogram> storedHistograms;
	/** histogram to store signal levels for services */
	protected HashMap<String, SignalHistogram> histograms;
	/**
	 * Running sum, per state, of seconds times sigmoid weight; set to zero on each reload and
	 * increased by recordSample.
	 */
	protected HashMap<String, Double> qoncByState;
	/**
	 * Running total of seconds per state, which becomes the denominator of the published
	 * percentage.
	 */
	protected HashMap<String, Double> timeByState;

	/**
	 * Per-state sigmoid parameters. Every state string given to recordSample must have an entry
	 * here, because the value is unboxed.
	 */
	protected HashMap<String, Double> offsets;
    protected HashMap<String, Double> scales;


	/**
	 * Default constructor
	 */
	private SignalStrengthTrace() {
		//Setup sigmoid function for each state
		offsets = new HashMap<String, Double>(5);
		// For "mobile GSM", a level of -95 gives exp(-0.2 × -95 - 19) = exp(0) = 1 and a weight of
		// 0.5. A level of -85 gives exp(-2), a weight of about 0.88, and -105 gives exp(2), about
		// 0.12.
		offsets.put("mobile GSM", -0.20000);
		offsets.put("mobile LTE", -0.17000);
		offsets.put("wifi GSM", -0.20000);
		offsets.put("wifi LTE", -0.17000);
		offsets.put("off", 0.00000);

		scales = new HashMap<>(5);
		scales.put("mobile GSM", -19.00000);
		scales.put("mobile LTE", -18.00000);
		scales.put("wifi GSM", -19.00000);
		scales.put("wifi LTE", -18.00000);
		scales.put("off", 0.00000);

		storedHistograms = new HashMap<String, SignalHistogram>(3);
		histograms = new HashMap<String, SignalHistogram>(3);

		//Initial loading
		loadHistograms();

		//Activate recurring loading task
		this.handler.sendEmptyMessageDelayed(zero, refreshInterval);
	}

	@Override
	public final boolean handleMessage(final Message msg) {
		try {
			// Message 0 is the only one handled; each one reloads and then schedules the next, so
			// the two-hour cycle keeps running.
			switch (msg.what) {
				case 0:
					loadHistograms();
					handler.sendEmptyMessageDelayed(0, refreshInterval);
					break;
			}
		} catch (Exception e) {
			Monitor.handleException(e);
		}
		return false;
	}

	@Override
	public final boolean prepareSerialization() {
		//Put histograms into pending entries
		pendingEntries = new ArrayList<SignalEntry>();
		// Only the live histograms are converted; storedHistograms is never written back.
		buildPendingEntries();
		return true;
	}

	@Override
	public final void finishSerialization() {
		pendingEntries = null;
	}

	/**
	 *
	 * @return the singleton instance of this class
	 */
	public static SignalStrengthTrace getInstance() {
		if (instance == null) {
			instance = new SignalStrengthTrace();
		}
		return instance;
	}

	/** The listener that is told of each new QoNC figure; the figure is only computed while one is set. */
	public static void setListener(OnVariableChangedListener l) {
		listener = l;
	}

	/**
	 * Load signal strength entries and fill up histogram
	 */
	private void loadHistograms() {
		// Both maps are emptied, so live samples that were not serialized since the last reload
		// are dropped here too.
		storedHistograms.clear();
		histograms.clear();

		DataStore DS = Monitor.getDataStore();
		try {
			Cursor c = null;
			try {
				// Selects rows from the last two days. Columns are read by position as date,
				// state, level and seconds, the same order SignalEntry's constructor uses in
				// buildPendingEntries.
				c = DS.query("SignalStrength",
						null,
						"date >= ?",
						new String[] { String.valueOf(System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY) },
						null);
				if (c.moveToFirst()) {
					do {
                        SignalEntry NewEntry = new SignalEntry(Long.parseLong(c.getString(0)),
								Integer.parseInt(c.getString(1)),
                                Integer.parseInt(c.getString(2)),
								Integer.parseInt(c.getString(3)));
						String s1 = "load SignalEntity:   " + NewEntry.toString();

						// Codes 1 to 4 map back to the strings that buildPendingEntries encoded;
						// any other code, including 0, becomes "off".
						String stateStr = "off";
						if (NewEntry.getState() == 1) {
							stateStr = "mobile GSM";
						} else if (NewEntry.getState() == 2) {
							stateStr = "mobile LTE";
						} else if (NewEntry.getState() == 3) {
							stateStr = "wifi GSM";
						} else if (NewEntry.getState() == 4) {
							stateStr = "wifi LTE";
						}

						SignalHistogram h = storedHistograms.get(stateStr);
						if (h == null) {
							h = new SignalHistogram();
							h.add(NewEntry.getSignalLevel(), NewEntry.getSeconds(), 0);
							storedHistograms.put(stateStr, h);
						} else {
							h.add(NewEntry.getSignalLevel(), NewEntry.getSeconds(), 0);
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Monitor.handleException(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception e) {
			Monitor.handleException(e);
		}

		// Totals restart at zero for all five states, so the percentage covers the reloaded two
		// days plus the samples recorded after this point.
		qoncByState = new HashMap<String, Double>(5);
		qoncByState.put("mobile GSM", 0.0);
		qoncByState.put("mobile LTE", 0.0);
		qoncByState.put("wifi GSM", 0.0);
		qoncByState.put("wifi LTE", 0.0);
		qoncByState.put("off", 0.0);

		timeByState = new HashMap<String, Double>(5);
		timeByState.put("mobile GSM", 0.0);
		timeByState.put("mobile LTE", 0.0);
		timeByState.put("wifi GSM", 0.0);
		timeByState.put("wifi LTE", 0.0);
		timeByState.put("off", 0.0);

		computeQoNC();
	}


    /**
     * Computation of QoNC for each available service
     */
    private void computeQoNC() {
		if (storedHistograms == null && storedHistograms.isEmpty()) {
			return;
		}

		Set<String> states = storedHistograms.keySet();
		if (states != null) {
            for (String state1 : states) {
                String s1 = "Full histogram on service state: " + state1;

				double qoncState = 0.0;
				double timePerState = 0.0;
				double currentWeight;
				double secs;
				// For each stored level, the seconds add to the state's time. For every state but
				// "off", the seconds times the sigmoid of that level add to its weight; e.g. 60 s
				// at -95 in "mobile GSM" adds 60 to the time and 30 to the weight.
				double offset = offsets.get(state1);
                double scale = scales.get(state1);

				// retrieve all signal levels stored in the histogram,
				// retrieve number of seconds spent and compute Signal level as average
				Set<Integer> currentSignals = storedHistograms.get(state1).secondsByLevel.keySet();
				if (currentSignals != null) {
					for (int signal : currentSignals) {
						secs = storedHistograms.get(state1).secondsByLevel.get(signal);
						timePerState += secs;

						if (state1.equals("off")) {
							currentWeight = 0.00000;
						} else {
							currentWeight = secs * sigmoid(signal, offset, scale);
						}

						qoncState += currentWeight;
						String s2 = "SignalLevel " + signal + " [dBm] occurs " + secs
								+ " [s].";
					}
				}

				// Replaces the zero set by loadHistograms, but only for states that exist in
				// storage.
				qoncByState.put(state1, qoncState);
				timeByState.put(state1, timePerState);
			}
		}
	}

	/**
	 * Add service and signal level to histogram
	 * Save signal level as "histogram bin".
	 *
	 */
	public final void recordSample(final String serviceState, final int seconds,
			final int signalStrength) {


        double offset = offsets.get(serviceState);
        double scale = scales.get(serviceState);


		Double qoncState = qoncByState.get(serviceState);

		double currentWeight;

		// Each sample adds seconds × sigmoid to its state's weight and adds its seconds to that
		// state's time.
		if (qoncState != null) {
            if (serviceState.equals("off")) {
				currentWeight = 0.00000;
			} else {
                currentWeight = seconds * sigmoid(signalStrength, offset, scale);
			}
			qoncByState.put(serviceState, qoncState + currentWeight);
		}

		Double qoeState = timeByState.get(serviceState);

		if (qoeState != null) {
			timeByState.put(serviceState, qoeState + seconds);
		}

		//Add to histogram
		SignalHistogram h = histograms.get(serviceState);
		if (h == null) {
			h = new SignalHistogram();
			h.add(signalStrength, seconds, 0);
			histograms.put(serviceState, h);
		} else {
			h.add( signalStrength, seconds, 0);
		}
		// The listener is read once into a local, so the check and the call use the same object.
		SignalStrengthTrace.OnVariableChangedListener l = listener;
		if (l != null) {
			Double QoNCResult = 0.0;
			Double QoNCLocal = 0.0;
			Double TimeLocal = 0.0;
			Double QoNCPercent = 0.0;

			// Percentage = total weight × 100 / total seconds over all states. For example, 60 s
			// at weight 0.5 plus 40 s off gives 30 × 100 / 100 = 30.
			Set<String> states = timeByState.keySet();
			if (states != null) {
                for (String state : states) {
                    String s1 = "Transmission mode: " + state +
                            "|| QoNC: " + qoncByState.get(state) + "|| Time: " + timeByState.get(state);
                    QoNCLocal = QoNCLocal + qoncByState.get(state);
					TimeLocal = TimeLocal + timeByState.get(state);
				}
			}

			if (TimeLocal > 0.00001) {
				QoNCPercent = QoNCLocal * 100 / TimeLocal;
			}

			// -99 marks the case where all recorded time is "off" and no weight has built up,
			// including when no time has been recorded at all.
			if (TimeLocal.doubleValue() == timeByState.get("off").doubleValue() && QoNCLocal == 0) {
				QoNCPercent = -99.00;
			}

            QoNCResult = QoNCPercent;
			StatisticsUtil.refresh();
			StatisticsUtil.setQoNC(QoNCResult);
			l.onChanged();
		}
	}

	/**
	 * Sigmoid function calculation
	 *
	 */
	private static double sigmoid(final int current, final double offset, final double scale) {
		// Logistic curve 1/(1 + e^(offset·level + scale)), which lies between 0 and 1. With a
		// negative offset it rises as the level rises.
		return 1.00 / (1.00 + Math.exp(offset*current + scale));
	}

	@Override
	public final void writeEntries(final DataStore DS) {
		// Old rows are deleted only when there is something to insert, and a failed delete still
		// lets the insert run. The pending list is always dropped afterwards, so calling this
		// again writes nothing.
		if (pendingEntries != null) {
			try {
				if (pendingEntries != null && pendingEntries.size() > 0) {
					try {
						long retentionTime = System.currentTimeMillis() - AlarmManager.INTERVAL_DAY *5;
						DS.deleteSignalStrengthsBefore(retentionTime);
					} catch (Exception e) {
						Monitor.handleException(e);
					}
					DS.insertSignalStrengths(pendingEntries);
				}
			} catch (Exception e) {
				Monitor.handleException(e);
			} finally {
				pendingEntries = null;
			}
		}
	}

	/**
	 * Encodes the state strings as 1 to 4, with "off" as 0. Emits one entry per state and level,
	 * holding the current time and that level's seconds.
	 */
	private void buildPendingEntries() {
		int stateInt = zero;
		Set<String> states = histograms.keySet();

		if (states != null) {
            for (String state1 : states) {
                stateInt = 0;
				if (state1.equals("mobile GSM")) { stateInt = 1; }
                else if (state1.equals("mobile LTE")) { stateInt = 2; }
                else if (state1.equals("wifi GSM")) { stateInt = 3; }
                else if (state1.equals("wifi LTE")) { stateInt = 4; }

				Set<Integer> signals = histograms.get(state1).secondsByLevel.keySet();
				if (signals != null) {
					for (int signal : signals) {
						int freq = histograms.get(state1).secondsByLevel.get(signal);

						SignalEntry newEntry = new SignalEntry(System.currentTimeMillis(),
										stateInt,
										signal,
										freq);
						pendingEntries.add(newEntry);
					}
				}
			}
		}
	}

	/**
	 * Clears the live histograms but keeps the QoNC and time totals, so the published percentage
	 * still counts the cleared samples until the next reload.
	 */
	public final void clearHistograms() {
		if (pendingEntries != null) {
			pendingEntries.clear();
		}
		if (histograms != null) {
			histograms.clear();
		}
	}
}
