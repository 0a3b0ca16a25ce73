package com.evdadex.share.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evdadex.share.models.PauseData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.NotificationActivity;
import com.galrifen.elnotia.ui.activities.TransferCompleteActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.media.fetch.ConfigFlags;
import app.media.fetch.ShareUtils;
import app.net.TwoPhones;
import app.transfer.TransferManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pause / resume on two phones (this host sends, ReceivingPhone is a second process; loopback only): the
 * progress screen's pause button stops the transfer after the first file, the receiving phone shows the pause;
 * "Save" puts it in both phones' paused lists and closes both transfer screens; the paused list's row, the
 * platform sheet's Android and the sender screen in resume mode send the files left, which arrive intact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsOn.class, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class PauseResumeJobTest {

    @Test
    public void pausedSavedAndResumedFromThePausedListCompletes() throws Exception {
        File out = Files.createTempDirectory("s8-pause-phone").toFile();
        File log = new File(out, "phone.log");
        Process receiver = ReceiveJobTest.startReceivingPhone(ReceivingPhone.class, out);
        try {
            DashboardActivity dashboard = PausePhones.senderPhone();
            SendActivity screen = PausePhones.join(PausePhones.shareFiles(dashboard));
            // the pause button while the first file is on its way, once the receiving phone shows the transfer
            // (this phone's looper is held meanwhile); the next file waits (no CPU spin: see
            // PauseCancelLoopbackTest) and the first one's ack still comes in
            File receiving = new File(out, "receiving");
            for (long end = System.currentTimeMillis() + 60000; !receiving.exists(); Thread.sleep(50)) {
                if (System.currentTimeMillis() > end || !receiver.isAlive()) TwoPhones.awaitOtherPhone(receiver, log, 1);
            }
            screen.findViewById(R.id.txt_pause_btn).performClick();
            assertFalse(ConfigFlags.enabled);
            assertEquals(screen.getString(R.string.resume), ((TextView) screen.findViewById(R.id.txt_pause_btn)).getText().toString());
            TwoPhones.loopUntil("first file acked", 30000, () -> TransferManager.fileDataList.get(0).isCompleted());
            PausePhones.confirm(R.string.pause_list_text); // Save
            TwoPhones.loopUntil("saved to the paused list", 10000, () -> PausePhones.pauseList().size() == 1);
            assertTrue(screen.isFinishing());
            PauseData saved = PausePhones.pauseList().get(0);
            assertEquals(0, saved.getShareType());
            assertEquals(ReceiverPhone.NAME, saved.getReceiverDevice());
            assertTrue(saved.getFileList().get(0).isCompleted());
            assertFalse(saved.getFileList().get(2).isCompleted());
            PausePhones.closeFinished();
            assertTrue(ConfigFlags.enabled);
            PausePhones.hotspotGone();

            // the paused list shows it; its row > platform sheet > Android resumes it
            NotificationActivity list = PausePhones.pausedListScreen();
            assertTrue(PausePhones.texts(list, R.id.txt_history_detail).get(0).endsWith(" Sent"));
            PausePhones.row(list, R.id.card_view_resume).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(R.id.btn_android).performClick();
            Intent resume = PausePhones.started(SenderDeviceActivity.class);
            assertTrue(resume.getBooleanExtra("isResume", false));
            assertEquals(saved.getKey(), resume.getStringExtra("key"));
            TwoPhones.freshPhone();
            SendActivity resumed = PausePhones.join(PausePhones.openStarted(SenderDeviceActivity.class));
            PausePhones.closeFinished();
            TwoPhones.loopUntil("completion screen", 120000, () -> PausePhones.started(TransferCompleteActivity.class) != null);
            // the totals go on from the files sent before the pause
            assertEquals("100 % Sent", ((TextView) resumed.findViewById(R.id.txt_transfer_progress)).getText().toString());
            TwoPhones.awaitOtherPhone(receiver, log, 150);
        } finally {
            receiver.destroyForcibly();
        }
        String report = new String(Files.readAllBytes(new File(out, "receiver.txt").toPath()));
        assertTrue(report, report.contains("pause shown\ncancel shown\npaused list: 1 Received from " + SenderPhone.NAME + "\n"));
        assertTrue(report, report.contains("completed\nprogress=100 % Received\nrows=[1/1 received, 1.43 MB / 1.43 MB, "));
        assertTrue(report, report.endsWith("paused list after delete: 0\n"));
        for (String[] f : SenderPhone.FILES) {
            assertArrayEquals(f[0], SenderPhone.bytesOf(f), Files.readAllBytes(new File(out, new File(f[0]).getName()).toPath()));
        }
    }

    /**
     * The receiving phone: receives until the sender pauses and saves; its own paused list then holds the
     * transfer as a receive; Receive again takes the rest; the entry is deleted from the list at the end.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {ReceiverPhone.HotspotWifiManager.class, LocationSettingsOn.class}, instrumentedPackages = LocationSettingsOn.PACKAGE)
    public static class ReceivingPhone {
        @Test
        public void receive() throws Exception {
            StringBuilder report = new StringBuilder();
            DashboardActivity dashboard = PausePhones.receiverPhone();
            SendActivity screen = PausePhones.receive(dashboard);
            TwoPhones.writeReport("receiving", "");
            TwoPhones.loopUntil("the sender's pause", 60000, () -> PausePhones.shown(R.string.sender_pause_transfer));
            report.append("pause shown\n");
            TwoPhones.loopUntil("the sender's save", 60000, () -> PausePhones.shown(R.string.canceled_sender_msg));
            report.append("cancel shown\n");
            PausePhones.confirm(R.string.canceled_sender_msg);
            TwoPhones.loopUntil("saved to the paused list", 10000, () -> PausePhones.pauseList().size() == 1);
            List<PauseData> entries = PausePhones.pauseList();
            assertEquals(1, entries.get(0).getShareType());
            assertTrue(screen.isFinishing());
            PausePhones.closeFinished();
            NotificationActivity list = PausePhones.pausedListScreen();
            String detail = PausePhones.texts(list, R.id.txt_history_detail).get(0);
            report.append("paused list: ").append(PausePhones.texts(list, R.id.txt_history_detail).size())
                    .append(detail.endsWith(" Received") ? " Received from " : " ? from ").append(entries.get(0).getSenderDevice()).append('\n');
            list.finish();
            PausePhones.closeFinished();

            SendActivity rest = PausePhones.receive(dashboard);
            TwoPhones.loopUntil("completion screen", 120000, () -> PausePhones.started(TransferCompleteActivity.class) != null);
            report.append("completed\n");
            // the received total and the category rows go on from the files received before the pause
            report.append("progress=").append(((TextView) rest.findViewById(R.id.txt_transfer_progress)).getText()).append('\n');
            report.append("rows=").append(PausePhones.texts(rest, R.id.txt_cateogry_detail)).append('\n');
            File folder = ShareUtils.getAppDir("");
            for (String[] f : SenderPhone.FILES) {
                File got = new File(folder, f[0]);
                if (got.exists()) Files.copy(got.toPath(), new File(System.getProperty(TwoPhones.OUT_DIR), got.getName()).toPath());
            }
            list = PausePhones.pausedListScreen();
            PausePhones.row(list, R.id.iv_delete).findViewById(R.id.iv_delete).performClick();
            PausePhones.confirm(R.string.delete_history);
            shadowOf(Looper.getMainLooper()).idle();
            report.append("paused list after delete: ").append(PausePhones.pauseList().size()).append('\n');
            TwoPhones.writeReport("receiver.txt", report.toString());
        }
    }
}
