/*
 * Writes one message bundle to a peer's socket on its own thread. Control messages become
 * semicolon-separated text ending in Q4UEOF, passed through TransferSigner and written whole. List
 * and progress transfers first send a signed metadata header and then stream the file's raw bytes.
 * Every write goes through the connection's shared writeLock so that two threads never interleave
 * bytes, while a sender cancel only tries the lock and otherwise closes the socket.
 * Progress-tracked sends add each chunk to the connection's progressTotal and report it through
 * sendBundle.
 */
package app.transfer2;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.evdadex.share.util.FileUtils;

import app.media.fetch.ConfigFlags;
import app.media.fetch.ShareUtils;
import app.net.DeviceConnection;
import app.transfer.TransferSigner;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class SendingThread extends Thread {
    public final String TAG = SendingThread.class.getName();
    /**
     * Bytes of the current file written so far; a new thread is made per message, so it starts at
     * 0 for each file.
     */
    public long alreadyCopied = 0;
    public DeviceConnection deviceConnection;
    public Bundle bundle;

    public SendingThread(final DeviceConnection deviceConnection, final Bundle bundle) {
        this.deviceConnection = deviceConnection;
        this.bundle = bundle;
    }

    /**
     * Dispatches on TYPE; a null bundle or a null type writes nothing. Each control type returns
     * after its message, whereas LIST_TRANSFER, FILE_TRANSFER_PROGRESS and any unmatched type
     * reach the file-streaming code at the end.
     */
    public final void createAndSendMsg(final Bundle msgBundle, final DataOutputStream writer) throws IOException {
        if (msgBundle == null) return;
        String type = msgBundle.getString("TYPE");
        System.out.println("SendingThread.createAndSendMsg type = " + type);
        if (type == null) {
            Log.e("SendingThread", "Hello ShareClient.createAndSendMsg Null type");
            return;
        }
        if (type.equals("LIST_TRANSFER")) {
            Bundle intent = new Bundle();
            // FILE_PATH must hold a File here; the path and the remote IP are published for
            // FileReceiver through a static field.
            intent.putString("pic", ((File) msgBundle.getSerializable("FILE_PATH")).getAbsolutePath());
            intent.putString("ip", deviceConnection.remoteIp);
            FileReceiver.sharedBundle = intent;
        }

        if (type.equals("FILE_TRANSFER_CANCELED")) {
            // The peer gets a signed cancel message; a sender-side cancel then closes the stream.
            String message = type + ";Q4UEOF";
            String ss = TransferSigner.computeSuffix(message);
            writer.write(ss.getBytes());
            writer.flush();
            if (msgBundle.getBoolean("SENDER_CANCEL")) {
                writer.close();
            }
            return;
        }

        if (type.equals("LIST_TRANSFER")
                || type.equals("FILE_TRANSFER_PROGRESS")) {
            // No return follows this block, so after the header the same call streams the file
            // below. A failure while building the header is only logged, and the file bytes are
            // still sent.
            try {
                String type1 = msgBundle.getString("TYPE");
                String position = String.valueOf(msgBundle.getInt("POSITION"));
                String folderName = msgBundle.getString("FOLDER_NAME");
                String fileName = msgBundle.getString("FILE_NAME");
                String fileSize = msgBundle.getString("FILE_SIZE");
                String categoryData = msgBundle.getString("CATEGORY_DATA_STRING");
                String platform = msgBundle.getString("PLATFORM");
                String msg = TransferSigner.buildSignature(type1, position, folderName, fileName, fileSize, categoryData, platform);
                Log.e("SendingThread", "Hello ShareClient.createAndSendMsg Null metaDataString " + msg);
                writer.write(msg.getBytes());
                writer.flush();
            } catch (Exception e) {
                Log.d(TAG, "Error", e);
            }

        }
        if (type.equals("NEXT_FILE_TRANSFER")) {
            String position = String.valueOf(msgBundle.getInt("POSITION"));
            String senderName = "";

            // Only position 0 carries the device name, and Base64 without NO_WRAP ends the encoded
            // name with a CRLF.
            if (position.equals("0")) {
                senderName = Base64.encodeToString(deviceConnection.deviceName.getBytes(StandardCharsets.UTF_8), Base64.CRLF);
            }

            String message = null;

            // Position 2 gives NEXT_FILE_TRANSFER;2;Q4UEOF, while position 0 adds the encoded name
            // as a third field.
            if (senderName.length() == 0) {
                message = "NEXT_FILE_TRANSFER;" + position + ";Q4UEOF";
            } else {
                message = "NEXT_FILE_TRANSFER;" + position + ";" + senderName + ";Q4UEOF";
            }

            String ss = TransferSigner.computeSuffix(message);
            writer.write(ss.getBytes());
            writer.flush();
            return;
        }

        if (type.equals("FILE_TRANSFER_PAUSE")) {
            // Signed like the messages above, with the type first. Field 3 is true while paused
            // (TRANSFER_PAUSE holds the sending flag, false when paused).
            String ss = TransferSigner.computeSuffix(type + ";NA;NA;" + !msgBundle.getBoolean("TRANSFER_PAUSE") + ";Q4UEOF");
            writer.write(ss.getBytes());
            writer.flush();
            return;
        }

        if (type.equals("DEVICE_LOW_MEMORY")) {
            String ss = TransferSigner.computeSuffix(type + ";Q4UEOF");
            writer.write(ss.getBytes());
            writer.flush();
            return;
        }

        if (type.equals("FILE_TRANSFER_COMPLETE")) {
            // A missing POSITION becomes -1 and a missing total becomes 0; position 2 with total
            // 500 gives FILE_TRANSFER_COMPLETE;2;500;Q4UEOF.
            String ss = TransferSigner.computeSuffix(type + ";" + msgBundle.getInt("POSITION", -1) + ";"
                    + msgBundle.getLong("FILE_PROGRESS_TOTAL") + ";Q4UEOF");
            writer.write(ss.getBytes());
            writer.flush();
            return;
        }
        File sendFile = (File)msgBundle.getSerializable("FILE_PATH");
        System.out.println("File Check" + sendFile  + sendFile.length());
        String name = sendFile.getName();
        // A missing file ends the call without writing any file bytes, after any header already
        // written above.
        if (!sendFile.exists()) {
            Log.e("SendingThread", "Hello ShareClient.createAndSendMsg file not exists " + sendFile);
            return;
        }
        Log.d("SendingThread", "Hello ShareClient.createAndSendMsg " + name);
        long fileSize = sendFile.length();
        FileInputStream fis = new FileInputStream(sendFile);
        BufferedInputStream bis = new BufferedInputStream(fis);
        int readSize;
        // The buffer is the smaller of BUFFER_TOTAL and the file size, but at least one byte so
        // that an empty file still gets an array; a 10-byte file reads into 10 bytes.
        byte[] bytes = new byte[ShareUtils.Limits.BUFFER_TOTAL < fileSize ? ShareUtils.Limits.BUFFER_TOTAL : (int) Math.max(fileSize, 1)];
        boolean progressCalc = type.equals("FILE_TRANSFER_PROGRESS");
        int position = msgBundle.getInt("POSITION", 0);
        try {
        while (true) {
            readSize = bis.read(bytes, 0, bytes.length);
            Log.e(TAG, "Hello SendingThread.createAndSendMsg bytes " + readSize + " " + alreadyCopied + " " + bytes.length);
            if (readSize == -1) {
                Log.e(TAG, "Hello SendingThread.createAndSendMsg code break");
                // An empty progress-tracked file sends no chunks, so one zero-byte update is sent
                // here instead.
                if (alreadyCopied == 0 && progressCalc) {
                    sendProgress(alreadyCopied, position);
                }
                Log.d("SendingThread", "Hello ShareClient.createAndSendMsg sent successful " + name + " alreadyCopied" + alreadyCopied);
                bis.close();
                return;
            }

            writer.write(bytes, 0, readSize);
            alreadyCopied += readSize;
            writer.flush();
            if (progressCalc) {
                // progressTotal belongs to the connection and keeps growing across files, unlike
                // alreadyCopied.
                deviceConnection.progressTotal += readSize;
                System.out.println("Hello SendingThread.createAndSendMsg message update " + alreadyCopied+" "+readSize);
                sendProgress(alreadyCopied, position);
            }
        }
        } finally {
            bis.close();
        }
    }

    /**
     * Hands a progress bundle to deviceConnection.sendBundle rather than writing to this stream.
     * Both counts are multiplied by 100 after the texts are formatted, so 2048 bytes copied with a
     * running total of 4096 gives FILE_PROGRESS 204800, FILE_PROGRESS_TOTAL 409600 and
     * FILE_CURRENT_TRANSFER 4096.
     */
    public final void sendProgress(final long alreadyCopied, final int position) {
        long totalProgress = deviceConnection.progressTotal;
        String totalTxt = FileUtils.formatFileSize(totalProgress) + "\nSent";
        String fileProgressTxt = FileUtils.formatFileSize(alreadyCopied);
        totalProgress *= 100;
        Log.d("SendingThread", "Hello ShareClient.createAndSendMsg readWriteTransferFile " + totalProgress + " alreadyCopied" + alreadyCopied + " transferTxt" + totalTxt);
        Bundle data = new Bundle();
        data.putString("TYPE", "FILE_TRANSFER_PROGRESS");
        data.putInt("POSITION", position);
        data.putLong("FILE_PROGRESS", alreadyCopied * 100);
        data.putLong("FILE_PROGRESS_TOTAL", totalProgress);
        data.putString("FILE_PROGRESS_TOTAL_TXT", totalTxt);
        data.putString("FILE_PROGRESS_TXT", fileProgressTxt);
        data.putLong("FILE_CURRENT_TRANSFER", deviceConnection.progressTotal);
        deviceConnection.sendBundle(data);
    }

    /**
     * Needs a socket on the connection; without one, or without an output stream, the thread only
     * logs and ends.
     */
    @Override
    public void run() {
        Log.d(TAG, "ReceivingThread Check SendingThread");


        try {
            Socket socket  = deviceConnection.socket;
            if (socket == null) {
                Log.e(TAG, "Socket is null, wtf?");
            } else {
                Log.d(TAG, "ReceivingThread Check SendingThread socket"+socket);

                if (socket.getOutputStream() == null) {
                    Log.e(TAG, "Socket output stream is null, wtf?");
                } else {
                    DataOutputStream writer = new DataOutputStream(socket.getOutputStream());
                    if (bundle != null && bundle.getBoolean("SENDER_CANCEL")) {
                        // A cancel does not wait behind a file being streamed: the peer is told
                        // when the link is free, and the link is closed either way.
                        if (deviceConnection.writeLock.tryLock()) {
                            try {
                                createAndSendMsg(bundle, writer);
                            } finally {
                                deviceConnection.writeLock.unlock();
                            }
                        } else {
                            socket.close();
                        }
                        return;
                    }
                    // While the transfer is paused (ConfigFlags.enabled false) the next file waits
                    // here, before it starts, so that control messages such as the pause itself
                    // still go out.
                    if (bundle != null && "FILE_TRANSFER_PROGRESS".equals(bundle.getString("TYPE"))) {
                        // Polls every 200 ms and also stops when the socket closes, so a cancel
                        // ends the wait.
                        while (!ConfigFlags.enabled && !socket.isClosed()) {
                            Thread.sleep(200);
                        }
                    }
                    // Blocks until any other writer finishes; the finally releases the lock even
                    // when the send throws.
                    deviceConnection.writeLock.lock();
                    try {
                        createAndSendMsg(bundle, writer);
                    } finally {
                        deviceConnection.writeLock.unlock();
                    }
                }

            }

        } catch (UnknownHostException e) {
            Log.d(TAG, "Unknown Host", e);

        } catch (IOException e) {
            Log.d(TAG, "I/O Exception", e);

        } catch (Exception e) {
            // Errors other than I/O, such as an interrupted pause wait, report a cancel through
            // the connection.
            Log.d(TAG, "Error3", e);
            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");
            deviceConnection.sendBundle(bundle);

        }
    }
}
