/*
 * Applies one file removal to the live selection in DataHelper.selectedData, keeping folder and
 * category counters in step. call reads the folder and file by position, subtracts the file's
 * counts and sizes, prunes DataHelper.selectedFiles and only then removes the file from the
 * folder's list. It then starts two background Singles whose results reach shared consumers on the
 * main thread. The returned size is never written back to DataHelper.selectedSize here.
 */
package app.data.loader;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Removes file filePosition of folder folderPosition from the in-memory selection for key and updates
 * counters. It then starts a folder-count query and a size-text query, and returns the selected
 * size reduced by the removed file's total size when that file was selected.
 */
public final class RemoveFileSizeTask implements Callable {
    /**
     * Index into the category's folder list; every get below needs it in range.
     */
    public final int folderPosition;
    /**
     * Index into that folder's file list, read several times before the removal at the end.
     */
    public final int filePosition;
    public final Context context;
    /**
     * Key into DataHelper.selectedData, also handed to both follow-up callables.
     */
    public final String key;

    public RemoveFileSizeTask(String key, int folderPosition, int filePosition, Context context) {
        this.key = key;
        this.folderPosition = folderPosition;
        this.filePosition = filePosition;
        this.context = context;
    }

    @Override
    public final Object call() {
        String key = this.key;
        HashMap<String, CategoryData> selectedData = DataHelper.selectedData;
        // Later steps unbox Boolean and Long values, so key must map to a category and the folder
        // and file at the given positions must exist.
        CategoryData categoryData = selectedData == null ? null : selectedData.get(key);
        ArrayList<FoldersData> folderList = categoryData == null ? null : categoryData.getFolderList();
        FoldersData foldersData = folderList == null ? null : folderList.get(this.folderPosition);
        ArrayList<FileData> fileDataList = foldersData == null ? null : foldersData.getFileDataList();
        FoldersData folder;
        // The folder's flag, not the file's, gates the decrements of the folder's selected count
        // and selected size.
        Boolean folderSelection = folderList != null && (folder = folderList.get(this.folderPosition)) != null ? folder.isSelection() : null;
        if (folderSelection) {
            FoldersData folder1 = folderList == null ? null : folderList.get(this.folderPosition);
            if (folder1 != null) {
                FoldersData folder2;
                Long selectedItems = folderList != null && (folder2 = folderList.get(this.folderPosition)) != null ? folder2.getSelectedItems() : null;
                // Example: a selected folder with 5 selected items ends with 4.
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
                    // Subtracts the file's selectedSize; folder selected size 500 and file
                    // selected size 200 leave 300.
                    selectedSize = folderSelectedSize - fileSelectedSize;
                } else {
                    selectedSize = null;
                }
                folder3.setSelectedSize(selectedSize);
            }
        }
        Boolean categorySelection = categoryData == null ? null : categoryData.isSelection();
        // The category's selected count drops by one whenever the category flag is set, whatever
        // the file's own flag.
        if (categorySelection && categoryData != null) {
            Long selectedItems = categoryData.getSelectedItems() - 1L;
            categoryData.setSelectedItems(selectedItems);
        }
        FoldersData folder5 = folderList == null ? null : folderList.get(this.folderPosition);
        if (folder5 != null) {
            FoldersData folder6;
            Long totalItems = folderList != null && (folder6 = folderList.get(this.folderPosition)) != null ? folder6.getTotalItems() : null;
            // The folder's total item count drops by one unconditionally.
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
                // Example: folder total 1200 minus file total 300 leaves 900.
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
            // Formats the total written just above, so this step must stay after the total-size
            // update.
            folder9.setTotalSizeTxt(FileUtils.formatFileSize(folderTotalSize));
        }
        categoryData.setTotalItems((categoryData != null ? categoryData.getTotalItems() : null) - 1);
        // Pruned before the removal, so the matcher compares with the removed file. A failure is
        // printed and does not stop the follow-up queries.
        try {
            ArrayList selectedFiles = DataHelper.selectedFiles;
            if (selectedFiles != null) {
                CollectionsKt.removeAll(selectedFiles, new FilePathMatcher(fileDataList, this.filePosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileData removedFile = null;
        if (fileDataList != null) {
            // remove returns the removed FileData, whose flag and size decide the return value
            // below.
            removedFile = fileDataList.remove(this.filePosition);
        }
        // Both follow-up Singles are created only after the list has changed; each runs on an io
        // thread and delivers its result on the main thread.
        FolderSelectionCountCallable folderSelectionCountCallable = new FolderSelectionCountCallable(key, this.folderPosition);
        Single<Object> single = Single.fromCallable(folderSelectionCountCallable);
        Scheduler ioScheduler = Schedulers.io();
        Single<Object> subscribedSingle = single.subscribeOn(ioScheduler);
        // Errors from the count query go to ThrowableLogger before reaching the subscriber.
        subscribedSingle.doOnError(ThrowableLogger.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(MessageConsumer.INSTANCE);
        Single.fromCallable(new FolderSizeTextCallable(key, this.folderPosition, this.context)).subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(StringConsumer.INSTANCE);
        // Selected size without the removed file, when it was selected
        if (removedFile != null && removedFile.isSelection()) {
            long selectedSize = DataHelper.selectedSize;
            // Example: selectedSize 1000 and a selected removed file of 300 give 700.
            return selectedSize - removedFile.getTotalSize();
        }
        return DataHelper.selectedSize;
    }
}
