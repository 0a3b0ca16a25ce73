/*
 * Drives the receiving phone of a two-phone transfer under Robolectric, from the Dashboard's
 * Receive button to the completion screen. HotspotWifiManager stands in for the platform hotspot,
 * using the SSID and password this run put in system properties. run() opens ReceiverShareActivity
 * and checks the hotspot details. It then starts each IPDetectService by hand until the progress
 * screen opens, waits for completion, checks every category row at 100 %, and writes a report.
 * When an output folder is set, it also copies the received files there. assertReceived checks the
 * file bytes and the single history entry, and peekStarted lets each wait skip screens it is not
 * waiting for.
 */
package com.evdadex.share.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.services.IPDetectService;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.TransferCompleteActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.media.fetch.ShareUtils;
import app.net.TwoPhones;
import app.resources.AppUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receiving phone of a two-phone run: Dashboard Receive, platform sheet Android, ReceiverShareActivity
 * hosts the hotspot and finds the sender on loopback; ends on the completion screen. Run in a test's own host
 * (ReceiveJobTest) or as the child JVM of SendJobTest (then its report goes to -Dphone.out). Not a test by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReceiverPhone.HotspotWifiManager.class, LocationSettingsOn.class}, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class ReceiverPhone {
    // The name this phone is expected to show; the sending tests compare saved transfers' receiver
    // device against it.
    public static final String NAME = "Receiver Phone";

    /** The host's part of LocalOnlyHotspot: the reservation with the name and password this run set. */
    @Implements(WifiManager.class)
    public static class HotspotWifiManager extends ShadowWifiManager {
        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            // The hotspot settings come from the SSID and PASSWORD system properties, so they must
            // be set before the receiver screen asks for a hotspot.
            SoftApConfiguration config = new SoftApConfiguration.Builder()
                    .setSsid(System.getProperty(TwoPhones.SSID))
                    .setPassphrase(System.getProperty(TwoPhones.PASSWORD), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                    .build();
            WifiManager manager = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
            // The reservation's constructor is not public API, so Robolectric's reflection helper
            // builds it around this WifiManager and the settings.
            WifiManager.LocalOnlyHotspotReservation reservation = ReflectionHelpers.callConstructor(
                    WifiManager.LocalOnlyHotspotReservation.class,
                    ClassParameter.from(WifiManager.class, manager), ClassParameter.from(SoftApConfiguration.class, config));
            // onStarted is posted to the caller's handler, so it runs only when that handler's
            // looper is drained.
            handler.post(() -> callback.onStarted(reservation));
        }
    }

    @Test
    public void receive() throws Exception {
        // The entry point when this class runs as the other phone's process.
        run();
    }

    /** The whole job; returns the receive folder. Needs the run's properties set (see TwoPhones). */
    public static File run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashboardActivity dashboard = PausePhones.receiverPhone();
        dashboard.findViewById(R.id.cv_receive_data).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_android).performClick();
        // Waits up to 5 s for the platform sheet's Android button to start ReceiverShareActivity.
        TwoPhones.loopUntil("receiver screen", 5000, () -> peekStarted(dashboard, ReceiverShareActivity.class) != null);
        // getNextStartedActivity takes the intent that peekStarted only looked at, so the next
        // wait sees the intent after it.
        ReceiverShareActivity receiver = Robolectric.buildActivity(ReceiverShareActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();

        // the hotspot's name and password are shown with a QR code of them
        TwoPhones.loopUntil("hotspot shown", 5000, () -> ((TextView) receiver.findViewById(R.id.tv_hotspot_name)).getText().toString()
                .contains(System.getProperty(TwoPhones.SSID)));
        assertTrue(((TextView) receiver.findViewById(R.id.tv_hotspot_password)).getText().toString()
                .contains(System.getProperty(TwoPhones.PASSWORD)));
        assertNotNull(((ImageView) receiver.findViewById(R.id.iv_oreo_hotspot_barcode)).getDrawable());

        // the phone runs each started IPDetectService until the list arrives and the progress screen opens
        SendActivity[] progress = new SendActivity[1];
        TwoPhones.loopUntil("transfer list from the sender", 180000, () -> {
            // Robolectric does not run started services, so each IPDetectService intent is taken
            // from the queue and created and started here. Any other service intent is taken and
            // dropped.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && IPDetectService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(IPDetectService.class, service).create().startCommand(0, 1);
            }
            Intent next = peekStarted(dashboard, SendActivity.class);
            // The progress screen is built only once its intent is the next one queued; the loop
            // ends when it exists.
            if (next != null) progress[0] = Robolectric.buildActivity(SendActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
            return progress[0] != null;
        });
        SendActivity screen = progress[0];
        assertEquals(2, screen.mode);
        TwoPhones.loopUntil("completion screen", 120000, () -> peekStarted(screen, TransferCompleteActivity.class) != null);
        assertEquals("100 % Received", ((TextView) screen.findViewById(R.id.txt_transfer_progress)).getText().toString());
        // that is the screen the user sees (it covers ReceiverShareActivity), each received category at 100 %
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_transfer_progress).getVisibility());
        // The category list must hold one row per sender file.
        androidx.recyclerview.widget.RecyclerView categories = screen.findViewById(R.id.rv_category);
        assertEquals(SenderPhone.FILES.length, categories.getAdapter().getItemCount());
        for (int i = 0; i < SenderPhone.FILES.length; i++) {
            // Scrolls and runs 100 ms of looper time so row i is laid out and bound; before that,
            // findViewHolderForAdapterPosition returns null.
            categories.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            assertEquals("100%", ((TextView) categories.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txt_progress)).getText().toString());
        }
        Intent done = shadowOf(screen).getNextStartedActivity();
        TransferCompleteActivity complete = Robolectric.buildActivity(TransferCompleteActivity.class, done).setup().get();
        // The completion screen's total size is read for the report only; nothing here asserts it.
        String total = ((TextView) complete.findViewById(R.id.txt_total_size)).getText().toString();

        File folder = ShareUtils.getAppDir("");
        // A null history counts as 0 in the report and adds no from= lines.
        ArrayList<TransferDataHistory> history = AppUtils.getTransferHistory(app);
        StringBuilder report = new StringBuilder("progress=" + ((TextView) screen.findViewById(R.id.txt_transfer_progress)).getText()
                + "\ntotal=" + total + "\nhistory=" + (history == null ? 0 : history.size()) + "\n");
        if (history != null) for (TransferDataHistory h : history) report.append("from=").append(h.getDeviceName()).append('\n');
        for (String[] f : SenderPhone.FILES) {
            File got = new File(folder, f[0]);
            // Writes each file's size, or -1 if it did not arrive, so the other process can
            // compare sizes.
            report.append(f[0]).append('=').append(got.exists() ? got.length() : -1).append('\n');
            // The copy happens only when an output folder is set, so the other process can read
            // the received bytes.
            if (System.getProperty(TwoPhones.OUT_DIR) != null && got.exists()) {
                File copy = new File(System.getProperty(TwoPhones.OUT_DIR), new File(f[0]).getName());
                Files.copy(got.toPath(), copy.toPath());
            }
        }
        // The report is written only after the completion screen was checked, so a report exists
        // only for a run that finished.
        TwoPhones.writeReport("receiver.txt", report.toString());
        return folder;
    }

    /** Checks, in the receiving host, everything a receive must leave behind. */
    public static void assertReceived(File folder) throws Exception {
        for (String[] f : SenderPhone.FILES) {
            File got = new File(folder, f[0]);
            assertTrue("missing " + got, got.exists());
            // Compares each received file byte for byte with the bytes the sending phone generated
            // for it.
            assertArrayEquals(f[0], SenderPhone.bytesOf(f), Files.readAllBytes(got.toPath()));
        }
        List<TransferDataHistory> history = AppUtils.getTransferHistory(RuntimeEnvironment.getApplication());
        // Exactly one history entry is expected, and it must name the sending phone.
        assertEquals(1, history.size());
        assertEquals(SenderPhone.NAME, history.get(0).getDeviceName());
    }

    static Intent peekStarted(Activity activity, Class<?> target) {
        // Peeking leaves the intent queued, so a matching intent is still there for the caller to
        // take.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // An intent for another component is taken out of the queue and null is returned, so the
        // caller's next poll sees what follows. An intent with no component is returned as it is.
        if (next != null && next.getComponent() != null && !target.getName().equals(next.getComponent().getClassName())) {
            shadowOf(activity).getNextStartedActivity(); // another screen (e.g. an ad gate): not the one waited for
            return null;
        }
        return next;
    }
}
