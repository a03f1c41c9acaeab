package com.tm.corelib;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tm.config.FeatureFlags;
import com.tm.data.prefs.LocalPreferences;
import com.tm.monitoring.ConfigLoader;
import com.tm.monitoring.CoreConfig;
import com.tm.monitoring.Monitor;
import com.tm.monitoring.TMServiceListener;
import com.tm.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the main API context to operate the RO service. A new RO context must be created by passing
 * an Android 'Context', a config string and an implementation of the ROContextListener. Call checkPermissions() to
 * inspect the service's Android permissions model.
 */
public class ROContext
{

	/**
	 * Kept only so service callbacks can be forwarded; a null listener is allowed and simply
	 * skipped.
	 */
	private final ROContextListener listener;

	private static long startTime;
	private static long stopTime;
	/**
	 * State is static and shared by all instances. currentState starts at 0, which is neither
	 * started nor stopped, so the first start and the first stop request both pass their guards.
	 */
	private static int stateStarted = 1;
	private static int stateStopped = 2;
	private static int currentState;
	private static int startPending = 0;


	/**
	 * Create a new context from the given Android 'Context', initialization configuration string. An event listener
	 * needs to be passed as well to process service callbacks.
	 * @param context a valid Android 'Context'
	 * @param config a configuration string
	 * @param listener a callback for service events
	 */
	public ROContext(Context context, String config, ROContextListener listener) throws
			Exception {
		this.listener = listener;
		// Monitor is set up as a process-wide singleton here; init() depends on it and throws if
		// it is still absent.
		Monitor.initialize(context, ConfigLoader.loadConfig(context, config));
	}

	/**
	 * Initializes this context.
	 */
	public void init() throws Exception {
		Monitor monitorInternal = Monitor.getInstance();
		if( monitorInternal == null){
			throw new Exception( "Invalid ROContext, RO-CoreLib could not be initialized." );
		}

		// The receiver is registered before prepare() and any start request, so the started
		// callback that sets currentState cannot be missed.
		monitorInternal.setServiceListener(receiver);
		monitorInternal.prepare();

		if (monitorInternal.isServiceEnabled()) {
			startService();
		}
	}

	/**
	 * Returns an Android Context for this application.
	 * @return the application context that was passed as input.
	 */
	public static Context getApplicationContext()
	{
		return Monitor.getAppContext();
	}

	/**
	 * This method is used to trigger a service start request. It has no effect while the service is in the started
	 * state.
	 */
	public static void startService()
	{
		// This guards only against the confirmed started state. A second call while a start is
		// still pending issues another request and resets startTime.
		if( stateStarted != currentState )
		{
			startTime = System.currentTimeMillis();
			// Marks that the next onServiceStarted was requested here, so an opt-in event is
			// logged for it. Starts not made through this method log none.
			startPending = 1;
			Monitor.getInstance().requestStart();
			LocalPreferences.setServiceState( 1 );
		}
	}

	/**
	 * This method is used to trigger a service stop request. It has no effect while the service is in the stopped
	 * state.
	 */
	public static void stopService()
	{
		if( stateStopped != currentState )
		{
			stopTime = System.currentTimeMillis();
			Monitor monitor = Monitor.getInstance();
			// The opt-out event is queued and flushed before requestStop(), while the monitor can
			// still deliver it.
			monitor.addOptOutEvent(describeOptState( 0 ));
			monitor.flushData();

			LocalPreferences.setServiceState( 0 );
			monitor.requestStop();
		}
	}

	/**
	 * Opt-in/out state can be checked with this method. It returns true if the executor is set to a started state. The
	 * return value is fix until a new action had been performed.
	 * @return true if executer is started, false otherwise.
	 */
	public static boolean isServiceRunning()
	{
		return stateStarted == ROContext.currentState;
	}

	/**
	 * Callback method for the hosting application to notify the underlying service about an exception that happened
	 * in the application layer.
	 * @param e any exception that should be reported to the service.
	 */
	public static void onException( Exception e )
	{
		if( e != null )
		{
			Monitor.handleException( e );
		}
	}

	/**
	 * This method returns the content host of the current configuration.
	 * @return a string describing the content host or null, if no configuration is available.
	 */
	public static String getUrlContentHost()
	{
		CoreConfig config = Monitor.getConfig();
		return config != null ? config.getCfgUrl() : null;
	}

	/**
	 * Tracks the service state changes reported by the monitor and forwards them to the listener.
	 */
	private final TMServiceListener receiver = new TMServiceListener()
	{
		/**
		 * This method is called when the service started successfully.
		 */
		@Override
		public final void onServiceStarted()
		{
			// currentState changes only through these callbacks, so isServiceRunning() reflects
			// the last reported state, not the last request.
			currentState = stateStarted;
			if( listener != null )
			{
				listener.onServiceStarted();
			}
			if( startPending > 0 )
			{
				// Cleared before logging, so repeated started callbacks add at most one opt-in
				// event per request.
				startPending = 0;
				Monitor.getInstance().addOptInEvent(describeOptState(1));
			}
		}

		/**
		 * This listener method is called when the service terminated.
		 */
		@Override
		public final void onServiceTerminated()
		{
			currentState = stateStopped;
			if( listener != null )
			{
				listener.onServiceTermniated();
			}
		}
	};

	/**
	 * Builds the opt-in/out event message with the last start and stop times.
	 */
	private static String describeOptState( int state )
	{
		StringBuilder sb = new StringBuilder();
		// This yields "OptInOut{1|start|stop}" for opt-in and "OptInOut{0|start|stop}" for
		// opt-out. A time that was never set is still 0 when formatted.
		sb.append( "OptInOut{" ).append( state ).append( "|" );
		sb.append( FormatUtils.formatTimestamp( startTime ) ).append( "|" );
		sb.append( FormatUtils.formatTimestamp( stopTime ) ).append( "}" );
		return sb.toString();
	}

	/**
	 * This method is to be called by a hosting app to ensure, that sufficient Android permissions are available to fully
	 * support all RO feature components.
	 * @return true if permissions are granted, false otherwise.
	 */
	public static boolean checkPermissions()
	{
		boolean isDebug = isDebuggable();
		return checkAndroidPermissions(isDebug);
	}

	/**
	 * This helper method inspects and returns if the application is built as debug-version or not. For debug versions
	 * a missing permission leads to a failing check result.
	 * @return true if the application is running in debug config, false otherwise.
	 */
	public static boolean isDebuggable()
	{
		boolean debuggable = false;
		try
		{
			if( Monitor.getAppContext() != null )
			{
				ApplicationInfo appinfo = Monitor.getAppContext().getApplicationInfo();
				if( appinfo != null )
				{
					// Tests the FLAG_DEBUGGABLE bit. A missing context or ApplicationInfo, or any
					// exception, leaves the result false.
					debuggable = ( 0 != ( appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
				}
			}
		}
		catch( Exception e )
		{
			Monitor.handleException( e );
		}
		return debuggable;
	}

	/**
	 * This method inspects the Android settings to check, if the application has required rights.
	 * @param isDebugEnabled flag to report missing permissions as failures
	 * @return true if permissions are ok, false otherwise
	 */
	private static boolean checkAndroidPermissions( boolean isDebugEnabled )
	{
		Log.i( "RO-CoreLib", "Check Android permissions." );
		boolean PermissionsOK = true;
		try
		{
			Context context = Monitor.getAppContext();
			String p = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			List<String> reqPermissions = new ArrayList<String>();
			reqPermissions.add( Manifest.permission.ACCESS_NETWORK_STATE );
			reqPermissions.add( Manifest.permission.ACCESS_WIFI_STATE );
			reqPermissions.add( Manifest.permission.ACCESS_FINE_LOCATION );
			reqPermissions.add( Manifest.permission.ACCESS_COARSE_LOCATION );
			reqPermissions.add( Manifest.permission.INTERNET );
			reqPermissions.add( Manifest.permission.READ_PHONE_STATE );
			reqPermissions.add( Manifest.permission.RECEIVE_BOOT_COMPLETED );
			reqPermissions.add( Manifest.permission.READ_LOGS );
			reqPermissions.add( Manifest.permission.READ_CALL_LOG );

			Monitor.getFeatureFlags();
			// GET_TASKS is checked only if at least one of these features is enabled.
			if( FeatureFlags.isAppUsageEnabled() || FeatureFlags.isAppTrafficEnabled() || FeatureFlags.isRunningAppsEnabled() || FeatureFlags.isDataExportEnabled() || FeatureFlags.isTaskStatsEnabled() )
				reqPermissions.add( Manifest.permission.GET_TASKS );

			PackageInfo packAinfo = pm.getPackageInfo( p, PackageManager.GET_PERMISSIONS );
			String[] requiredPermissions = packAinfo.requestedPermissions;
			List<String> foundPermissions = new ArrayList<String>();
			if( requiredPermissions != null )
			{
				for( int i = 0; i < requiredPermissions.length; i++ )
				{
					foundPermissions.add( requiredPermissions[i] );
				}

				// ensure, that required permissions are set
				for( String current : reqPermissions )
				{
					// A missing permission fails the check only in debuggable builds. Release
					// builds pass even when permissions are absent.
					if( !foundPermissions.contains( current ) && isDebugEnabled )
					{
						PermissionsOK = false;
						Log.e( "RO-CoreLib", "Permission check failed, missing " + current + "." );
					}
				}
			}
			else
			{
				// If no permissions are declared at all, the check fails in every build. The
				// missing permissions are logged only in debuggable builds.
				PermissionsOK = false;
				for( String current : reqPermissions )
				{
					if( isDebugEnabled )
					{
						Log.e( "RO-CoreLib", "Permission check failed, missing " + current + "." );
					}
				}
			}
		}
		catch( Exception e )
		{
			// Any exception fails the check in all builds, including a null application context.
			PermissionsOK = false;
			e.printStackTrace();
		}
		if( PermissionsOK )
		{
			Log.i( "RO-CoreLib", "Permission check completed successfully." );
		}
		else
		{
			Log.i( "RO-CoreLib", "Permission check failed." );
		}
		return PermissionsOK;

	}
}
