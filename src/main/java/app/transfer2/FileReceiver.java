/*
 * Runs on its own thread and reads a socket stream as alternating fixed-size text records and raw
 * file bodies, turning each into Bundles sent to the session and, for some events, to the
 * listener. run() loops over readMessage(), which uses packetMetaDataRaw as its state: null means
 * the next bytes are a metadata record parsed by initPacketMetaData(), and non-null means a file
 * body for receiveAndSaveFile(). Control records are handled at once. Other records name a folder,
 * a file and a size, and the bytes that follow are written under the app directory. After a full
 * body, sendAcknowledgement() requests the next position and reset() returns the reader to
 * expecting a record. Any false result ends the loop, and run() then reports a disconnect.
 */
package app.transfer2;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.evdadex.share.util.FileUtils;

import app.net.DeviceConnection;
import app.transfer.InstanceHolder;
import app.media.fetch.ShareUtils;

import kotlin.text.Charsets;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

public class FileReceiver extends Thread {

    /**
     * Supplies the session in the constructor and receives cancel and next-file bundles through
     * sendMessage().
     */
    public ShareClient listener;
    public DeviceConnection session;
    /**
     * Set at the first progress update and never cleared by reset(), so FILE_TIME_TXT measures
     * from the first progress bundle of this receiver, across files.
     */
    public long startTime = 0;
    /**
     * Holds the last metadata record text; non-null means a header has been read and its file body
     * is still to come, which is how readMessage() picks its branch.
     */
    public String packetMetaDataRaw = null;
    /**
     * Chunk size for body reads; set per file from the header and restored to BUFFER_SIZE by
     * reset().
     */
    public Integer bufferSize = ShareUtils.Limits.BUFFER_SIZE;
    /**
     * Index of the current file from the header; starts at ERROR_CODE and is advanced by
     * sendAcknowledgement().
     */
    public int position = ShareUtils.Limits.ERROR_CODE ;
    /**
     * Static, so the latest LIST_TRANSFER bundle is visible across instances; each new receiver
     * clears it in its constructor.
     */
    public volatile static Bundle sharedBundle;
    /**
     * Checked by run() between records and by receiveAndSaveFile() before it opens a file.
     */
    public boolean running = true;
    public File receivedFile = null;
    /**
     * Announced size in bits: the header's byte count times Byte.SIZE, so every use divides by
     * Byte.SIZE again.
     */
    public long receivingFileSize;
    public long totalReceivedBytes = 0;
    /**
     * Kept as a field so the finally block in receiveAndSaveFile() can close it; reset() nulls it.
     */
    public FileOutputStream outputStream;
    public String fileName, fileSizeString, folderName, messageType, categoryData;

    public FileReceiver(ShareClient listener) {
        this.startTime = 0;
        this.listener = listener;
        this.session = listener.client;
        sharedBundle = null;
    }

    /**
     * Only sets the flag and clears per-file state; it does not close the stream or socket, so
     * run() stops once the current readMessage() returns.
     */
    public final void stopReceiving() {
        running = false;
        reset();
    }

    /**
     * Reads one fixed-size record and acts on its type, returning false to end the session
     * (cancel, low memory) and true to keep reading. Control types are handled fully here; a file
     * header only stores its fields, so the next readMessage() reads the body.
     */
    public final boolean initPacketMetaData(DataInputStream in) throws IOException {
        // Every record is exactly META_BUFFER_SIZE bytes, however the stream splits it.
        byte[] buffer = new byte[ShareUtils.Limits.META_BUFFER_SIZE];
        // readFully throws EOFException if the stream ends before the record is full;
        // readMessage() turns that into false.
        in.readFully(buffer);
        int bytesRead = buffer.length;

        Log.e("ReceiverShareActivity", "initPacketMetaData " + buffer+" "+ bytesRead);
        int size = bytesRead;

        if (bytesRead > 0) {

            // Decoded with the platform default charset; anything after the end marker is dropped
            // by the split below.
            packetMetaDataRaw = new String(buffer, 0, size);
            // Creates the shared InstanceHolder under the class lock, and only while it is still
            // null.
            if (InstanceHolder.instance == null) {
                synchronized (InstanceHolder.class) {
                    if (InstanceHolder.instance == null) {
                        InstanceHolder.instance = new InstanceHolder();
                    }
                }
            }
            // metadata ends at the ";Q4UEOF" marker, its fields are separated by ';'
            String[] packetMetaDataRawString = packetMetaDataRaw.split(";Q4UEOF")[0].split(";");

            Log.d("ReceivingThread", "Hello ReceivingThread.packetMetaDataRawString buffer_size " + bufferSize + "packetMetaDataRawString " + packetMetaDataRaw + " " + packetMetaDataRawString);

            if (packetMetaDataRawString != null) {
                // The first field picks the handling; it stays in messageType for the body phase
                // that follows a file header.
                messageType = packetMetaDataRawString[0];

                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg 001" + position);
                // Fields are type;position;running total, and the total replaces
                // session.progressTotal rather than adding to it.
                if (messageType.equals("FILE_TRANSFER_COMPLETE")) {
                    Bundle msg = new Bundle();
                    msg.putString("TYPE", "FILE_TRANSFER_COMPLETE");
                    msg.putInt("POSITION", Integer.parseInt(packetMetaDataRawString[1]));
                    session.progressTotal = Long.parseLong(packetMetaDataRawString[2]);
                    msg.putLong("FILE_PROGRESS_TOTAL", session.progressTotal);

                    session.sendBundle(msg);
                    packetMetaDataRaw = null;
                    return true;
                } else if (messageType.equals("FILE_TRANSFER_PAUSE")) {
                    Bundle msg = new Bundle();
                    msg.putString("TYPE", "FILE_TRANSFER_PAUSE");
                    // TRANSFER_PAUSE is true only when the record has exactly four fields and the
                    // fourth is the text false; any other shape sends false.
                    if (packetMetaDataRawString.length == 4 && packetMetaDataRawString[3].equals("false"))
                        msg.putBoolean("TRANSFER_PAUSE", true);
                    else
                        msg.putBoolean("TRANSFER_PAUSE", false);
                    session.sendBundle(msg);
                    // The record is used up: the next read is a new record, and the link stays up.
                    packetMetaDataRaw = null;
                    return true;
                } else if (messageType.equals("NEXT_FILE_TRANSFER")) {
                    // reset() clears packetMetaDataRaw, so as in the cases above the next read is
                    // a record.
                    reset();
                    // This local shadows the position field, which is left unchanged.
                    int position = Integer.parseInt(packetMetaDataRawString[1]);
                    Bundle msg = new Bundle();
                    msg.putString("TYPE", "NEXT_FILE_TRANSFER");
                    msg.putInt("POSITION", position);
                    // Only position 0 reads a third field, a Base64 name decoded as UTF-8.
                    if (position == 0) {
                        byte[] nameBytes = Base64.decode(packetMetaDataRawString[2], Base64.DEFAULT);
                        String name = new String(nameBytes, Charsets.UTF_8);

                        msg.putString("name", name);
                    }
                    session.sendBundle(msg);
                    return true;
                } else if (messageType.equals("FILE_TRANSFER_CANCELED")) {

                    Bundle msg = new Bundle();
                    msg.putString("TYPE", "FILE_TRANSFER_CANCELED");
                    session.sendBundle(msg);
                    listener.sendMessage(msg);
                    // Returning false ends run()'s loop, which then also calls
                    // notifyDisconnected().
                    return false;
                }else if (messageType.equals("DEVICE_LOW_MEMORY")) {

                    Bundle msg = new Bundle();
                    msg.putString("TYPE", "DEVICE_LOW_MEMORY");
                    session.sendBundle(msg);
                    return false;
                }



                System.out.println("ReceivingThread "+"Hello ReceivingThread.readMsg mSharingMetaDataInfoArray" + packetMetaDataRawString.toString());

                // A file header needs at least five fields, type;position;folder;name;size, with
                // an optional sixth for category data; fewer fields make these index reads throw.
                String positionString = packetMetaDataRawString[1];
                folderName = packetMetaDataRawString[2];
                fileName = packetMetaDataRawString[3];
                fileSizeString = packetMetaDataRawString[4];

                // categoryData is not cleared by reset(), so a header without a sixth field keeps
                // the previous file's value.
                if (packetMetaDataRawString.length > 5) {
                    categoryData = packetMetaDataRawString[5];
                }

                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg " + "folderNameString = " + fileName + " " + folderName);

                try {
                    position = Integer.parseInt(positionString);
                    if (Long.parseLong(fileSizeString) > 0) {
                        // Stored in bits: a size field of 1000 gives 8000, and the body loop reads
                        // 8000 / 8 = 1000 bytes. A size that is zero, negative or unparsable
                        // leaves the earlier value, which is 0 after reset().
                        receivingFileSize = Long.parseLong(fileSizeString) * Byte.SIZE;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }

                // A zero size still leaves packetMetaDataRaw set, so the next readMessage() goes
                // to receiveAndSaveFile(), which creates an empty file and acknowledges it.
                if (receivingFileSize == 0) {
                    return true;
                }

                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg size = " + receivingFileSize);

                // The buffer is sized from the bit count: a 100-byte file gives receivingFileSize
                // 800 and, when below BUFFER_TOTAL, an 800-byte buffer; the read cap in the body
                // loop still stops at 100 bytes.
                if (receivingFileSize < ShareUtils.Limits.BUFFER_TOTAL) {
                    bufferSize = Integer.parseInt(String.valueOf(receivingFileSize));
                    Log.d("ReceivingThread", "Hello ReceivingThread.readMsg buffer_size = " + bufferSize);
                } else {
                    bufferSize = ShareUtils.Limits.BUFFER_TOTAL;
                    Log.d("ReceivingThread", "Hello ReceivingThread.readMsg buffer_size11 = " + bufferSize);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Dispatches on packetMetaDataRaw: null reads a metadata record, otherwise the pending file
     * body. An IOException while reading a record, such as the stream ending mid-record, returns
     * false.
     */
    public final boolean readMessage(DataInputStream in) {

        Log.d("ReceivingThread", "Hello ReceivingThread.readMsg 001" + in);
        if (packetMetaDataRaw == null) {

            try {
                if(!initPacketMetaData(in)){
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            if (!receiveAndSaveFile(in)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the body announced by the last header to ShareUtils.getAppDir(folderName)/fileName,
     * sending progress bundles as it goes, then type-specific and completion bundles and the
     * acknowledgement. Returns false when the stream ends early or an exception is caught.
     */
    public final boolean receiveAndSaveFile(DataInputStream in) {
        // Returning true lets run() leave its loop on the running check without calling
        // notifyDisconnected().
        if (!running) {
            return true;
        }

        Log.d("ReceivingThread", "Hello ReceivingThread.receiveAndSaveFile "  + fileName + "fileSizeString " +fileSizeString +" folderNameString" + folderName + "receivingFileSize" + receivingFileSize);

        try {
            File dir = ShareUtils.getAppDir(folderName);
            File file = new File(dir, fileName);
            // Rejects a folder with a .. segment or a file whose canonical path is not below the
            // canonical folder; the thrown message is non-null, so the IOException handler below
            // reports a disconnect.
            if (hasParentSegment(folderName) || !isInsideDir(dir, file)) {
                throw new IOException("Invalid file path: " + fileName);
            }

            Log.e("ReceivingThread", "Hello Error in readMsg receiving file path = "+file.getAbsolutePath());

            receivedFile = file;
            try {
                // Opened with append false, so an existing file of the same name is overwritten.
                outputStream = new FileOutputStream(file, false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }

            BufferedOutputStream fileOutputStream = new BufferedOutputStream(outputStream);

            Log.d("ReceivingThread", "Hello ReceivingThread.readMsg size = " + receivingFileSize);

            Log.e("ReceivingThread", "Hello Error in readMsg receiving file path = "+file.getAbsolutePath() + "buffer_size " + bufferSize);
            int bytesRead;
            int size = bufferSize;

            byte[] buffer = new byte[size];
            System.out.println("ReceivingThread.createAndSendMsg Buffer "+ buffer);


            // Only these two types send per-chunk progress; DEVICE_INFO and other types write
            // without progress bundles.
            boolean hasProgress = messageType.equals("LIST_TRANSFER") || messageType.equals("FILE_TRANSFER_PROGRESS");
            // Reads exactly this file's bytes, never into the next record; an empty file reads
            // nothing.
            while (totalReceivedBytes < receivingFileSize / Byte.SIZE) {
                // Reads at most the bytes still due: with 1000 due, 900 received and a buffer of
                // 800, the cap is min(800, 100) = 100.
                bytesRead = in.read(buffer, 0, (int) Math.min(size, receivingFileSize / Byte.SIZE - totalReceivedBytes));

                System.out.println("ReceivingThread.createAndSendMsg bytes "+bytesRead + " "+totalReceivedBytes + " "+size );

                // read returns -1 when the stream ends before the file is complete.
                if (bytesRead == -1) {
                    System.out.println("ReceivingThread.createAndSendMsg code break");
                    fileOutputStream.close();
                    reset();
                    stopReceiving();
                    // reset() above has already zeroed totalReceivedBytes, so this test depends
                    // only on hasProgress and the bundle reports zero received bytes.
                    if (totalReceivedBytes == 0 && hasProgress) {
                        System.out.println("ReceivingThread.createAndSendMsg message update ");
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }
                        long totalProgress = this.session.getProgressTotal() + totalReceivedBytes;
                        String s2 = FileUtils.formatFileSize(totalProgress) + "\n" + "Received";
                        String s1 = FileUtils.formatFileSize(totalReceivedBytes);
                        Bundle msg1 = new Bundle();
                        msg1.putString("TYPE", "FILE_TRANSFER_PROGRESS");
                        msg1.putInt("POSITION", position);
                        msg1.putLong("FILE_PROGRESS", totalReceivedBytes * 100);
                        msg1.putLong("FILE_PROGRESS_TOTAL", totalProgress * 100);
                        msg1.putString("FILE_PROGRESS_TOTAL_TXT", s2);
                        msg1.putString("FILE_PROGRESS_TXT", s1);
                        msg1.putString("FILE_TIME_TXT", ShareUtils.formatMillis(System.currentTimeMillis() - startTime));
                        msg1.putString("FILE_PATH", file.getAbsolutePath());
                        msg1.putString("CATEGORY_DATA_STRING", categoryData);
                        msg1.putLong("FILE_CURRENT_TRANSFER", totalProgress);
                        session.sendBundle(msg1);
                        return false;
                    }
                    return false;
                }

                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg size = " + buffer + " totalReceivedBytes" + totalReceivedBytes + "bytesRead" + bytesRead);

                fileOutputStream.write(buffer, 0, bytesRead);
                totalReceivedBytes += bytesRead;
                // Flushed after every chunk, so the file on disk holds totalReceivedBytes before
                // each progress bundle goes out.
                fileOutputStream.flush();

                if (hasProgress) {

                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();

                    }
                    // Adds this file's bytes to the session's earlier total: 5000 before and 200
                    // now give 5200. The progress fields below scale both counts by 100, giving
                    // 20000 and 520000.
                    long totalProgress = this.session.getProgressTotal() + totalReceivedBytes;
                    String s1 = FileUtils.formatFileSize(totalReceivedBytes);
                    String s2 = FileUtils.formatFileSize(totalProgress) + "\n" + "Received";
                    Bundle msg1 = new Bundle();
                    msg1.putString("TYPE", "FILE_TRANSFER_PROGRESS");
                    msg1.putInt("POSITION", position);
                    msg1.putLong("FILE_PROGRESS", totalReceivedBytes * 100);
                    msg1.putLong("FILE_PROGRESS_TOTAL", totalProgress * 100);
                    msg1.putString("FILE_PROGRESS_TOTAL_TXT", s2);
                    msg1.putString("FILE_PROGRESS_TXT", s1);
                    msg1.putString("FILE_TIME_TXT", ShareUtils.formatMillis(System.currentTimeMillis() - startTime));
                    msg1.putString("FILE_PATH", file.getAbsolutePath());
                    msg1.putString("CATEGORY_DATA_STRING", categoryData);
                    msg1.putLong("FILE_CURRENT_TRANSFER", totalProgress);
                    session.sendBundle(msg1);

                }

                System.out.println("ReceivingThread.readMsg totalReceivedBytes= "+totalReceivedBytes+" "+receivingFileSize);

                if (totalReceivedBytes >= (receivingFileSize / Byte.SIZE)) {
                    System.out.println("ReceivingThread.readMsg totalReceivedBytes break= "+totalReceivedBytes+" "+receivingFileSize);
                    break;
                }
            }

            Log.d("ReceivingThread", "Hello ReceivingThread.readMsg file recieved sucessfully");

            if (messageType.equals("FILE_TRANSFER_CANCELED")) {

                Bundle msg = new Bundle();
                msg.putString("TYPE", "FILE_TRANSFER_CANCELED");
                session.sendBundle(msg);
                listener.sendMessage(msg);
                return false;
            }
            else if (messageType.equals("DEVICE_INFO")) {

                // The received file is the peer's picture and the file name field its name.
                Bundle msg = new Bundle();
                msg.putString("TYPE", messageType);
                // The peer address is taken from the socket's remote address rather than from
                // session.getIp().
                msg.putString("ip",((InetSocketAddress) session.getSocket().getRemoteSocketAddress()).getAddress().getHostAddress());
                msg.putString("name", fileName);
                msg.putString("pic", file.getAbsolutePath());
                msg.putString("mac", "NA");
                session.sendBundle(msg);
            }
            else if (messageType.equals("LIST_TRANSFER")) {

                Bundle msg = new Bundle();
                msg.putString("TYPE", messageType);
                msg.putString("pic", file.getAbsolutePath());
                msg.putString("ip",session.getIp());
                // Also stored in the static sharedBundle, where it stays until another
                // LIST_TRANSFER or a new FileReceiver replaces it.
                sharedBundle = msg;
                session.sendBundle(msg);
            }

            // Closing the buffered stream also closes outputStream beneath it.
            fileOutputStream.close();


            // The loop only exits once this holds, so every body that gets here is acknowledged.
            if (totalReceivedBytes >= (receivingFileSize / Byte.SIZE)) {

                // LIST_TRANSFER is already part of hasProgress, so this matches exactly the two
                // progress types.
                if (messageType.equals("LIST_TRANSFER") || hasProgress) {
                    Bundle msg = new Bundle();
                    msg.putString("TYPE", "FILE_TRANSFER_COMPLETE");
                    // Only FILE_TRANSFER_PROGRESS adds this file to the session total and fills in
                    // the details; LIST_TRANSFER sends the bare type.
                    if (messageType.equals("FILE_TRANSFER_PROGRESS")) {
                        session.setProgressTotal(session.getProgressTotal() + totalReceivedBytes);
                        msg.putInt("POSITION", position);
                        Log.e("IOSReceivingThread", "File Received " + file.getAbsolutePath());
                        msg.putString("FILE_PATH", file.getAbsolutePath());
                        msg.putLong("FILE_PROGRESS_TOTAL", session.getProgressTotal());
                        msg.putString("CATEGORY_DATA_STRING", categoryData);
                    }

                    session.sendBundle(msg);

                }

                // Acknowledges first; reset() then clears packetMetaDataRaw so the next
                // readMessage() reads a record.
                sendAcknowledgement();
                reset();
            }

        } catch (EOFException eofException) {
            // Caught before the IOException clause it extends; a cancel bundle goes out only when
            // the exception has a message.
            eofException.printStackTrace();
            if (eofException.getMessage() != null) {
                Bundle msg = new Bundle();
                msg.putString("TYPE", "FILE_TRANSFER_CANCELED");
                session.sendBundle(msg);
            }

            return false;
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.e("ReceivingThread", "Hello readMsg IOException");
            // A message-less IOException returns without notice; a full disk is reported as low
            // memory, and anything else, including the path check above, as a disconnect.
            if (e1.getMessage() == null) {
                return false;
            } else if (!e1.getMessage().contains("No space left on device")) {
                session.notifyDisconnected(session.getIp());
            } else {
                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg ");
                session.notifyLowMemory(session.getIp());
            }
            return false;
        } catch (Exception e2) {
            // Other exceptions are passed to notifyError() with their message.
            session.notifyError(e2.getMessage());
            return false;
        } finally {
            // On the success and end-of-stream paths reset() has already nulled outputStream, so
            // this only closes a stream left open by an early return or an exception.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return true;

    }

    /**
     * Treats forward and back slashes as separators, and only an exact .. segment counts: a/../b
     * matches, a..b does not, and null passes.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, so links and . or .. parts are resolved first. The added separator
     * stops a sibling such as /x/app2 from matching the folder /x/app, and also rejects a file
     * equal to the folder itself, such as one with an empty name.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Clears per-file state for the next record; position, startTime, messageType, the name fields
     * and categoryData are kept.
     */
    public final void reset() {
        outputStream = null;
        packetMetaDataRaw = null;
        byte[] buffer = new byte[ShareUtils.Limits.BUFFER_SIZE];
        receivingFileSize = 0;
        totalReceivedBytes = 0;
        bufferSize = ShareUtils.Limits.BUFFER_SIZE;
    }

    public final void sendAcknowledgement() {

        Log.d("ReceivingThread", "Hello ReceivingThread.sendAcknowledgement" + position);
        Log.d("ReceivingThread", "Hello ReceivingThread.sendAcknowledgementss" + position);

        // Requests the file after the current one: a header with position 3 leads to
        // NEXT_FILE_TRANSFER with 4.
        position++;

        Bundle msg = new Bundle();
        msg.putString("TYPE", "NEXT_FILE_TRANSFER");
        msg.putInt("POSITION", position);

        Log.d("ReceivingThread", "Hello ReceivingThread.sendAcknowledgement.onFileReceived" + position + " nextPosition" + String.valueOf(position));

        session.sendBundle(msg);
        listener.sendMessage(msg);

    }

    /**
     * Reads records until running drops, the thread is interrupted, the socket closes or
     * readMessage() returns false; the last two cases also call notifyDisconnected().
     */
    @Override
    public void run() {

        Log.d("ReceivingThread", "Hello ReceivingThread.readMsg run ");

        try {
            // One DataInputStream serves the whole session, so record and body reads continue from
            // the same place in the stream.
            DataInputStream in = new DataInputStream(session.socket.getInputStream());
            while (running && !Thread.currentThread().isInterrupted()) {
                Log.d("ReceivingThread", "Hello ReceivingThread.readMsg isInterrupted " + session.socket.isConnected() + " " + session.socket.isClosed());

                // Checked before each message; a closed socket ends the loop with a disconnect
                // notice rather than a read error.
                if (session.socket.isConnected() && !session.socket.isClosed()) {
                    if (!readMessage(in)) {
                        session.notifyDisconnected(session.remoteIp);
                        break;
                    }
                } else {
                    session.notifyDisconnected(session.remoteIp);
                    break;
                }
            }
            // Reached on every loop exit; an IOException from getInputStream() or close() is only
            // logged.
            in.close();
            running = false;
            reset();
        } catch (IOException ex) {
            Log.e("ReceivingThread", "Hello Server loop error: ", ex);
        }
    }

}
