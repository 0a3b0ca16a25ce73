/*
 * Sets the selection of one file, matched by path, across every folder of a category in
 * DataHelper.categoryDataLive. Each match flips its flag and moves the folder and category counts
 * and sizes by one item and that file's size. Each folder's own flag is then recomputed.
 * FetchLauncher.totalBytes changes once by the passed file's size, after which the size text and
 * the category map are reposted.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SelectSingleFileCallable implements Callable<Unit> {
    public final boolean selected;
    public final String key;
    public final FileData fileData;

    public SelectSingleFileCallable(boolean selected, String key, FileData fileData) {
        this.selected = selected;
        this.key = key;
        this.fileData = fileData;
    }

    @Override
    public final Unit call() {
        boolean selected = this.selected;
        String key = this.key;
        FileData fileData = this.fileData;
        HashMap<String, CategoryData> map = DataHelper.categoryDataLive.getValue();
        CategoryData data;
        if (map == null) {
            data = null;
        } else {
            data = map.get(key);
        }
        if (data != null) {
            ArrayList<FoldersData> folderList = data.getFolderList();
            if (folderList != null) {
                for (FoldersData folder : folderList) {
                    ArrayList<FileData> fileDataList = folder.getFileDataList();
                    if (fileDataList != null) {
                        for (FileData file : fileDataList) {
                            // Paths are compared with Objects.equals, so two null paths also
                            // match. Every file with this path is updated, including one in
                            // another folder.
                            if (Objects.equals(file.getFilePath(), fileData.getFilePath())) {
                                file.setSingleSelection(selected);
                                // Unlike the select-all path, the prior state is not checked here:
                                // each match adds or removes one item and its size as requested.
                                if (selected) {
                                    folder.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                    folder.setSingleSelectedSize(folder.getSingleSelectedSize() + file.getTotalSize());
                                    data.setSingleSelectedItems(data.getSingleSelectedItems() + 1L);
                                    data.setSingleSelectedSize(data.getSingleSelectedSize() + file.getTotalSize());
                                    continue;
                                }
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());
                                data.setSingleSelectedItems(data.getSingleSelectedItems() - 1L);
                                data.setSingleSelectedSize(data.getSingleSelectedSize() - file.getTotalSize());
                            }
                        }
                    }
                    // Audio and Documents follow the requested state; other categories reflect whether every file is selected.
                    if (!"Audio".equals(key) && !"Documents".equals(key)) {
                        folder.setSingleSelection(folder.getSingleSelectedItems() == folder.getTotalItems());
                        continue;
                    }
                    // This runs for every folder of the category, not only the one that held the
                    // file.
                    folder.setSingleSelection(selected);
                }
            }
        }
        // The global total moves by the passed file's size even when no file matched or several
        // did.
        if (selected) {
            FetchLauncher.totalBytes += fileData.getTotalSize();
        } else {
            FetchLauncher.totalBytes -= fileData.getTotalSize();
        }
        androidx.lifecycle.MutableLiveData<String> sizeText = FetchLauncher.keyLiveData;
        if (sizeText != null) {
            sizeText.postValue(FileUtils.formatFileSize(FetchLauncher.totalBytes));
        }
        // The map is posted after the size text, and is posted even when the category was not
        // found.
        DataHelper.categoryDataLive.postValue(map);
        androidx.lifecycle.MutableLiveData<String> currentSizeText = FetchLauncher.keyLiveData;
        String logMsg = "totalSelectedSize " + (currentSizeText != null ? currentSizeText.getValue() : null);
        return Unit.INSTANCE;
    }
}
