/*
 * Runs a real transfer between two DeviceConnection ends over a random 127.x.y.z loopback address.
 * It checks pausing, saving to the pause list, resuming and cancelling from either end, plus how
 * the receiving screen shows a peer's pause and cancel. Each connection's handler is a Wire, which
 * records and queues messages instead of dispatching them; until releases them one at a time to
 * the app's own handler, so the test decides when the sender learns a file is done. setUp resets
 * the static stores and flags the transfer reads. tearDown closes every opened connection and
 * unregisters every registered receiver.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdadex.share.activity.ReceiverShareActivity;
import com.evdadex.share.activity.SenderDeviceActivity;
import com.evdadex.share.connection.ClientScanResult;
import com.evdadex.share.models.FileData;
import com.evdadex.share.models.PauseData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.data.loader.DataHelper;
import app.media.fetch.ConfigFlags;
import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.PauseTransferStore;
import app.media.fetch.ShareUtils;
import app.network.WifiSenderService;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;
import app.transfer.ui.SenderCancelReceiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * On loopback: pause, save, resume and cancel between the two ends of the Android (app.net)
 * transfer. Both ends run in this one host (the two-process harness of the transfer issue was not
 * ready): the sending end is SendActivity (mode 1) over WifiSenderService's message handler, the
 * receiving end a DeviceConnection whose messages are recorded, as ReceiverShareActivity's handler
 * would get them.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseCancelLoopbackTest {
    private Context context;
    /**
     * Connections and broadcast receivers created during a test, kept so tearDown can close and
     * unregister them.
     */
    private final List<DeviceConnection> opened = new ArrayList<>();
    private final List<android.content.BroadcastReceiver> registered = new ArrayList<>();

    /** Holds a connection's messages; each is handed to the app's handler (if any) when the test lets it through. */
    static final class Wire extends Handler {
        /**
         * Messages in arrival order, waiting for until to release them. seen keeps every message's
         * data for saw, even after the message has left the queue, and is synchronized so posts
         * from other threads and reads by saw don't interleave.
         */
        final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();
        final List<Bundle> seen = Collections.synchronizedList(new ArrayList<>());
        /**
         * The app handler that released messages go to; with null, messages are only recorded.
         */
        final Handler target;

        Wire(Handler target) {
            // Bound to the main looper only because a Handler needs one; overriding
            // sendMessageAtTime keeps messages off that looper.
            super(Looper.getMainLooper());
            this.target = target;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            seen.add(msg.getData());
            queue.add(msg);
            return true;
        }

        /** Delivers messages until one of type (and position, unless -2) comes; that one is delivered only if deliver. */
        Bundle until(String type, int position, boolean deliver) throws InterruptedException {
            // Gives up after 10 seconds. Each poll waits 20 ms and then idles the main looper, so
            // work the app posted to the main thread runs even when no message arrives.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                Message m = queue.poll(20, TimeUnit.MILLISECONDS);
                shadowOf(Looper.getMainLooper()).idle();
                if (m == null) {
                    continue;
                }
                Bundle b = m.getData();
                // Position -2 accepts any position; a message without POSITION reads as -1.
                boolean match = type.equals(b.getString("TYPE")) && (position == -2 || b.getInt("POSITION", -1) == position);
                // Non-matching messages are always passed on, so the app sees everything before
                // the awaited one. The matching one is held back when deliver is false, leaving
                // the test to decide when, or whether, the app sees it.
                if (target != null && (!match || deliver)) {
                    target.dispatchMessage(m);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (match) {
                    return b;
                }
            }
            // fail throws an AssertionError, so the null return is never reached.
            fail("no " + type + " " + position);
            return null;
        }

        /**
         * Looks through every message recorded so far, released or not. Unlike until, it does not
         * wait, and -2 is not a wildcard here; -1 finds messages that carry no POSITION.
         */
        boolean saw(String type, int position) {
            synchronized (seen) {
                for (Bundle b : seen) {
                    if (type.equals(b.getString("TYPE")) && b.getInt("POSITION", -1) == position) return true;
                }
            }
            return false;
        }
    }

    /** The two ends of one link: the sender serves on ip:32988 and the receiver connects to it. */
    private DeviceConnection[] link(String ip, Wire senderWire, Wire receiverWire) throws Exception {
        DeviceConnection sender = new DeviceConnection(senderWire);
        sender.deviceName = "Sender";
        DeviceConnection receiver = new DeviceConnection(receiverWire);
        receiver.deviceName = "Receiver";
        opened.add(sender);
        opened.add(receiver);
        // The loop below waits up to 5 seconds for the server socket to be bound before the
        // receiver connects, so the connect does not race the server's startup.
        sender.shareServer = new ShareServer(sender, ip);
        long end = System.currentTimeMillis() + 5000;
        while (sender.shareServer.serverSocket == null || !sender.shareServer.serverSocket.isBound()) {
            if (System.currentTimeMillis() > end) fail("server not up on " + ip);
            Thread.sleep(10);
        }
        // The link is ready once the sender side has a shareClient marked connected; both waits
        // share the same 5-second deadline.
        receiver.connect(InetAddress.getByName(ip), 32988);
        while (sender.shareClient == null || !sender.shareClient.connected) {
            if (System.currentTimeMillis() > end) fail("no link on " + ip);
            Thread.sleep(10);
        }
        return new DeviceConnection[]{sender, receiver};
    }

    private static String loopbackIp() {
        Random random = new Random();
        return "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250));
    }

    /** SenderDeviceActivity as the transfer finds it: connected, with the list, its receivers registered. */
    private SenderDeviceActivity senderScreen(ArrayList<FileData> list) {
        // get() without create, so no lifecycle runs; the fields the transfer needs are filled in
        // by hand below.
        SenderDeviceActivity activity = Robolectric.buildActivity(SenderDeviceActivity.class).get();
        activity.transferHelper = new WifiSenderService(activity, activity);
        activity.fileList = list;
        activity.ll_transfer_layout = new RelativeLayout(context);
        activity.ll_transfer_layout.setVisibility(View.GONE);
        activity.profileNameText = new TextView(context);
        activity.profileNameText.setText("Sender");
        SenderCancelReceiver receiver = new SenderCancelReceiver(activity);
        // Recorded in registered so tearDown unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("Sharing-Interupt"));
        registered.add(receiver);
        return activity;
    }

    /** Taps the found receiver: the list goes out and the transfer screen shows. */
    private static void startSharing(SenderDeviceActivity activity) {
        activity.onDeviceClicked(peer());
        // The transfer layout is made visible by hand after the tap.
        activity.ll_transfer_layout.setVisibility(View.VISIBLE);
    }

    private static ClientScanResult peer() {
        ClientScanResult result = new ClientScanResult();
        result.ipAddress = "peer";
        result.deviceName = "Receiver";
        return result;
    }

    /**
     * Writes random files of the given sizes into a new folder under STORAGE_ROOT/DCIM, named with
     * System.nanoTime so each call gets its own folder. The fixed seed 8 repeats the content from
     * run to run, and a failed mkdirs fails the test.
     */
    private File[] sourceFiles(int... sizes) throws IOException {
        File dir = new File(ShareUtils.STORAGE_ROOT, "DCIM/I8" + System.nanoTime());
        assertTrue(dir.mkdirs());
        File[] files = new File[sizes.length];
        Random random = new Random(8);
        for (int i = 0; i < sizes.length; i++) {
            byte[] bytes = new byte[sizes[i]];
            random.nextBytes(bytes);
            files[i] = new File(dir, "f" + i + ".bin");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                out.write(bytes);
            }
        }
        return files;
    }

    /**
     * Every entry gets the summed size of all files as its total, e.g. 40000 + 150000 + 70000 =
     * 260000 in the pause test. The selection built from the list becomes TransferManager's
     * category map.
     */
    private static ArrayList<FileData> fileList(File[] files) {
        long total = 0;
        for (File f : files) total += f.length();
        ArrayList<FileData> list = new ArrayList<>();
        for (File f : files) {
            FileData d = new FileData();
            d.setFileName(f.getName());
            d.setFilePath(f.getPath());
            d.setFileSize(f.length());
            d.setTotalFileSize(total);
            d.setCategoryData("Images");
            list.add(d);
        }
        TransferManager.setCategoryMap(TwoPhones.selectionOf(list));
        return list;
    }

    /** Where the receiving end writes a sent file. */
    private static File received(File source) {
        // The receiving end keeps each file's folder relative to the storage root under getAppDir,
        // so the root prefix is stripped from the source's folder.
        return new File(ShareUtils.getAppDir(source.getParent().substring(ShareUtils.STORAGE_ROOT.length())), source.getName());
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // Clearing preferences before init makes the store start from this test's application.
        PauseTransferStore.preferences = null;
        PauseTransferStore.init(context);
        DeviceInfoProvider.getInstance(context);
        TransferSigner.placeholder = "ANDROID_SENDER";
        // ConfigFlags.enabled is static and the pause test turns it off, so it is set back to true
        // here and in tearDown.
        ConfigFlags.enabled = true;
        TransferManager.appContext = context;
        TransferManager.setCategoryMap(new HashMap<>());
    }

    @After
    public void tearDown() {
        ConfigFlags.enabled = true;
        for (DeviceConnection c : opened) c.tearDown();
        for (android.content.BroadcastReceiver r : registered) LocalBroadcastManager.getInstance(context).unregisterReceiver(r);
    }

    @Test
    public void pausedMidwaySavedAndResumedFromThePauseListEndsWithIdenticalFiles() throws Exception {
        // Three files, so pausing after file 0 leaves file 1 unsent and file 2 still to go on
        // resume.
        File[] files = sourceFiles(40000, 150000, 70000);
        ArrayList<FileData> list = fileList(files);
        TransferManager.INSTANCE.setFileDataList(list);
        SenderDeviceActivity sender = senderScreen(list);
        // The sender's messages reach the app's SenderMessageHandler only as until releases them;
        // the receiver's are just recorded.
        Wire tx = new Wire(new WifiSenderService.SenderMessageHandler(sender.transferHelper));
        Wire rx = new Wire(null);
        sender.transferHelper.session = link(loopbackIp(), tx, rx)[0];
        TransferManager.INSTANCE.mSenderService = sender.transferHelper;
        // intLive 1 opens SendActivity as the sending screen; the receiving-screen test sets 2.
        DataHelper.intLive.setValue(1);
        ActivityController<SendActivity> controller = Robolectric.buildActivity(SendActivity.class).setup();
        SendActivity send = controller.get();

        startSharing(sender);
        // Waits for the list to reach the receiver, then for file 0's ack. The ack is held back
        // from the sender so it doesn't yet go on to file 1.
        rx.until("LIST_TRANSFER", -2, false);
        Bundle firstDone = tx.until("FILE_TRANSFER_COMPLETE", 0, false);
        // Pause after the first file, with the pause control that shows beside Cancel: the peer is
        // told, and the second file waits unsent.
        View pause = send.findViewById(R.id.img_pause_resume);
        // A zero width would mean a control is not laid out, so both the pause control and Cancel
        // must be visible together.
        assertTrue(pause.getWidth() > 0 && send.findViewById(R.id.rl_cancel).getWidth() > 0);
        pause.performClick();
        // Pausing turns off ConfigFlags.enabled and tells the peer with TRANSFER_PAUSE false. The
        // save dialog is captured now so it can be answered later.
        assertFalse(ConfigFlags.enabled);
        assertFalse(rx.until("FILE_TRANSFER_PAUSE", -2, false).getBoolean("TRANSFER_PAUSE"));
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        // The first file's ack now reaches the sender, which asks for the next file.
        Message done = Message.obtain();
        done.setData(firstDone);
        // The held ack is delivered now, so the sender starts on the next file while paused; after
        // 600 ms, no progress for position 1 may have reached the receiver.
        tx.target.dispatchMessage(done);
        Thread.sleep(600);
        assertFalse(rx.saw("FILE_TRANSFER_PROGRESS", 1));
        Thread waiting = null;
        // Finds a live SendingThread; if several are alive, the last one seen is kept. It must be
        // TIMED_WAITING, a state that a timed sleep or wait gives and a spin loop would not.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SendingThread && t.isAlive()) waiting = t;
        }
        assertNotNull("the next file's sender", waiting);
        assertEquals("no busy wait while paused", Thread.State.TIMED_WAITING, waiting.getState());

        // "Save": the transfer goes to the pause list, the peer is told and both screens close.
        ((android.app.AlertDialog) saveDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rx.until("FILE_TRANSFER_CANCELED", -2, false);
        assertTrue(send.isFinishing());
        assertTrue(sender.isFinishing());
        PauseData saved = null;
        long end = System.currentTimeMillis() + 5000;
        // Polls up to 5 seconds for a stored entry whose key begins with the peer's name,
        // Receiver, before reading it.
        while (saved == null && System.currentTimeMillis() < end) {
            for (String key : PauseTransferStore.preferences.getAll().keySet()) {
                if (key.startsWith("Receiver")) saved = PauseTransferStore.getPauseData(key);
            }
            Thread.sleep(10);
        }
        assertNotNull("pause list entry", saved);
        // The saved entry has share type 0, file 0 marked completed and file 1 not, and resume
        // relies on these marks to skip file 0.
        assertEquals(0, saved.getShareType());
        assertTrue(saved.getFileList().get(0).isCompleted());
        assertFalse(saved.getFileList().get(1).isCompleted());
        // By the time SendActivity is destroyed, ConfigFlags.enabled is back on. The waiting
        // sender thread then gets up to 5 seconds to end, and file 1 must still be absent at the
        // receiving end.
        controller.pause().stop().destroy();
        assertTrue(ConfigFlags.enabled);
        waiting.join(5000);
        assertFalse(received(files[1]).exists());

        // Resume from the pause list: SenderDeviceActivity(isResume, key) restores the list and
        // the new link goes on with the files not yet sent.
        SenderDeviceActivity resumed = Robolectric.buildActivity(SenderDeviceActivity.class,
                new Intent(context, SenderDeviceActivity.class).putExtra("isResume", true).putExtra("key", saved.getKey())).create().get();
        // Restoring from the key gives back all three entries, with file 0 still marked completed
        // in TransferManager's list.
        assertEquals(3, resumed.fileList.size());
        assertTrue(TransferManager.fileDataList.get(0).isCompleted());
        // create may leave transferHelper unset; if so, one is made here.
        if (resumed.transferHelper == null) {
            resumed.transferHelper = new WifiSenderService(resumed, resumed);
        }
        // stopped is set and TransferManager's finished is cleared, so finished turning true below
        // marks the end of this resumed transfer.
        resumed.transferHelper.stopped = true;
        TransferManager.INSTANCE.finished = false;
        Wire tx2 = new Wire(new WifiSenderService.SenderMessageHandler(resumed.transferHelper));
        Wire rx2 = new Wire(null);
        resumed.transferHelper.session = link(loopbackIp(), tx2, rx2)[0];
        startSharing(resumed);
        // Here deliver is true: the ack for the last file, position 2, is passed to the sender's
        // handler so the transfer can finish.
        tx2.until("FILE_TRANSFER_COMPLETE", 2, true);
        end = System.currentTimeMillis() + 5000;
        while (!TransferManager.INSTANCE.finished && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(TransferManager.INSTANCE.finished);
        // The completed file must not be sent again. Every received file, including file 0 from
        // the first link, must match its source byte for byte.
        assertFalse("file 0 is not sent again", rx2.saw("FILE_TRANSFER_PROGRESS", 0));
        for (File f : files) {
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), Files.readAllBytes(received(f).toPath()));
        }
    }

    @Test
    public void eitherEndCancellingTellsTheOtherWhichCloses() throws Exception {
        File[] files = sourceFiles(30000, 30000);
        ArrayList<FileData> list = fileList(files);
        TransferManager.INSTANCE.setFileDataList(list);
        SenderDeviceActivity sender = senderScreen(list);
        Wire tx = new Wire(new WifiSenderService.SenderMessageHandler(sender.transferHelper));
        Wire rx = new Wire(null);
        DeviceConnection[] ends = link(loopbackIp(), tx, rx);
        sender.transferHelper.session = ends[0];
        TransferManager.INSTANCE.mSenderService = sender.transferHelper;
        DataHelper.intLive.setValue(1);
        ActivityController<SendActivity> controller = Robolectric.buildActivity(SendActivity.class).setup();
        SendActivity send = controller.get();
        startSharing(sender);
        // Stops once file 0 is acked and holds the ack back, so the transfer is still under way
        // when the cancel arrives.
        tx.until("FILE_TRANSFER_COMPLETE", 0, false);

        // The receiving end cancels (ShareCompletionReceiver's message): the sender is told, shows
        // that the receiver cancelled, and its link closes.
        Bundle cancel = new Bundle();
        cancel.putString("TYPE", "FILE_TRANSFER_CANCELED");
        cancel.putBoolean("SENDER_CANCEL", false);
        // Sent from the receiving end's connection with SENDER_CANCEL false, marking the cancel as
        // the receiver's.
        ends[1].sendToClient(cancel);
        // Both messages are delivered to the sender's handler. After the disconnect, the sender's
        // socket must be closed and the dialog must carry canceled_receiver_msg.
        tx.until("FILE_TRANSFER_CANCELED", -2, true);
        tx.until("DEVICE_DISCONNECTED", -2, true);
        assertTrue(ends[0].socket.isClosed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.canceled_receiver_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog finishes SendActivity.
        assertTrue(send.isFinishing());
        controller.pause().stop().destroy();

        // A sender cancel on a new link reaches the peer as a cancel, not only as a disconnect.
        Wire rx2 = new Wire(null);
        // On the second link the sender side gets a recording-only Wire, since this half checks
        // only what the receiver sees.
        DeviceConnection[] ends2 = link(loopbackIp(), new Wire(null), rx2);
        // Once the link's DEVICE_INFO is out, nothing else holds the socket (a cancel does not
        // wait behind a message being written).
        long infoEnd = System.currentTimeMillis() + 3000;
        // Waits up to 3 seconds. DEVICE_INFO carries no POSITION, hence -1 for saw.
        while ((!rx2.saw("DEVICE_INFO", -1) || ends2[0].writeLock.isLocked()) && System.currentTimeMillis() < infoEnd) {
            Thread.sleep(10);
        }
        Bundle senderCancel = new Bundle();
        senderCancel.putString("TYPE", "FILE_TRANSFER_CANCELED");
        senderCancel.putBoolean("SENDER_CANCEL", true);
        // SENDER_CANCEL true from the sending end must reach the peer as FILE_TRANSFER_CANCELED
        // and then DEVICE_DISCONNECTED. The sender's socket must then close within 5 seconds.
        ends2[0].sendToClient(senderCancel);
        rx2.until("FILE_TRANSFER_CANCELED", -2, false);
        rx2.until("DEVICE_DISCONNECTED", -2, false);
        long end = System.currentTimeMillis() + 5000;
        while (!ends2[0].socket.isClosed() && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(ends2[0].socket.isClosed());
    }

    /**
     * Feeds handler a FILE_TRANSFER_PAUSE whose TRANSFER_PAUSE is running, then idles the main
     * looper so the screen updates before the caller checks it.
     */
    private static void deliver(Handler handler, boolean running) {
        Bundle pause = new Bundle();
        pause.putString("TYPE", "FILE_TRANSFER_PAUSE");
        pause.putBoolean("TRANSFER_PAUSE", running);
        Message m = Message.obtain();
        m.setData(pause);
        handler.dispatchMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivingScreenShowsThePeersPauseResumeAndCancel() {
        // intLive 2 opens SendActivity as the receiving screen. ReceiverShareActivity is built
        // without its lifecycle, only to supply the MessageHandler.
        DataHelper.intLive.setValue(2);
        ActivityController<SendActivity> controller = Robolectric.buildActivity(SendActivity.class).setup();
        SendActivity receiving = controller.get();
        ReceiverShareActivity receiver = Robolectric.buildActivity(ReceiverShareActivity.class).get();
        receiver.platformType = "ANDROID_RECEIVER";
        Handler handler = new ReceiverShareActivity.MessageHandler(receiver);
        TextView label = receiving.findViewById(R.id.txt_pause_btn);

        // The peer's FILE_TRANSFER_PAUSE (its sending flag false) shows the pause once.
        deliver(handler, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.sender_pause_transfer),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While paused the label reads resume; a TRANSFER_PAUSE true message switches it to
        // paused.
        assertEquals(context.getString(R.string.resume), label.getText().toString());
        deliver(handler, true);
        assertEquals(context.getString(R.string.paused), label.getText().toString());
        // Once the dialog is dismissed, a later pause must not open a new one, so the latest
        // dialog stays the same object.
        dialog.dismiss();
        deliver(handler, false);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // The sender's cancel reaches this screen as the sender's message.
        Bundle cancel = new Bundle();
        // The bundle carries only TYPE, with no SENDER_CANCEL extra.
        cancel.putString("TYPE", "FILE_TRANSFER_CANCELED");
        Message m = Message.obtain();
        m.setData(cancel);
        handler.dispatchMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.canceled_sender_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        controller.pause().stop().destroy();
    }
}
