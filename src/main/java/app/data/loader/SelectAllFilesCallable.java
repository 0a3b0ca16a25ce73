/*
 * Selects or deselects every file of one category held in DataHelper.categoryDataLive. Each folder
 * takes the requested state. Only files whose single-selection flag differs are flipped, and for
 * each one the folder and category item counts, the selected sizes and FetchLauncher.totalBytes
 * move by one item and that file's size. The map is then reposted, the size text refreshed, and
 * for the "Images" or "Videos" key a flag is posted to errorLiveData.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SelectAllFilesCallable implements Callable<Unit> {
    public final boolean selected;
    public final String key;

    public SelectAllFilesCallable(boolean selected, String key) {
        this.selected = selected;
        this.key = key;
    }

    @Override
    public final Unit call() {
        boolean selected = this.selected;
        String key = this.key;
        // getValue may be read off the main thread; results are published with postValue below for
        // that reason.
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
                    // The folder flag is set before its files, even when the folder has no file
                    // list.
                    folder.setSingleSelection(selected);
                    ArrayList<FileData> fileDataList = folder.getFileDataList();
                    if (fileDataList == null) {
                        continue;
                    }
                    for (FileData file : fileDataList) {
                        // Skipping files already in the requested state keeps the counters from
                        // double counting. Example: a folder with files of 10, 20 and 30 bytes
                        // where the 20-byte one is selected; selecting all adds 2 items and 40
                        // bytes.
                        if (file.isSingleSelection() != selected) {
                            file.setSingleSelection(selected);
                            if (selected) {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                folder.setSingleSelectedSize(file.getTotalSize() + folder.getSingleSelectedSize());
                                data.setSingleSelectedItems(data.getSingleSelectedItems() + 1L);
                                data.setSingleSelectedSize(data.getSingleSelectedSize() + file.getTotalSize());
                            } else {
                                folder.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                folder.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());
                                data.setSingleSelectedItems(data.getSingleSelectedItems() - 1L);
                                data.setSingleSelectedSize(data.getSingleSelectedSize() - file.getTotalSize());
                            }
                            // totalBytes is a global running sum across categories, so it is
                            // adjusted by the same file size as the counters.
                            if (selected) {
                                FetchLauncher.totalBytes += file.getTotalSize();
                                continue;
                            }
                            FetchLauncher.totalBytes -= file.getTotalSize();
                        }
                    }
                }
            }
        }
        // The map is reposted even when the key was not found, so observers still receive an
        // update.
        DataHelper.categoryDataLive.postValue(map);
        androidx.lifecycle.MutableLiveData<String> sizeText = FetchLauncher.keyLiveData;
        if (sizeText != null) {
            sizeText.postValue(FileUtils.formatFileSize(FetchLauncher.totalBytes));
        }
        // Only media categories post this flag; for any other key nothing is posted to
        // errorLiveData.
        if ("Images".equals(key) || "Videos".equals(key)) {
            androidx.lifecycle.MutableLiveData<Boolean> mediaChanged = FetchLauncher.errorLiveData;
            if (mediaChanged != null) {
                mediaChanged.postValue(Boolean.TRUE);
            }
        }
        return Unit.INSTANCE;
    }
}
