/*
 * Builds a transfer history for Robolectric tests: three records saved through
 * AppUtils.saveTransferHistory, plus the files they point to, written under external storage. make
 * builds each category from FileData made by media, which writes the file's received copy and
 * reads its size back. transfer wraps the categories in a TransferFileData, and save stores it
 * under its key. Each file has two paths: the sender's path kept in FileData, and the copy's path
 * that receivedFile derives from it. The tests add an external storage directory before calling
 * make, since every path here starts from it.
 */
package com.galrifen.elnotia.ui.activities;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.models.TransferFileData;
import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.media.fetch.ShareUtils;
import app.resources.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Data made for a run: the transfer history as a phone holds it after receiving one transfer (two contacts, two
 * call-log entries, two SMS, one calendar event, two images and a document) and sending another, the received files
 * under the receive folder, and a wait on the main looper.
 */
public final class ReceivedTransfer {
    /** Received today at 10:15 (the key of the history record and of the transfer). */
    public static final String KEY = "14-03-2026 10:15:00";
    /** Sent the same day, earlier. */
    public static final String SENT_KEY = "14-03-2026 09:00:00";
    /** Received on an older day, nothing to import. */
    public static final String OLD_KEY = "02-01-2026 18:30:00";
    /**
     * The device name stored on each received record; save uses it whenever the share type is not
     * 1.
     */
    public static final String SENDER = "Ann's phone";

    /** The sender's file for a name under its export folder, and the copy this phone received. */
    public static String senderPath(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.galrifen.elnotia/files/Backup/" + name;
    }

    /**
     * Swaps the external-storage root for the root plus the app directory's name: for ext +
     * "/DCIM/Camera/a.jpg" the copy is ext + "/" + that name + "/DCIM/Camera/a.jpg". The path
     * passed in must start with the external storage path, because its first ext.length()
     * characters are cut off as that prefix.
     */
    public static File receivedFile(String senderPath) {
        String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(ext + File.separator + ShareUtils.getAppDir("").getName() + senderPath.substring(ext.length()));
    }

    /**
     * Saves three records of one transfer each. The first is a received transfer (share type 2)
     * with six categories, where only the four export-file categories are marked for import. The
     * second is a sent transfer (type 1) with one image, and the third an older received transfer
     * with one document. Transfer sizes are passed in fixed, not summed from the files.
     */
    public static void make(Context context) throws IOException {
        HashMap<String, CategoryData> received = new HashMap<>();
        received.put("Contacts", category("Contacts", true, "Backup", file("Contacts_1.vcf",
                "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob Stone\r\nTEL;TYPE=CELL:555-0101\r\nEND:VCARD\r\n"
                        + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Cleo Ray\r\nTEL;TYPE=CELL:555-0202\r\nEND:VCARD\r\n")));
        received.put("Call Logs", category("Call Logs", true, "Backup", file("CallLogs1.json",
                "[{\"title\":\"Bob\",\"subtitle\":\"INCOMING\",\"timestamp\":1700000000000,\"phoneNumber\":\"555-01-01\"},"
                        + "{\"title\":\"Cleo\",\"subtitle\":\"MISSED\",\"timestamp\":1700000100000,\"phoneNumber\":\"5550202\"}]")));
        received.put("SMS", category("SMS", true, "Backup", file("Messages1.json",
                "[{\"_address\":\"5550101\",\"_msg\":\"see you at 6\",\"_time\":1700000200000},"
                        + "{\"_address\":\"5550202\",\"_msg\":\"ok\",\"_time\":1700000300000}]")));
        received.put("Calender", category("Calender", true, "Backup", file("Calendar1.json",
                "[{\"title\":\"Dentist\",\"description\":\"check-up\",\"dtstart\":1700003600000,\"calendarId\":3,\"duration\":\"PT1H\"}]")));
        received.put("Images", category("Images", false, "Camera", media("DCIM/Camera/a.jpg"), media("DCIM/Camera/b.jpg")));
        received.put("Documents", category("Documents", false, "Download", media("Download/notes.txt")));
        // TransferHistoryActivityTest expects 3 500 000 bytes to read as 3.34 MB.
        save(context, KEY, transfer(KEY, 2, received, 3_500_000L));

        HashMap<String, CategoryData> sent = new HashMap<>();
        sent.put("Images", category("Images", false, "Camera", media("DCIM/Camera/c.jpg")));
        TransferFileData sentData = transfer(SENT_KEY, 1, sent, 2048L);
        // transfer leaves the receiver null for type 1, so it is set here before save reads it as
        // the device name.
        sentData.setReceiverName("Dan's tablet");
        save(context, SENT_KEY, sentData);

        HashMap<String, CategoryData> old = new HashMap<>();
        old.put("Documents", category("Documents", false, "Download", media("Download/old.txt")));
        save(context, OLD_KEY, transfer(OLD_KEY, 2, old, 1024L));
    }

    /**
     * The last-transfer date and the only map key are both the given key; the device name is the
     * receiver for a sent transfer and SENDER otherwise.
     */
    private static void save(Context context, String key, TransferFileData data) {
        TransferDataHistory history = new TransferDataHistory();
        history.setDeviceName(data.getShareType() == 1 ? data.getReceiverName() : SENDER);
        history.setLastTransferDate(key);
        HashMap<String, ArrayList<TransferFileData>> map = new HashMap<>();
        ArrayList<TransferFileData> list = new ArrayList<>();
        list.add(data);
        map.put(key, list);
        history.setListMap(map);
        AppUtils.saveTransferHistory(context, history, key);
    }

    /**
     * Type 2 means received, from SENDER to "me"; any other type is sent from "me" with no
     * receiver. The import flag always starts false.
     */
    private static TransferFileData transfer(String key, int shareType, HashMap<String, CategoryData> map, long size) {
        TransferFileData data = new TransferFileData();
        data.setTransferDate(key);
        data.setShareType(shareType);
        data.setSenderName(shareType == 2 ? SENDER : "me");
        data.setReceiverName(shareType == 2 ? "me" : null);
        data.setTransferFilesSize(size);
        data.setSendDataMap(map);
        data.setImportData(false);
        return data;
    }

    /** An export file of the sender, received into the receive folder. */
    private static FileData file(String name, String content) throws IOException {
        // Puts an export file under the sender's backup folder path, so its copy lands in the
        // matching folder under the app directory.
        return media("Android/data/com.galrifen.elnotia/files/Backup/" + name, content);
    }

    /**
     * The content is "data of " plus the relative path, so "DCIM/Camera/a.jpg" gives 8 + 17 = 25
     * bytes.
     */
    private static FileData media(String relative) throws IOException {
        return media(relative, "data of " + relative);
    }

    /**
     * The FileData keeps the sender's path but the copy's name and length. The writer is closed
     * before length() is read, so the size counts every byte written.
     */
    private static FileData media(String relative, String content) throws IOException {
        String senderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relative;
        File copy = receivedFile(senderPath);
        copy.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(copy)) {
            writer.write(content);
        }
        FileData data = new FileData();
        data.setFileName(copy.getName());
        data.setFilePath(senderPath);
        data.setTotalSize(copy.length());
        data.setTotalSizeTxt(copy.length() + " B");
        return data;
    }

    /**
     * All files go into one folder whose path is the parent of the first file's path, so at least
     * one file is needed. Items and sizes are summed: two 25-byte images give 2 items and "50 B".
     */
    private static CategoryData category(String name, boolean toImport, String folder, FileData... files) {
        FoldersData folderData = new FoldersData();
        folderData.setFolderName(folder);
        folderData.setFolderPath(new File(files[0].getFilePath()).getParent());
        ArrayList<FileData> list = new ArrayList<>();
        long size = 0;
        for (FileData f : files) {
            f.setCategoryName(name);
            list.add(f);
            size += f.getTotalSize();
        }
        folderData.setFileDataList(list);
        folderData.setTotalItems(files.length);
        folderData.setTotalSize(size);
        folderData.setTotalSizeTxt(size + " B");
        CategoryData data = new CategoryData();
        data.setCategoryName(name);
        data.setImport(toImport);
        data.getFolderList().add(folderData);
        data.setTotalItems(files.length);
        data.setTotalSize(size);
        data.setTotalSizeTxt(size + " B");
        return data;
    }

    /** Runs the main looper until the condition holds (work on the IO dispatcher posts back to it), at most 5 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The limit is in wall-clock time, while each round moves the looper clock 20 ms. The
        // condition is tested only after a round, so the looper always runs at least once.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets layout frames run too
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            try {
                // The real sleep gives threads outside the looper time to post their results
                // before the next round.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private ReceivedTransfer() {
    }
}
