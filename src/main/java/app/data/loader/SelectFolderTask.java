package app.data.loader;

import b.o_2;
import b.u.c.j_2;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Sets or clears single selection on every folder whose path equals folderPath, and on all its
 * files, keeping folder, category and FetchLauncher.totalBytes figures in step.
 */
public final class SelectFolderTask implements Callable<o_2> {
    public final boolean $selectedValue;
    public final String $categoryType;
    public final String $folderPath;

    @Override
    public final o_2 call() {
        boolean selected = $selectedValue;
        String key = $categoryType;
        String folderPath = $folderPath;

        j_2.e(key, "$key");
        j_2.e(folderPath, "$folderName");

        final DataHelper dataHelper = DataHelper.INSTANCE;
        final HashMap<String, CategoryData> categoryMap = DataHelper.categoryDataLive.d();
        final CategoryData category = (categoryMap != null) ? categoryMap.get(key) : null;
        final ArrayList<FoldersData> folderList = (category != null) ? category.getFolderList() : null;

        if (folderList != null) {
            for (FoldersData folder : folderList) {
                boolean matcherResult = j_2.a(folderPath, folder.getFolderPath());
                if (matcherResult) {
                    folder.setSingleSelection(selected);
                    // Folder counters restart at zero on select, so the file loop rebuilds them
                    // instead of adding to an earlier partial selection.
                    if (selected) {
                        folder.setSingleSelectedItems(0L);
                        folder.setSingleSelectedSize(0L);
                    }

                    final ArrayList<FileData> fileList = folder.getFileDataList();

                    if (fileList != null) {
                        for (FileData file : fileList) {
                            file.setSingleSelection(selected);
                            if (selected) {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() + file.getTotalSize());

                                // Category counters are never reset here; e.g. a folder of 3 files
                                // totalling 900 bytes adds 3 items and 900 bytes to them.
                                category.setSingleSelectedItems(category.getSingleSelectedItems() + 1L);
                                category.setSingleSelectedSize(category.getSingleSelectedSize() + file.getTotalSize());
                            } else {
                                // Clearing subtracts one item and the file size per file from both
                                // folder and category.
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());

                                category.setSingleSelectedItems(category.getSingleSelectedItems() - 1L);
                                category.setSingleSelectedSize(category.getSingleSelectedSize() - file.getTotalSize());
                            }
                        }
                    }

                    if (selected) {
                        // totalBytes moves by the folder's own total size, not by the sum of its
                        // file sizes.
                        FetchLauncher.totalBytes += folder.getTotalSize();
                    } else {
                        FetchLauncher.totalBytes -= folder.getTotalSize();
                    }
                }
            }
        }

        // The map is posted even when no folder matched.
        DataHelper.categoryDataLive.j(categoryMap);

        final e.r.s<Boolean> errorLive = FetchLauncher.errorLiveData;
        if (errorLive != null) {
            errorLive.j(Boolean.TRUE);
        }

        final e.r.s<String> keyLive = FetchLauncher.keyLiveData;
        if (keyLive != null) {
            // Posts the formatted total that the selection logger classes read back.
            keyLive.j(FileUtils.formatFileSize(FetchLauncher.totalBytes));
        }

        return o_2.a;
    }

    public SelectFolderTask(boolean selectedValue, String categoryType, String folderPath) {
        this.$selectedValue = selectedValue;
        this.$categoryType = categoryType;
        this.$folderPath = folderPath;
    }
}
