package com.evdadex.share.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.net.TwoPhones;

/**
 * Receive: this host is the receiving phone (Dashboard Receive -> Android -> ReceiverShareActivity); the
 * sending phone is a second process (SenderPhone) that joins the hotspot; all traffic on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReceiverPhone.HotspotWifiManager.class, LocationSettingsOn.class}, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class ReceiveJobTest {

    @Test
    public void receivesEveryFileFromTheSendingPhone() throws Exception {
        Map<String, String> run = runProperties();
        for (Map.Entry<String, String> e : run.entrySet()) System.setProperty(e.getKey(), e.getValue());
        File out = Files.createTempDirectory("sender-phone").toFile();
        File log = new File(out, "phone.log");
        Process sender = TwoPhones.startOtherPhone(SenderPhone.class, run, log);
        try {
            File folder = ReceiverPhone.run();
            TwoPhones.awaitOtherPhone(sender, log, 120);
            ReceiverPhone.assertReceived(folder);
        } finally {
            sender.destroyForcibly();
            System.clearProperty(TwoPhones.HOTSPOT_IP);
        }
    }

    /** Starts the receiving phone of a new run (a child JVM, its output in out/phone.log) and makes this JVM its sending phone. */
    static Process startReceivingPhone(Class<?> phone, File out) throws java.io.IOException {
        Map<String, String> run = runProperties();
        run.put(TwoPhones.OUT_DIR, out.getPath());
        Process receiver = TwoPhones.startOtherPhone(phone, run, new File(out, "phone.log"));
        run.remove(TwoPhones.HOTSPOT_IP); // the sender's host has no hotspot
        for (Map.Entry<String, String> e : run.entrySet()) System.setProperty(e.getKey(), e.getValue());
        return receiver;
    }

    /** This run's loopback addresses and hotspot: the receiver hosts x.1, the sender joins as x.2. */
    static Map<String, String> runProperties() {
        String subnet = TwoPhones.loopbackSubnet();
        Map<String, String> run = new HashMap<>();
        run.put(TwoPhones.HOTSPOT_IP, subnet + ".1");
        run.put(TwoPhones.SENDER_IP, subnet + ".2");
        run.put(TwoPhones.SSID, "AndroidShare_" + subnet.substring(subnet.lastIndexOf('.') + 1));
        run.put(TwoPhones.PASSWORD, "pw" + Long.toString(System.nanoTime() % 100000000L, 36));
        return run;
    }
}
