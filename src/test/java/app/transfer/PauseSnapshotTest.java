/*
 * Tests two parts of pause and resume in TransferManager. The first test calls finishTransfer once
 * for each direction and reads the saved entries back from PauseTransferStore's preferences, found
 * by the peer name their key starts with. The second feeds sendNextFile completion messages and
 * checks the FILE_TRANSFER bundles that a recording session collects. Before each test, setUp sets
 * up PauseTransferStore again and sets TransferManager's context, since both are static. files()
 * builds the transfer list and installs a category map that matches it.
 */
package app.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.evdadex.share.models.FileData;
import com.evdadex.share.models.PauseData;
import com.example.transferdatamodel.models.CategoryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.PauseTransferStore;
import app.net.DeviceConnection;
import app.network.WifiSenderService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules a pause rests on: what TransferManager.finishTransfer saves in "PauseTransferList",
 * and which file sendNextFile picks when a saved list is resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseSnapshotTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // preferences is static, so it is nulled and init is called again with this test's
        // context.
        PauseTransferStore.preferences = null;
        PauseTransferStore.init(context);
        TransferManager.appContext = context;
    }

    /**
     * Sizes grow by index, 1000, 2000, 3000 and so on, while totalFileSize stays 6000, the sum for
     * three files. TwoPhones.selectionOf also sets each file's selectedFilePosition to 0, 1, 2 and
     * so on within the one Images folder.
     */
    private static ArrayList<FileData> files(boolean... completed) {
        ArrayList<FileData> list = new ArrayList<>();
        for (int i = 0; i < completed.length; i++) {
            FileData f = new FileData();
            f.setFileName("f" + i + ".bin");
            f.setFilePath("/sdcard/DCIM/f" + i + ".bin");
            f.setFileSize(1000 * (i + 1));
            f.setTotalFileSize(6000);
            f.setCategoryData("Images");
            f.setCompleted(completed[i]);
            list.add(f);
        }
        TransferManager.setCategoryMap(app.net.TwoPhones.selectionOf(list));
        return list;
    }

    @Test
    public void pauseSnapshotHoldsBothSidesViewOfTheTransfer() throws Exception {
        HashMap<String, CategoryData> map = new HashMap<>();
        CategoryData images = new CategoryData();
        images.setCategoryName("Images");
        map.put("Images", images);
        TransferManager.setCategoryMap(map);
        TransferManager.INSTANCE.setFileDataList(files(true, false, false));
        // Progress totals travel scaled by 100: 1500 bytes sent, 1200 received.
        TransferManager.INSTANCE.lastTotalTransferred = 150000;
        TransferManager.INSTANCE.lastProgressTotal = 120000;

        // Sender and receiver calls: true with ANDROID_SENDER must give shareType 0, and false
        // with ANDROID_RECEIVER must give 1. The 6000 equals the files' total.
        TransferManager.INSTANCE.finishTransfer(context, true, "Pixel", 6000, "ANDROID_SENDER");
        TransferManager.INSTANCE.finishTransfer(context, false, "Galaxy", 6000, "ANDROID_RECEIVER");
        PauseData sent = awaitEntry("Pixel");
        PauseData received = awaitEntry("Galaxy");
        // This phone's own name fills the other side of each entry: the sender in the sent entry
        // and the receiver in the received one.
        String own = DeviceInfoProvider.getInstance(context).getDeviceName();

        assertEquals(0, sent.getShareType());
        assertEquals("Pixel", sent.getReceiverDevice());
        assertEquals(own, sent.getSenderDevice());
        // Each side saves its own counter, the sender lastTotalTransferred and the receiver
        // lastProgressTotal, each taken down by 100.
        assertEquals(1500L, (long) sent.getCurrentTransferSize());
        assertEquals(6000L, (long) sent.getTotalTransferSize());
        assertEquals("ANDROID_SENDER", sent.getSenderPlatform());
        // Only the shape dd-dd-yyyy hh:mm:ss is checked, since the value is the clock time of the
        // call.
        assertTrue(sent.getTransferDate().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(sent.getTransferMap().containsKey("Images"));
        // The file list keeps which files were done, for the resume.
        assertEquals(3, sent.getFileList().size());
        assertTrue(sent.getFileList().get(0).isCompleted());
        assertFalse(sent.getFileList().get(1).isCompleted());
        assertEquals("/sdcard/DCIM/f1.bin", sent.getFileList().get(1).getFilePath());

        assertEquals(1, received.getShareType());
        assertEquals("Galaxy", received.getSenderDevice());
        assertEquals(own, received.getReceiverDevice());
        assertEquals(1200L, (long) received.getCurrentTransferSize());
    }

    /** A session whose outgoing messages are only recorded. */
    private static final class RecordingConnection extends DeviceConnection {
        /**
         * Each bundle given to sendToClient is kept in call order, so sent.get(i) is the i-th
         * message.
         */
        final ArrayList<Bundle> sent = new ArrayList<>();

        RecordingConnection() {
            // Passes null to the parent constructor. The test only goes through the overridden
            // sendToClient.
            super(null);
        }

        @Override
        public synchronized void sendToClient(Bundle message) {
            sent.add(message);
        }
    }

    /**
     * The receiver's message after a file: its TYPE and the POSITION it finished.
     */
    private static Bundle complete(int position) {
        Bundle b = new Bundle();
        b.putString("TYPE", "FILE_TRANSFER_COMPLETE");
        b.putInt("POSITION", position);
        return b;
    }

    @Test
    public void resumeSendsTheFirstFileNotYetCompleted() {
        // Built with nulls and given the recording session, so every message sendNextFile sends is
        // collected rather than delivered.
        WifiSenderService service = new WifiSenderService(null, null);
        RecordingConnection session = new RecordingConnection();
        service.session = session;
        // A resumed list: files 0 and 1 went out before the pause, 3 too (out of order).
        TransferManager.INSTANCE.setFileDataList(files(true, true, false, true, false));
        // finished is reset because TransferManager.INSTANCE is shared between tests, and this
        // test's own last steps expect it to turn true.
        TransferManager.INSTANCE.finished = false;

        // The receiver acks the list with position -1: the next file is 2, not 0.
        TransferManager.INSTANCE.sendNextFile(complete(-1), service, context, "Pixel", "NA", false);
        // The flags are true, true, false, true, false, so the first file not completed is at
        // index 2.
        assertEquals("FILE_TRANSFER", session.sent.get(0).getString("TYPE"));
        assertEquals(2, session.sent.get(0).getInt("POSITION"));
        // After file 2, the completed file 3 is skipped too.
        TransferManager.INSTANCE.sendNextFile(complete(2), service, context, "Pixel", "NA", false);
        // From 2 the scan passes index 3, which is completed, and stops at 4, the last index.
        // finished stays false until 4 is acknowledged.
        assertEquals(4, session.sent.get(1).getInt("POSITION"));
        assertFalse(TransferManager.INSTANCE.finished);
        // After the last file the transfer ends without sending more.
        TransferManager.INSTANCE.sendNextFile(complete(4), service, context, "Pixel", "NA", false);
        // Still two messages: no file that is not completed comes after index 4, so nothing new
        // goes out.
        assertEquals(2, session.sent.size());
        assertTrue(TransferManager.INSTANCE.finished);
        // iOS receivers name the index they want; it is sent as asked.
        TransferManager.INSTANCE.sendNextFile(complete(1), service, context, "Pixel", "NA", true);
        // With the last argument true, index 1 is sent though it is completed and though finished
        // is already true.
        assertEquals(1, session.sent.get(2).getInt("POSITION"));
    }

    /**
     * Idles the main looper on each pass, since the entry is awaited after finishTransfer returns.
     * It then scans every stored key for one starting with the device name, giving up after five
     * seconds, and the key held inside the data must equal its preference key.
     */
    private PauseData awaitEntry(String device) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String key : PauseTransferStore.preferences.getAll().keySet()) {
                if (key.startsWith(device)) {
                    PauseData data = PauseTransferStore.getPauseData(key);
                    assertEquals(key, data.getKey());
                    return data;
                }
            }
            Thread.sleep(10);
        }
        fail("no pause entry for " + device);
        // fail throws, so this return only satisfies the method's return type.
        return null;
    }
}
