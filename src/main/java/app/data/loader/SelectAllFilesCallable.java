package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Sets every file of one category to the given state, updates folder and category counters and the
 * global selected size, then republishes the map.
 */
public final class SelectAllFilesCallable implements Callable {
    public final boolean selected;
    public final String key;

    public SelectAllFilesCallable(boolean selected, String key) {
        this.selected = selected;
        this.key = key;
    }

    @Override
    public final Object call() {
        boolean selected = this.selected;
        String key = this.key;
        // With a null map or a missing key, nothing is changed, but the map is still republished
        // and the size text refreshed.
        HashMap<String, CategoryData> map = DataHelper.categoryLiveData.d();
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
                    // The folder flag is set even when the folder has no file list.
                    folder.setSingleSelection(selected);
                    ArrayList<FileData> fileDataList = folder.getFileDataList();
                    if (fileDataList == null) {
                        continue;
                    }
                    for (FileData file : fileDataList) {
                        // Only files whose state actually changes move the counters, so repeating
                        // the same request adds nothing twice.
                        if (file.isSingleSelection() != selected) {
                            file.setSingleSelection(selected);
                            if (selected) {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                folder.setSingleSelectedSize(file.getTotalSize() + folder.getSingleSelectedSize());
                                data.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                data.setSingleSelectedSize(file.getTotalSize() + folder.getSingleSelectedSize());
                            } else {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());
                                data.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                data.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());
                            }
                            if (selected) {
                                // The global total moves by each changed file's size. For example,
                                // selecting files of 2 MB and 3 MB adds 5 MB.
                                FetchLauncher.totalSelectedSize += file.getTotalSize();
                                continue;
                            }
                            FetchLauncher.totalSelectedSize -= file.getTotalSize();
                        }
                    }
                }
            }
        }
        // Republishes the same map object after mutating it, so observers refresh.
        DataHelper.categoryLiveData.j(map);
        e.r.s<String> sizeText = FetchLauncher.selectedSizeText;
        if (sizeText != null) {
            sizeText.j(FileUtils.formatSize(FetchLauncher.totalSelectedSize));
        }
        // Only image and video selections also raise the media flag.
        if ("Images".equals(key) || "Videos".equals(key)) {
            e.r.s<Boolean> mediaChanged = FetchLauncher.mediaSelectionChanged;
            if (mediaChanged != null) {
                mediaChanged.j(Boolean.TRUE);
            }
        }
        return Unit.INSTANCE;
    }
}
