/*
 * Drives the sending phone's connect flow in one Robolectric test. It fakes a Wi-Fi scan result,
 * starts SenderDeviceActivity and waits through the transfer helper's scan until the hotspot shows
 * in randomTextView, then opens ConnectDialog from that entry. Order matters: each
 * SCAN_RESULTS_AVAILABLE broadcast is sent only after the scan receiver exists, and the dialog is
 * looked up by its class-name tag only after the looper has run. The checks then cover the
 * empty-password refusal, a QR result holding only the name, and a well-formed "ssid:password"
 * result that shows the progress dialog and registers a network callback.
 */
package app.share.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evdadex.share.activity.LocationSettingsOn;
import com.evdadex.share.activity.SenderDeviceActivity;
import com.galrifen.elnotia.R;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.net.TwoPhones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ConnectDialog on the sending phone: the receiver's hotspot is joined by its password, typed or read from
 * the receiver's QR code ("ssid:password") through the scanner's activity result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsOn.class, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class ConnectDialogTest {
    /**
     * The name the faked scan result carries. The dialog's wifi_name text and toolbar title are
     * compared with it, and the joining QR text is built as this name, a colon and the password.
     */
    private static final String SSID = "AndroidShare_42";

    @Test
    public void refusesEmptyPasswordAndBadQrCodeAndJoinsByScannedQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage, all-files access and the location and Wi-Fi permissions are set before the
        // activity is built. setup() runs onCreate through onResume at once, so a later grant
        // would come too late for it.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The faked hotspot has only SSID and BSSID set. ShadowWifiManager hands back this
        // one-element list as the scan results.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = SSID;
        hotspot.BSSID = "02:00:00:00:00:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));

        // as SendActivity starts it once Android is chosen; the scan shows the hotspot, a tap opens the dialog
        SenderDeviceActivity sender = Robolectric.buildActivity(SenderDeviceActivity.class,
                new Intent(app, SenderDeviceActivity.class)).setup().get();
        // Waits until the helper exists and has registered its scan receiver. A broadcast sent
        // before that reaches no receiver, and the list would stay empty.
        TwoPhones.loopUntil("scan receiver", 10000, () -> sender.transferHelper != null && sender.transferHelper.scanReceiver != null);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Waits for a row to appear and for connecting to be false, so the later tap lands on a
        // helper that is not mid-attempt.
        TwoPhones.loopUntil("hotspot found", 10000, () -> sender.randomTextView.getChildCount() > 0 && !sender.transferHelper.connecting);
        // a dropped connection clears the list; the next scan shows the hotspot again
        sender.transferHelper.clearConnection();
        // The list must be empty right after clearConnection, with no looper turn in between.
        assertEquals(0, sender.randomTextView.getChildCount());
        sender.transferHelper.startScan();
        // The receiver is awaited again before the second broadcast, for the same reason as the
        // first.
        TwoPhones.loopUntil("scan receiver again", 10000, () -> sender.transferHelper.scanReceiver != null);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        TwoPhones.loopUntil("hotspot found again", 10000, () -> sender.randomTextView.getChildCount() > 0 && !sender.transferHelper.connecting);
        // Taps the first row. The idle that follows lets the fragment transaction showing
        // ConnectDialog run before the dialog is looked up by its class name.
        sender.randomTextView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectDialog dialog = (ConnectDialog) sender.getSupportFragmentManager().findFragmentByTag(ConnectDialog.class.getName());
        assertEquals(SSID, ((TextView) dialog.getView().findViewById(R.id.wifi_name)).getText().toString());

        // an empty password is refused with the code's message; no attempt starts
        dialog.getView().findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is a Dialog with a message view rather than a toast, so it is read through
        // ShadowDialog's latest dialog.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Please enter Password displaying on the Receiver's screen",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // A null progressDialog counts as not showing, so this passes whether or not the activity
        // ever created one.
        assertFalse(sender.progressDialog != null && sender.progressDialog.isShowing());
        refused.dismiss();

        // the QR scan is started from the activity, so its result comes back to SenderDeviceActivity
        dialog.getView().findViewById(R.id.btn_scan_qr_code).performClick();
        // Takes the scanner intent from the activity's queue of started activities. receiveResult
        // below is handed this same intent so that the result is routed back with its request
        // code.
        ShadowActivity.IntentForResult scan = shadowOf(sender).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());

        // a code without "ssid:password" is refused
        shadowOf(sender).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", SSID));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error in hotspot", ShadowToast.getTextOfLatestToast());
        assertFalse(sender.progressDialog != null && sender.progressDialog.isShowing());

        // the receiver's code joins: the dialog takes its name and password and the network is requested
        sender.transferHelper.requestCallback = null;
        // requestCallback was cleared just before, so the final wait can only pass on a callback
        // set by this second join.
        dialog.getView().findViewById(R.id.btn_scan_qr_code).performClick();
        scan = shadowOf(sender).getNextStartedActivityForResult();
        // The scanned text is the name, a colon and the password. The asserts below check that
        // both halves reached the dialog.
        shadowOf(sender).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", SSID + ":qrpass77"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connect to " + SSID, dialog.toolbar.getTitle().toString());
        assertEquals("qrpass77", ((EditText) dialog.getView().findViewById(R.id.et_password)).getText().toString());
        // Unlike the two refusals, this join shows the progress dialog. The check is not
        // null-guarded because a join is expected to have created it.
        assertTrue(sender.progressDialog.isShowing());
        // Matches the very callback object the helper holds against those registered with the
        // shadow ConnectivityManager. The request may take looper turns, hence the wait.
        TwoPhones.loopUntil("network request", 10000, () -> sender.transferHelper.requestCallback != null
                && shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().contains(sender.transferHelper.requestCallback));
        // Requesting the network leaves the sending screen open.
        assertFalse(sender.isFinishing());
    }
}
