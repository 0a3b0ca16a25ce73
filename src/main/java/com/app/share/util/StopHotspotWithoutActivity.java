package com.app.share.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.media.fetch.WifiApManager;

/**
 * Turns the hotspot off in the background when no activity is waiting for the result.
 */
public class StopHotspotWithoutActivity extends AsyncTask<String, Void, Boolean> {
    public final WeakReference<WifiApManager> managerRef;

    public StopHotspotWithoutActivity(WifiApManager wifiApManager) {
        managerRef = new WeakReference<>(wifiApManager);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        WifiApManager manager = managerRef.get();
        return manager != null && manager.setHotspotEnabled(false);
    }
}
