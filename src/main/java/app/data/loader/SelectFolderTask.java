/*
 * Selects or clears every file in the folders of one category whose path equals folderPath, using
 * the single-selection fields of the data held in DataHelper.categoryDataLive. Each file whose
 * flag actually changes adds or removes its size from FetchLauncher.totalBytes and moves the
 * folder and category item and size counters by one file. Afterwards, the same map is posted back
 * to categoryDataLive, TRUE is posted to errorLiveData, and the formatted running total is posted
 * to keyLiveData.
 */
package app.data.loader;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class SelectFolderTask implements Callable<Unit> {
    public final boolean selected;
    public final String key;
    public final String folderPath;

    @Override
    public final Unit call() {
        boolean selected = this.selected;
        String key = this.key;
        String folderPath = this.folderPath;

        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(folderPath, "$folderName");

        final DataHelper dataHelper = DataHelper.INSTANCE;
        final HashMap<String, CategoryData> categoryMap = DataHelper.categoryDataLive.getValue();
        final CategoryData category = (categoryMap != null) ? categoryMap.get(key) : null;
        final ArrayList<FoldersData> folderList = (category != null) ? category.getFolderList() : null;

        if (folderList != null) {
            for (FoldersData folder : folderList) {
                // Every folder with an equal path is handled, not only the first. folderPath
                // itself is non-null because of the check above.
                boolean matcherResult = Intrinsics.areEqual(folderPath, folder.getFolderPath());
                if (matcherResult) {
                    folder.setSingleSelection(selected);

                    final ArrayList<FileData> fileList = folder.getFileDataList();

                    if (fileList != null) {
                        for (FileData file : fileList) {
                            // Only files whose state changes move the counters, so files selected
                            // one by one before are not counted twice.
                            if (file.isSingleSelection() == selected) continue;
                            // totalBytes is a running total shared across calls, so it stays
                            // correct only while it moves together with the flags.
                            // ResetSelectionTask zeroes both.
                            FetchLauncher.totalBytes += selected ? file.getTotalSize() : -file.getTotalSize();
                            file.setSingleSelection(selected);
                            if (selected) {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() + file.getTotalSize());

                                // e.g. a folder of 3 unselected files totalling 900 bytes adds 3
                                // items and 900 bytes.
                                category.setSingleSelectedItems(category.getSingleSelectedItems() + 1L);
                                category.setSingleSelectedSize(category.getSingleSelectedSize() + file.getTotalSize());
                            } else {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());

                                category.setSingleSelectedItems(category.getSingleSelectedItems() - 1L);
                                category.setSingleSelectedSize(category.getSingleSelectedSize() - file.getTotalSize());
                            }
                        }
                    }

                }
            }
        }

        // The map was changed in place. postValue works from any thread and delivers the value to
        // observers later on the main thread. The map is posted even when no folder matched.
        DataHelper.categoryDataLive.postValue(categoryMap);

        final androidx.lifecycle.MutableLiveData<Boolean> errorLive = FetchLauncher.errorLiveData;
        if (errorLive != null) {
            errorLive.postValue(Boolean.TRUE);
        }

        // keyLiveData carries the display string from FileUtils.formatFileSize. The selection
        // loggers read this string back.
        final androidx.lifecycle.MutableLiveData<String> keyLive = FetchLauncher.keyLiveData;
        if (keyLive != null) {
            keyLive.postValue(FileUtils.formatFileSize(FetchLauncher.totalBytes));
        }

        return Unit.INSTANCE;
    }

    public SelectFolderTask(boolean selected, String key, String folderPath) {
        this.selected = selected;
        this.key = key;
        this.folderPath = folderPath;
    }
}
