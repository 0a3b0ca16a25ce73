/*
 * Writes one outgoing message to the peer on its own thread, in the format ReceivingThread.readMsg
 * parses. writeMsg turns a Bundle into a UTF header of ';'-joined fields. Control types stop
 * there, while file-bearing types add the file length and its bytes and post progress through
 * sendProgress as each chunk goes out. run takes the socket's stream and holds the connection's
 * writeLock for the whole message, so concurrent senders do not mix their bytes. It also lets a
 * sender cancel skip the queue and holds back a FILE_TRANSFER while the transfer is paused.
 */
package app.net;

import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evdadex.share.util.FileUtils;

import app.media.fetch.ConfigFlags;
import app.media.fetch.ShareUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SendingThread extends Thread {
    public final String tag = SendingThread.class.getName();

    public DeviceConnection connection;

    /**
     * The Bundle this thread writes, once; its TYPE selects the header format.
     */
    public Bundle message;

    public SendingThread(DeviceConnection connection, Bundle message) {
        this.connection = connection;
        this.message = message;
    }

    /**
     * The caller must hold connection.writeLock, as run does, since a file message spans several
     * writes. A null bundle, a null TYPE, or a file-bearing bundle without an existing FILE_PATH
     * writes nothing.
     */
    public final void writeMsg(Bundle bundle, DataOutputStream out) throws IOException {
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("TYPE");
        System.out.println("SendingThread.createAndSendMsg " + type);
        if (type == null) {
            Log.e("SendingThread", "Hello ShareClient.createAndSendMsg Null type");
            return;
        }
        if (type.equals("FILE_TRANSFER_CANCELED")) {
            // Control headers keep five fields, with NA in the unused ones, so the receiver's
            // tokens[3] and tokens[4] exist.
            String msg = "NA;NA;" + type + ";NA;NA";
            out.writeUTF(msg);
            out.flush();
            // A sender-side cancel then closes the output stream, which closes the socket too.
            if (bundle.getBoolean("SENDER_CANCEL")) {
                out.close();
            }
            return;
        }
        if (type.equals("FILE_TRANSFER_PAUSE")) {
            // Field 3 is the new sending flag: false when paused, true when resumed.
            String msg = "NA;NA;" + type + ";" + bundle.getBoolean("TRANSFER_PAUSE") + ";NA";
            out.writeUTF(msg);
            out.flush();
            return;
        }
        if (type.equals("DEVICE_LOW_MEMORY")) {
            String msg = "NA;NA;" + type + ";NA;NA";
            out.writeUTF(msg);
            out.flush();
            return;
        }
        if (type.equals("FILE_TRANSFER_COMPLETE")) {
            // An unset POSITION gives -1 and an unset FILE_PROGRESS_TOTAL gives 0.
            String msg = "NA;NA;" + type + ";" + bundle.getInt("POSITION", -1) + ";" + bundle.getLong("FILE_PROGRESS_TOTAL");
            out.writeUTF(msg);
            out.flush();
            return;
        }
        File file = (File) bundle.getSerializable("FILE_PATH");
        if (file == null) {
            Log.e("SendingThread", "Hello ShareClient.createAndSendMsg null file");
            return;
        }
        String name = file.getName();
        // A path of the form '/app:label:path' is split on ':' into the label, which plus '.apk'
        // becomes the sent name, and the path of the file to read. For example,
        // '/app:Notes:/data/app/n/base.apk' sends the bytes of base.apk as Notes.apk.
        if (file.toString().startsWith("/app:")) {
            String[] split = file.toString().split(":");
            name = split[1] + ".apk";
            file = new File(split[2]);
        }
        if (!file.exists()) {
            Log.e("SendingThread", "Hello ShareClient.createAndSendMsg file not exists " + file);
            return;
        }
        Log.d("SendingThread", "Hello ShareClient.createAndSendMsg " + name);
        long length = file.length();
        String destinationLocation;
        // Profile pictures and transfer lists go into the receiver's .Profiles folder.
        if (type.equals("LIST_TRANSFER") || type.equals("DEVICE_INFO")) {
            destinationLocation = ".Profiles";
        } else {
            // Any path containing '.apk' anywhere is sorted into a folder by its type instead of
            // keeping its own folder.
            if (!file.getAbsolutePath().contains(".apk")) {
                destinationLocation = file.getParent();
                if (destinationLocation != null) {
                    // The folder is kept relative to STORAGE_ROOT. For example, root
                    // "/storage/emulated/0" and parent "/storage/emulated/0/DCIM" give "/DCIM". A
                    // parent outside the root is sent whole, as the receiver's file lists expect.
                    if (destinationLocation.startsWith(ShareUtils.STORAGE_ROOT)) {
                        destinationLocation = destinationLocation.substring(ShareUtils.STORAGE_ROOT.length());
                    }
                }
            } else {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String fileName = file.getName();
                // extension after the last dot, ignoring dots that belong to a directory part
                String extension;
                if (fileName == null) {
                    extension = null;
                } else {
                    int dotIndex = fileName.lastIndexOf('.');
                    // A dot before the last '/' or '\' does not start an extension, so 'base.apk'
                    // gives 'apk' and a name without a dot gives an empty extension.
                    if (Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) > dotIndex) {
                        dotIndex = -1;
                    }
                    if (dotIndex == -1) {
                        extension = "";
                    } else {
                        extension = fileName.substring(dotIndex + 1);
                    }
                }
                String mimeType = mime.getMimeTypeFromExtension(extension);
                if (mimeType != null) {
                    // 'text/x-vcard' is tested before plain 'text', so vCards go to Contacts, not
                    // Documents.
                    if (mimeType.contains("image"))
                        destinationLocation = "Images";
                    else if (mimeType.contains("video"))
                        destinationLocation = "Videos";
                    else if (mimeType.contains("audio"))
                        destinationLocation = "Audios";
                    else if (mimeType.contains("application/vnd.android.package-archive"))
                        destinationLocation = "Apps";
                    else if (mimeType.contains("text/x-vcard"))
                        destinationLocation = "Contacts";
                    else if (mimeType.contains("text") || mimeType.contains("pdf"))
                        destinationLocation = "Documents";
                    else
                        destinationLocation = "Other";
                } else {
                    destinationLocation = "Other";
                }
            }

            // Files under /data/app get a subfolder named after the text before the first '-',
            // with the /data/app prefix removed.
            if (file.toString().startsWith("/data/app")) {
                String[] split = file.toString().split("-");
                String appname = split[0].replace("/data/app", "");
                destinationLocation = destinationLocation + File.separator + appname;
            }
        }

        // The file is opened before the header goes out, so a file that cannot be read fails with
        // nothing written for it.
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(fis);
        try {
        if (type.equals("DEVICE_INFO") || type.equals("LIST_TRANSFER")) {
            String deviceName = bundle.getString("name");
            // The header is 'deviceName_name;folder;type;deviceName', and the receiver takes field
            // 3 as the device name.
            String msg0 = deviceName + "_" + name + ";" + destinationLocation;
            String msg = msg0 + ";" + type + ";" + deviceName;
            out.writeUTF(msg);
        } else {
            // Every other type is announced as FILE_TRANSFER with the position in field 3, which
            // the receiver parses as an int.
            String msg0 = name + ";" + destinationLocation + ";" + "FILE_TRANSFER" + ";" + bundle.getInt("POSITION");
            out.writeUTF(msg0);
        }
        // The receiver reads exactly this many bytes after the header, while the loop below sends
        // until end of file, so the file's size must not change while it streams.
        out.writeLong(length);
        byte[] buffer = new byte[4096];

        int bytesRead;
        long alreadyCopied = 0;
        boolean isFileTransfer = type.equals("FILE_TRANSFER");

        int position = bundle.getInt("POSITION", 0);
        while (true) {
            bytesRead = bis.read(buffer, 0, buffer.length);
            if (bytesRead == -1) {
                Log.e(tag, "Hello SendingThread.createAndSendMsg code break");
                //update progress of an empty file
                if (alreadyCopied == 0 && isFileTransfer) {
                    sendProgress(alreadyCopied, position);
                }
                Log.d("SendingThread", "Hello ShareClient.createAndSendMsg sent successful " + name);
                bis.close();
                return;
            }
            // Each chunk is flushed at once, so progress reflects bytes already handed to the
            // socket.
            out.write(buffer, 0, bytesRead);
            alreadyCopied = alreadyCopied + bytesRead;
            out.flush();
            if (isFileTransfer) {
                System.out.println("Hello SendingThread.createAndSendMsg message update ");
                sendProgress(alreadyCopied, position);
            }
        }
        } finally {
            bis.close();
        }
    }

    /**
     * Progress is this file's bytes plus the session total; for 4096 bytes after 5000 it posts
     * FILE_PROGRESS 409600, FILE_PROGRESS_TOTAL 909600 and FILE_CURRENT_TRANSFER 9096. Unlike the
     * receiving side, it sets no FILE_TIME_TXT.
     */
    public final void sendProgress(long alreadyCopied, int position) {

        long totalProgress = alreadyCopied + connection.getProgressTotal();
        String total = FileUtils.formatFileSize(totalProgress) + "\nSent";
        String totalProgressText = FileUtils.formatFileSize(alreadyCopied);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "FILE_TRANSFER_PROGRESS");
        bundle.putInt("POSITION", position);
        bundle.putLong("FILE_PROGRESS", alreadyCopied * 100);
        bundle.putLong("FILE_PROGRESS_TOTAL", totalProgress * 100);
        bundle.putString("FILE_PROGRESS_TOTAL_TXT", total);
        bundle.putString("FILE_PROGRESS_TXT", totalProgressText);
        bundle.putLong("FILE_CURRENT_TRANSFER", totalProgress);
        connection.sendBundle(bundle);
    }

    /**
     * A null socket ends the thread with nothing written or posted.
     */
    @Override
    public void run() {
        try {
            Socket socket = connection.socket;
            if (socket == null) {
                Log.e(tag, "Socket is null, wtf?");
                return;
            } else if (socket.getOutputStream() == null) {
                Log.e(tag, "Socket output stream is null, wtf?");
                return;
            }
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            if (message != null && message.getBoolean("SENDER_CANCEL")) {
                // A cancel does not wait behind a file being streamed: the peer is told when the
                // link is free, and the link is closed either way.
                if (connection.writeLock.tryLock()) {
                    try {
                        writeMsg(message, out);
                    } finally {
                        connection.writeLock.unlock();
                    }
                } else {
                    // Closing the socket while another thread streams a file makes that thread's
                    // next write fail, so its file stops; the cancel header itself is not written
                    // in this case.
                    socket.close();
                }
                return;
            }
            // While the transfer is paused (ConfigFlags.enabled false) the next file waits here,
            // before it starts, so that control messages such as the pause itself still go out.
            if (message != null && "FILE_TRANSFER".equals(message.getString("TYPE"))) {
                // The wait checks every 200 ms. A closed socket ends it, and the write that
                // follows then fails with an IOException that is only logged.
                while (!ConfigFlags.enabled && !socket.isClosed()) {
                    Thread.sleep(200);
                }
            }
            // ReentrantLock is not fair by default, so senders waiting here are not served in the
            // order they started, and files queued at once may go out in any order.
            connection.writeLock.lock();
            try {
                writeMsg(message, out);
            } finally {
                connection.writeLock.unlock();
            }
        } catch (UnknownHostException e) {
            Log.d(tag, "Unknown Host", e);
        } catch (IOException e) {
            Log.d(tag, "I/O Exception", e);
        } catch (Exception e) {
            Log.d(tag, "Error3", e);
            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");

            connection.sendBundle(bundle);
        }
    }

}
