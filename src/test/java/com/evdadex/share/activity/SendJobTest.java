package com.evdadex.share.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.net.TwoPhones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Send: this host is the sending phone (Send with three chosen files -> Android -> SenderDeviceActivity, joins
 * the hotspot by its password); the receiving phone is a second process (ReceiverPhone); all traffic on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationSettingsOn.class, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class SendJobTest {

    @Test
    public void sendsEveryFileToTheReceivingPhone() throws Exception {
        File out = Files.createTempDirectory("receiver-phone").toFile();
        File log = new File(out, "phone.log");
        Process receiver = ReceiveJobTest.startReceivingPhone(ReceiverPhone.class, out);
        try {
            SenderPhone.run();
            TwoPhones.awaitOtherPhone(receiver, log, 120);
        } finally {
            receiver.destroyForcibly();
        }
        String report = new String(Files.readAllBytes(new File(out, "receiver.txt").toPath()));
        assertTrue(report, report.contains("progress=100 % Received"));
        assertTrue(report, report.contains("history=1\nfrom=" + SenderPhone.NAME + "\n"));
        for (String[] f : SenderPhone.FILES) {
            assertArrayEquals(f[0], SenderPhone.bytesOf(f), Files.readAllBytes(new File(out, new File(f[0]).getName()).toPath()));
        }
    }
}
