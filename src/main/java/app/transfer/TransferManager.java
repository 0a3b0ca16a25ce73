/*
 * Tracks a file transfer in both directions by keeping per-file FileData records in the static
 * fileDataList and mirroring their progress onto a nested category, folder and file model held in
 * categoryMap. Every change is published through LiveData for screens to observe. setCategoryMap
 * and setFileDataList have to run first, because every progress and completion method reads both.
 * Receiving runs onProgressUpdate for each chunk and onFileComplete for each file; after the last
 * file it saves history, schedules CompleteTask and starts ReceivedFilesSaveTask. Sending runs
 * onSendProgress for each chunk and sendNextFile after each file; that method asks the sender
 * session for the next file, and once none remain it sets finished, saves history and schedules
 * RetryTask.
 */
package app.transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.models.FileData;
import com.evdadex.share.util.FileUtils;

import androidx.lifecycle.MutableLiveData;

import app.media.fetch.MediaItem;
import app.media.fetch.ReceivedFilesSaveTask;
import app.media.fetch.ShareUtils;

import app.net.DeviceConnection;
import app.network.WifiSenderService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Most state is public and static, so the list and map are shared process-wide; INSTANCE is the
 * single instance created here.
 */
public class TransferManager {
    /**
     * Context given to ReceivedFilesSaveTask after the last received file; it has to be set before
     * that point.
     */
    public static Context appContext;
    /**
     * The same object under a second name.
     */
    public static final TransferManager INSTANCE = new TransferManager();
    public static final TransferManager instance = INSTANCE;
    public MediaItem helper;
    public static MutableLiveData<HashMap<String, CategoryData>> categoryMapLive;
    /**
     * Keyed by the category string that FileData.getCategoryData returns; setCategoryMap replaces
     * it with an ordered copy.
     */
    public static HashMap<String, CategoryData> categoryMap;
    /**
     * Flat list whose index is the POSITION carried in every bundle; element 0's getTotalFileSize
     * serves as the total of the whole transfer.
     */
    public static ArrayList<FileData> fileDataList;
    public WifiSenderService mSenderService;
    public String deviceName;
    /**
     * Overall percentage, derived in onProgressUpdate and onSendProgress.
     */
    public final MutableLiveData<Integer> progressLive = new MutableLiveData<>();
    /**
     * Text of the form "done/total" built from the peer's progress text and the formatted overall
     * total.
     */
    public MutableLiveData<String> totalSizeText = new MutableLiveData<>();
    public MutableLiveData<Long> remainingSizeLive = new MutableLiveData<>();
    // Each category update is delivered: postValue alone keeps only the last of the values posted before the main
    // thread runs, so a category finished just before the next one started stayed short of 100 % on the screen.
    public MutableLiveData<CategoryData> categoryLive = new MutableLiveData<CategoryData>() {
        @Override
        public void postValue(CategoryData value) {
            new Handler(Looper.getMainLooper()).post(() -> setValue(value));
        }
    };
    public MutableLiveData<FoldersData> folderLive = new MutableLiveData<>();
    public MutableLiveData<com.example.transferdatamodel.models.FileData> fileLive = new MutableLiveData<>();
    public MutableLiveData<FileData> fileDataLive = new MutableLiveData<>();
    /**
     * Last FILE_PROGRESS_TOTAL seen while sending; finishTransfer passes it on when the transfer
     * was canceled.
     */
    public long lastTotalTransferred = 0L;
    /**
     * Set with setValue in setFileDataList, so that call has to run on the main thread.
     */
    public static MutableLiveData<ArrayList<FileData>> fileListLive = new MutableLiveData<>();
    /**
     * Set on the first send progress that has a non-negative position; nothing in this class
     * resets it.
     */
    public long startTime = 0L;
    /**
     * Set true by sendNextFile once no file is left to send; RetryTask posts this value.
     */
    public boolean finished = false;
    /**
     * Last FILE_PROGRESS_TOTAL seen while receiving, stored even when the list is empty;
     * finishTransfer uses it when the transfer was not canceled.
     */
    public long lastProgressTotal = 0L;
    /**
     * End-of-transfer signal, exposed to screens as getCompleteData.
     */
    public MutableLiveData<Boolean> cancelLive = new MutableLiveData<>();
    /**
     * Holds "path:size" entries; notifyTransferResult hands it to the history and then sets it to
     * null, so the adders create it again on demand.
     */
    public List<String> transferLog = new ArrayList<>();
    /**
     * Returned by getSharingType.
     */
    public static Boolean defaultFalse = Boolean.FALSE;

    /**
     * Marks one received file complete, copies onto it the iOS path and the category coordinates,
     * updates the nested model and logs it. When that file is the last index, it also finishes the
     * whole receive.
     */
    public void onFileComplete(Bundle b, Context context, String stringExtra, String code, boolean isReceivePlatformiOS) {
        String[] categoryParts;
        // A missing POSITION gives -1, which the check below rejects before any work is done.
        int position = b.getInt("POSITION", -1);
        // "category,folderPosition,filePosition"
        String categoryData = b.getString("CATEGORY_DATA_STRING");
        if (categoryData != null) {
            // For example "Photos, 2, 5" becomes three parts that are trimmed below; fewer than
            // three parts throws at the indexing, and a non-numeric position throws
            // NumberFormatException.
            categoryParts = categoryData.split(",");
        } else {
            categoryParts = null;
        }
        if (position <= -1 || fileDataList == null) {
            return;
        }
        int size = fileDataList.size();
        // An index at or past the end is not recorded, and it can never equal size - 1, so the
        // finishing block is skipped as well.
        if (position < size) {
            String filePath = b.getString("FILE_PATH");

            FileData fileData = fileDataList.get(position);
            // The flat record is marked done here, while updateFileProgress completes the nested
            // record only if the last chunk's byte count reached its total.
            fileData.setCompleted(true);
            fileData.setTransferProgress(100);
            fileDataLive.postValue(fileData);
            // Only an iOS sender's bundle path replaces the stored path.
            if (isReceivePlatformiOS) {
                if (filePath != null) {
                    fileData.setFilePath(filePath);
                }
            }
            if (categoryParts != null) {
                fileData.setCategoryData(categoryParts[0].trim());
                fileData.setSelectedFolderPosition(Integer.parseInt(categoryParts[1].trim()));
                fileData.setSelectedFilePosition(Integer.parseInt(categoryParts[2].trim()));
            }
            // Passing 100 sets the nested percentage only; the nested byte count still comes from
            // the last getFileTransfer value set by onProgressUpdate.
            updateFileProgress(fileData, 100, isReceivePlatformiOS);
            // A missing FILE_PATH is logged as the text "null".
            String logEntry = filePath + ":" + fileData.getFileSize();
            if (transferLog == null) {
                transferLog = new ArrayList<>();
            }
            // Appended before the finishing block, because notifyTransferResult saves and then
            // clears the log.
            transferLog.add(logEntry);
        }
        // After the last file: report the result and save what was received
        if (size > 0 && position == size - 1) {
            // After two seconds CompleteTask posts true to cancelLive, after the history below has
            // been written.
            new Handler(Looper.getMainLooper()).postDelayed(new CompleteTask(this), 2000L);
            notifyTransferResult(context, false, stringExtra, code);
            // The first record carries the size of the whole transfer.
            long totalFileSize = fileDataList.get(0).getTotalFileSize();
            // Copies the categories in map order, which setCategoryMap keeps as a LinkedHashMap.
            String[] keys = categoryMap.keySet().toArray(new String[categoryMap.size()]);
            ArrayList<CategoryData> categories = new ArrayList<>();
            for (int i1 = 0; i1 < categoryMap.size(); i1++) {
                categories.add(categoryMap.get(keys[i1]));
            }
            // Runs on the shared thread pool, so saving the received files does not block the
            // caller.
            new ReceivedFilesSaveTask(stringExtra, categories, totalFileSize, appContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{appContext});
        }
    }

    /**
     * Records the file at POSITION as sent, then asks the session to send the next one; once none
     * remain it finishes the send. For a non-iOS receiver a call without POSITION starts at -1 + 1
     * = 0, which means the first file not yet completed.
     */
    public void sendNextFile(Bundle b, WifiSenderService senderService, Context context, String empty, String code, boolean isReceivePlatformiOS) {
        // Kept so getSenderService can return it.
        mSenderService = senderService;
        ArrayList<FileData> arrayList = fileDataList;
        if (arrayList == null) {
            return;
        }
        int position = b.getInt("POSITION", -1);
        // An iOS receiver gives POSITION as the index to send next, so there is no marking,
        // skipping or incrementing on that path.
        if (!isReceivePlatformiOS) {
            if (position > -1 && position < arrayList.size()) {
                FileData fileData = arrayList.get(position);
                fileData.setCompleted(true);
                fileDataLive.postValue(fileData);
                updateSendProgress(fileData, 100);
                arrayList.size();
                String logEntry = fileData.getFilePath() + ":" + fileData.getFileSize();
                if (transferLog == null) {
                    transferLog = new ArrayList<>();
                }
                transferLog.add(logEntry);
            }
            // Example: four files with index 1 just sent and index 2 completed by a paused run;
            // position goes 2, skips to 3, and sends file 3.
            position++;
            // Files a paused run already completed are skipped, so a resumed list goes on with
            // the first file not yet sent.
            while (position < arrayList.size() && arrayList.get(position).isCompleted()) {
                position++;
            }
            // The sent total goes on from every completed file, a resumed list's earlier ones too.
            long sent = 0;
            for (FileData done : arrayList) if (done.isCompleted()) sent += done.getFileSize();
            if (senderService.session != null) senderService.session.progressTotal = sent;
        }
        // With no session nothing is sent and finished stays false.
        if (position < arrayList.size()) {
            if (mSenderService.hasSession()) {
                FileData nextFile = arrayList.get(position);
                File file = new File(nextFile.getFilePath());
                Bundle bundle = new Bundle();
                // An iOS receiver gets full metadata; the "category,folder,file" string uses the
                // same format that onFileComplete and onProgressUpdate split.
                if (isReceivePlatformiOS) {
                    bundle.putString("TYPE", "FILE_TRANSFER_PROGRESS");
                    bundle.putInt("POSITION", position);
                    bundle.putString("FOLDER_NAME", nextFile.getFolderName());
                    bundle.putString("FILE_NAME", nextFile.getFileName());
                    // The size is sent as text on this path only.
                    bundle.putString("FILE_SIZE", String.valueOf(nextFile.getFileSize()));
                    // java.io.File is Serializable, so the Bundle can carry it as it is.
                    bundle.putSerializable("FILE_PATH", file);
                    bundle.putString("PLATFORM", "Android");
                    bundle.putSerializable("CATEGORY_DATA_STRING", nextFile.getCategoryData() + "," + nextFile.getSelectedFolderPosition() + "," + nextFile.getSelectedFilePosition());
                } else {
                    bundle.putString("TYPE", "FILE_TRANSFER");
                    bundle.putInt("POSITION", position);
                    bundle.putSerializable("FILE_PATH", file);
                }
                // The field is read again and null-checked before it is used.
                DeviceConnection connection = mSenderService.session;
                if (connection != null) {
                    connection.sendToClient(bundle);
                }
            }
            return;
        }
        // Also reached for an empty list, where finished becomes true but no history is written,
        // because notifyTransferResult reads element 0.
        finished = true;
        if (arrayList.size() > 0) {
            notifyTransferResult(context, true, empty, code);
            // Two seconds later RetryTask posts finished, which is now true, to cancelLive.
            new Handler(Looper.getMainLooper()).postDelayed(new RetryTask(this), 2000L);
        }
    }

    /**
     * Handles one received chunk by publishing the overall percentage, the size text and the
     * remaining bytes, then updating the record at POSITION and its nested copy.
     */
    public void onProgressUpdate(Bundle b, Context context, boolean isReceivePlatformiOS) {
        if (fileDataList == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without POSITION updates the
        // first file.
        int position = b.getInt("POSITION");
        long fileProgress = b.getLong("FILE_PROGRESS");
        long progressTotal = b.getLong("FILE_PROGRESS_TOTAL");
        String progressTotalText = b.getString("FILE_PROGRESS_TOTAL_TXT");
        String progressText = b.getString("FILE_PROGRESS_TXT");
        b.getString("FILE_TIME_TXT");
        String categoryDataString = b.getString("CATEGORY_DATA_STRING");
        long currentTransfer = b.getLong("FILE_CURRENT_TRANSFER");
        String filePath = b.getString("FILE_PATH");
        String[] categoryParts = null;
        if (categoryDataString != null) {
            categoryParts = categoryDataString.split(",");
        }
        lastProgressTotal = progressTotal;
        if (fileDataList.size() <= 0) {
            return;
        }
        // progressTotal is scaled by 100, which turns the division into a percentage: a total of
        // 5000 and progressTotal 250000 give 50. A zero total shows 100 and avoids division by
        // zero.
        long totalPercent = fileDataList.get(0).getTotalFileSize() == 0 ? 100L : progressTotal / fileDataList.get(0).getTotalFileSize();
        progressLive.postValue(Integer.valueOf((int) totalPercent));
        // The key has to be present. For example "Received 1.2 MB\n" becomes " 1.2 MB", to which
        // "/" and the formatted overall total are added.
        String receivedSizeText = progressTotalText.replace("Received", "").replace("\n", "");
        totalSizeText.postValue(receivedSizeText + "/" + FileUtils.formatFileSize(fileDataList.get(0).getTotalFileSize()));
        // FILE_CURRENT_TRANSFER is an unscaled byte count, unlike the progress values.
        long remainingSize = fileDataList.get(0).getTotalFileSize() - currentTransfer;
        remainingSizeLive.postValue(Long.valueOf(remainingSize));
        // Overall figures are already posted, so an out-of-range index skips only the per-file
        // part.
        if (position < 0 || position >= fileDataList.size()) {
            return;
        }
        FileData fileData = fileDataList.get(position);
        // Applied before updateFileProgress so the nested lookup uses the sender's coordinates.
        if (categoryParts != null) {
            fileData.setCategoryData(categoryParts[0].trim());
            fileData.setSelectedFolderPosition(Integer.parseInt(categoryParts[1].trim()));
            fileData.setSelectedFilePosition(Integer.parseInt(categoryParts[2].trim()));
        }
        // Same scaling: a file of 2000 bytes with fileProgress 150000 gives 75.
        long filePercent = fileData.getFileSize() == 0 ? 100L : fileProgress / fileData.getFileSize();
        // The formatted size is computed once and reused by later chunks.
        if (fileData.getFormatFileSize() == null) {
            fileData.setFormatFileSize(FileUtils.formatFileSize(fileData.getFileSize()));
        }
        String transferText = progressText + " / " + fileData.getFormatFileSize();
        // Cleared on every chunk, so a record marked done earlier reopens if a chunk for it
        // arrives.
        fileData.setCompleted(false);
        fileData.setTransferTxt(transferText);
        fileData.setFileTransfer(fileProgress);
        fileData.setTransferProgress((int) filePercent);
        fileDataLive.postValue(fileData);
        if (isReceivePlatformiOS) {
            if (filePath != null) {
                fileData.setFilePath(filePath);
            }
        }
        updateFileProgress(fileData, (int) filePercent, isReceivePlatformiOS);
    }

    /**
     * Send-side counterpart of onProgressUpdate. It does not check fileDataList for null, and it
     * filters out negative positions only, so POSITION has to be below the list size.
     */
    public void onSendProgress(Bundle b) {
        int position = b.getInt("POSITION");
        long fileProgress = b.getLong("FILE_PROGRESS");
        long progressTotal = b.getLong("FILE_PROGRESS_TOTAL");
        String progressTotalText = b.getString("FILE_PROGRESS_TOTAL_TXT");
        b.getString("FILE_PROGRESS_TXT");
        long currentTransfer = b.getLong("FILE_CURRENT_TRANSFER");
        // Stored before the empty-list return, so finishTransfer sees the latest total.
        lastTotalTransferred = progressTotal;
        if (fileDataList.size() <= 0) {
            return;
        }
        FileData firstFile = fileDataList.get(0);
        long totalPercent = firstFile.getTotalFileSize() == 0 ? 100L : progressTotal / firstFile.getTotalFileSize();
        progressLive.postValue(Integer.valueOf((int) totalPercent));
        // The same text handling as for receiving, with "Sent" stripped instead.
        String sentSizeText = progressTotalText.replace("Sent", "").replace("\n", "");
        totalSizeText.postValue(sentSizeText + "/" + FileUtils.formatFileSize(firstFile.getTotalFileSize()));
        long remainingSize = firstFile.getTotalFileSize() - currentTransfer;
        remainingSizeLive.postValue(Long.valueOf(remainingSize));
        if (position < 0) {
            return;
        }
        // Time of the first chunk of the send.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        FileData fileData = fileDataList.get(position);
        // Example: 2000 bytes with fileProgress 200000 give 100.
        long filePercent = fileData.getFileSize() == 0 ? 100L : fileProgress / fileData.getFileSize();
        if (fileData.getFormatFileSize() == null) {
            fileData.setFormatFileSize(FileUtils.formatFileSize(fileData.getFileSize()));
        }
        fileData.setCompleted(false);
        fileData.setFileTransfer(fileProgress);
        fileData.setTransferProgress((int) filePercent);
        fileDataLive.postValue(fileData);
        updateSendProgress(fileData, (int) filePercent);
    }

    /**
     * Passes the last posted category, folder and file values, along with the map and list, to
     * ShareUtils.startTransferTask. It does nothing when the list is empty and needs the list to
     * be set.
     */
    public void finishTransfer(Context context, boolean canceled, String senderDeviceId, long receivedBytes, String senderDeviceName) {
        if (fileDataList.size() > 0) {
            CategoryData categoryData1 = categoryLive.getValue();
            FoldersData folderData = folderLive.getValue();
            com.example.transferdatamodel.models.FileData fileData = fileLive.getValue();
            // A canceled run passes the send-side running total, and any other run passes the
            // receive-side one.
            if (canceled) {
                ShareUtils.startTransferTask(context, canceled, senderDeviceId, categoryData1, folderData, fileData, lastTotalTransferred, categoryMap, fileDataList, senderDeviceName);
            } else {
                ShareUtils.startTransferTask(context, canceled, senderDeviceId, categoryData1, folderData, fileData, lastProgressTotal, categoryMap, fileDataList, senderDeviceName);
            }
        }
    }

    /**
     * Saves history with the overall size, the log, the categories and the file count, then drops
     * the log. The list has to be non-empty because of the get(0); both callers check this first.
     */
    public void notifyTransferResult(Context context, boolean receivedFiles, String senderDeviceId, String senderDeviceName) {
        if (receivedFiles) {
            ShareUtils.saveTransferHistory(context, true, senderDeviceId, senderDeviceName, fileDataList.get(0).getTotalFileSize(), transferLog, categoryMap, fileDataList.size());
        } else {
            ShareUtils.saveTransferHistory(context, false, senderDeviceId, senderDeviceName, fileDataList.get(0).getTotalFileSize(), transferLog, categoryMap, fileDataList.size());
        }
        // The next log entry creates a fresh list.
        transferLog = null;
    }

    /**
     * Maps a flat record onto its nested file through the category key, folder index and file
     * index, and returns without action when any of them is absent or too large. A negative index
     * would throw. Once the nested file is completed, later calls leave it alone.
     */
    public final void updateFileProgress(FileData fileData, int percentage, boolean isReceivePlatformiOS) {
        CategoryData categoryData = categoryMap.get(fileData.getCategoryData());
        if (categoryData == null) {
            return;
        }

        if (fileData.getSelectedFolderPosition() >= categoryData.getFolderList().size()) {
            return;
        }
        FoldersData folderData = categoryData.getFolderList().get(fileData.getSelectedFolderPosition());

        int selectedFilePosition = fileData.getSelectedFilePosition();
        if (selectedFilePosition >= folderData.getFileDataList().size()) {
            return;
        }
        com.example.transferdatamodel.models.FileData fileData2 = folderData.getFileDataList().get(selectedFilePosition);

        if (!fileData2.isCompleted()) {
            fileData2.setCurrentProgress(percentage);
            // Undoes the ×100 scaling: getFileTransfer 200000 gives 2000 bytes.
            fileData2.setCurrentTransferredSize(fileData.getFileTransfer() / 100);
            fileData2.setCurrentTransferredSizeTxt(FileUtils.formatFileSize(fileData2.getCurrentTransferredSize()));
            if (fileData.getFilePath() != null && !fileData.getFilePath().isEmpty()) {
                fileData2.setFilePath(fileData.getFilePath());
            }
            fileData2.setIosReceivePlatform(isReceivePlatformiOS);
            fileLive.postValue(fileData2);
            // The folder's stored size counts completed files only, so the current file's partial
            // bytes are added for the live figure. For example, 3000 + 500 over a total of 10000
            // gives 35. A folder total of zero throws ArithmeticException.
            long currentTransferredSize = folderData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize();
            int currentProgress = (int) ((currentTransferredSize * 100) / folderData.getTotalSize());
            folderData.setCurrentProgress(currentProgress);
            folderData.setCurrentTransferredSizeTxt(FileUtils.formatFileSize(currentTransferredSize));
            folderLive.postValue(folderData);
            // Same figure at category level, using the category's completed bytes plus this file's
            // partial bytes.
            long currentTransferredSize2 = categoryData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize();
            int currentProgress2 = (int) ((100 * currentTransferredSize2) / categoryData.getTotalSize());
            categoryData.setCurrentProgress(currentProgress2);
            categoryData.setCurrentTransferredSizeTxt(FileUtils.formatFileSize(currentTransferredSize2));
            categoryLive.postValue(categoryData);
            // Completion needs the transferred bytes to equal the total exactly; anything short of
            // that returns here.
            if (fileData2.getCurrentTransferredSize() != fileData2.getTotalSize() || fileData2.isCompleted()) {
                return;
            }
            fileData2.setCompleted(true);

            // The completed bytes are added only once, because the completed flag blocks any
            // further entry.
            folderData.setCurrentTransferredSize(folderData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize());
            categoryData.setCurrentTransferredSize(categoryData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize());
            // These categories count as a single item
            if (!categoryData.getCategoryName().equals("Contacts") && !categoryData.getCategoryName().equals("Calendar") && !categoryData.getCategoryName().equals("SMS") && !categoryData.getCategoryName().equals("Call Logs")) {
                folderData.setCurrentTransferredItems(folderData.getCurrentTransferredItems() + 1);
                folderLive.postValue(folderData);
                categoryData.setCurrentTransferredItems(categoryData.getCurrentTransferredItems() + 1);
                categoryLive.postValue(categoryData);
                return;
            }
            // Set rather than incremented, so these categories show one item however many files
            // they hold.
            categoryData.setCurrentTransferredItems(1L);
            categoryLive.postValue(categoryData);
        }
    }

    /**
     * Send-side counterpart of updateFileProgress, without its bounds and null checks and without
     * the path and platform fields. The category has to be in the map, and both indexes have to be
     * valid.
     */
    public final void updateSendProgress(FileData fileData, int progress) {
        CategoryData categoryData = categoryMap.get(fileData.getCategoryData());

        FoldersData folderData = categoryData.getFolderList().get(fileData.getSelectedFolderPosition());

        com.example.transferdatamodel.models.FileData fileData2 = folderData.getFileDataList().get(fileData.getSelectedFilePosition());

        if (!fileData2.isCompleted()) {
            fileData2.setCurrentProgress(progress);
            // The same ×100 unscaling and aggregation as for receiving.
            fileData2.setCurrentTransferredSize(fileData.getFileTransfer() / 100);
            fileData2.setCurrentTransferredSizeTxt(FileUtils.formatFileSize(fileData2.getCurrentTransferredSize()));
            fileLive.postValue(fileData2);
            long currentTransferredSize = folderData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize();
            int currentProgress = (int) ((currentTransferredSize * 100) / folderData.getTotalSize());
            folderData.setCurrentProgress(currentProgress);
            folderData.setCurrentTransferredSizeTxt(FileUtils.formatFileSize(currentTransferredSize));
            folderLive.postValue(folderData);
            long currentTransferredSize2 = categoryData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize();
            int currentProgress2 = (int) ((100 * currentTransferredSize2) / categoryData.getTotalSize());
            categoryData.setCurrentProgress(currentProgress2);
            categoryData.setCurrentTransferredSizeTxt(FileUtils.formatFileSize(currentTransferredSize2));
            categoryLive.postValue(categoryData);
            if (fileData2.getCurrentTransferredSize() != fileData2.getTotalSize() || fileData2.isCompleted()) {
                return;
            }
            fileData2.setCompleted(true);

            folderData.setCurrentTransferredSize(folderData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize());
            categoryData.setCurrentTransferredSize(categoryData.getCurrentTransferredSize() + fileData2.getCurrentTransferredSize());
            // These categories count as a single item
            if (categoryData.getCategoryName().equals("Contacts") || categoryData.getCategoryName().equals("Calendar") || categoryData.getCategoryName().equals("SMS") || categoryData.getCategoryName().equals("Call Logs")) {
                // Set rather than incremented, so these categories count as one item.
                categoryData.setCurrentTransferredItems(1L);
                categoryLive.postValue(categoryData);
            } else {
                folderData.setCurrentTransferredItems(folderData.getCurrentTransferredItems() + 1);
                folderLive.postValue(folderData);
                categoryData.setCurrentTransferredItems(categoryData.getCurrentTransferredItems() + 1);
                categoryLive.postValue(categoryData);
            }
        }
    }

    /**
     * Replaces the static list that every method indexes, and publishes it at once; this has to
     * run on the main thread.
     */
    public void setFileDataList(ArrayList<FileData> list) {
        fileDataList = list;
        fileListLive.setValue(list);
    }

    /**
     * postValue works from any thread, which both delayed tasks rely on.
     */
    public void setCancelled(boolean cancelled) {
        cancelLive.postValue(Boolean.valueOf(cancelled));
    }

    /**
     * The copy keeps inMap's iteration order and is not changed by later edits to inMap's
     * mappings. The CategoryData objects themselves are shared with the caller. setValue needs the
     * main thread.
     */
    public static void setCategoryMap(HashMap<String, CategoryData> inMap) {
        categoryMap = new LinkedHashMap<>(inMap);
        if (categoryMapLive == null) {
            categoryMapLive = new MutableLiveData<>();
        }

        categoryMapLive.setValue(categoryMap);
    }

    // The names the share screens read these under.
    public MutableLiveData<Integer> getProgressData() { return progressLive; }
    public MutableLiveData<String> getTransferSizeData() { return totalSizeText; }
    public MutableLiveData<Boolean> getCompleteData() { return cancelLive; }
    public MutableLiveData<ArrayList<FileData>> getListLiveData() { return fileListLive; }
    public MutableLiveData<FileData> getFileSelectLiveData() { return fileDataLive; }
    /**
     * Observers attached to the previous instance stop receiving updates from this class.
     */
    public void setFileSelectLiveData(MutableLiveData<FileData> live) { fileDataLive = live; }
    public MutableLiveData<FoldersData> getTransferFolders() { return folderLive; }
    /**
     * Same as the file setter: progress goes only to the new instance.
     */
    public void setTransferFolders(MutableLiveData<FoldersData> live) { folderLive = live; }
    public WifiSenderService getSenderService() { return mSenderService; }
    /**
     * Returns the current value of the static defaultFalse.
     */
    public Boolean getSharingType() { return defaultFalse; }
}
