package app.data.loader;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Toggles one file's selection in category key, folder index flags, file index type, and returns
 * the new total selected size in bytes.
 */
public final class SelectFileTask implements Callable<Long> {
    public final String $key;
    public final int $flags;
    public final int $type;
    public final boolean $mode;
    public final Context $context;

    @Override
    public final Long call() {
        String key = $key;
        int flags = $flags;
        int type = $type;
        boolean selected = $mode;
        Context context = $context;

        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(context, "$mContext");

        // Item counts on file, folder and category move together: selecting adds one at each level
        // and clearing removes one.
        final HashMap<String, CategoryData> map = DataHelper.selectedData;
        CategoryData categoryData = (map != null) ? map.get(key) : null;
        Long totalSelectedItems = (categoryData != null) ? Long.valueOf(categoryData.getSelectedItems()) : null;
        Intrinsics.checkNotNull(totalSelectedItems);
        long totalSelectedItems2 = totalSelectedItems.longValue();

        ArrayList<FoldersData> folderDataList = (categoryData != null) ? categoryData.getFolderList() : null;
        // flags and type are list indices; an index outside its list throws instead of being
        // skipped.
        FoldersData folder = (folderDataList != null) ? folderDataList.get(flags) : null;
        ArrayList<FileData> fileList = (folder != null) ? folder.getFileDataList() : null;
        FileData file = (fileList != null) ? fileList.get(type) : null;

        if (file != null) {
            file.setSelection(selected);
        }

        if (file != null) {
            file.getFilePath();
        }

        long totalSelectedItems3;
        // Counts change by exactly one per call, so two calls with the same mode count the file
        // twice.
        if (selected) {
            totalSelectedItems3 = totalSelectedItems2 + 1;
            if (file != null) {
                file.setSelectedItems(1L);
            }
            FoldersData folder2 = (folderDataList != null) ? folderDataList.get(flags) : null;
            if (folder2 != null) {
                Long selectedItemsCount = (folderDataList != null) ? Long.valueOf(folderDataList.get(flags).getSelectedItems() + 1) : null;
                Intrinsics.checkNotNull(selectedItemsCount);
                folder2.setSelectedItems(selectedItemsCount);
                folder2.setSelectedSize(folder2.getSelectedSize() + (file != null ? file.getTotalSize() : 0L));
            }
        } else {
            totalSelectedItems3 = totalSelectedItems2 - 1;
            if (file != null) {
                file.setSelectedItems(0L);
            }
            FoldersData folder3 = (folderDataList != null) ? folderDataList.get(flags) : null;
            if (folder3 != null) {
                Long selectedItemsCount = (folderDataList != null) ? Long.valueOf(folderDataList.get(flags).getSelectedItems() - 1) : null;
                Intrinsics.checkNotNull(selectedItemsCount);
                folder3.setSelectedItems(selectedItemsCount);
                folder3.setSelectedSize(folder3.getSelectedSize() - (file != null ? file.getTotalSize() : 0L));
            }
        }

        // Reads the folder count after it was changed above, so a folder whose last file was
        // cleared drops to unselected.
        boolean folderNoSelection = folderDataList != null && (folder != null) && folder.getSelectedItems() == 0;
        if (folderNoSelection) {
            if (folder != null) {
                folder.setSelection(false);
            }
        } else {
            if (folder != null) {
                folder.setSelection(true);
            }
        }

        if (categoryData != null) {
            categoryData.setSelectedItems(totalSelectedItems3);
        }

        // The category flag follows the new total: zero clears it, any other value sets it.
        if (totalSelectedItems3 == 0L) {
            categoryData.setSelection(false);
        } else {
            categoryData.setSelection(true);
        }

        // These run only after every count above has been stored.
        DataHelper.loadDetail(key);
        DataHelper.loadCategory(key, flags);
        DataHelper.loadFolderData(key, flags, context);

        // New total selected size after adding or removing this file's size
        long result;
        // The stored selectedSize is read but not written here; e.g. 5000 stored and a 1200-byte
        // file returns 6200 when selecting and 3800 when clearing.
        if (selected) {
            long selectedSize = DataHelper.selectedSize;
            FileData updated = (fileList != null) ? fileList.get(type) : null;
            Intrinsics.checkNotNull(updated);
            result = updated.getTotalSize() + selectedSize;
        } else {
            long selectedSize = DataHelper.selectedSize;
            FileData updated = (fileList != null) ? fileList.get(type) : null;
            Intrinsics.checkNotNull(updated);
            result = selectedSize - updated.getTotalSize();
        }

        return Long.valueOf(result);
    }

    /**
     * flags is the folder index, type the file index in that folder; mode true selects and false
     * clears.
     */
    public SelectFileTask(String key, int flags, int type, boolean mode, Context context) {
        $key = key;
        $flags = flags;
        $type = type;
        $mode = mode;
        $context = context;
    }
}
