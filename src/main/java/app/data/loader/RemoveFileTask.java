/*
 * Applies a file removal to the stored received-files history under key instead of the live
 * selection. call turns the JSON held in TransferHistoryStore.receivedPreferences into a
 * ReceivedFilesData with Gson, or starts from a new one. For each category whose media type
 * matches, it applies the same counter arithmetic as RemoveFileSizeTask, then removes the file. It
 * then calls markFileImported, writes the whole object back with saveReceivedFiles and returns
 * Unit.INSTANCE.
 */
package app.data.loader;

import android.content.Context;
import android.content.SharedPreferences;

import app.media.fetch.TransferHistoryStore;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.google.gson.Gson;
import com.evdadex.share.models.ReceivedFilesData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Removes file filePosition of folder folderPosition from the received files stored under key, in every
 * category whose media type equals mediaType. It adjusts the folder and category counters and
 * then saves the result.
 */
public final class RemoveFileTask implements Callable {
    /**
     * Matched against each category's getMediaType; every category with this value is edited.
     */
    public final int mediaType;
    public final Context context;
    public final int folderPosition;
    public final int filePosition;
    /**
     * Preference key of the stored JSON, also passed to both TransferHistoryStore calls.
     */
    public final String key;

    public RemoveFileTask(String key, int mediaType, int folderPosition, int filePosition, Context context) {
        this.key = key;
        this.mediaType = mediaType;
        this.folderPosition = folderPosition;
        this.filePosition = filePosition;
        this.context = context;
    }

    @Override
    public final Object call() {
        // Stored received files for this key, or an empty set when nothing is stored
        ReceivedFilesData categoryList;
        SharedPreferences preferences = TransferHistoryStore.receivedPreferences;
        SharedPreferences preferences2;
        // A null preferences object or an empty stored value both lead to a new ReceivedFilesData.
        if ((preferences == null ? null : preferences.getString(this.key, "")) != null
                && !"".equals((preferences2 = TransferHistoryStore.receivedPreferences) == null ? null : preferences2.getString(this.key, ""))) {
            SharedPreferences preferences3 = TransferHistoryStore.receivedPreferences;
            // Gson builds a new object graph, so the edits below change only this copy until it is
            // saved.
            categoryList = new Gson().fromJson(preferences3 == null ? null : preferences3.getString(this.key, ""), ReceivedFilesData.class);
        } else {
            categoryList = new ReceivedFilesData();
        }

        // If two categories share mediaType, the same folder and file positions are removed from
        // each.
        for (CategoryData categoryData : categoryList.getCategoryData()) {
            if (categoryData.getMediaType() == this.mediaType) {
                ArrayList<FoldersData> folderList = categoryData.getFolderList();
                // folderPosition must be a valid index in the folder list of each matching category, or
                // get throws IndexOutOfBoundsException.
                FoldersData foldersData = folderList == null ? null : folderList.get(this.folderPosition);
                ArrayList<FileData> fileDataList = foldersData == null ? null : foldersData.getFileDataList();
                FoldersData folder;
                Boolean folderSelection = folderList != null && (folder = folderList.get(this.folderPosition)) != null ? folder.isSelection() : null;
                // Unboxing needs folderList and the folder at folderPosition to be non-null at this
                // point.
                if (folderSelection) {
                    FoldersData folder1 = folderList == null ? null : folderList.get(this.folderPosition);
                    if (folder1 != null) {
                        FoldersData folder2;
                        Long selectedItems = folderList != null && (folder2 = folderList.get(this.folderPosition)) != null ? folder2.getSelectedItems() : null;
                        // Example: 3 selected items become 2.
                        folder1.setSelectedItems(selectedItems - 1L);
                    }
                    FoldersData folder3 = folderList == null ? null : folderList.get(this.folderPosition);
                    if (folder3 != null) {
                        FoldersData folder4;
                        Long selectedSize;
                        if (folderList != null && (folder4 = folderList.get(this.folderPosition)) != null) {
                            long folderSelectedSize = folder4.getSelectedSize();
                            FileData fileData;
                            Long fileSelectedSize = fileDataList != null && (fileData = fileDataList.get(this.filePosition)) != null ? fileData.getSelectedSize() : null;
                            // Example: a selected size of 800 minus the file's selected size of
                            // 250 leaves 550.
                            selectedSize = folderSelectedSize - fileSelectedSize;
                        } else {
                            selectedSize = null;
                        }
                        folder3.setSelectedSize(selectedSize);
                    }
                }
                if (categoryData.isSelection()) {

                    // Decremented whenever the category is selected, without checking the file's
                    // own flag.
                    categoryData.setSelectedItems(categoryData.getSelectedItems() - 1);
                }
                FoldersData folder5 = folderList == null ? null : folderList.get(this.folderPosition);
                if (folder5 != null) {
                    FoldersData folder6;
                    Long totalItems = folderList != null && (folder6 = folderList.get(this.folderPosition)) != null ? folder6.getTotalItems() : null;
                    folder5.setTotalItems(totalItems - 1L);
                }
                FoldersData folder7 = folderList == null ? null : folderList.get(this.folderPosition);
                if (folder7 != null) {
                    FoldersData folder8;
                    Long totalSize;
                    if (folderList != null && (folder8 = folderList.get(this.folderPosition)) != null) {
                        long folderTotalSize = folder8.getTotalSize();
                        FileData fileData;
                        Long fileTotalSize = fileDataList != null && (fileData = fileDataList.get(this.filePosition)) != null ? fileData.getTotalSize() : null;
                        // Subtracts the file's totalSize, while the selected size above subtracts
                        // its selectedSize.
                        totalSize = folderTotalSize - fileTotalSize;
                    } else {
                        totalSize = null;
                    }
                    folder7.setTotalSize(totalSize);
                }
                FoldersData folder9 = folderList == null ? null : folderList.get(this.folderPosition);
                if (folder9 != null) {
                    FoldersData folder10;
                    Long folderTotalSize = folderList != null && (folder10 = folderList.get(this.folderPosition)) != null ? folder10.getTotalSize() : null;
                    // Formats the total written just above, so this step must follow the
                    // total-size update.
                    folder9.setTotalSizeTxt(FileUtils.formatFileSize(folderTotalSize));
                }
                // Runs even when the folder or file list is null.
                categoryData.setTotalItems(categoryData.getTotalItems() - 1);
                try {
                    ArrayList selectedFiles = DataHelper.selectedFiles;
                    if (selectedFiles != null) {
                        // Prunes the live DataHelper.selectedFiles too, so editing the stored
                        // history also changes the in-memory selection.
                        CollectionsKt.removeAll(selectedFiles, new FilePathMatcher2(fileDataList, this.filePosition));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every read of fileDataList.get(filePosition) above, the matcher's included, must
                // come before this remove; otherwise it would read the file that shifts into that slot.
                if (fileDataList != null) {
                    fileDataList.remove(this.filePosition);
                }
            }
        }

        // Runs whether or not any category matched mediaType.
        TransferHistoryStore.markFileImported(this.key, this.context);
        // Receives the edited categoryList, so one write stores the changes of every matched
        // category.
        TransferHistoryStore.saveReceivedFiles(this.key, categoryList);
        // Gives Kotlin callers a Unit result.
        return Unit.INSTANCE;
    }
}
