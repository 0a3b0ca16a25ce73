/*
 * Checks the fixed 1024-byte records of the iOS-compatible transfer protocol over a loopback
 * socket pair. connect binds a listener on a free port, connects the test's peer socket to it, and
 * gives the accepted end to a DeviceConnection with a ShareClient reader. Every message that
 * reader posts lands in the events queue through a handler thread. Tests write raw records, or
 * drive the app's SendingThread on the peer end, then wait for the matching event with next and
 * read replies with readRecord. close undoes the sockets, the thread and the signer role.
 */
package app.transfer2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.media.fetch.ShareUtils;
import app.net.DeviceConnection;
import app.transfer.TransferSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The fixed-size records of the iOS-compatible protocol, read by the app's FileReceiver from a
 * loopback socket whose other end is this test (or the app's own SendingThread).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFormatTest {
    /**
     * One record is exactly this many UTF-8 bytes, matching META_BUFFER_SIZE.
     */
    private static final int RECORD = 1024;
    private HandlerThread thread;
    /**
     * Receives the data Bundle of every message the reader posts, in posting order.
     */
    private final BlockingQueue<Bundle> events = new LinkedBlockingQueue<>();
    private ServerSocket listener;
    private Socket peer;
    private DeviceConnection session;

    @Before
    public void connect() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // Sets the signer role for these tests; close resets it to empty so it does not carry into
        // other tests.
        TransferSigner.placeholder = "IOS_RECEIVER";
        thread = new HandlerThread("ui");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.getData());
            }
        };
        session = new DeviceConnection(handler);
        // The semicolon inside the name checks that a name containing the field separator survives
        // the ack.
        session.deviceName = "Léa;s phone";
        // Port 0 picks any free port, and a backlog of 1 is enough for the single peer.
        listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        peer = new Socket("127.0.0.1", listener.getLocalPort());
        // A 10 s read timeout makes readRecord fail instead of hanging when no reply comes.
        peer.setSoTimeout(10000);
        // The peer has already connected and waits in the backlog, so this single thread can
        // accept without blocking.
        session.setSocket(listener.accept());
        // as the app does on an accepted socket: one reader, one writer on the same socket
        ShareClient client = new ShareClient(session, null, 0);
        session.clientThread = client;
        client.connect();
    }

    @After
    public void close() throws Exception {
        peer.close();
        listener.close();
        thread.quitSafely();
        TransferSigner.placeholder = "";
    }

    /**
     * Skips events of other types, such as progress, and fails if none of the wanted type arrives
     * within 10 s.
     */
    private Bundle next(String type) throws InterruptedException {
        while (true) {
            Bundle b = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no " + type + " from the reader", b);
            if (type.equals(b.getString("TYPE"))) return b;
        }
    }

    private String readRecord() throws Exception {
        byte[] record = new byte[RECORD];
        // readFully blocks until all 1024 bytes are in, however the reply is split across packets.
        new DataInputStream(peer.getInputStream()).readFully(record);
        return new String(record, StandardCharsets.UTF_8);
    }

    @Test
    public void recordsArePaddedToTheBufferSizeInBytesWhateverTheName() {
        // The expected head is the seven fields joined by semicolons plus the fixed marker. The
        // remainder must be only 1 characters, padding the UTF-8 length to 1024 even though the
        // accented name takes more bytes than characters.
        String prefix = "FILE_TRANSFER_PROGRESS;0;Images;Zoë ünïcødé.jpg;5;Images,0,0;Android;Q4UEOF";
        String record = TransferSigner.buildSignature("FILE_TRANSFER_PROGRESS", "0", "Images", "Zoë ünïcødé.jpg", "5", "Images,0,0", "Android");
        assertEquals(RECORD, ShareUtils.Limits.META_BUFFER_SIZE.intValue());
        assertEquals(RECORD, record.getBytes(StandardCharsets.UTF_8).length);
        assertTrue(record.startsWith(prefix));
        assertTrue(record.substring(prefix.length()).matches("1+"));
    }

    @Test
    public void fileRecordSplitAcrossReadsIsWrittenWholeAndAcked() throws Exception {
        byte[] content = new byte[3000];
        // A varying byte pattern makes any shifted or lost byte fail the comparison.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        byte[] record = TransferSigner.buildSignature("FILE_TRANSFER_PROGRESS", "0", "Images", "Zoë.jpg",
                String.valueOf(content.length), "Images,0,0", "Android").getBytes(StandardCharsets.UTF_8);
        OutputStream out = peer.getOutputStream();
        // the record arrives in three pieces, the last one together with the first file bytes
        out.write(record, 0, 10);
        out.flush();
        // Each pause lets the reader see a partial record on its own read.
        Thread.sleep(100);
        out.write(record, 10, 500);
        out.flush();
        Thread.sleep(100);
        // rest holds the last 514 record bytes followed by the first 1000 file bytes, 1024 - 510 +
        // 1000 = 1514 in all, which the reader must split at the record boundary.
        byte[] rest = new byte[RECORD - 510 + 1000];
        System.arraycopy(record, 510, rest, 0, RECORD - 510);
        System.arraycopy(content, 0, rest, RECORD - 510, 1000);
        out.write(rest);
        out.flush();
        Thread.sleep(100);
        // The remaining 2000 bytes complete the 3000-byte file.
        out.write(content, 1000, content.length - 1000);
        out.flush();

        Bundle complete = next("FILE_TRANSFER_COMPLETE");
        assertEquals(0, complete.getInt("POSITION"));
        File received = new File(complete.getString("FILE_PATH"));
        // The file lands in the Images app folder under its own name, compared by canonical path.
        assertEquals(new File(ShareUtils.getAppDir("Images"), "Zoë.jpg").getCanonicalPath(), received.getCanonicalPath());
        assertArrayEquals(content, Files.readAllBytes(received.toPath()));
        // Once the file is written, the receiver acks with the next position, 1.
        assertTrue(readRecord().startsWith("NEXT_FILE_TRANSFER;1;Q4UEOF1"));

        // the next record is read from where the file ended: an empty file, then a control record
        out.write(TransferSigner.buildSignature("FILE_TRANSFER_PROGRESS", "1", "Documents", "empty.txt", "0", "Documents,0,0", "Android")
                .getBytes(StandardCharsets.UTF_8));
        // computeSuffix completes a hand-built control record, a completion at position 4 with
        // total 987654, sent right after the zero-length file.
        out.write(TransferSigner.computeSuffix("FILE_TRANSFER_COMPLETE;4;987654;Q4UEOF").getBytes(StandardCharsets.UTF_8));
        out.flush();
        Bundle done = next("FILE_TRANSFER_COMPLETE");
        assertEquals(1, done.getInt("POSITION"));
        // Size 0 means no content bytes are taken from the stream, so the following control record
        // is read as a record rather than as file data.
        assertEquals(0, new File(done.getString("FILE_PATH")).length());
        assertTrue(readRecord().startsWith("NEXT_FILE_TRANSFER;2;Q4UEOF1"));
        Bundle peerComplete = next("FILE_TRANSFER_COMPLETE");
        assertEquals(4, peerComplete.getInt("POSITION"));
        assertEquals(987654L, peerComplete.getLong("FILE_PROGRESS_TOTAL"));
    }

    @Test
    public void firstAckCarriesTheNameInBase64AndTheListSenderReadsIt() throws Exception {
        File list = new File(ShareUtils.getAppDir(".Profiles"), "TransferFile.txt");
        // An empty selection list in JSON serves as the transferred list file.
        Files.write(list.toPath(), "{\"selectedFileData\":[]}".getBytes(StandardCharsets.UTF_8));
        byte[] record = TransferSigner.buildSignature("LIST_TRANSFER", "-1", "LIST_TRANSFER", "TransferFile.txt",
                String.valueOf(list.length()), "-1,-1,-1", "Android").getBytes(StandardCharsets.UTF_8);
        OutputStream out = peer.getOutputStream();
        out.write(record);
        out.write(Files.readAllBytes(list.toPath()));
        out.flush();
        assertNotNull(next("LIST_TRANSFER").getString("pic"));

        String ack = readRecord();
        // Cutting at the marker and splitting on semicolons gives three fields: type, position 0
        // and the name in Base64. Encoding is what keeps a name containing a semicolon from adding
        // a field.
        String[] fields = ack.split(";Q4UEOF")[0].split(";");
        assertEquals(3, fields.length);
        assertEquals("NEXT_FILE_TRANSFER", fields[0]);
        assertEquals("0", fields[1]);
        assertEquals("Léa;s phone", new String(android.util.Base64.decode(fields[2], android.util.Base64.DEFAULT), StandardCharsets.UTF_8));

        // the same record read back by the app's reader gives the name to the list sender
        out.write(ack.getBytes(StandardCharsets.UTF_8));
        out.flush();
        Bundle next;
        // Loops because NEXT_FILE_TRANSFER events without a name may arrive first; the one parsed
        // from the echoed ack carries the decoded name.
        do {
            next = next("NEXT_FILE_TRANSFER");
        } while (next.getString("name") == null);
        assertEquals(0, next.getInt("POSITION"));
        assertEquals("Léa;s phone", next.getString("name"));
    }

    @Test
    public void controlRecordsFromTheAppsSenderKeepTheLinkAndTheirValues() throws Exception {
        // the other end is the app's own SendingThread on a second connection over the same socket
        DeviceConnection other = new DeviceConnection(new Handler(thread.getLooper()));
        other.setSocket(peer);
        Bundle pause = new Bundle();
        pause.putString("TYPE", "FILE_TRANSFER_PAUSE");
        // Both false and true are sent so the flag value, not just the type, must cross the link.
        pause.putBoolean("TRANSFER_PAUSE", false);
        runSender(other, pause);
        assertFalse(next("FILE_TRANSFER_PAUSE").getBoolean("TRANSFER_PAUSE"));
        pause.putBoolean("TRANSFER_PAUSE", true);
        runSender(other, pause);
        assertTrue(next("FILE_TRANSFER_PAUSE").getBoolean("TRANSFER_PAUSE"));

        Bundle complete = new Bundle();
        complete.putString("TYPE", "FILE_TRANSFER_COMPLETE");
        complete.putInt("POSITION", 2);
        // A long total with POSITION 2 checks that both values survive the record.
        complete.putLong("FILE_PROGRESS_TOTAL", 4096L);
        runSender(other, complete);
        Bundle got = next("FILE_TRANSFER_COMPLETE");
        assertEquals(2, got.getInt("POSITION"));
        assertEquals(4096L, got.getLong("FILE_PROGRESS_TOTAL"));

        Bundle cancel = new Bundle();
        cancel.putString("TYPE", "FILE_TRANSFER_CANCELED");
        runSender(other, cancel);
        // next fails the test if the cancel never arrives.
        next("FILE_TRANSFER_CANCELED");
    }

    @Test
    public void lowMemoryRecordFromTheAppsSenderReachesThePeer() throws Exception {
        DeviceConnection other = new DeviceConnection(new Handler(thread.getLooper()));
        other.setSocket(peer);
        Bundle lowMemory = new Bundle();
        lowMemory.putString("TYPE", "DEVICE_LOW_MEMORY");
        runSender(other, lowMemory);
        next("DEVICE_LOW_MEMORY");
    }

    /**
     * Starts one sender and waits up to 10 s for it, so records go out one at a time in call
     * order.
     */
    private static void runSender(DeviceConnection connection, Bundle bundle) throws InterruptedException {
        SendingThread sender = new SendingThread(connection, bundle);
        sender.start();
        sender.join(10000);
    }
}
