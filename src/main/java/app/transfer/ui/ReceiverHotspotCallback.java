/*
 * Hotspot callback for the receiver screen. A successful start stores the reservation and shows
 * the network's SSID and key as a barcode. Any failure releases the reservation on the UI thread,
 * stops tethering through a hidden API and offers a retry alert, and the alertShowing flag keeps
 * more than one of those alerts from being open. onFailed sends its failures through onApFailed.
 */
package app.transfer.ui;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.media.fetch.WifiApManager;
import app.transfer.callback2.TransferControl;
import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceiverShareActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReceiverHotspotCallback extends WifiApManager.LocalHotspotCallback {

    public final ReceiverShareActivity activity;

    public ReceiverHotspotCallback(ReceiverShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onApFailed() {
        ReceiverShareActivity activity = this.activity;
        // The activity is told about the failure before any cleanup, and the reservation close is
        // posted to the UI thread rather than run here.
        activity.onHotspotFailed();
        activity.runOnUiThread(new ReservationCloser(activity));
        // The ConnectivityManager is taken from the WifiApManager's activity through the
        // application context.
        ConnectivityManager manager = activity.wifiApManager.activity.getApplicationContext().getSystemService(ConnectivityManager.class);
        // Stop tethering through the hidden ConnectivityManager API
        try {
            // stopTethering is not public, so it is found by reflection; each reflection error is
            // only printed and the method carries on to the alert.
            @SuppressLint("DiscouragedPrivateApi") Method stopTethering = manager.getClass().getDeclaredMethod("stopTethering", int.class);
            if (stopTethering == null) {
                Log.e("WifiApManager", "stopTetheringMethod is null");
            } else {
                stopTethering.invoke(manager, 0);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Log.d("ReceiverShareActivity", "Hello onFailed");
        // The flag keeps repeated failure reports from stacking several retry alerts; both buttons
        // clear it again.
        if (activity.alertShowing) {
            return;
        }
        activity.alertShowing = true;
        activity.showResourceAlert(R.string.create_hotspot_error, R.string.retry, new TransferControl() {

            @Override
            public void stop() {
                activity.alertShowing = false;
                activity.onBackPressed();
            }

            @Override
            public void acknowledge() {
                activity.alertShowing = false;
                // Retry clears the flag and starts the hotspot again, which leads back to
                // onStarted or onFailed.
                activity.startHotspot();
            }
        });
    }

    @Override
    public void onFailed(int reason) {
        super.onFailed(reason);
        // Failures reported by the framework take the same cleanup and alert path.
        onApFailed();

    }

    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        super.onStarted(reservation);
        ReceiverShareActivity activity = this.activity;
        // The reservation is kept so that ReservationCloser can close it later.
        activity.mReservation = reservation;
        WifiConfiguration config = reservation.getWifiConfiguration();
        String ssid = config.SSID;
        // The created and barcode steps run only when the configuration has an SSID; the key is
        // passed as it is.
        if (ssid != null) {
            String key = config.preSharedKey;
            activity.onHotspotCreated(ssid);
            activity.showHotspotBarcode(ssid, key);
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.d("ReceiverShareActivity", "Hello onStopped");

    }
}
