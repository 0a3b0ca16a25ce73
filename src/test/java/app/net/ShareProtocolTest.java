/*
 * Plays the sending side of the protocol by hand against a receiving DeviceConnection whose
 * ShareClient connects to a local ServerSocket, and checks the exact frames in both directions.
 * Every frame is a writeUTF header of semicolon-separated fields, a writeLong payload length and
 * the payload bytes. The receiving end answers each list or file with a FILE_TRANSFER_COMPLETE
 * header. The session's handler queues posted bundles instead of running them, and next pulls from
 * that queue by type; each test first consumes the receiver's opening DEVICE_INFO frame.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evdadex.share.models.FileData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.media.fetch.ShareUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app.net wire rules that receive and send rest on, on loopback: the receiving end (DeviceConnection + ShareClient, as
 * ReceiverShareActivity opens it) against a sender written here byte by byte from the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareProtocolTest {
    private ServerSocket server;
    private Socket peer;
    private DataInputStream in;
    private DataOutputStream out;
    private final LinkedBlockingQueue<Bundle> posted = new LinkedBlockingQueue<>();
    private DeviceConnection session;

    @Before
    public void connect() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // Port 0 picks a free port, and a backlog of 1 suits the single client. The client thread
        // starts before accept, and accept and reads time out after 10 seconds instead of hanging.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        session = new DeviceConnection(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg.getData());
                return true;
            }
        });
        session.deviceName = "Receiver";
        // A 4x4 bitmap gives DEVICE_INFO a small PNG payload, checked below by its first two
        // bytes, 0x89 and 'P'.
        session.profilePicture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        session.shareClient = new ShareClient(session, InetAddress.getByName("127.0.0.1"), server.getLocalPort());
        new Thread(session.shareClient).start();
        server.setSoTimeout(10000);
        peer = server.accept();
        peer.setSoTimeout(10000);
        in = new DataInputStream(peer.getInputStream());
        out = new DataOutputStream(peer.getOutputStream());
    }

    @After
    public void close() throws Exception {
        peer.close();
        server.close();
    }

    @Test
    public void deviceInfoListAndFilesGoInOrderWithAcksAndLandUnderTheReceiveFolder() throws Exception {
        // the receiving end opens with its DEVICE_INFO: "<name>_profile.png;.Profiles;DEVICE_INFO;<name>", length, PNG
        assertEquals("Receiver_profile.png;.Profiles;DEVICE_INFO;Receiver", in.readUTF());
        byte[] png = new byte[(int) in.readLong()];
        in.readFully(png);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        send("Sender_profile.png;.Profiles;DEVICE_INFO;Sender", new byte[]{1, 2, 3});
        Bundle info = next("DEVICE_INFO");
        assertEquals("Sender", info.getString("name"));
        // The peer's ip comes from the socket, here 127.0.0.1.
        assertEquals("127.0.0.1", info.getString("ip"));

        // the list: a serialized ArrayList<FileData>; acked with position -1 and total 0, then handed to the screen
        ArrayList<FileData> list = new ArrayList<>();
        FileData song = new FileData();
        song.setFileName("song.mp3");
        list.add(song);
        ByteArrayOutputStream serialized = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(serialized)) {
            oos.writeObject(list);
        }
        send("Sender_transferList.txt;.Profiles;LIST_TRANSFER;Sender", serialized.toByteArray());
        // The list ack carries NA for name and folder, position -1 and total 0. The posted
        // LIST_TRANSFER bundle's pic names the file holding the list, and reading it back gives
        // the same entry.
        assertEquals("NA;NA;FILE_TRANSFER_COMPLETE;-1;0", in.readUTF());
        Bundle listed = next("LIST_TRANSFER");
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(listed.getString("pic")))) {
            assertEquals("song.mp3", ((FileData) ((ArrayList<?>) ois.readObject()).get(0)).getFileName());
        }

        // each file: "<name>;<dir under the storage root>;FILE_TRANSFER;<pos>", acked with the running byte total
        byte[] first = bytes(70000, 1);
        byte[] second = bytes(5000, 2);
        send("song.mp3;/Music;FILE_TRANSFER;0", first);
        // Totals run across files: 70000 after the first, then 70000 + 5000 = 75000. Each file
        // lands under getAppDir, in the header's folder without its leading slash.
        assertEquals("NA;NA;FILE_TRANSFER_COMPLETE;0;70000", in.readUTF());
        send("a.pdf;/Documents/Work;FILE_TRANSFER;1", second);
        assertEquals("NA;NA;FILE_TRANSFER_COMPLETE;1;75000", in.readUTF());
        File landed = new File(ShareUtils.getAppDir("Music"), "song.mp3");
        assertArrayEquals(first, Files.readAllBytes(landed.toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(ShareUtils.getAppDir("Documents/Work"), "a.pdf").toPath()));
        // Skips completion posts until the one for position 1, which must carry
        // FILE_PROGRESS_TOTAL 75000.
        Bundle done = next("FILE_TRANSFER_COMPLETE");
        while (done.getInt("POSITION", -1) != 1) done = next("FILE_TRANSFER_COMPLETE");
        assertEquals(75000, done.getLong("FILE_PROGRESS_TOTAL"));
    }

    @Test
    public void aDirectoryLeavingTheReceiveFolderIsRefusedAndTheLinkDropped() throws Exception {
        // Skips the receiver's DEVICE_INFO header and its payload.
        in.readUTF();
        in.readFully(new byte[(int) in.readLong()]);
        try {
            // A folder field climbing out of the receive folder must end the link.
            // DEVICE_DISCONNECTED is posted, nothing appears two levels above getAppDir(""), and
            // no FILE_TRANSFER_COMPLETE is ever posted.
            send("evil.txt;/../../evil;FILE_TRANSFER;0", bytes(100, 3));
        } catch (java.io.IOException dropped) {
            // the receiving end may close the link before the payload is written
        }
        Bundle dropped = next("DEVICE_DISCONNECTED");
        assertNotNull(dropped);
        assertFalse(new File(ShareUtils.getAppDir(""), "../../evil/evil.txt").exists());
        assertTrue(posted.stream().noneMatch(b -> "FILE_TRANSFER_COMPLETE".equals(b.getString("TYPE"))));
    }

    /**
     * One frame: UTF header, 8-byte length and payload, flushed so the receiver sees it at once.
     */
    private void send(String header, byte[] payload) throws Exception {
        out.writeUTF(header);
        out.writeLong(payload.length);
        out.write(payload);
        out.flush();
    }

    /**
     * Drops posted bundles of other types while searching, and throws an AssertionError after 10
     * seconds.
     */
    private Bundle next(String type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Bundle b = posted.poll(50, TimeUnit.MILLISECONDS);
            if (b != null && type.equals(b.getString("TYPE"))) return b;
        }
        throw new AssertionError("no " + type + " posted");
    }

    /**
     * Seeded, so the same size and seed always give the same bytes.
     */
    private static byte[] bytes(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }
}
