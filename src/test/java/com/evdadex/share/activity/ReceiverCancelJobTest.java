package com.evdadex.share.activity;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.media.fetch.ShareUtils;
import app.net.DeviceConnection;
import app.net.TwoPhones;
import app.transfer.TransferManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Cancel from the receiving phone (CancellingPhone, a second process; this host sends; loopback only): the
 * receiver's cancel button and its confirm dialog end the transfer; the sender is told, shows the receiver's
 * cancel message and closes its transfer screens; neither phone keeps its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsOn.class, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class ReceiverCancelJobTest {

    @Test
    public void receiverCancelsAndTheSenderIsToldAndCloses() throws Exception {
        File out = Files.createTempDirectory("s8-cancel-phone").toFile();
        File log = new File(out, "phone.log");
        Process receiver = ReceiveJobTest.startReceivingPhone(CancellingPhone.class, out);
        try {
            DashboardActivity dashboard = PausePhones.senderPhone();
            SenderDeviceActivity sender = PausePhones.shareFiles(dashboard);
            SendActivity screen = PausePhones.join(sender);
            DeviceConnection link = sender.transferHelper.session;
            // this phone goes on to the next file only when its looper takes the first one's ack: the looper is
            // held until the receiving phone has cancelled and this phone's link read the cancel
            File cancelled = new File(out, "cancelled");
            for (long end = System.currentTimeMillis() + 90000; !cancelled.exists() || !link.socket.isClosed(); Thread.sleep(50)) {
                if (System.currentTimeMillis() > end || !receiver.isAlive()) TwoPhones.awaitOtherPhone(receiver, log, 1);
            }
            TwoPhones.loopUntil("the receiver's cancel", 30000, () -> PausePhones.shown(R.string.canceled_receiver_msg));
            PausePhones.confirm(R.string.canceled_receiver_msg);
            assertTrue(screen.isFinishing());
            assertTrue(sender.isFinishing());
            TwoPhones.awaitOtherPhone(receiver, log, 60);
        } finally {
            receiver.destroyForcibly();
        }
        String report = new String(Files.readAllBytes(new File(out, "receiver.txt").toPath()));
        assertEquals("link closed\nfiles received: 1\n", report);
    }

    /** The receiving phone: once the first file is in, the progress screen's cancel, confirmed. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {ReceiverPhone.HotspotWifiManager.class, LocationSettingsOn.class}, instrumentedPackages = LocationSettingsOn.PACKAGE)
    public static class CancellingPhone {
        @Test
        public void cancel() throws Exception {
            DashboardActivity dashboard = PausePhones.receiverPhone();
            SendActivity screen = PausePhones.receive(dashboard);
            ReceiverShareActivity receiver = PausePhones.receiverScreen;
            TwoPhones.loopUntil("first file received", 60000, () -> TransferManager.fileDataList.get(0).isCompleted());
            DeviceConnection link = receiver.clientConnection;
            screen.findViewById(R.id.rl_cancel).performClick();
            PausePhones.confirm(R.string.cancel_transfer);
            assertTrue(screen.isFinishing());
            assertTrue(receiver.isFinishing());
            TwoPhones.writeReport("cancelled", "");
            TwoPhones.loopUntil("link closed", 30000, () -> link.socket.isClosed());
            PausePhones.closeFinished();
            int received = 0;
            for (String[] f : SenderPhone.FILES) if (new File(ShareUtils.getAppDir(""), f[0]).exists()) received++;
            TwoPhones.writeReport("receiver.txt", "link closed\nfiles received: " + received + "\n");
        }
    }
}
