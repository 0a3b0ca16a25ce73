/*
 * Wraps the system Wi-Fi service for the share screens. It switches this device's hotspot through
 * WifiManager methods reached by reflection, joins another device's hotspot, runs throttled Wi-Fi
 * scans and reports neighbour devices found with ip neigh. The constructor records whether Wi-Fi
 * was on, and connectToWifi records the joined network id; WifiResetTask later reads both to undo
 * the changes. Before ShareUtils.isAndroidQOrLater() holds, networks are joined through saved
 * WifiConfiguration entries; after it, through a network request answered by a ConnectivityManager
 * callback. Found devices reach the activity only through notifyDeviceFound.
 */
package app.media.fetch;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceiverShareActivity;
import com.evdadex.share.connection.ClientScanResult;

import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.ReceiverHotspotCallback;
import app.transfer.ui.RestartHotspotListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

public class WifiApManager {
    public final WifiManager wifiManager;
    public final Context context;
    /**
     * Set only when the manager is built from a BaseShareActivity. Scan retries and result
     * delivery depend on it.
     */
    public BaseShareActivity activity;
    public LocalHotspotCallback callback;
    /**
     * Read in the constructor for receivers before API 26. setHotspotEnabled(false) writes it back
     * and clears it once the write succeeds.
     */
    public WifiConfiguration savedApConfig;
    public boolean wifiWasEnabled;
    public HotspotStateReceiver hotspotStateReceiver;
    /**
     * Id of the network joined by connectToWifi, or -1 when there is none; WifiResetTask removes
     * this network.
     */
    public int savedNetworkId = -1;
    /**
     * True while a delayed retry of requestWifiScan is queued, so a failed call queues no second
     * retry while one is pending. A successful scan clears the flag, which turns an already queued
     * retry into a no-op.
     */
    public boolean scanPending = false;
    public Handler scanHandler;
    public Handler mainHandler;
    /**
     * Earliest time, in epoch milliseconds, at which startScan may run again; it is set to 500 ms
     * after each successful scan.
     */
    public long nextScanTime = 0L;

    /**
     * Delegates to the Context constructor, which also keeps the activity.
     */
    public WifiApManager(BaseShareActivity activity){
        this((Context) activity);
    }


    public WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.context = context;
        if (context instanceof BaseShareActivity) {
            activity = (BaseShareActivity) context;
        }
        // The Wi-Fi state is saved for every context, so WifiResetTask can restore it. Only a
        // receiver activity saves the AP config; other contexts get a scan handler instead, so
        // scanHandler stays null for receivers and requestWifiScan cannot queue retries.
        wifiWasEnabled = isWifiEnabled();
        if (context instanceof ReceiverShareActivity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WifiConfiguration config;
                try {
                    // getWifiApConfiguration is not in the public WifiManager API, so it is looked
                    // up by reflection. Any failure leaves savedApConfig null, and nothing is
                    // restored later.
                    Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                    config = (WifiConfiguration) method.invoke(wifiManager);
                } catch (Exception e) {
                    Log.e(WifiApManager.class.toString(), "", e);
                    config = null;
                }
                savedApConfig = config;
            }
        } else {
            scanHandler = new Handler(context.getMainLooper());
        }
    }


    /**
     * LocalOnlyHotspotCallback exists only from API 26.
     */
    @TargetApi(26)
    public static class LocalHotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
        /**
         * Empty by default. HotspotStateReceiver calls it when the hotspot reports state 14, and a
         * subclass can override it.
         */
        public void onApFailed() {
        }
    }

    public final boolean setApConfiguration(WifiConfiguration wifiConfiguration) {
        try {
            // Returns false when the method is missing, throws, or reports failure. A null Boolean
            // result throws while unboxing inside the try, so it also gives false.
            return (boolean) (Boolean)wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class).invoke(wifiManager, wifiConfiguration);
        } catch (Exception e) {
            Log.e(WifiApManager.class.toString(), "", e);
            return false;
        }
    }

    public boolean setHotspotEnabled(boolean enabled) {
        // Station Wi-Fi is switched off only when enabling the hotspot; disabling leaves it as it
        // is.
        if (enabled && isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }

        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", new Class[]{WifiConfiguration.class, Boolean.TYPE});
            // An open configuration with the fixed SSID is built on every call, because the
            // reflected method takes a configuration whether enabling or disabling.
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "SmartSwitch";
            config.allowedAuthAlgorithms.set(0);
            config.allowedProtocols.set(1);
            config.allowedProtocols.set(0);
            config.allowedKeyManagement.set(0);
            if (enabled) {
                // When enabling, the method is called once with false before the call with true,
                // so the hotspot is first set off and then on.
                method.invoke(wifiManager, config, false);
            }

            // Only the second call's result is returned; the result of the first call is ignored.
            boolean resultValue = (boolean) ((Boolean)method.invoke(wifiManager, config, enabled));
            if (!enabled) {
                Log.d("WifiApManager", "Hello WifiApManager.setWifiApEnabled default :" + this.savedApConfig );
                WifiConfiguration apConfig = this.savedApConfig;
                if (apConfig != null) {
                    // Restores the configuration saved by the constructor. If the write fails, the
                    // configuration is kept so a later disable can try again.
                    boolean resetValue = this.setApConfiguration(apConfig);
                    if (resetValue) {
                        this.savedApConfig = null;
                    }
                    Log.d("WifiApManager", "Hello WifiApManager.setWifiApEnabled default set :" + resetValue );
                }
            }

            return resultValue;
        } catch (Exception e) {
            System.out.println("exception inside wifiapmanager " + e.getCause());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Listens for the hotspot state broadcast and acts on the callback's activity for the disabled
     * and failed states.
     */
    public static class HotspotStateReceiver extends BroadcastReceiver {
        public final LocalHotspotCallback callback;

        public HotspotStateReceiver(LocalHotspotCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                // Read by its raw extra name, defaulting to 0 when the extra is missing.
                int wifiApState = intent.getIntExtra("wifi_state", 0);
                Log.e("WifiAPReceiver", "Hello in onReceive " + intent.getIntExtra("previous_wifi_state", 0) + " " + wifiApState);

                switch (wifiApState) {
                    // hotspot disabled
                    case 11:
                        // The cast requires that the receiver was built with a
                        // ReceiverHotspotCallback; with any other LocalHotspotCallback this case
                        // throws ClassCastException.
                        ReceiverHotspotCallback hotspotCallback = (ReceiverHotspotCallback) this.callback;
                        Log.d("ReceiverShareActivity", "Hello in onHotSpotDisabled");
                        ReceiverShareActivity receiverShareActivity = hotspotCallback.activity;
                        // When mReservation is set, disableHotspot is called and an alert with a
                        // restart action is shown; otherwise the disabled state is ignored.
                        if (receiverShareActivity.mReservation != null) {
                            receiverShareActivity.disableHotspot();
                            receiverShareActivity.showResourceAlert(R.string.disable_hotspot, R.string.restart, new RestartHotspotListener(receiverShareActivity));
                        }
                        break;
                    // hotspot failed
                    case 14:
                        // Other states fall outside the switch and are ignored.
                        this.callback.onApFailed();
                }
            }

        }
    }

    /**
     * A null callback is ignored. An exception from unregistering, such as for a callback that was
     * never registered, is printed rather than thrown.
     */
    public void stopNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        if (networkCallback != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public String connectToOreoConfig(String ssid, String password, ConnectivityManager.NetworkCallback listener) {
        Log.d("WifiApManager", "Hello connectToOreoConfig " + ssid);
        // Joins a password-protected hotspot, but only if its name appears in the last scan
        // results. Empty results, or no SSID containing the name, return null without any
        // connection attempt.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() != 0) {
            boolean found = false;
            for (ScanResult scanResult : scanResults) {
                // This is a substring match, so the name "Share_1" also matches a scanned
                // "Share_12".
                if (scanResult.SSID.contains(ssid)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return null;
            } else {
                if (ShareUtils.isAndroidQOrLater()) {
                    return connectToAndroidQ(ssid, password, listener);
                }
                // Every saved network is disabled, and saved share hotspots whose SSID contains
                // the name are removed, so the configuration added below is the only entry for
                // that name.
                List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
                if (configList != null) {

                    Iterator iterator = configList.iterator();

                    while (iterator.hasNext()) {
                        WifiConfiguration config = (WifiConfiguration) iterator.next();
                        wifiManager.disableNetwork(config.networkId);
                        String ssidRes = config.SSID;
                        if (isShareHotspot(ssidRes) && ssidRes.contains(ssid)) {
                            wifiManager.removeNetwork(config.networkId);
                        }
                    }
                }

                // WifiConfiguration expects text values in double quotes, so the ssid abc is
                // stored as "abc" and the passphrase likewise.
                WifiConfiguration wifiConfig = new WifiConfiguration();
                wifiConfig.SSID = "\"" + ssid + "\"";
                wifiConfig.preSharedKey = "\"" + password + "\"";
                wifiConfig.allowedProtocols.set(1);
                wifiConfig.allowedKeyManagement.set(1);
                wifiConfig.status = 2;
                wifiConfig.allowedGroupCiphers.set(2);
                wifiConfig.allowedGroupCiphers.set(3);
                // WPA_PSK is Wifi Protected Access, Pre-Shared Key
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                // The returned id is handed to connectToWifi, which stores it in savedNetworkId
                // only when joining succeeds.
                int networkId = wifiManager.addNetwork(wifiConfig);

                return connectToWifi(wifiConfig.SSID, networkId);
            }
        }
        return null;
    }

    /**
     * Only files the request. The returned string does not mean a connection exists; the listener
     * reports the outcome.
     */
    public final String connectToAndroidQ(String ssid, String password, ConnectivityManager.NetworkCallback listener) {
        Log.e("WifiApManager", "Hello Error in connectToAndroidQ " + ssid);

        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
        builder.setSsid(ssid);
        // An empty password builds a request for an open network; a null password throws here.
        if (!password.isEmpty()) {
            builder.setWpa2Passphrase(password);
        }
        WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();

        NetworkRequest.Builder networkReqBuilder = new NetworkRequest.Builder();
        networkReqBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        networkReqBuilder.setNetworkSpecifier(wifiNetworkSpecifier);

        NetworkRequest networkRequest = networkReqBuilder.build();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The request stays active until the same callback is passed to stopNetworkCallback.
            connectivityManager.requestNetwork(networkRequest, listener);
            // The returned text carries a status after a colon: abc gives
            // abc:WAITING_FOR_CONNECTION here, while connectToWifi ends its result with
            // :CONNECTED.
            return ssid + ":WAITING_FOR_CONNECTION";
        }
        return null;
    }

    public String connectToNetwork(ConnectivityManager.NetworkCallback listener) {

        // Looks for an app hotspot in the last scan. Only the fixed open SSID is joined here; a
        // share hotspot name is returned with no status suffix and no connection attempt.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() != 0) {
            String appWifi = null;
            Iterator iterator = scanResults.iterator();
            while (iterator.hasNext()) {
                ScanResult scanResult = (ScanResult) iterator.next();
                // The first scan result that is either the fixed open SSID or a share hotspot
                // wins, so scan order decides between several.
                if (isAppHotspot(scanResult.SSID)) {
                    appWifi = scanResult.SSID;
                    break;
                }
            }

            if (appWifi == null) {
                Log.e("WifiApManager", "Hello Error in connectToNetwork No App hotSpot " );
                return null;
            } else if (isShareHotspot(appWifi)) {
                return appWifi;
            }

            if (ShareUtils.isAndroidQOrLater()) {
                return connectToAndroidQ("SmartSwitch", "", listener);
            } else {
                Object prev_ssid = null;
                List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
                int networkId = -1;
                if (configList != null) {

                    // Takes the first saved entry with the fixed SSID, quoted or not, and disables
                    // every saved network along the way.
                    for (WifiConfiguration config : configList) {
                        if (networkId == -1) {
                            String ssid = config.SSID;
                            if (isSmartSwitchSsid(ssid)) {
                                networkId = config.networkId;
                                prev_ssid = ssid;
                            }
                        }
                        wifiManager.disableNetwork(config.networkId);
                    }
                }
                // With no saved entry, an open network with the fixed SSID is added, and prev_ssid
                // then holds the quoted form.
                if (networkId == -1) {
                    WifiConfiguration wifiConfig = new WifiConfiguration();
                    wifiConfig.SSID = "\"SmartSwitch\"";
                    wifiConfig.priority = 40;
                    wifiConfig.allowedAuthAlgorithms.set(0);
                    wifiConfig.allowedProtocols.set(1);
                    wifiConfig.allowedProtocols.set(0);
                    wifiConfig.allowedKeyManagement.set(0);
                    prev_ssid = wifiConfig.SSID;
                    networkId = wifiManager.addNetwork(wifiConfig);
                }

                // prev_ssid is the SSID as it is stored in the configuration, so the result may
                // hold it quoted or plain.
                return connectToWifi((String) prev_ssid, networkId);
            }
        } else {
            Log.e("WifiApManager", "Hello Error in connectToNetwork scan result Zero " );
            return null;
        }
    }

    public final String connectToWifi(String ssid, int networkId) {
        // Disconnects, disables every saved network, then enables only the target with
        // disableOthers set, saves the configuration and reconnects.
        this.wifiManager.disconnect();
        List<WifiConfiguration> configList = this.wifiManager.getConfiguredNetworks();
        if (configList != null) {
            Iterator iterator = configList.iterator();
            while (iterator.hasNext()) {
                WifiConfiguration config = (WifiConfiguration) iterator.next();
                this.wifiManager.disableNetwork(config.networkId);
            }
        }

        this.wifiManager.disconnect();
        Log.d("WifiApManager", "Hello WifiApManager.connectToWifi " + ssid );
        boolean enabled = this.wifiManager.enableNetwork(networkId, true);
        boolean saved = wifiManager.saveConfiguration();
        boolean reconnected = this.wifiManager.reconnect();
        Log.e("WifiApManager", "Hello Error in connectToWifi " + enabled + " " + saved + " " + reconnected);

        // Success is judged only from the three return values, not from an actual association. On
        // failure savedNetworkId goes back to -1, so WifiResetTask removes no network.
        if (enabled && saved && reconnected) {
            this.savedNetworkId = networkId;
            return ssid + ":CONNECTED";
        } else {
            this.savedNetworkId = -1;
            return null;
        }
    }

    public final boolean isSmartSwitchSsid(String ssid) {
        // Accepts both the plain name from scan results and the quoted form used by
        // WifiConfiguration.
        return ssid != null && (ssid.equals("SmartSwitch") || ssid.equals("\"SmartSwitch\""));
    }

    public boolean isWifiEnabled() {
        // Without the ACCESS_WIFI_STATE permission on API 23 and later, Wi-Fi counts as off
        // instead of being queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return this.wifiManager.isWifiEnabled();
        }
    }

    public WifiInfo getConnectionInfo() {
        return this.wifiManager.getConnectionInfo();
    }

    public boolean isAppHotspot(String ssid) {
        return this.isSmartSwitchSsid(ssid) || this.isShareHotspot(ssid);
    }

    public boolean isShareHotspot(String receivedSsid) {
        return receivedSsid != null && receivedSsid.contains("AndroidShare_");
    }

    public boolean requestWifiScan() {
        // Wi-Fi is switched on if it appears off. The check below may still see it off until the
        // switch completes, which sends this call to the retry path.
        if (!isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // A call within 500 ms of a successful scan skips startScan and goes to the retry path.
        // Example: a scan at t=1000 sets nextScanTime to 1500, and a call at t=1200 queues a retry
        // that runs at t=1700 and passes the check.
        if (nextScanTime < System.currentTimeMillis() ) {
            Log.e("WifiApManager", "Hello Error in requestWiFiScan isWifiEnabled = " + isWifiEnabled());

            if (isWifiEnabled()) {
                if (wifiManager.startScan()) {
                    nextScanTime = System.currentTimeMillis() + 500L;
                    scanPending = false;
                    return true;
                }
            }
        }

        // retry the scan later while the activity is alive
        if (!scanPending ) {
            scanPending = true;
            if (scanHandler != null) {
                scanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scanPending) {
                            scanPending = false;
                            // The retry runs on the main looper and locks on the manager while it
                            // checks the activity and rescans.
                            synchronized (WifiApManager.this) {
                                // A missing or destroyed activity ends the retry chain. Otherwise
                                // the call can queue another retry, repeating every 500 ms until a
                                // scan starts.
                                if (activity != null && !activity.isDestroyed()) {
                                    Log.d("WifiApManager", "Hello startScan " );
                                    requestWifiScan();
                                }
                            }

                        }
                    }
                }, 500L);
            }
        }
        return false;
    }

    /**
     * Results are always delivered on the main thread, to the ReceiverShareActivity this manager
     * was made for. A null result means the scan ended, and the IP detect timer restarts.
     */
    public final void notifyDeviceFound(final Marker listener, final ClientScanResult result) {
        // A manager built from a context that is not a BaseShareActivity drops every result.
        // Delivery also requires the activity to be a ReceiverShareActivity, because the cast
        // below throws on the main thread for any other type.
        if (activity != null) {
            // The handler is created on first use and reused for later posts.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        Log.e("ReceiverShareActivity", "Hello Error in onDeviceIpFound ");
                        ((ReceiverShareActivity) activity).connectToDevice(result);
                    } else {
                        ((ReceiverShareActivity) activity).startIpDetectDelayed();
                    }
                }
            });
        }
    }

    public final void scanArpIpsFromProcess(Marker listener) {
        Process process = null;
        BufferedReader bufferedReader = null;
        BufferedReader errorReader = null;
        try {
            process = Runtime.getRuntime().exec("ip neigh");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String[] splitted;
            String delName;

            while ((delName = bufferedReader.readLine()) != null) {
                String parts;

                // Neighbour entries marked FAILED are skipped before the line is split.
                if (delName.contains("FAILED")) {
                    continue;
                }

                // A line needs more than four whitespace-separated fields. Field 0 is taken as the
                // address, field 4 as the MAC, and field 1 is passed along as the third value.
                splitted = delName.split("\\s+");
                if (splitted.length > 4) {
                    parts = splitted[0];
                    String mac = splitted[4];
                    // The pattern checks only the shape of four groups of one to three digits, so
                    // IPv6 neighbour lines do not match and are skipped.
                    if (parts.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) {
                        // Each probe waits up to 300 ms and finishes before the next line is read.
                        if (InetAddress.getByName(parts).isReachable(300)) {
                            notifyDeviceFound(listener, new ClientScanResult(parts, mac, splitted[1], true));
                        }
                    }
                }
            }

            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            // the error output is only drained
            while (errorReader.readLine() != null) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed and both readers closed whether reading finished or failed.
            if (process != null) {
                process.destroy();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The end marker is sent after cleanup, including when the scan threw an exception.
        notifyDeviceFound(listener, null);
    }
}
