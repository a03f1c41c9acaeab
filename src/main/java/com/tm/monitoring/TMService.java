/*
 * Runs as a sticky started service that owns one MonitorService and forwards system events to it.
 * onCreate registers a receiver for screen, battery, widget-update and speedtest actions and then
 * creates the monitor. Each start command handles a timer tick or only counts the call, and
 * onDestroy unregisters the receiver and stops the monitor. Lifecycle counts and times are written
 * to Monitor.instance.serviceStats, and its start listener is told about starts and terminations.
 */
package com.tm.monitoring;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.tm.data.prefs.LocalPreferences;
import com.tm.speedtest.SpeedTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * Background service: registers the event receiver and runs the MonitorService.
 */
public class TMService extends Service {
	MonitorService monitor;
    private String lastLogEntry;
	final EventReceiver eventReceiver = new EventReceiver();
	/**
	 * Counts automatic speedtests since the last engineering-mode start. Because it is static, it
	 * survives service recreation within one process.
	 */
	public static int speedtestCount = 0;
	public static List<String> speedtestLog;
	
    
    @Override
	public void onCreate() {
        final IntentFilter filter = new IntentFilter("com.tm.widget.SrvUpdate");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(TMConstants.AM_SPEEDTEST_ACTION);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver right away.
        registerReceiver(eventReceiver, filter);        
        startMonitoring();
    }
    
    /**
     * Builds a fresh MonitorService and registers it with Monitor before recording the creation.
     * In engineering mode it also resets the speedtest counter.
     */
    private void startMonitoring() {
    	monitor = new MonitorService();
    	Monitor.instance.registerMonitorService(monitor);    	
    	Monitor.instance.serviceStats.lastCreateTime = System.currentTimeMillis();
    	Monitor.instance.serviceStats.createCount++;
    	
    	if(Monitor.getConfig().isEngApp()) {
	    	SpeedTest.resetQuota();
    	}
    	
    	if(Monitor.getConfig().isEngMode()) {
    		speedtestCount = 0;
    		monitor.enableEngMode();
    	}
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A stopped monitor is left alone: the call returns without handling a tick, counting the
		// start or notifying the start listener.
		if(monitor==null) {
			startMonitoring();
		} else if (monitor.stopped) {
			return Service.START_STICKY;
		}
		
		try {
			// After a sticky restart Android may pass a null intent. The exception from reading
			// its extra is swallowed, so the counting below still runs.
			String BRTimer = intent.getStringExtra("com.tm.widget.idIntent");
			if(BRTimer!=null && BRTimer.equals("RO.AMTick")){
		    	if (null != monitor) {monitor.onTick();}
		    	Monitor.instance.serviceStats.lastTickTime = System.currentTimeMillis();
		    	Monitor.instance.serviceStats.tickCount++;
			}
		} catch (Exception e) {
			//do nothing
		}
    	Monitor.instance.serviceStats.startCommandCount++;
    	
    	if(Monitor.getConfig().isTmPlus()) {
    		Monitor.instance.updateTmPlusState();
    		Monitor.instance.syncTmPlusState();
    	}
    		
    	if(Monitor.instance.startListener!=null) {
    		Monitor.instance.startListener.onServiceStarted();
    	}
		return Service.START_STICKY;
	}

	@Override
    public void onDestroy() {
        // The receiver is removed before the monitor stops, so no further broadcasts are forwarded
        // to it.
        unregisterReceiver(eventReceiver);
        monitor.stop();
    	Monitor.instance.serviceStats.lastDestroyTime = System.currentTimeMillis();
    	Monitor.instance.serviceStats.destroyCount++;
    	if(Monitor.instance.startListener!=null) {
    		Monitor.instance.startListener.onServiceTerminated();
    	}
    }


	@Override

	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is used only through start
		// commands.
		return null;
	}

	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}


	/**
	 * Class for event receivers
	 */
	final class EventReceiver extends BroadcastReceiver {
        @Override
		public final void onReceive(final Context context, final Intent intent) {
			try {
				String action = intent.getAction();

				// Events are dropped unless a monitor exists and is running; any exception goes to
				// Monitor.handleException.
				if ((monitor != null) && (!monitor.stopped)) {
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						monitor.onBatteryChanged(intent);
					} else if ("com.tm.widget.SrvUpdate".equals(action)) {
						monitor.onServiceUpdate();
					} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						monitor.onScreenOff();
					} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
						monitor.onScreenOn();
					} else if (TMConstants.AM_SPEEDTEST_ACTION.equals(action)) {
						/*
						 * Code for Speedtest
						 */
						try {
				            if(speedtestLog==null) {
				            	speedtestLog = new ArrayList<String>();
				            }
							SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
						    Date currentDate = new Date();
						    // The line has the form date;ST automatic;count;speedtest setting;plug
						    // state. The count is taken before the increment below, so the first
						    // entry after a reset shows 0.
						    lastLogEntry = sdf.format(currentDate)+";ST automatic;"+speedtestCount+";"+LocalPreferences.getSpeedtestSetting()+";"+BatteryInfo.getPlugged();
							speedtestLog.add(lastLogEntry);
						}
						catch(Exception e) {
						} 
						speedtestCount++;
						getApplicationContext();
						MonitorService.onAutomaticSpeedtest();
					}
				}

			} catch (Exception e) {
				Monitor.handleException(e);
			}
		}
	}
}
