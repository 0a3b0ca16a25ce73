/*
 * Runs the sending side of a hotspot-based share: it scans for the receiver's hotspot, joins it,
 * confirms an IP address, then starts a share server and passes its messages to the sender screen.
 * startScan queues ScanTask, whose scan-results receiver calls connectToHotSpot, which runs
 * ConnectWifiTask. A platform network callback and a network-state receiver can both call
 * checkHotspotIp, whose HotspotCheckTask either starts the DeviceConnection or resets and rescans.
 * The connecting and connected flags are shared by all these tasks and callbacks, and they stop a
 * second scan or connect from starting while one is in flight. clearConnection releases the
 * receivers, callbacks and session and nulls the state, so a later startScan begins afresh.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.SenderDeviceActivity;
import com.evdadex.share.connection.ClientScanResult;

import app.media.fetch.ConnectionState;
import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.ShareUtils;
import app.media.fetch.WifiApManager;
import app.media.fetch.WifiResetTask;
import app.net.DeviceConnection;
import app.net.ShareServer;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;
import app.transfer.callback2.TransferFlag;
import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.ShowLowMemoryAction;
import app.transfer.ui.ShowWifiSettingsRunnable;
import app.transfer.ui.StatusUpdateRunnable;
import app.transfer.ui.SenderStartRunnable;

import java.lang.ref.WeakReference;

/**
 * One instance is shared by the background tasks, receivers, network callbacks and message handler
 * below, which read and write its public fields directly.
 */
public class WifiSenderService {

    /**
     * Cast to SenderDeviceActivity wherever it is used, so it must be that activity for any screen
     * update to work.
     */
    public TransferFlag view;

    /**
     * Used to register and unregister receivers, get system services and show toasts; ScanTask
     * stops early once this activity is destroyed.
     */
    public final BaseShareActivity context;

    /**
     * True while a join or an IP check is in flight; startScan and connectToHotSpot return at once
     * while it is set, so each failure path clears it before rescanning.
     */
    public boolean connecting = false;

    /**
     * Set only by HotspotCheckTask once a valid IP is read and the server is built; cleared by
     * resetConnectionState and clearConnection.
     */
    public boolean connected = false;

    /** Set on the first progress message of a transfer, so the progress screen opens once. */
    public boolean transferStarted = false;


    /**
     * Hotspot shown to the user. Its signalStrength acts as a miss counter: it is set back to 5
     * when a known hotspot is confirmed again and drops by one on each failed connect result, so
     * from 5 the device is removed after five failures in a row.
     */
    public ClientScanResult connectedDevice;

    /**
     * Accumulated status lines: failure and success paths append a line, resetConnectionState
     * replaces the whole text, and updateStatus shows it.
     */
    public String statusText;

    /**
     * Filled in with avatar by SenderInfoTask on a worker thread and copied into the
     * DeviceConnection when the server starts; if that task has not finished yet, null is copied.
     */
    public String deviceName;

    public Bitmap avatar;

    /**
     * startScan does nothing while this is true.
     */
    public boolean stopped;

    /**
     * Non-null from a successful IP check until clearConnection tears it down; hasSession reports
     * this.
     */
    public DeviceConnection session;

    /**
     * Created on demand by ScanTask and set to null by clearConnection; several callbacks return
     * early when it is null, so they stop acting after a clear.
     */
    public WifiApManager wifiApManager;

    /**
     * Scan-results receiver; created under the service's monitor so concurrent ScanTasks register
     * only one, and dropped once a hotspot is joined or rejected.
     */
    public HotspotConnectReceiver scanReceiver;

    /**
     * Created per session in HotspotCheckTask.onPostExecute, which runs on the main thread, so
     * messages from the DeviceConnection are handled there.
     */
    public SenderMessageHandler handler;

    /**
     * Peer described by the most recent DEVICE_INFO message.
     */
    public ClientScanResult clientScanResult;

    /**
     * Registered once by connectToHotSpot, as it is only created while null, and unregistered in
     * clearConnection.
     */
    public BroadcastReceiver wifiStateReceiver;

    /**
     * Listens to every Wi-Fi network, registered once by connectToHotSpot; set to null by
     * clearConnection, or by notifyUnableToConnect when that callback is this one.
     */
    public WifiNetworkCallback networkCallback;

    /** The callback of the Q+ network request, kept apart from the registered networkCallback. */
    public WifiNetworkCallback requestCallback;

    /**
     * Only stores its arguments; nothing is registered until startScan or connectToHotSpot runs.
     */
    public WifiSenderService(BaseShareActivity context, TransferFlag view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Takes the service as params[0], loads the profile picture and device name off the main
     * thread, then shows the name held by the activity's transferHelper if that name is non-empty.
     */
    public static class SenderInfoTask extends AsyncTask {

        @Override
        public Object doInBackground(final Object[] params) {
            final WifiSenderService service = (WifiSenderService) params[0];
            service.avatar = ShareUtils.getUserProfileBitmap(service.context);
            service.deviceName = DeviceInfoProvider.from(service.context).getName();
            return service;
        }

        @Override
        public void onPostExecute(final Object o) {
            final WifiSenderService service = (WifiSenderService) o;
            super.onPostExecute(o);
            SenderDeviceActivity activity = ((SenderDeviceActivity) service.view);
            if (!TextUtils.isEmpty(activity.transferHelper.deviceName)) {
                activity.profileNameText.setText(activity.transferHelper.deviceName);
            }
        }
    }

    /**
     * Runs with a one-element WifiSenderService array; it checks the state again because it may
     * change between queueing in startScan and running on the pool.
     */
    public static class ScanTask extends AsyncTask {

        @Override
        public Object doInBackground(final Object[] params) {
            final WifiSenderService service = ((WifiSenderService[]) params)[0];
            // A scan queued before the service connected does nothing once it has connected.
            if (service.connected) {
                return null;
            }
            // Any exception from the destroyed check is treated the same as a destroyed activity.
            try {
                if (null == service.context) {
                    return null;
                }

                if (service.context.isDestroyed()) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

            // startScan is a synchronized instance method, so this is the same monitor; two queued
            // tasks end up registering one receiver.
            synchronized (service) {
                if (null == service.scanReceiver) {
                    service.scanReceiver = new HotspotConnectReceiver(service);
                    final IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                    service.context.registerReceiver(service.scanReceiver, filter);

                }
            }

            if (null == service.wifiApManager) {
                service.wifiApManager = new WifiApManager(service.context);
            }

            // Checked again because the activity may be destroyed while the receiver and manager
            // are set up.
            try {
                if (service.context.isDestroyed()) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }


            // On Android Q or later with Wi-Fi off, the user is shown Wi-Fi settings on the UI
            // thread and no scan is requested.
            if (ShareUtils.isAndroidQOrLater() && !service.wifiApManager.isWifiEnabled()) {
                SenderDeviceActivity activity = ((SenderDeviceActivity) service.view);
                activity.runOnUiThread(new ShowWifiSettingsRunnable(activity));
            }else{
                if(service.wifiApManager != null){
                    service.wifiApManager.requestWifiScan();
                }

            }
            return null;
        }


    }

    /**
     * Guards run in a fixed order: stopped, connected, connecting, then the transfer layout, so no
     * scan starts while a transfer screen is shown. Each call that passes queues a new ScanTask on
     * the shared thread pool, so tasks can overlap.
     */
    public final synchronized void startScan() {
        Log.d("SenderService", "Hello startScan isStopped = " + stopped);
        Log.d("SenderService", "Hello startScan isConntected = " + connected);
        Log.d("SenderService", "Hello startScan isConnecting = " + connecting);
        if (stopped) {
            return;
        }
        if (connected) {
            return;
        }
        if (connecting) {
            return;
        }

        boolean exploreScreenVisible = ((SenderDeviceActivity) view).ll_transfer_layout.getVisibility() == View.VISIBLE;
        if (exploreScreenVisible) {
            return;
        }

        Log.d("SenderService", "Hello going to startScan ");
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WifiSenderService[]{this});
    }


    /**
     * Safe to call repeatedly: a null field returns at once, and an unregister failure is logged
     * and the field is still cleared so the next ScanTask can register afresh.
     */
    public final void unregisterScanReceiver() {
        Log.d("SenderService", "Hello Error in unRegisterWifiScanReceiver ");
        if (null == scanReceiver) {
            return;
        }
        try {
            context.unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scanReceiver = null;
    }

    /**
     * Takes a network name and a second string read as the password; the result is null on
     * failure, or a string that onPostExecute splits on colons.
     */
    public static class ConnectWifiTask extends AsyncTask {
        public final WifiSenderService owner;

        public ConnectWifiTask(WifiSenderService owner) {
            this.owner = owner;
        }

        @Override
        public Object doInBackground(final Object[] params) {
            String wifiName = ((String[]) params)[0];
            String wifiPwd = ((String[]) params)[1];

            if (null == owner || null == owner.wifiApManager) {
                return null;
            }
            Log.e("ConnectToWifiAsyncTask", "Hello Error in doInBackground " + wifiName + " " + wifiPwd);
            try {
                // The request gets its own callback: networkCallback is already registered, and
                // one callback cannot be registered twice.
                owner.requestCallback = new WifiNetworkCallback(owner);
                // A null or empty second value uses connectToNetwork; HotspotConnectReceiver
                // always passes null, so scans started from it take this path.
                if (null == wifiPwd || wifiPwd.length() == 0) {
                    return owner.wifiApManager.connectToNetwork(owner.requestCallback);
                }
                return owner.wifiApManager.connectToOreoConfig(wifiName, wifiPwd, owner.requestCallback);
            } catch (Exception e) {
                Log.e("ConnectToWifiAsyncTask", "Error in doInBackground ");
            }

            // Any exception falls through to null, which onPostExecute handles as a failed
            // attempt.
            return null;
        }


        @Override
        public void onPostExecute(Object o) {
            String wifiMAC = (String) o;
            super.onPostExecute(o);

            Log.e("SenderService", "Hello Error in onPostConnectToWifi " + wifiMAC);
            if (null == owner.wifiApManager) return;
            // Failure: connecting is cleared first, or the startScan below would return at once.
            if (null == wifiMAC) {
                owner.connecting = false;
                owner.statusText = owner.statusText + "\nScanning HotSpot...";

                owner.startScan();
                // Example: a device refreshed to 5 is removed on the fifth failed result in a row,
                // when --signalStrength reaches 0 and the screen is told there is no device and
                // the state is disconnected.
                if (null != owner.connectedDevice) {
                    if (--owner.connectedDevice.signalStrength <= 0) {
                        owner.connectedDevice = null;
                        ((SenderDeviceActivity) owner.view).onDeviceFound(null);
                        ((SenderDeviceActivity) owner.view).onConnectionStateChanged(ConnectionState.DISCONNECTED);
                    }
                }
                return;
            }


            // Example: "aa:bb:cc" gives three tokens, so the scan receiver is dropped and
            // connecting stays true, leaving the network callback and state receiver to continue;
            // a value with no colon gives one token, read as the network name.
            String[] toks = wifiMAC.split(":");
            if (toks.length > 1) {
                owner.unregisterScanReceiver();
            } else {
                // Connecting is cleared here, so the startScan below can run and keep watching for
                // the hotspot.
                owner.connecting = false;
                String wifiName = toks[0];
                // A name that is not a share hotspot stops scanning; a share hotspot is either
                // announced as new, marked paired, or refreshed.
                if (owner.wifiApManager.isShareHotspot(wifiName)) {
                    if (owner.connectedDevice == null) {
                        owner.connectedDevice = new ClientScanResult();
                        owner.connectedDevice.deviceName = wifiName;
                        owner.connectedDevice.paired = true;
                        ((SenderDeviceActivity) owner.view).onDeviceFound(owner.connectedDevice);
                    } else {
                        // Resets the miss counter; the screen is told again only when the name has
                        // changed.
                        owner.connectedDevice.signalStrength = 5;
                        if (!owner.connectedDevice.deviceName.equals(wifiName)) {
                            owner.connectedDevice.deviceName = wifiName;
                            ((SenderDeviceActivity) owner.view).onDeviceFound(owner.connectedDevice);

                        }

                    }
                    owner.startScan();
                } else {
                    owner.unregisterScanReceiver();
                }
            }
        }
    }

    /**
     * Holds the service weakly for the main-thread step; the worker step reads the Wi-Fi IP from
     * ShareUtils.getWifiIp using the service passed in params.
     */
    public static class HotspotCheckTask extends AsyncTask {

        public final WeakReference<WifiSenderService> ownerRef;

        public HotspotCheckTask(WeakReference<WifiSenderService> ownerRef) {
            this.ownerRef = ownerRef;
        }

        @Override
        public Object doInBackground(final Object[] params) {
            final WifiSenderService service = ((WifiSenderService[]) params)[0];
            return ShareUtils.getWifiIp(service.context, service.wifiApManager, true);
        }

        @Override
        public void onPostExecute(Object iP) {

            String myIP = (String) iP;
            super.onPostExecute(myIP);

            WifiSenderService service = ownerRef.get();

            if (null == service) {
                return;
            }

            // If another path already connected, this late result is dropped, which keeps two
            // overlapping checks from starting two servers.
            if (null == service.wifiApManager || service.connected) {
                return;
            }
            service.connecting = false;
            // A null, empty or malformed address, checked with Patterns.IP_ADDRESS, resets the
            // flags and rescans; the screen is told it was unable to connect only if a device was
            // shown.
            if (TextUtils.isEmpty(myIP) || !Patterns.IP_ADDRESS.matcher(myIP).matches()) {
                service.resetConnectionState();
                service.statusText = service.statusText + "\nScanning HotSpot...";
                service.updateStatus();
                service.startScan();
                if (null != service.connectedDevice) {
                    ((SenderDeviceActivity) service.view).onConnectionStateChanged(ConnectionState.UNABLE_TO_CONNECT);
                }
                return;
            }
            service.statusText = service.statusText + "\nConnected to HotSpot.";
            service.updateStatus();

            service.unregisterScanReceiver();

            if (service.connected) {
                return;
            }

            service.unregisterScanReceiver();
            // Set before the server is built, so later onAvailable, ScanTask and checkHotspotIp
            // calls return early.
            service.connected = true;
            Log.d("SenderService", "Hello callSenderService " + myIP);
            service.handler = new SenderMessageHandler(service);
            DeviceConnection session = new DeviceConnection(service.handler);
            service.session = session;
            session.deviceName = service.deviceName;
            session.profilePicture = service.avatar;
            // When TransferSigner.placeholder holds either of the two listed values,
            // app.transfer2.ShareServer is stored in serverThread; any other value stores
            // app.net.ShareServer in shareServer. Both receive the session and the address just
            // read.
            if (TransferSigner.placeholder.equals("IOS_SENDER") || TransferSigner.placeholder.equals("IOS_RECEIVER")) {
                session.serverThread = new app.transfer2.ShareServer(session, myIP);
            } else {
                session.shareServer = new ShareServer(session, myIP);
            }
            // The joined network has its address and the server runs: the connect dialog closes.
            if (null != service.view) ((SenderDeviceActivity) service.view).onConnectionStateChanged(ConnectionState.CONNECTED);
            Toast.makeText(service.context, "Connected to hotspot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The second argument is passed to ConnectWifiTask as the password. The connecting flag is set
     * before any registration so a repeated call, such as one from each scan broadcast, returns at
     * the guard above.
     */
    public void connectToHotSpot(final String ShareHotspotName, final String shareHotspotBSSID) {
        Log.e("SenderService", "Hello connectToHotSpot isConnecting = " + connecting + " isConntected = " + connected);
        if (connecting) {
            return;
        }


        if (connected) {
            return;
        }

        connecting = true;


        statusText = "Connecting to HotSpot " + "\n" + ShareHotspotName;
        updateStatus();
        String storageRoot = ShareUtils.STORAGE_ROOT;
        // Registered for every Wi-Fi network; onAvailable filters by SSID, so joining some other
        // network reports a failure.
        if (networkCallback == null) {
            networkCallback = new WifiNetworkCallback(this);

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.registerNetworkCallback(
                        new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                        networkCallback);
            }
        }
        // Network-state broadcasts are a second source of join events besides the network
        // callback.
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new WifiStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiStateReceiver, filter);
        }
        Log.e("SenderService", "Hello Error in connectToHotSpot " + ShareHotspotName + " " + shareHotspotBSSID);
        new ConnectWifiTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{ShareHotspotName, shareHotspotBSSID});
    }

    public boolean hasSession() {
        return null != session;
    }


    /**
     * Each scan-results broadcast starts a connect attempt with a fixed hotspot name and a null
     * second value; the guards in connectToHotSpot drop it while an attempt is running or
     * connected.
     */
    public static class HotspotConnectReceiver extends BroadcastReceiver {
        public final WifiSenderService owner;

        public HotspotConnectReceiver(WifiSenderService owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            owner.connectToHotSpot("SmartSwitch", null);
        }
    }

    /**
     * Two instances can exist: the registered networkCallback and the requestCallback handed to
     * the connect request. notifyUnableToConnect clears networkCallback only when that field is
     * this instance.
     */
    public static class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

        public final WifiSenderService owner;


        public WifiNetworkCallback(WifiSenderService owner) {
            this.owner = owner;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (owner.connected) {
                return;
            }
            if (null == owner.wifiApManager) return;
            Log.e("NetworkCallback", "Hello Error in onAvailable ");
            // The joined network's SSID decides between an IP check and a failure report.
            String wifiName = owner.wifiApManager.getConnectionInfo().getSSID();
            Log.e("NetworkCallback", "Hello Error in onAvailable wifiName " + wifiName);

            if (owner.wifiApManager.isAppHotspot(wifiName)) {
                checkHotspotIp(owner);
            } else {
                notifyUnableToConnect();
            }
        }

        /**
         * This and the following overrides through onLost only log and change no state.
         */
        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) {
            super.onBlockedStatusChanged(network, blocked);
            Log.e("NetworkCallback", "Hello Error in onBlockedStatusChanged ");
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            Log.e("NetworkCallback", "Hello Error in onCapabilitiesChanged " + networkCapabilities.toString());
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            Log.e("NetworkCallback", "Hello Error in onLinkPropertiesChanged " + linkProperties.toString());
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            Log.e("NetworkCallback", "Hello Error in onLosing ");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.e("NetworkCallback", "Hello Error in onLost " + network.toString());
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.e("NetworkCallback", "Hello Error in onUnavailable ");
            // The request has failed, so this attempt is no longer in flight.
            owner.connecting = false;
            notifyUnableToConnect();
        }

        /**
         * Stops this callback first; then resets and rescans only when no attempt is in flight.
         * onUnavailable clears connecting before calling here, so it always rescans, while a
         * non-app network reached from onAvailable during an attempt does not. The screen is told
         * either way.
         */
        public final void notifyUnableToConnect() {
            if (null != owner.wifiApManager) {
                owner.wifiApManager.stopNetworkCallback(this);
                if (owner.networkCallback == this) owner.networkCallback = null;
            }
            if (!owner.connecting) {
                owner.resetConnectionState();
                owner.startScan();
            }
            if (null != owner.view) {
                ((SenderDeviceActivity) owner.view).onConnectionStateChanged(ConnectionState.UNABLE_TO_CONNECT);
            }
        }
    }

    /**
     * Handles the network-state broadcast; connectedSsid remembers a share hotspot seen while
     * authenticating, so a failure is reported at most once per authentication.
     */
    public static class WifiStateReceiver extends BroadcastReceiver {

        public final WifiSenderService owner;

        public String connectedSsid = null;

        public WifiStateReceiver(WifiSenderService owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }

            // Events without network info, or for non-Wi-Fi networks, are ignored.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                return;
            }
            String wifiName = info.getExtraInfo();
            NetworkInfo.DetailedState detailedState = info.getDetailedState();
            Log.d("MyWifiConnectedReceiver", "Hello onReceive NetworkInfo wifiName = " + wifiName);
            // When the broadcast carries no network name, the current connection's SSID is used
            // instead.
            if (wifiName == null) {
                final WifiInfo wifiInfo = owner.wifiApManager.getConnectionInfo();
                if (null != wifiInfo) {
                    wifiName = wifiInfo.getSSID();
                    Log.d("MyWifiConnectedReceiver", "Hello onReceive WifiInfo wifiName = " + wifiName);
                }
            }

            if (null == owner.wifiApManager) return;
            Log.d("MyWifiConnectedReceiver", "Hello onReceive NetworkInfo.DetailedState : " + detailedState);
            switch (detailedState) {
                // Joining the app hotspot starts an IP check; joining any other network resets and
                // rescans only if idle, and reports a failure only if a share hotspot had been
                // authenticating.
                case CONNECTED:
                    if (owner.wifiApManager.isAppHotspot(wifiName)) {
                        checkHotspotIp(owner);
                    } else {
                        if (!owner.connecting) {
                            owner.resetConnectionState();
                            owner.startScan();
                        }
                        notifyUnableToConnect();
                    }
                    break;
                // Losing the app hotspot resets the flags first, which clears connected so the
                // startScan that follows can run.
                case DISCONNECTED:
                    if (owner.wifiApManager.isAppHotspot(wifiName)) {
                        owner.resetConnectionState();
                        owner.startScan();
                        notifyUnableToConnect();
                    }
                    break;
                case AUTHENTICATING:
                    // Only share hotspots are remembered, and only from this state.
                    if (owner.wifiApManager.isShareHotspot(wifiName)) {
                        connectedSsid = wifiName;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Clearing connectedSsid before reporting makes a second CONNECTED or DISCONNECTED event
         * silent until another authentication is seen.
         */
        public final void notifyUnableToConnect() {
            if (null != connectedSsid) {
                connectedSsid = null;
                if (null != owner.view) {
                    ((SenderDeviceActivity) owner.view).onConnectionStateChanged(ConnectionState.UNABLE_TO_CONNECT);
                }
            }
        }
    }

    /**
     * Sets connecting before the task runs, so startScan and connectToHotSpot hold off while the
     * IP is read. Both the callback and the receiver can call this for one join, which starts two
     * tasks; the connected check in HotspotCheckTask drops the later one.
     */
    public static void checkHotspotIp(WifiSenderService owner) {
        Log.e("SenderService", "Error in obtainIPAddress isConntected = " + owner.connected);
        if (!owner.connected) {
            owner.connecting = true;
            new HotspotCheckTask(new WeakReference<>(owner)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new WifiSenderService[]{owner});
        }
    }


    /**
     * Replaces the accumulated status text with one line; receivers, callbacks and the session are
     * left in place.
     */
    public void resetConnectionState() {
        connecting = false;
        connected = false;


        statusText = "Connecting to HotSpot";
        updateStatus();
    }

    /**
     * Posts to the UI thread, so callers on worker or broadcast threads can use it.
     */
    public final void updateStatus() {
        if (null != view) {
            ((SenderDeviceActivity) view).runOnUiThread(new StatusUpdateRunnable((SenderDeviceActivity) view, statusText));
        }
    }

    /**
     * Order: flags are reset, the session is torn down, Wi-Fi is reset in the background, both
     * network callbacks are stopped, both receivers are unregistered, and the fields are cleared.
     * stopped is left alone, so a startScan afterwards builds a new WifiApManager and registers
     * again.
     */
    public final void clearConnection() {
        resetConnectionState();
        if (null != session) {
            session.tearDown();
        }
        Log.d("SenderService", "Hello clearConnection");


        if (wifiApManager != null) {
            new WifiResetTask(wifiApManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

            Log.e("WifiApManager", "Hello Error in clearMemory");
            wifiApManager.stopNetworkCallback(networkCallback);
            wifiApManager.stopNetworkCallback(requestCallback);
            networkCallback = null;

        }

        Log.e("SenderService", "Hello Error in unRegisterWifiStateReceiver");
        if (wifiStateReceiver != null) {
            try {
                context.unregisterReceiver(wifiStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            wifiStateReceiver = null;
        }
        unregisterScanReceiver();

        wifiApManager = null;
        session = null;
        clientScanResult = null;
        connectedDevice = null;
        transferStarted = false;
        connected = false;
        connecting = false;
        handler = null;
        if (null != view) {
            ((SenderDeviceActivity) view).onDeviceFound(null);
        }
    }

    /**
     * Dispatches on the bundle's TYPE string; messages without a bundle or a TYPE are ignored.
     */
    public static class SenderMessageHandler extends Handler {
        public WifiSenderService owner;

        public SenderMessageHandler(WifiSenderService owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Log.d("SenderService", "Hello handleMessage DEVICE_Connected");
            Bundle bundle = message.getData();
            if (bundle != null) {
                String info = bundle.getString("TYPE");
                if (info != null) {

                    // A disconnect during a visible transfer is ignored. Otherwise clearConnection
                    // runs before startScan because it clears connected and connecting, which
                    // would make startScan return.
                    if (info.equals("DEVICE_DISCONNECTED")) {

                        if (owner.view != null && ((SenderDeviceActivity) owner.view).ll_transfer_layout.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        Log.d("SenderService", "Hello handleMessage DEVICE_DISCONNECTED " + bundle.getString("ip"));
                        owner.clearConnection();
                        owner.startScan();
                    }
                    if (info.equals("DEVICE_INFO")) {
                        String device = bundle.getString("name");
                        // The announced name is cut at its first "OREO": "PhoneOREOx" becomes
                        // "Phone", and a name without it is kept whole.
                        String deviceName = device.split("OREO")[0];
                        Log.e("SenderService", "Hello Error in handleMessage DEVICE_INFO " + device);

                        owner.clientScanResult = new ClientScanResult();
                        owner.clientScanResult.ipAddress = bundle.getString("ip");
                        owner.clientScanResult.hardwareAddress = bundle.getString("mac");
                        owner.clientScanResult.deviceName = deviceName;
                        owner.clientScanResult.model = bundle.getString("pic");
                        // Exceptions from the screen callbacks are printed and swallowed so the
                        // handler keeps running.
                        try {
                            if (null != owner.view && null != owner.wifiApManager) {
                                // The check uses the full announced name; a match goes to
                                // onDeviceClicked, anything else to onDeviceFound.
                                if (owner.wifiApManager.isShareHotspot(device)) {
                                    ((SenderDeviceActivity) owner.view).onDeviceClicked(owner.clientScanResult);

                                } else {
                                    ((SenderDeviceActivity) owner.view).onDeviceFound(owner.clientScanResult);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Other message types update the screen only while a view is attached.
                        if (owner.view != null) {
                            SenderDeviceActivity activity = (SenderDeviceActivity) owner.view;
                            Bundle data = message.getData();
                            if (data != null) {
                                String type = data.getString("TYPE");
                                if (type != null) {
                                    if (type.equals("FILE_TRANSFER_PROGRESS")) {
                                        // transferStarted makes the progress screen (SendActivity,
                                        // send mode) open once per transfer, not once per progress
                                        // message.
                                        if (!owner.transferStarted) {
                                            owner.transferStarted = true;
                                            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                                    new Intent("Sharing-initialized").putExtra("SharingType", "Send"));
                                        }
                                        // Every progress message is passed on, including the
                                        // first.
                                        TransferManager.INSTANCE.onSendProgress(data);
                                    } else if (type.equals("FILE_TRANSFER_COMPLETE")) {
                                        // Completion handling runs on a new thread, off the main
                                        // thread.
                                        new Thread(new SenderStartRunnable(activity, data)).start();
                                    } else if (type.equals("FILE_TRANSFER_CANCELED")) {
                                        // Tells the local pause receiver that the sender side
                                        // cancelled.
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                                new Intent("Receiver-Paused").putExtra("Transfer_Cancel", "Sender"));
                                    } else if (type.equals("DEVICE_LOW_MEMORY")) {
                                        // Shows a low-memory alert for the sender with an OK
                                        // button and the ShowLowMemoryAction handler.
                                        activity.showResourceAlert(R.string.low_memory_sender, android.R.string.ok,
                                                new ShowLowMemoryAction(activity));
                                    } else if (type.equals("ERROR")) {
                                        // An error clears the connection and tries to rescan, but
                                        // startScan returns while the transfer layout is visible,
                                        // so during a transfer no scan restarts until startScan is
                                        // called again.
                                        owner.clearConnection();
                                        owner.startScan();
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                                new Intent("Receiver-Paused").putExtra("Transfer_Cancel", "Sender"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
