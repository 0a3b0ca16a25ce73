/*
 * Robolectric tests drive this Android phone's screens through the platform sheet's iPhone choice
 * in both directions, with a separate IphonePeer process as the other phone. Each test starts the
 * peer with startIphone, which also sets the same run values as system properties here, then
 * prepares the phone with PausePhones.phone and clicks through dashboard, send screen and sheet.
 * hostAndConnect opens the hotspot screen, waits for the peer's ready marker, feeds its address to
 * the detection service and returns the progress screen. The tests then check completion and
 * history with assertCompleteAndSaved, compare every file byte for byte and read the peer's
 * report. The static screens list, the system properties, TransferSigner.placeholder and the
 * LocalBroadcastManager singleton are shared across tests, so @Before and @After reset them.
 */
package com.evdadex.share.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdadex.share.connection.ClientScanResult;
import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.services.IPDetectService;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.TransferCompleteActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;
import app.media.fetch.ShareUtils;
import app.net.TwoPhones;
import app.resources.AppUtils;
import app.transfer.TransferSigner;
import app.transfer2.IphonePeer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform sheet's iPhone choice, to send (IOS_SENDER) and to receive (IOS_RECEIVER). This host is the
 * Android phone (ReceiverShareActivity hosts the hotspot); the iPhone is a second process (IphonePeer) that joined
 * it and serves on its loopback address with the app.transfer2 protocol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReceiverPhone.HotspotWifiManager.class, LocationSettingsOn.class}, instrumentedPackages = LocationSettingsOn.PACKAGE)
public class IosTransferJobTest {
    // Saved as this phone's user name by PausePhones.phone; the receive test expects the peer's
    // report to hold "from=" followed by it.
    private static final String NAME = "Android Phone";

    // Every activity opened through open, in opening order, so closeScreens can tear them down.
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // the transfer state is app-wide: screens left open would observe the next test's transfer
        for (int i = screens.size() - 1; i >= 0; i--) {
            // The loop runs from the end, so the most recently opened screen is destroyed first.
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        screens.clear();
        // These are the properties startIphone set; clearing them keeps the next run from reading
        // this run's addresses, SSID or password.
        for (String key : new String[]{TwoPhones.HOTSPOT_IP, TwoPhones.SENDER_IP, TwoPhones.SSID, TwoPhones.PASSWORD,
                TwoPhones.OUT_DIR, IphonePeer.MODE}) {
            System.clearProperty(key);
        }
        // The sheet sets this to IOS_SENDER or IOS_RECEIVER; resetting it keeps the next test's
        // assertion from passing on a leftover value.
        TransferSigner.placeholder = "";
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is fully shown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The iPhone's report, written once its side of the transfer is done (it keeps the link up a while after). */
    private static String iphoneReport(Process iphone, File out) throws Exception {
        File report = new File(out, "iphone.txt");
        // Polls every 100 ms for up to 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!report.exists()) {
            if (!iphone.isAlive() || System.currentTimeMillis() > end) {
                // If the peer has exited or time is up, TwoPhones.awaitOtherPhone gets the process
                // and its phone.log before the test fails.
                TwoPhones.awaitOtherPhone(iphone, new File(out, "phone.log"), 1);
                fail("the iPhone ended without a report");
            }
            Thread.sleep(100);
        }
        return read(out, "iphone.txt");
    }

    @Before
    public void freshBroadcasts() {
        // the app-wide LocalBroadcastManager would still hold an earlier test's screens
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void sendsThreeFilesToTheIphone() throws Exception {
        // Each test gets its own temporary folder for the peer's log, ready marker, report and
        // received files.
        File out = Files.createTempDirectory("iphone").toFile();
        Process iphone = startIphone("receive", out);
        try {
            Application app = PausePhones.phone(NAME);
            List<String> history = historyNames(app);
            // phone() must run first: it adds the external storage directory this selection is
            // built from.
            Map<String, com.example.transferdatamodel.models.CategoryData> selection =
                    IphonePeer.makeSelection(android.os.Environment.getExternalStorageDirectory());
            DashboardActivity dashboard = open(DashboardActivity.class, null);
            dashboard.findViewById(R.id.cv_send_data).performClick();
            TwoPhones.loopUntil("send screen", 5000, () -> ReceiverPhone.peekStarted(dashboard, SendActivity.class) != null);
            SendActivity choose = open(SendActivity.class, shadowOf(dashboard).getNextStartedActivity());
            // DataHelper.setDataList is called only after both the image and the video fetch flags
            // are false.
            TwoPhones.loopUntil("device data fetched", 30000, () -> !FetchData.imagesFetching && !FetchData.videosFetching);
            DataHelper.setDataList(new HashMap<>(selection), 0);
            choose.findViewById(R.id.txt_share).performClick();
            TwoPhones.loopUntil("platform sheet", 10000, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios).performClick();
            TwoPhones.loopUntil("iOS screen", 5000, () -> ReceiverPhone.peekStarted(choose, ReceiverShareActivity.class) != null);
            // The sheet's iPhone button records the mode before the iOS screen is opened.
            assertEquals("IOS_SENDER", TransferSigner.placeholder);

            SendActivity screen = hostAndConnect(app, dashboard, shadowOf(choose).getNextStartedActivity(), out);
            // Mode 1 is the sending progress screen; the receive test expects mode 2.
            assertEquals(1, screen.mode);
            // Up to 120 s for the whole transfer to reach the completion screen.
            TwoPhones.loopUntil("completion screen", 120000, () -> ReceiverPhone.peekStarted(screen, TransferCompleteActivity.class) != null);
            assertEquals("100 % Sent", ((TextView) screen.findViewById(R.id.txt_transfer_progress)).getText().toString());
            assertCompleteAndSaved(app, screen, history);

            assertTrue(iphoneReport(iphone, out).contains("files=3"));
            // f[0] is a path; the peer saves each file under its bare name in out, so the
            // comparison uses only the name part.
            for (String[] f : IphonePeer.FILES) {
                assertArrayEquals(f[0], IphonePeer.bytesOf(f), Files.readAllBytes(new File(out, new File(f[0]).getName()).toPath()));
            }
        } finally {
            iphone.destroyForcibly();
        }
    }

    @Test
    public void receivesThreeFilesFromTheIphone() throws Exception {
        File out = Files.createTempDirectory("iphone").toFile();
        Process iphone = startIphone("send", out);
        try {
            Application app = PausePhones.phone(NAME);
            List<String> history = historyNames(app);
            DashboardActivity dashboard = open(DashboardActivity.class, null);
            dashboard.findViewById(R.id.cv_receive_data).performClick();
            // In the receive flow, the click shows the platform sheet at once, so no wait is
            // needed before using it.
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(R.id.btn_ios).performClick();
            TwoPhones.loopUntil("iOS screen", 5000, () -> ReceiverPhone.peekStarted(dashboard, ReceiverShareActivity.class) != null);
            assertEquals("IOS_RECEIVER", TransferSigner.placeholder);

            SendActivity screen = hostAndConnect(app, dashboard, shadowOf(dashboard).getNextStartedActivity(), out);
            assertEquals(2, screen.mode);
            TwoPhones.loopUntil("completion screen", 120000, () -> ReceiverPhone.peekStarted(screen, TransferCompleteActivity.class) != null);
            assertEquals("100 % Received", ((TextView) screen.findViewById(R.id.txt_transfer_progress)).getText().toString());
            // the received total counts the files, not the list before them
            assertEquals("1.44 MB/1.44 MB", ((TextView) screen.findViewById(R.id.txt_trasnfer_data_size)).getText().toString());
            assertCompleteAndSaved(app, screen, history);

            // The received files may land in a subfolder of the app folder, so find searches it
            // recursively.
            File folder = ShareUtils.getAppDir("");
            for (String[] f : IphonePeer.FILES) {
                File got = find(folder, new File(f[0]).getName());
                assertTrue("not received: " + f[0], got != null);
                assertArrayEquals(f[0], IphonePeer.bytesOf(f), Files.readAllBytes(got.toPath()));
            }
            String report = iphoneReport(iphone, out);
            // The report must count three files and carry this phone's name, proving the peer saw
            // who sent them.
            assertTrue(report, report.contains("files=3") && report.contains("from=" + NAME));
        } finally {
            iphone.destroyForcibly();
        }
    }

    /** The iPhone of this run: it joins the hotspot as x.2 of a loopback /24 and serves there. */
    private static Process startIphone(String mode, File out) throws Exception {
        String subnet = TwoPhones.loopbackSubnet();
        Map<String, String> run = new HashMap<>();
        run.put(TwoPhones.HOTSPOT_IP, subnet + ".1");
        run.put(TwoPhones.SENDER_IP, subnet + ".2");
        run.put(TwoPhones.SSID, "AndroidShare_" + subnet.substring(subnet.lastIndexOf('.') + 1));
        // nanoTime modulo 100000000 in base 36, e.g. 12345678 gives "pw7clzi", so each run gets a
        // fresh password.
        run.put(TwoPhones.PASSWORD, "pw" + Long.toString(System.nanoTime() % 100000000L, 36));
        run.put(TwoPhones.OUT_DIR, out.getAbsolutePath());
        run.put(IphonePeer.MODE, mode);
        // Set in this process as well, so the app and hostAndConnect read the same values the peer
        // receives in run.
        for (Map.Entry<String, String> e : run.entrySet()) System.setProperty(e.getKey(), e.getValue());
        return TwoPhones.startOtherPhone(IphonePeer.class, run, new File(out, "phone.log"));
    }

    /**
     * ReceiverShareActivity hosts the hotspot; once the iPhone has joined, the detection the activity started
     * reports it (on this loopback /24 every address answers a probe, so only the joined phone is reported);
     * returns the progress screen the transfer opens.
     */
    private static SendActivity hostAndConnect(Application app, DashboardActivity dashboard, Intent start, File out) throws Exception {
        ReceiverShareActivity receiver = open(ReceiverShareActivity.class, start);
        // The hotspot screen is ready once it shows this run's SSID.
        TwoPhones.loopUntil("hotspot shown", 10000, () -> ((TextView) receiver.findViewById(R.id.tv_hotspot_name)).getText().toString()
                .contains(System.getProperty(TwoPhones.SSID)));
        // A one-element array lets the lambda store the service intent it finds.
        Intent[] detection = new Intent[1];
        TwoPhones.loopUntil("address detection", 10000, () -> {
            // Started services are taken off the queue one by one; any that is not IPDetectService
            // is dropped.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && IPDetectService.class.getName().equals(service.getComponent().getClassName())) detection[0] = service;
            return detection[0] != null;
        });
        // The peer creates "ready" in out once it has joined and is serving; this may take up to
        // 90 s.
        TwoPhones.loopUntil("iPhone joined", 90000, () -> new File(out, "ready").exists());
        // The service is only created, never given a start command, so running is set by hand
        // before the result is reported.
        IPDetectService service = Robolectric.buildService(IPDetectService.class, detection[0]).create().get();
        service.running = true;
        // The reported client is the peer's .2 address, the only one the test announces.
        IPDetectService.reportScanResult(service, new ClientScanResult(System.getProperty(TwoPhones.SENDER_IP), "", "", true));
        SendActivity[] progress = new SendActivity[1];
        TwoPhones.loopUntil("transfer started", 60000, () -> {
            // The progress screen is started from the dashboard, not from the hotspot screen.
            if (ReceiverPhone.peekStarted(dashboard, SendActivity.class) != null)
                progress[0] = open(SendActivity.class, shadowOf(dashboard).getNextStartedActivity());
            return progress[0] != null;
        });
        return progress[0];
    }

    private static List<String> historyNames(Application app) {
        List<String> names = new ArrayList<>();
        // Only device names are collected; duplicates are kept, which assertCompleteAndSaved
        // relies on.
        for (TransferDataHistory h : AppUtils.getTransferHistory(app)) names.add(h.getDeviceName());
        return names;
    }

    /** The completion screen shows the total, and this transfer added one history entry, with the iPhone's name. */
    private static void assertCompleteAndSaved(Application app, SendActivity screen, List<String> historyBefore) {
        TransferCompleteActivity complete = open(TransferCompleteActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(((TextView) complete.findViewById(R.id.txt_total_size)).getText().length() > 0);
        List<String> added = historyNames(app);
        // remove drops one occurrence per earlier name, so a repeated name still counts: before
        // [A], after [A, A] leaves [A].
        for (String name : historyBefore) added.remove(name);
        assertEquals(Collections.singletonList(IphonePeer.NAME), added);
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, which ends that branch with
        // no match.
        if (files == null) return null;
        // The search is depth-first, so the first match in listing order is returned, even inside
        // an earlier subfolder.
        for (File f : files) {
            if (f.isDirectory()) {
                File got = find(f, name);
                if (got != null) return got;
            } else if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static String read(File dir, String name) throws Exception {
        // The report is decoded as UTF-8.
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
