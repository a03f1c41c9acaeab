package com.tm.tethering;

import android.net.ConnectivityManager;

import com.tm.android.WifiManagerWrapper;
import com.tm.data.prefs.LocalPreferences;
import com.tm.monitoring.MonitorService;
import com.tm.net.TrafficStatsReader;
import com.tm.util.LocationLogger;
import com.tm.util.ReflectionProxy;
import com.tm.util.TimeFormatter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Tethering supervision module
 * 
 */
public final class TetheringTraffic
{
    private final String TAG = "RO." + TetheringTraffic.class.getSimpleName();

    public final Integer STATE_NONE = 0;
    public final Integer UID_WIFI = 1;
    public final Integer UID_USB = 2;
    public final Integer UID_BLUETOOTH = 3;
    public final Integer UID_UNKNOWN = 4;
    private Integer activeUid =  STATE_NONE;
    private long deltaRx = 0;
    private long deltaTx = 0;
    private final Integer RX_KEY = 1;
    private final Integer TX_KEY = 2;
    
    private ReflectionProxy reflectedManager = null;
    private HashMap<Integer, Long> counterMap = null;
    private WifiManagerWrapper mobileInfo = null;
    private HashMap<Integer, List<String>> interfaceMap = null;
    private HashSet<String> interfaceNames = null;
    private String lastInterfaceName = "unknown";
    
    
    /**
     * Constructor
     */
    public TetheringTraffic()
    {
        // The proxy is built once here. When it is null, findTetheredInterface always returns null
        // and every update falls back to probing the names in interfaceMap.
        reflectedManager = createReflectedManager();
        counterMap = new HashMap<Integer, Long>(2);
        interfaceNames = new HashSet<String>();        
        // interfaceNames already exists at this point, so saved names are merged into the empty
        // set instead of replacing it.
        loadSavedInterfaces();
        mobileInfo = (WifiManagerWrapper) MonitorService.getWifiManager();
        
        /**
         * Define interface names for each UID
         */
        interfaceMap = new HashMap<Integer, List<String>>(3);
        // WiFi
        List<String> wifiInterfaceNames = new ArrayList<String>();
        // The fallback in updateTethering accepts a type only when exactly one of its names exists
        // under /sys/class/net. If two names of the same list exist together, that type is never
        // chosen by probing.
        wifiInterfaceNames.add("wlan0");
        wifiInterfaceNames.add("wl0.1");
        interfaceMap.put(UID_WIFI, wifiInterfaceNames);
        // USB
        List<String> usbInterfaceNames = new ArrayList<String>();
        usbInterfaceNames.add("rndis0");
        usbInterfaceNames.add("usb0");
        interfaceMap.put(UID_USB, usbInterfaceNames);
        // Bluetooth
        List<String> bluetoothInterfaceNames = new ArrayList<String>();
        bluetoothInterfaceNames.add("bt-pan");
        bluetoothInterfaceNames.add("bnep0");
        interfaceMap.put(UID_BLUETOOTH, bluetoothInterfaceNames);

        for (Integer uid : interfaceMap.keySet())
        {
            for (String interfaceName : interfaceMap.get(uid))
            {
                String interfaceMessage = "Interface_Uid: " + uid + " Interface_Name: " + interfaceName;
            }
        }
    }
    
    /**
     * Returns the id of the active tethering interface type.
     * 
     * @return One of STATE_NONE, UID_WIFI, UID_USB, UID_BLUETOOTH or UID_UNKNOWN.
     */
    public final Integer getActiveUid()
    {
        return activeUid;
    }
    
    /**
     * Returns the received traffic of the current interface since counting started.
     * 
     * @return The counted RX delta.
     */
    public final long getDeltaRx()
    {
        return deltaRx;
    }
    
    /**
     * Returns the transmitted traffic of the current interface since counting started.
     * 
     * @return The counted TX delta.
     */
    public final long getDeltaTx()
    {
        return deltaTx;
    }

    /**
     * Returns the interface names as a string with separated by '#'.
     * 
     * @return The names of the interfaces or an empty string.
     */
    public final String getInterfaceNames()
    {
        String names = "";
        if (interfaceNames == null)
        {
            names = "";
        }
        else
        {
            StringBuilder interfaceNameBuilder = new StringBuilder();
            // HashSet order is not fixed, so {wlan0, rndis0} may join as "wlan0#rndis0" or as
            // "rndis0#wlan0". loadSavedInterfaces splits on '#', so a name that contains '#' would
            // come back as two names.
            for (String interfaceName : interfaceNames)
            {
                if (interfaceNameBuilder.length() == 0)
                {
                    interfaceNameBuilder.append(interfaceName);
                }
                else
                {
                    interfaceNameBuilder.append("#" + interfaceName);
                }
            }
            names = interfaceNameBuilder.toString();
        }
        return names;
    }
    
    /**
     * Finds out which interface we use, get their counter values and their deltas.
     */
    public final void updateTethering()
    {
        // Get interface name, reflection?
        String interfaceName = findTetheredInterface(reflectedManager);
        
        // If reflection doesn't help, gamble!
        if (interfaceName == null)
        {
            // Probing path. activeUid starts at STATE_NONE and keeps that value when no type
            // qualifies.
            activeUid = STATE_NONE;
            for (Integer uid : interfaceMap.keySet())
            {
                List<String> interfaceNames = interfaceMap.get(uid);
                if (interfaceNames != null)
                {
                    List<String> existingInterfaceNames = new ArrayList<String>();
                    for (String interfaceNameBuffer : interfaceNames)
                    {
                        if (doesInterfaceExist(interfaceNameBuffer))
                        {
                            existingInterfaceNames.add(interfaceNameBuffer);
                        }
                    }
                    // Zero matches or several matches both count as no match for this type, and
                    // the loop moves on to the next type.
                    if (existingInterfaceNames.size() == 0)
                    {
                        interfaceName = null;
                    }
                    // Only one interface name matches
                    else if (existingInterfaceNames.size() == 1)
                    {
                        String interfaceMessage = "Gambling successful with the interface name: " + existingInterfaceNames.get(0);
                        interfaceName = existingInterfaceNames.get(0);
                    }
                    // Several matches are ambiguous
                    else
                    {
                        interfaceName = null;
                    }
                }
                else
                {
                    interfaceName = null;
                }
                if (interfaceName != null)
                {
                    String interfaceMessage = "Gambling: Interface_UID: " + uid + " Interface_Name: " + interfaceName;
                    // WiFi is accepted only when isWifiTetherable() holds. Any other type is
                    // accepted on its first unique match, and break ends the search.
                    if (uid == UID_WIFI)
                    {
                        // Private WiFi problem, only activate tethering when..
                        // ..only one interface with the name has been found
                        // ..mobile traffic is off
                        // ..the location permission has been given
                        if (isWifiTetherable())
                        {
                            interfaceMessage = "Gambling (WiFi): Interface_UID: " + uid + " Interface_Name: " + interfaceName;
                            activeUid = uid;
                            break;    
                        }
                    }
                    else
                    {
                        activeUid = uid;
                        break;
                    }
                } 
            }
        }
        
        // Possible interface found!
        else
        {
            // Set before association
            activeUid = UID_UNKNOWN;
            // Try to associate the interface name with a uid
            for (Integer uid : interfaceMap.keySet())
            {
                // contains() compares exact names only. A reported name outside the lists, such as
                // "ap0", stays UID_UNKNOWN unless the WiFi check below passes.
                if (interfaceMap.get(uid).contains(interfaceName))
                {
                    String interfaceMessage = "Reflection: Interface_UID: " + uid + " Interface_Name: " + interfaceName;
                    activeUid = uid;
                    break;
                }  
            }
            // Unknown interface name: assume WiFi if WiFi tethering is plausible
            if (activeUid == UID_UNKNOWN)
            {
                String interfaceMessage = "A new Tethering interface occurs with name: " + interfaceName;
                // When this check fails, activeUid stays UID_UNKNOWN, but the counters below are
                // still read for this interface.
                if (isWifiTetherable())
                {
                    activeUid = UID_WIFI;
                }
            }
            if (interfaceNames == null)
            {
                interfaceNames = new HashSet<String>(1);
            }
            // Every name the manager reports is kept, including names not in interfaceMap.
            // Preferences are written only when a name is new, so there is one write per distinct
            // name.
            if (!interfaceNames.contains(interfaceName))
            {
                String interfaceMessage = "Add occured interface name: " + interfaceName;
                interfaceNames.add(interfaceName);
                LocalPreferences.saveTetheringInterfaces(getInterfaceNames());
            }
        }
        
        // Reset the counters if the interface name changes and a baseline was taken
        if (interfaceName != null)
        {
            // A reset happens only when the name differs from the last one and a baseline was
            // taken. This call then reads no counters, so the new interface gets its baseline on
            // the next update. On the first call lastInterfaceName is "unknown".
            if (!interfaceName.equals(lastInterfaceName) && counterMap != null && !counterMap.isEmpty())
            {
                resetCounters();
            }
            else
            {
                String uidMessage = "TetheringTraffic" + "_Uid_" + activeUid.toString();
                String debugMessage = "Tethering is active and interface name is valid. Interface name: " + interfaceName;
                // Now get the counters!
                long rxCounter = TrafficStatsReader.getRxBytes(interfaceName);
                long txCounter = TrafficStatsReader.getTxBytes(interfaceName);
                
                // There is no counter map, create a new one
                if (counterMap == null)
                {
                    counterMap = new HashMap<Integer, Long>(2);
                }
                // ..and an empty one, put them in
                if (counterMap != null && counterMap.isEmpty())
                {
                    counterMap.put(RX_KEY, rxCounter);
                    counterMap.put(TX_KEY, txCounter);
                    String debugMessage1 = "mRxTetheringCounter = " + String.valueOf(counterMap.get(RX_KEY));
                    String debugMessage2 = "mTxTetheringCounter = " + String.valueOf(counterMap.get(TX_KEY));
                }
                // Then get the deltas of tethering counters
                deltaRx = 0;
                deltaTx = 0;
                if (counterMap != null && counterMap.containsKey(RX_KEY))
                {
                    // Deltas are cumulative since the baseline, not per call. With a baseline of
                    // 1000 and a read of 5000, deltaRx is 4000. A read below the baseline gives a
                    // negative delta.
                    deltaRx = rxCounter - counterMap.get(RX_KEY); 
                }    
                if (counterMap != null && counterMap.containsKey(TX_KEY))
                {
                    deltaTx = txCounter - counterMap.get(TX_KEY);
                }
                String debugMessage3 = "deltaRxTethering = " + deltaRx;
                String debugMessage4 = "deltaTxTethering = " + deltaTx;
                
                // Snapshot row of the counters; it is not stored anywhere
                String[] line = {TimeFormatter.format(System.currentTimeMillis()), interfaceName, Long.toString(rxCounter), Long.toString(txCounter), Long.toString(deltaRx), Long.toString(deltaTx)};
                new ArrayList<String[]>(1).add(line);
            }
            // The name is remembered only when an interface was found. The null branch sets it
            // back to "unknown".
            lastInterfaceName = interfaceName;
        }
        else
        {
            // With no interface, all state is cleared so the next interface found starts from a
            // fresh baseline.
            activeUid = STATE_NONE;
            lastInterfaceName = "unknown";
            resetCounters();
        }
    }
    
    /**
     * The map is cleared rather than zeroed, because updateTethering treats an empty map as "take
     * the next read as baseline".
     */
    private void resetCounters()
    {
        deltaRx = 0;
        deltaTx = 0;
        if (counterMap == null)
        {
            counterMap = new HashMap<Integer, Long>(2);
        }
        counterMap.clear();
    }
    
    /**
     * True only when mobileInfo.isEnabled() is false (a null mobileInfo counts as false) and
     * location permission is granted.
     */
    private boolean isWifiTetherable()
    {
        boolean isTetherable = false;
        
        boolean isMobile = false;
        if (mobileInfo != null)
        {
            isMobile = mobileInfo.isEnabled();
        }
        
        boolean isLocationAllowed = LocationLogger.hasLocationPermission();
        
        isTetherable = !isMobile && isLocationAllowed;
        
        return isTetherable;
    }

    private void loadSavedInterfaces()
    {
        String storedInterfaceNames = LocalPreferences.getTetheringInterfaces();
        if (storedInterfaceNames != null)
        {
            String interfaceMessage = "There are interface names: " + storedInterfaceNames;
            // An empty stored string splits into one empty entry, so "" is added to the set.
            String[] interfaceNamesBuffer = storedInterfaceNames.split("#");
            if (interfaceNamesBuffer != null)
            {
                if (interfaceNames == null)
                {
                    interfaceNames = new HashSet<String>(interfaceNamesBuffer.length);
                }
                
                for (String interfaceName : interfaceNamesBuffer)
                {
                    String interfaceMessage1 = "Interface name to add: " + interfaceName;
                    if (!interfaceNames.contains(interfaceName))
                    {
                        interfaceNames.add(interfaceName);
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first tethered interface name reported by the connectivity manager
     * that exists on the device.
     * 
     * In some situations the manager reports an interface name (e.g. ap0), though it does not exist.
     * 
     */
    private static String findTetheredInterface(ReflectionProxy reflectedManager)
    {
        String iface = null;
        if (reflectedManager != null)
        {
            // The method is looked up by name with no parameters. When findMethod gives null, the
            // caller falls back to probing.
            Method method = reflectedManager.findMethod("getTetheredIfaces", new Class[0]);
            if (method != null)
            {
                String[] ifaces;
                try
                {
                    // Only the first reported name that has a /sys/class/net entry is used.
                    // Reported names without one are skipped.
                    ifaces = (String[]) method.invoke(reflectedManager.getObject(), (Object[]) null);
                    if (ifaces != null)
                    {
                        for (String iface1 : ifaces)
                        {
                            String debugMessage = " Interface name found by reflection: " + iface1;
                            if (doesInterfaceExist(iface1))
                            {
                                iface = iface1;
                                break;
                            }
                        }
                    }
                } catch (IllegalAccessException e)
                {
                    String message = e.toString();
                } catch (InvocationTargetException e)
                {
                    String message = e.toString();
                    String causeMessage = e.getCause().toString();
                }
            }
        }
        return iface;
    }

    private static boolean doesInterfaceExist(String iface)
    {
        boolean doesExist = false;
        // The test is only whether /sys/class/net/<name> exists. The interface's state is not
        // checked.
        File file = new File("/sys/class/net/" + iface);
        doesExist = file.exists();
        String debugMessage1 = "doesFileExist - file: " + iface + " exists: " + doesExist;
        return doesExist;
    }

    private static ReflectionProxy createReflectedManager()
    {
        ReflectionProxy localReflectedManager = null;

        ConnectivityManager connectivityManager = MonitorService.getConnectivityManager();
        if (connectivityManager != null)
        {
            try
            {
                // The runtime class name is used, which may be a subclass of ConnectivityManager,
                // so methods are looked up on the concrete class.
                final Class<?> connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
                if (connectivityManagerClass != null)
                {
                    localReflectedManager = new ReflectionProxy(connectivityManager, connectivityManagerClass);
                }
            }
            catch (ClassNotFoundException e)
            {
            }
        }
        return localReflectedManager;
    }
}
