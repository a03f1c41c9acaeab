/*
 * Compares call usage against up to four limits (monthly, daily, weekly and a custom range) and
 * raises a voice-limit notification when usage crosses a warning threshold or a limit. The
 * constructor loads the settings and the period markers from shared preferences. checkLimits then
 * runs the four checks in that order. Each check fetches a count for its current period, records
 * the period in which the limit was reached, clears that marker once the period rolls over, and
 * has MonitorService persist the state. A shared armed flag in LocalPreferences stops repeat
 * threshold warnings until a limit is reached or certain period resets re-arm it.
 */
package com.tm.monitoring;

import android.content.SharedPreferences;
import android.util.Log;

import com.tm.android.AndroidFactory;
import com.tm.data.prefs.LocalPreferences;
import com.tm.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public final class VoiceLimitTracker {
	/**
	 * Reached markers default to -1, meaning not reached. Reached times are not loaded and start
	 * at -1 on each construction.
	 */
	public VoiceLimitTracker() {
		prefs = LocalPreferences.getPreferences();

		monthLimit = prefs.getLong("PREF_VOICELIMIT_MONTH", 0);
		monthEnabled = prefs.getBoolean("PREF_VOICELIMIT_MONTH_ENABLED", false);
		monthStartDay = prefs.getInt("PREF_STARTDAY_MONTH_VOICE", 1);
		monthReachedMonth = prefs.getInt("PREF_VOICELIMIT_MONTH_REACHED", -1);

		weekLimit = prefs.getLong("PREF_VOICELIMIT_WEEK", 0);
		weekEnabled = prefs.getBoolean("PREF_VOICELIMIT_WEEK_ENABLED", false);
		weekStartDay = prefs.getInt("PREF_STARTDAY_WEEK_VOICE", 1);
		// The stored week start day is raised by one before it is passed to TimeUtils.getWeekStart
		// and compared with Calendar.DAY_OF_WEEK.
		weekStartDay = weekStartDay+1;
		weekReachedDay = prefs.getInt("PREF_VOICELIMIT_WEEK_REACHED", -1);

		dayLimit = prefs.getLong("PREF_VOICELIMIT_DAY", 0);
		dayEnabled = prefs.getBoolean("PREF_VOICELIMIT_DAY_ENABLED", false);
		dayReachedDay = prefs.getInt("PREF_VOICELIMIT_DAY_REACHED", -1);
		
		customLimit = prefs.getLong("PREF_VOICELIMIT_CUSTOM", 0);
		customEnabled = prefs.getBoolean("PREF_VOICELIMIT_CUSTOM_ENABLED", false);
		customStartDay = prefs.getInt("PREF_STARTDAY_CUSTOM_VOICE", 1);
		customReachedMonth = prefs.getInt("PREF_VOICELIMIT_CUSTOM_REACHED", -1);
		customNumberDay = prefs.getInt("PREF_NUMBERDAY_CUSTOM_VOICE", 1);
		
		monthReachedTime = -1;
		weekReachedTime = -1;
		dayReachedTime = -1;
		customReachedTime = -1;
	}

	/**
	 * Each of the four blocks resets count and result, rereads the MonitorService and skips its
	 * check when none is registered. A block notifies only when its count is positive and either
	 * flagLimitReached or the reach branch produced a non-zero result.
	 */
	public void checkLimits() {
		long count = 0;
		MonitorService monitorService = Monitor.getMonitorService();
		int result = 0;
		long d = 0;

		if (monitorService != null) {
			monitorService.beginMonthVoiceCheck();

			if (monthEnabled && monthLimit > 0) {
				count = fetchCallCounts(TimeUtils.getMonthStart(AndroidFactory.getClock(), monthStartDay),AndroidFactory.getClock().currentTimeMillis());
				d = monthLimit * 60;
				// Worked example: a limit of 50 gives d = 3000. With a warning percentage of 80
				// the threshold is 2400, so a count of 2500 returns 6 while the month is unreached
				// and the warning is armed.
				result = flagLimitReached(count, d, monthReachedMonth, 6);

				// The limit is recorded once per period. The month stored is the one in which the
				// current period began, so with start day 15 a limit reached on the 10th records
				// the previous month.
				if (count >= d && monthReachedMonth == -1) {
					result = 6;
					final Calendar calendar = Calendar.getInstance();
					monthReachedTime = new Date().getTime();

					if (calendar.get(Calendar.DAY_OF_MONTH) < monthStartDay) {
						calendar.add(Calendar.MONTH, -1);
					}
					monthReachedMonth = calendar.get(Calendar.MONTH);
					monitorService.storeMonthVoiceLimitState();
					LocalPreferences.setVoiceWarningArmed(true);
				}

				final Calendar calendar = Calendar.getInstance();

				// Before the start day, the current period began last month, so the marker is
				// compared with that month. This branch clears and stores even a marker that is
				// already -1, and it does not re-arm the warning.
				if (calendar.get(Calendar.DAY_OF_MONTH) < monthStartDay) {
					calendar.add(Calendar.MONTH, -1);
					if (monthReachedMonth != calendar.get(Calendar.MONTH)) {
						monthReachedMonth = -1;
						monthReachedTime = -1;
						monitorService.storeMonthVoiceLimitState();
					}
				} else {
					// On or after the start day, the period began this month, so a marker for any
					// other month is cleared and the warning re-armed. Calendar.MONTH is
					// zero-based, so January is 0.
					if (monthReachedMonth >= 0
							&& monthReachedMonth != calendar
									.get(Calendar.MONTH)) {
						monthReachedMonth = -1;
						monthReachedTime = -1;
						LocalPreferences.setVoiceWarningArmed(true);
						monitorService.storeMonthVoiceLimitState();
					}
				}
			}
			if (count > 0) {
				if (result > 0) {
					Monitor.getInstance().notifyVoiceLimitReached();
				}
			}
		}

		count = 0;
		monitorService = Monitor.getMonitorService();
		result = 0;
		d = 0;

		if (monitorService != null) {
			monitorService.beginDayVoiceCheck();

			if (dayEnabled && dayLimit > 0) {
				count = fetchCallCounts(TimeUtils.getDayStart(AndroidFactory.getClock()),AndroidFactory.getClock().currentTimeMillis());
				d = dayLimit * 60;
				result = flagLimitReached(count, d, dayReachedDay, 5);

				if (count >= d && dayReachedDay == -1) {
					final Calendar calendar = Calendar.getInstance();
					// The daily marker is a day of the month, so it clears as soon as the calendar
					// day differs. Day state is stored on every check while the daily limit is
					// enabled.
					dayReachedDay = calendar.get(Calendar.DAY_OF_MONTH);
					dayReachedTime = new Date().getTime();
					result = 5;					
				}

				if (dayReachedDay >= 0
						&& dayReachedDay != Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH)) {
					dayReachedDay = -1;
					LocalPreferences.setVoiceWarningArmed(true);
				}				
				monitorService.storeDayVoiceLimitState();
			}
			if (count > 0) {
				if (result > 0) {
					Monitor.getInstance().notifyVoiceLimitReached();
				}
			}
		}

		count = 0;
		monitorService = Monitor.getMonitorService();
		result = 0;
		d = 0;

		if (monitorService != null) {
			monitorService.beginWeekVoiceCheck();

			if (weekEnabled && weekLimit > 0) {
				count = fetchCallCounts(TimeUtils.getWeekStart(AndroidFactory.getClock(), weekStartDay), AndroidFactory.getClock().currentTimeMillis());
				d = weekLimit * 60;
				result = flagLimitReached(count, d, weekReachedDay, 7);

				if (count >= d && weekReachedDay == -1) {
					result = 7;
					final Calendar calendar = Calendar.getInstance();
					weekReachedTime = new Date().getTime();

					if (calendar.get(Calendar.DAY_OF_WEEK) < weekStartDay) {
						calendar.add(Calendar.WEEK_OF_YEAR, -1);
					}
					// Stores the day of year on which the current week period started.
					weekReachedDay = weekPeriodStartDay();
					monitorService.storeWeekVoiceLimitState();
					LocalPreferences.setVoiceWarningArmed(true);
				}

				// The weekly marker is the day of the year returned by weekPeriodStartDay, so it
				// stays while that value is unchanged. When today's weekday precedes weekStartDay,
				// even a -1 marker is reset and stored.
				Calendar calendar = Calendar.getInstance();
				if (calendar.get(Calendar.DAY_OF_WEEK) < weekStartDay) {
					calendar.add(Calendar.WEEK_OF_YEAR, -1);
					if (weekReachedDay != weekPeriodStartDay()) {
						weekReachedDay = -1;
						weekReachedTime = -1;
						monitorService.storeWeekVoiceLimitState();
					}
				} else {
					if (weekReachedDay >= 0
							&& weekReachedDay != weekPeriodStartDay()) {
						weekReachedDay = -1;
						weekReachedTime = -1;
						LocalPreferences.setVoiceWarningArmed(true);
						monitorService.storeWeekVoiceLimitState();
					}
				}
			}
			if (count > 0) {
				if (result > 0) {
					Monitor.getInstance().notifyVoiceLimitReached();
				}
			}
		}

		try {
			count = 0;
			monitorService = Monitor.getMonitorService();
			result = 0;
			d = 0;
	
			if (monitorService != null) {
				monitorService.beginCustomVoiceCheck();
	
				if (customEnabled && customLimit > 0) {
					// The two array elements serve as the start and end of the count range. Any
					// exception in this block is logged under TAG and not propagated.
					long a[] = TimeUtils.getCustomRange(AndroidFactory.getClock(), customStartDay, customNumberDay);
					count = fetchCallCounts(a[0], a[1]);
					d = customLimit * 60;
					result = flagLimitReached(count, d, customReachedMonth, 8);
	
					// Like the monthly marker, this records the calendar month in which the period
					// started relative to customStartDay; customNumberDay plays no part in the
					// marker.
					if (count >= d && customReachedMonth == -1) {
						result = 8;
						final Calendar calendar = Calendar.getInstance();
						customReachedTime = new Date().getTime();
	
						if (calendar.get(Calendar.DAY_OF_MONTH) < customStartDay) {
							calendar.add(Calendar.MONTH, -1);
						}
						customReachedMonth = calendar.get(Calendar.MONTH);
						monitorService.storeCustomVoiceLimitState();
						LocalPreferences.setVoiceWarningArmed(true);
					}
	
					final Calendar calendar = Calendar.getInstance();
	
					if (calendar.get(Calendar.DAY_OF_MONTH) < customStartDay) {
						calendar.add(Calendar.MONTH, -1);
						if (customReachedMonth != calendar.get(Calendar.MONTH)) {
							customReachedMonth = -1;
							customReachedTime = -1;
							monitorService.storeCustomVoiceLimitState();
						}
					} else {
						if (customReachedMonth >= 0
								&& customReachedMonth != calendar
										.get(Calendar.MONTH)) {
							customReachedMonth = -1;
							customReachedTime = -1;
							LocalPreferences.setVoiceWarningArmed(true);
							monitorService.storeCustomVoiceLimitState();
						}
					}
				}
				if (count > 0) {
					if (result > 0) {
						Monitor.getInstance().notifyVoiceLimitReached();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Custom voice limit check failed", e);
		}
	}

	/**
	 * Returns the day of the year on which the current week period starts, using the adjusted
	 * weekStartDay.
	 */
	private int weekPeriodStartDay() {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(TimeUtils.getWeekStart(AndroidFactory.getClock(), weekStartDay));
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Takes the second element of CallStatistics.countCalls for the range. It returns 0 when
	 * Monitor has no call statistics or the array is null.
	 */
	private static int fetchCallCounts(final long min, final long max) {
		int values[];
		if (Monitor.getCallStatistics() != null) {
			values = CallStatistics.countCalls(min, max);
		} else {
			values = null;
		}

		if (values != null) {
			return values[1];
		}

		return 0;
	}

	public final long getMonthReachedTime() {
		return monthReachedTime;
	}

	public final void setMonthLimit(final long limit) {
		monthLimit = limit;
	}

	public final void setMonthEnabled(final boolean enabled) {
		monthEnabled = enabled;
	}

	public final void setMonthStartDay(final int startDay) {
		monthStartDay = startDay;
	}

	public final int getMonthReachedMonth() {
		return monthReachedMonth;
	}

	public final long getWeekReachedTime() {
		return weekReachedTime;
	}

	public final void setWeekLimit(final long limit) {
		weekLimit = limit;
	}

	public final void setWeekEnabled(final boolean enabled) {
		weekEnabled = enabled;
	}

	public final void setWeekStartDay(final int startDay) {
		weekStartDay = startDay;
	}

	public final int getWeekReachedDay() {
		return weekReachedDay;
	}

	public final long getDayReachedTime() {
		return dayReachedTime;
	}

	public final void setDayLimit(final long limit) {
		dayLimit = limit;
	}

	public final void setDayEnabled(final boolean enabled) {
		dayEnabled = enabled;
	}

	public final int getDayReachedDay() {
		return dayReachedDay;
	}

	public final long getCustomReachedTime() {
		return customReachedTime;
	}

	public final void setCustomLimit(final long limit) {
		customLimit = limit;
	}

	public final void setCustomEnabled(final boolean enabled) {
		customEnabled = enabled;
	}

	public final void setCustomStartDay(final int startDay) {
		customStartDay = startDay;
	}

	public final int getCustomReachedMonth() {
		return customReachedMonth;
	}


	public final void setCustomNumberDay(final int numberDay) {
		customNumberDay = numberDay;
	}

	/**
	 * Returns the given code only when a warning percentage is set, the warning is armed, the
	 * period is unreached and count is at least that share of the limit. It then disarms the
	 * warning, so later checks return 0 until something re-arms it.
	 */
	private static int flagLimitReached(final long count, final long limit,
			final long reached, final int value) {
		final int limitWarningPercentage = LocalPreferences.getVoiceWarningPercentage();

		if (limitWarningPercentage > 0 && LocalPreferences.isVoiceWarningArmed() == true
				&& count >= limit * ((float) limitWarningPercentage * 0.01)
				&& reached == -1) {
			LocalPreferences.setVoiceWarningArmed(false);
			return value;
		} else {
			return 0;
		}
	}

	private long monthLimit, weekLimit, dayLimit, customLimit;
	private boolean monthEnabled, weekEnabled, dayEnabled, customEnabled;
	private int monthStartDay = 1, weekStartDay = 0, customStartDay = 0;
	public final String TAG = "CallCounter";
	private long monthReachedTime, weekReachedTime, dayReachedTime, customReachedTime;
	/**
	 * These markers hold month numbers for the monthly and custom limits, the day of the month for
	 * the daily limit and the day of the year for the weekly one.
	 */
	private int monthReachedMonth, weekReachedDay, dayReachedDay, customReachedMonth;
	private int customNumberDay;

	SharedPreferences prefs;

}
