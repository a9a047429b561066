/*
 * Sets up and queries the device's Wi-Fi through the platform WifiManager and ConnectivityManager,
 * mostly in static helpers that fetch those services from ApplicationBus's context. setupWifi is
 * the main path. It checks the SSID, turns Wi-Fi on and builds a WifiConfiguration with the SSID
 * in quotes. It then applies security settings by type, deletes saved networks with the same
 * quoted SSID, and adds the new one, optionally enabling it. During that path
 * removeExistingNetworks and addUpdateWifiConfig set the two instance flags, and
 * getConnectionFailRemoveFail combines them. The static address field caches the last IP for getIP
 * and hasIPChanged.
 */
package com.pelvirel.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.format.Formatter;

import com.synerix.utils.ApplicationBus;

import java.util.List;

public class WiFiUtilities {

    /**
     * Marks "no address" in the IP cache; getIPFromCurrentConnection returns it when the platform
     * gives no connection info.
     */
    private static final String EMPTY_STRING = "";

    /**
     * setupWifi compares these with securityType ignoring case. Any other value, including null,
     * gives an open network.
     */
    public static final String WEP = "WEP";
    public static final String WPA = "WPA";
    public static final String WPA2 = "WPA2";
    /**
     * Shared by all instances and replaced by each constructor call; the no-argument
     * isNetworkAvailable reports false until an instance has been created.
     */
    protected static ConnectivityManager sConnectivityManager;
    /**
     * True only when the last addUpdateWifiConfig both added the network and enabled it.
     */
    protected boolean mSelectedWifiConfigEnableSuccess;
    protected boolean mSelectedWifiConfigRemoveSuccess;
    protected static String sIPAddress;

    /**
     * Refreshes the shared static connectivity manager that the no-argument isNetworkAvailable
     * reads.
     */
    public WiFiUtilities(Context context) {
        sConnectivityManager = getConnectivityManager();
    }

    protected static ConnectivityManager getConnectionService(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Unlike the no-argument overload, this also requires the active network to be connected or
     * connecting, not just present.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns false for a blank SSID or when any step throws. True only means no exception:
     * whether the old entry was removed and the new one enabled is kept in the flags read by
     * getConnectionFailRemoveFail. For example, "wpa2" matches WPA2 and gets both the pre-shared
     * key and the WPA2 cipher settings.
     */
    public boolean setupWifi(String SSID, String password, String securityType,
            boolean enableSelectedWifi) {
        if (!isValidSSID(SSID)) {
            return false;
        }

        try {
            WifiManager wiFiManager = getWiFiManager(ApplicationBus.getContext());
            enableWifi(wiFiManager);

            final WifiConfiguration wiFiConfig = initializeWifiConfiguration(SSID);

            // WPA sets only the pre-shared key, while WPA2 also sets key management, ciphers and
            // the RSN protocol.
            if (WPA.equalsIgnoreCase(securityType)) {
                setupPreSharedKey(password, wiFiConfig);
            } else if (WEP.equalsIgnoreCase(securityType)) {
                setupWEP(password, wiFiConfig);
            } else if (WPA2.equalsIgnoreCase(securityType)) {
                setupPreSharedKey(password, wiFiConfig);
                setupWPA2(wiFiConfig);
            } else {
                // KeyMgmt.NONE with no key makes this an open network.
                wiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            // Runs before adding so the new config does not sit beside an older entry; this
            // removes only configured networks with this SSID.
            removeExistingNetworks(wiFiConfig);
            // Runs after removal, so the add can't be blocked by, or sit beside, an entry with the
            // same quoted SSID.
            addUpdateWifiConfig(enableSelectedWifi, wiFiManager, wiFiConfig);

        } catch (Exception e) {
            return false; //FailedHotspotConfiguration
        }
        return true;
    }

    @NonNull
    protected static WifiConfiguration initializeWifiConfiguration(String SSID) {
        WifiConfiguration wifiConfig = getWiFiConfiguration();
        // The platform reads a quoted SSID as a plain-text name: MyNet is stored with its quote
        // characters, and removeExistingNetworks compares in this quoted form.
        wifiConfig.SSID = "\""+SSID+"\"";
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        return wifiConfig;
    }

    public void enableWifi(WifiManager wiFiManager) {
        if(!wiFiManager.isWifiEnabled()) {
            wiFiManager.setWifiEnabled(true);
        }
    }

    public static boolean isValidSSID(String SSID){
        boolean validSSID = true;
        // An SSID made only of spaces, such as "   ", counts as invalid.
        if(SSID == null || SSID.trim().length() == 0) {
            validSSID = false;
        }
        return validSSID;
    }

    protected void addUpdateWifiConfig(boolean enableSelectedWifi, WifiManager wiFiManager,
            WifiConfiguration wiFiConfig) {
        // Reset first, so a failed add or a call with enableSelectedWifi false leaves the flag
        // false.
        mSelectedWifiConfigEnableSuccess = false;

        // addNetwork returns the new network id, or -1 when the add fails.
        int updateWiFiConfig = wiFiManager.addNetwork(wiFiConfig);
        // Disconnecting before reconnect makes the device choose a network again. When the enable
        // below ran, its disableOthers argument leaves the new network as the only enabled one.
        wiFiManager.disconnect();

        if(enableSelectedWifi) {
            if(updateWiFiConfig != -1) {
                mSelectedWifiConfigEnableSuccess =
                        wiFiManager.enableNetwork(updateWiFiConfig, true);
            }
        }

        wiFiManager.reconnect();
        // Persists the changed network list.
        wiFiManager.saveConfiguration();
    }

    /**
     * Returns false for a null config; otherwise returns the platform's result for removing its
     * networkId.
     */
    protected boolean removeNetwork(WifiManager wifiManager, WifiConfiguration config){
        boolean removeSuccess = false;
        if(config == null){
            return false;
        }
        removeSuccess = wifiManager.removeNetwork(config.networkId);
        return removeSuccess;
    }

    /**
     * Returns the first saved config whose SSID, with its first and last characters dropped,
     * equals the plain SSID. For example, saved "\"Office\"" matches Office. Returns null when the
     * platform list is null or nothing matches, and SSID must not be null.
     */
    protected static WifiConfiguration findExistingWifiConfig(String SSID, WifiManager wifiManager){
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if(configuredNetworks != null) {
            for(WifiConfiguration existingConfig: configuredNetworks) {
                if(existingConfig==null || existingConfig.SSID==null){
                    continue;
                }
                if(SSID.equals(existingConfig.SSID.substring(1, existingConfig.SSID.length()-1)) ) {
                    return existingConfig;
                }
            }
        }

        return null;
    }

    /**
     * Expects setupPreSharedKey to have supplied the key already; this only sets which key
     * management, ciphers and protocol are allowed.
     */
    protected static void setupWPA2(WifiConfiguration wiFiConfig) {
        wiFiConfig.hiddenSSID = true;
        wiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wiFiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
    }

    /**
     * A quoted key in slot 0 is taken as an ASCII WEP key, and index 0 makes that slot the
     * transmit key.
     */
    protected static void setupWEP(String NetworkPass, WifiConfiguration wiFiConfig) {
        wiFiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wiFiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wiFiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wiFiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        wiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wiFiConfig.wepKeys[0] = "\"" + NetworkPass + "\"";
        wiFiConfig.wepTxKeyIndex = 0;
    }

    /**
     * Quoting marks the key as a passphrase rather than a hex key.
     */
    protected static void setupPreSharedKey(String NetworkPass, WifiConfiguration wiFiConfig) {
        wiFiConfig.preSharedKey = "\"" + NetworkPass + "\"";
    }

    protected static WifiConfiguration getWiFiConfiguration() {
        return new WifiConfiguration();
    }

    protected static WifiManager getWiFiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Uses the same SSID match as findExistingWifiConfig. Returns false for a null SSID or when
     * the platform gives no list.
     */
    public static boolean doesWifiExist(String SSID) {
        boolean wifiExists = false;
        if (SSID != null) {
            WifiManager wifiManager = getWiFiManager(ApplicationBus.getContext());
            List<WifiConfiguration> wiFiConfigurations = wifiManager.getConfiguredNetworks();
            if(wiFiConfigurations != null) {
                for(WifiConfiguration current: wiFiConfigurations) {
                    if(current==null || current.SSID==null){
                        continue;
                    }
                    if(SSID.equals(current.SSID.substring(1, current.SSID.length()-1))) {
                        return true;
                    }
                }
            }
        }
        return wifiExists;
    }

    /**
     * Same SSID match as findExistingWifiConfig, on the ApplicationBus manager; returns null for a
     * null SSID, no list or no match.
     */
    public static WifiConfiguration getWifiConfigurationForSsid(String SSID) {
        if (SSID != null) {
            WifiManager wifiManager = getWiFiManager(ApplicationBus.getContext());
            List<WifiConfiguration> wiFiConfigurations = wifiManager.getConfiguredNetworks();
            if(wiFiConfigurations != null) {
                for(WifiConfiguration current: wiFiConfigurations) {
                    if(current==null || current.SSID==null){
                        continue;
                    }
                    if(SSID.equals(current.SSID.substring(1, current.SSID.length()-1))) {
                        return current;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The platform list can be null, so callers in this class check for null before iterating.
     */
    public static List<WifiConfiguration> getConfiguredNetworks(){
        return  getWiFiManager(ApplicationBus.getContext()).getConfiguredNetworks();
    }

    public static List<ScanResult> getScanResults(){
        return getWiFiManager(ApplicationBus.getContext()).getScanResults();
    }

    /**
     * An empty cache is refilled on each call, but once an address is cached it is returned
     * without a new lookup; only hasIPChanged replaces it.
     */
    public static String getIP() {
        if (sIPAddress == null || EMPTY_STRING.equals(sIPAddress)) {
            sIPAddress = getIPFromCurrentConnection();
        }
        return sIPAddress;
    }

    public static String getIPFromCurrentConnection(){
        String address = EMPTY_STRING;
        WifiManager wiFiManager = getWiFiManager(ApplicationBus.getContext());
        WifiInfo info = wiFiManager.getConnectionInfo();
        if(info != null){
            address = Formatter.formatIpAddress(info.getIpAddress());
        }
        return address;
    }

    public static WifiInfo getInfoForCurrentConnection(){
        WifiInfo info = null;
        WifiManager wiFiManager = getWiFiManager(ApplicationBus.getContext());
        info = wiFiManager.getConnectionInfo();
        if(info != null){
            return info;
        }
        return null;
    }

    public static boolean hasIPChanged(){
        boolean hasChanged = false;
        String IP = getIPFromCurrentConnection();
        if(!EMPTY_STRING.equals(IP) && !IP.equals(sIPAddress)){
            sIPAddress = IP;
            hasChanged = true;
        }
        return hasChanged;
    }


    /**
     * Returns the matching scan result's text, or an empty string when Wi-Fi is off or no scan
     * result has the connected SSID. getSSID usually returns the name in quotes while scan results
     * do not, so surrounding quotes are stripped before comparing.
     */
    protected static String getCurrentConnectionInfo(Context context){
        String connectedNetworkSummary = WiFiUtilities.EMPTY_STRING;
        WifiManager wiFiManager = getWiFiManager(context);
        WifiInfo info = wiFiManager.getConnectionInfo();
        if (wiFiManager.isWifiEnabled() && info != null) {
            String connectedSSID = info.getSSID();
            // The length check keeps a lone quote character from being cut to substring(1, 0),
            // which would throw.
            if (connectedSSID != null && connectedSSID.length() > 1
                    && connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
                connectedSSID = connectedSSID.substring(1, connectedSSID.length() - 1);
            }
            if (connectedSSID != null) {
                List<ScanResult> availableNetworks = wiFiManager.getScanResults();
                for(ScanResult availableNetwork: availableNetworks) {
                    if(connectedSSID.equals(availableNetwork.SSID)) {
                        connectedNetworkSummary = availableNetwork.toString();
                        break;
                    }
                }
            }
        }
        return connectedNetworkSummary;
    }

    /**
     * Returns the platform's result for the disable request.
     */
    public static boolean turnOffWifi(){
        return getWiFiManager(ApplicationBus.getContext()).setWifiEnabled(false);
    }

    /**
     * Removes only the first saved network whose SSID, with its first and last characters dropped,
     * equals SSID, then stops. removeExistingNetworks, by contrast, compares quoted SSIDs and
     * removes every match.
     */
    public static boolean removeWifiNetwork(String SSID) {
        boolean removeSuccess = false;
        if (SSID != null) {
            WifiManager wifiManager = getWiFiManager(ApplicationBus.getContext());
            List<WifiConfiguration> wiFiConfigurations = wifiManager.getConfiguredNetworks();
            if(wiFiConfigurations != null) {
                for(WifiConfiguration current: wiFiConfigurations) {
                    if(current==null || current.SSID==null){
                        continue;
                    }
                    if(SSID.equals(current.SSID.substring(1, current.SSID.length()-1))) {
                        removeSuccess = wifiManager.removeNetwork(current.networkId);
                        break;
                    }
                }
            }
        }

        return removeSuccess;
    }

    /**
     * Compares the plain SSID with scan result SSIDs, which carry no quotes. Returns false when
     * Wi-Fi is off or SSID is null.
     */
    public static boolean isSSIDAvaialble(Context context, String SSID) {
        boolean ssidAvailable = false;
        WifiManager wiFiManager = getWiFiManager(context);
        if(wiFiManager.isWifiEnabled() && SSID != null) {
            List<ScanResult> availableNetworks = wiFiManager.getScanResults();
            for(ScanResult availableNetwork: availableNetworks) {
                if(SSID.equals(availableNetwork.SSID)) {
                    ssidAvailable = true;
                    break;
                }
            }
        }
        return ssidAvailable;
    }

    /**
     * True whenever an active network exists, even one not yet connected.
     */
    public static boolean isNetworkAvailable() {
        if (sConnectivityManager != null) {
            NetworkInfo activeNetworkInfo = sConnectivityManager.getActiveNetworkInfo();
            boolean isNetworkAvailable = activeNetworkInfo != null;
            return isNetworkAvailable;
        }
        return false;
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) ApplicationBus.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void removeExistingNetworks(WifiConfiguration wifiConfig) {
        // Assumes success; it becomes false only when removing a network whose quoted SSID equals
        // the new config's fails. Only networks with that quoted SSID are removed.
        mSelectedWifiConfigRemoveSuccess = true;
        List<WifiConfiguration> configuredNetworks = getConfiguredNetworks();
        if(configuredNetworks == null) {
            return;
        }
        for(WifiConfiguration config: configuredNetworks){
            if(wifiConfig.SSID.equals(config.SSID) &&
                    !removeNetwork(getWiFiManager(ApplicationBus.getContext()), config)){
                mSelectedWifiConfigRemoveSuccess = false;
            }
        }
    }

    /**
     * True only when both the last removal and the last enable failed. For example, a failed
     * removal with a successful enable returns false. The enable flag is also false whenever
     * setupWifi ran with enableSelectedWifi false.
     */
    public boolean getConnectionFailRemoveFail(){
        boolean didNotAdd = false;
        if(!mSelectedWifiConfigRemoveSuccess && !mSelectedWifiConfigEnableSuccess){
            didNotAdd = true;
        }
        return didNotAdd;
    }
}
