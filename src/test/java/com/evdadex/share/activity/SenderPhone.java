package com.evdadex.share.activity;

import android.app.Application;
import android.widget.TextView;

import com.evdadex.share.models.TransferDataHistory;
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

import java.util.List;
import java.util.Random;

import app.net.TwoPhones;
import app.resources.AppUtils;
import app.share.ui.ConnectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sending phone of a two-phone run: three files of different categories (one over 1 MB) chosen, Share,
 * platform sheet Android, SenderDeviceActivity finds the receiver's hotspot, joins it with the password shown on
 * the receiver, serves on its loopback address; ends on the completion screen. Run in a test's own host
 * (SendJobTest) or as the child JVM of ReceiveJobTest. Not a test by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsOn.class, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class SenderPhone {
    public static final String NAME = "Sender Phone";
    /** path under the shared storage, size, seed of its bytes, category */
    public static final String[][] FILES = {
            {"DCIM/Camera/photo.jpg", "1500000", "11", "Images"},
            {"Music/song.mp3", "300000", "12", "Audio"},
            {"Documents/report.pdf", "20000", "13", "Documents"},
    };

    public static byte[] bytesOf(String[] file) {
        byte[] bytes = new byte[Integer.parseInt(file[1])];
        new Random(Long.parseLong(file[2])).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void send() throws Exception {
        run();
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashboardActivity dashboard = PausePhones.senderPhone();
        SenderDeviceActivity sender = PausePhones.shareFiles(dashboard);
        ConnectDialog dialog = PausePhones.joinHotspot(sender);
        // once joined, the connect dialog closes and its progress spinner with it
        TwoPhones.loopUntil("connect dialog closed", 20000, () -> !dialog.isAdded() && sender.scanDialog == null);
        assertTrue(sender.progressDialog == null || !sender.progressDialog.isShowing());

        SendActivity[] progress = new SendActivity[1];
        TwoPhones.loopUntil("transfer started", 90000, () -> {
            if (ReceiverPhone.peekStarted(dashboard, SendActivity.class) != null)
                progress[0] = Robolectric.buildActivity(SendActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
            return progress[0] != null;
        });
        SendActivity screen = progress[0];
        assertEquals(1, screen.mode);
        TwoPhones.loopUntil("completion screen", 120000, () -> ReceiverPhone.peekStarted(screen, TransferCompleteActivity.class) != null);
        String percent = ((TextView) screen.findViewById(R.id.txt_transfer_progress)).getText().toString();
        String elapsed = ((TextView) screen.findViewById(R.id.txt_transfer_data_required)).getText().toString();
        TransferCompleteActivity complete = Robolectric.buildActivity(TransferCompleteActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        List<TransferDataHistory> history = AppUtils.getTransferHistory(app);
        TwoPhones.writeReport("sender.txt", "progress=" + percent + "\nhistory=" + history.size() + "\nto=" + history.get(0).getDeviceName() + "\n");
        assertEquals("100 % Sent", percent);
        assertTrue(((TextView) complete.findViewById(R.id.txt_total_size)).getText().length() > 0);
        assertEquals(1, history.size());
        assertEquals(ReceiverPhone.NAME, history.get(0).getDeviceName());
    }
}
