/*
 * Reads the peer's messages from the shared socket one at a time and turns them into UI events,
 * files on disk and acks. Each message opens with a UTF header of fields joined by ';': name,
 * folder, type and, for most types, a position or flag and a byte total, as SendingThread.writeMsg
 * writes them. Control types only post a Bundle. File-bearing types also carry a long length and
 * that many raw bytes, which readMsg writes under the app folder while posting progress. run calls
 * readMsg until it returns false and then posts DEVICE_DISCONNECTED; progressTotal is shared with
 * DeviceConnection and the sending side.
 */
package app.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evdadex.share.activity.ReceiverShareActivity;
import com.evdadex.share.models.FileData;
import com.evdadex.share.util.FileUtils;

import app.media.fetch.ShareUtils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

public class ReceivingThread extends Thread {
    /**
     * Taken from the client, so both threads use the same socket and progress total.
     */
    public DeviceConnection connection;
    public ShareClient client;
    /**
     * Set on the first progress update and then kept, so FILE_TIME_TXT counts from the first file
     * this thread received, not from the current one.
     */
    public long lastTime = 0;

    public ReceivingThread(ShareClient shareClient) {
        client = shareClient;
        connection = shareClient.connection;
    }

    /**
     * Reads one message and returns true to keep the loop going or false to end it;
     * FILE_TRANSFER_CANCELED, DEVICE_LOW_MEMORY, a short stream and every caught exception end it,
     * and run then posts DEVICE_DISCONNECTED.
     */
    public final boolean readMsg(DataInputStream in) {
        Log.d("ReceivingThread", "Hello ReceivingThread.readMsg 001");
        try {
            // Blocks until the next header arrives; its two-byte length prefix matches
            // DataOutputStream.writeUTF on the sending side.
            String msg = in.readUTF();
            Log.d("ReceivingThread", "Hello ReceivingThread.readMsg 002" + msg);
            System.out.println("  " + msg);
            if (TextUtils.isEmpty(msg)) {
                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg return" + msg);
                return false;
            }
            // A header with fewer than three fields throws ArrayIndexOutOfBoundsException on the
            // reads below.
            String[] tokens = msg.split(";");
            String fileName = tokens[0];
            String dirName = tokens[1];
            String type = tokens[2];
            Log.d("ReceivingThread", "Hello readMsg type = " + type);
            // This is the peer's ack for a file it received: field 3 is the position and field 4
            // the peer's running total. For example, 'NA;NA;FILE_TRANSFER_COMPLETE;2;5000' sets
            // progressTotal to 5000 and posts POSITION 2 with that total.
            if (type.equals("FILE_TRANSFER_COMPLETE")) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "FILE_TRANSFER_COMPLETE");
                System.out.println("ReceivingThread.readMsg1 " + Integer.parseInt(tokens[3]));
                bundle.putInt("POSITION", Integer.parseInt(tokens[3]));
                connection.setProgressTotal(Long.parseLong(tokens[4]));
                bundle.putLong("FILE_PROGRESS_TOTAL", connection.getProgressTotal());
                connection.sendBundle(bundle);
                return true;
            } else if (type.equals("FILE_TRANSFER_CANCELED")) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");
                connection.sendBundle(bundle);
                return false;
            } else if (type.equals("FILE_TRANSFER_PAUSE")) {
                // Field 3 is the peer's sending flag: false when paused, true when resumed.
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "FILE_TRANSFER_PAUSE");
                bundle.putBoolean("TRANSFER_PAUSE", Boolean.parseBoolean(tokens[3]));
                connection.sendBundle(bundle);
                return true;
            } else if (type.equals("DEVICE_LOW_MEMORY")) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "DEVICE_LOW_MEMORY");
                connection.sendBundle(bundle);
                return false;
            } else {
                // This check runs before the folder is resolved, so a header such as
                // 'x;../y;FILE_TRANSFER;0' writes nothing and ends in the IOException branch,
                // which posts DEVICE_DISCONNECTED.
                if (hasParentSegment(dirName)) {
                    throw new IOException("Invalid directory name: " + dirName);
                }
                File directory = ShareUtils.getAppDir(dirName);
                // The length follows the header only for these types and must be read before any
                // file bytes.
                long fileSize = in.readLong();
                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg size = " + fileSize);
                // only the last path part of the received name is used, so the file stays inside the directory
                File f = new File(directory, new File(fileName).getName());
                Log.e("ReceivingThread", "Hello Error in readMsg receiving file path = " + f.getAbsolutePath());
                // Opening with append false truncates an existing file of the same name, so a
                // resent file replaces it.
                FileOutputStream fos = new FileOutputStream(f, false);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                long alreadyCopied = 0;
                boolean isFileTransfer = type.equals("FILE_TRANSFER");

                // The loop body runs at least once; for a size of 0 it reads nothing. It ends when
                // the byte count reaches fileSize or the stream ends, and never reads past this
                // file into the next message.
                do {
                    // Asks for at most what is left of this file, so with fileSize 10000 the reads
                    // request 4096, 4096 and 1808 bytes; the int cast cannot overflow because the
                    // value is at most 4096.
                    bytesRead = in.read(buffer, 0, (int) Math.min(buffer.length, fileSize - alreadyCopied));
                    // The stream ended before fileSize bytes came; the partly written file is left
                    // in place and false ends the read loop.
                    if (bytesRead == -1) {
                        System.out.println("ReceivingThread.createAndSendMsg code break" );
                        //update progress
                        if (alreadyCopied == 0 && isFileTransfer) {
                            System.out.println("ReceivingThread.createAndSendMsg message update ");
                            if (lastTime == 0) {
                                lastTime = System.currentTimeMillis();
                            }
                            long totalProgress = alreadyCopied + connection.getProgressTotal();
                            int position = Integer.parseInt(tokens[3]);
                            String total = FileUtils.formatFileSize(totalProgress) + "\nReceived";
                            String totalProgressText = FileUtils.formatFileSize(alreadyCopied);
                            String totalTimeText = ShareUtils.formatMillis(System.currentTimeMillis() - lastTime);
                            Bundle bundle = new Bundle();
                            bundle.putString("TYPE", "FILE_TRANSFER_PROGRESS");
                            bundle.putInt("POSITION", position);
                            bundle.putLong("FILE_PROGRESS", alreadyCopied * 100);
                            bundle.putLong("FILE_PROGRESS_TOTAL", totalProgress * 100);
                            bundle.putString("FILE_PROGRESS_TOTAL_TXT", total);
                            bundle.putString("FILE_PROGRESS_TXT", totalProgressText);
                            bundle.putString("FILE_TIME_TXT", totalTimeText);
                            connection.sendBundle(bundle);
                        }
                        return false;
                    }
                    bos.write(buffer, 0, bytesRead);
                    alreadyCopied = alreadyCopied + bytesRead;
                    // Flushing each chunk puts its bytes in the file before the progress for them
                    // is posted.
                    bos.flush();
                    //update progress
                    if (isFileTransfer) {
                        if (lastTime == 0) {
                            lastTime = System.currentTimeMillis();
                        }
                        // The running total is the finished files plus this file so far. With
                        // progressTotal 5000 and 4096 bytes copied it is 9096, sent as
                        // FILE_PROGRESS 409600 and FILE_PROGRESS_TOTAL 909600, since both are byte
                        // counts times 100.
                        long totalProgress = alreadyCopied + connection.getProgressTotal();
                        // Field 3 must be a number for FILE_TRANSFER headers, or parseInt throws
                        // and the last catch posts ERROR.
                        int position = Integer.parseInt(tokens[3]);
                        String total = FileUtils.formatFileSize(totalProgress) + "\nReceived";
                        String totalProgressText = FileUtils.formatFileSize(alreadyCopied);
                        String totalTimeText = ShareUtils.formatMillis(System.currentTimeMillis() - lastTime);
                        Bundle bundle = new Bundle();
                        bundle.putString("TYPE", "FILE_TRANSFER_PROGRESS");
                        bundle.putInt("POSITION", position);
                        bundle.putLong("FILE_PROGRESS", alreadyCopied * 100);
                        bundle.putLong("FILE_PROGRESS_TOTAL", totalProgress * 100);
                        bundle.putString("FILE_PROGRESS_TOTAL_TXT", total);
                        bundle.putString("FILE_PROGRESS_TXT", totalProgressText);
                        bundle.putString("FILE_TIME_TXT", totalTimeText);
                        bundle.putLong("FILE_CURRENT_TRANSFER", totalProgress);
                        connection.sendBundle(bundle);
                    }
                    System.out.println("ReceivingThread.readMsg alreadyCopied= " + alreadyCopied + " " + fileSize);
                } while (alreadyCopied < fileSize);

                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg file recieved sucessfully" + fileName);
                // DEVICE_INFO carries the peer's profile picture; field 3 is the sender's device
                // name, and field 0 is used when it is missing. The ip here is read from the
                // socket rather than from remoteIp.
                if (type.equals("DEVICE_INFO")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", type);
                    bundle.putString("ip", ((InetSocketAddress) connection.getSocket().getRemoteSocketAddress()).getAddress().getHostAddress());
                    if (tokens.length > 3) {
                        bundle.putString("name", tokens[3]);
                    } else {
                        bundle.putString("name", tokens[0]);
                    }
                    bundle.putString("pic", f.getAbsolutePath());
                    bundle.putString("mac", "NA");
                    connection.sendBundle(bundle);
                } else if (type.equals("LIST_TRANSFER")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", type);
                    bundle.putString("pic", f.getAbsolutePath());
                    bundle.putString("ip", connection.getIp());
                    connection.sendBundle(bundle);
                }
                // Closed before the ack so the file is complete on disk when the UI or the peer
                // acts on it.
                bos.close();
                // Only complete FILE_TRANSFER and LIST_TRANSFER files get an ack; DEVICE_INFO gets
                // none. For a 3000-byte file after a total of 5000, progressTotal becomes 8000 and
                // the ack carries 8000, which the peer copies into its own total.
                if (alreadyCopied >= fileSize && (type.equals("LIST_TRANSFER") || isFileTransfer)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", "FILE_TRANSFER_COMPLETE");
                    if (isFileTransfer) {
                        connection.setProgressTotal(connection.getProgressTotal() + alreadyCopied);
                        bundle.putInt("POSITION", Integer.parseInt(tokens[3]));
                        bundle.putString("FILE_PATH", f.getAbsolutePath());
                        bundle.putLong("FILE_PROGRESS_TOTAL", connection.getProgressTotal());
                    } else {
                        // The files of a resumed list that an earlier session completed count as received, before
                        // the ack lets the next file come.
                        connection.setProgressTotal(completedBytes(f));
                    }
                    // The ack goes to the peer through a new SendingThread and to the UI. For the
                    // list ack, POSITION and FILE_PROGRESS_TOTAL are unset, so the peer receives
                    // -1 and 0 in fields 3 and 4.
                    client.startSending(bundle);
                    connection.sendBundle(bundle);
                }
                return true;
                } finally {
                    bos.close();
                }
            }

        } catch (EOFException ee) {
            // End of stream inside readUTF or readLong; a cancel is posted only when the exception
            // carries a message, and the method then returns false.
            ee.printStackTrace();
            if (ee.getMessage() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");
                connection.sendBundle(bundle);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            Log.e("ReceivingThread", "Hello readMsg IOException");
            if (e2.getMessage() != null) {
                // A full disk is reported to both the UI and the peer, and false stops the read
                // loop, since the rest of the file is left unread. An IOException without a
                // message posts nothing.
                if (e2.getMessage().contains("No space left on device")) {
                    Log.d("ReceivingThread", "Hello ReceivingThread.readMsg ");
                    connection.notifyLowMemory(connection.getIp());
                    return false;
                } else {
                    // Any other IOException with a message posts DEVICE_DISCONNECTED here, and run
                    // posts a second one once false is returned.
                    connection.notifyDisconnected(connection.getIp());
                }
            }
        } catch (Exception e3) {
            // Other failures, such as a bad number or a short header, post ERROR with the
            // exception's message.
            connection.notifyError(e3.getMessage());
        }
        return false;
    }

    /** The bytes of the files a transfer list marks completed (0 for a new transfer or an unreadable list). */
    private static long completedBytes(File list) {
        long done = 0;
        List<FileData> files = ReceiverShareActivity.readTransferList(list);
        // For example, a list of three files of 100, 200 and 300 bytes with the first two
        // completed gives 300.
        if (files != null) for (FileData file : files) if (file.isCompleted()) done += file.getFileSize();
        return done;
    }

    /**
     * Splits on both '/' and '\' and matches whole parts only, so 'Images/../x' is rejected, while
     * 'a..b' and a null path pass.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads messages until the thread is interrupted, the socket is closed or not connected, or
     * readMsg returns false; an IOException from opening or closing the stream is only logged and
     * posts nothing.
     */
    @Override
    public void run() {
        Log.d("ReceivingThread", "Hello ReceivingThread.readMsg run ");
        try {
            DataInputStream in = new DataInputStream(connection.socket.getInputStream());
            while (!Thread.currentThread().isInterrupted()) {
                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg isInterrupted ");
                if (!connection.socket.isConnected() || connection.socket.isClosed() || !readMsg(in)) {
                    Log.d("ReceivingThread", "Hello ReceivingThread.readMsg connectionDisconnected ");
                    connection.notifyDisconnected(connection.remoteIp);
                    break;
                }
            }
            // Closing a socket's input stream closes the socket as well.
            in.close();
        } catch (IOException e) {
            Log.e("ReceivingThread", "Hello Server loop error: ", e);
        }
    }
}
