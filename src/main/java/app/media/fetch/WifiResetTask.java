/*
 * Undoes the manager's Wi-Fi changes off the main thread. It disconnects, and removes the network
 * recorded by connectToWifi if one was recorded. Wi-Fi is turned off again only when it was off
 * when the manager was built.
 */
package app.media.fetch;

import android.os.AsyncTask;

public class WifiResetTask extends AsyncTask<String, Integer, Boolean> {

    public final WifiApManager manager;

    public WifiResetTask(WifiApManager wifimanager) {
        manager = wifimanager;
    }

    @Override
    public Boolean doInBackground(String... params) {
        manager.wifiManager.disconnect();

        if (manager.savedNetworkId != -1) {
            manager.wifiManager.disableNetwork(manager.savedNetworkId);
            manager.wifiManager.removeNetwork(manager.savedNetworkId);
        }
        if (!manager.wifiWasEnabled) {
            manager.wifiManager.setWifiEnabled(manager.wifiWasEnabled);
        }
        return true;
    }
}
