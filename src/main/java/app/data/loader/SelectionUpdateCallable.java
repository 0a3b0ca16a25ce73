/*
 * Applies a select or deselect to every file in one category whose creation date matches, then
 * republishes the shared state. call flips each matching file's single-selection flag. It shifts
 * the folder and category single-selection counts and sizes, and the running
 * FetchLauncher.totalBytes, by that file's size, then recomputes each folder's flag. Finally it
 * posts the map, TRUE on errorLiveData and the formatted total on keyLiveData. It uses postValue,
 * so it may run off the main thread.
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

public final class SelectionUpdateCallable implements Callable<Unit> {
    public final boolean selected;
    public final String key;
    public final String creationDate;

    public SelectionUpdateCallable(boolean selected, String key, String creationDate) {
        this.selected = selected;
        this.key = key;
        this.creationDate = creationDate;
    }

    // Marks every file with the given creation date as (de)selected and updates the counters.
    @Override
    public final Unit call() {
        boolean selected = this.selected;
        String key = this.key;
        String creationDate = this.creationDate;
        DataHelper helper = DataHelper.INSTANCE;
        // The map is changed in place; posting it back below is what notifies observers.
        HashMap<String, CategoryData> map = DataHelper.categoryDataLive.getValue();
        CategoryData categoryData;
        if (map == null) {
            categoryData = null;
        } else {
            categoryData = map.get(key);
        }

        if (categoryData != null) {
            ArrayList<FoldersData> folderList = categoryData.getFolderList();
            if (folderList != null) {
                for (FoldersData folder : folderList) {
                    ArrayList<FileData> fileDataList = folder.getFileDataList();
                    if (fileDataList != null) {
                        for (FileData file : fileDataList) {
                            // Files already in the requested state are skipped, so a second call
                            // with the same arguments changes no counter. Objects.equals lets a
                            // null date match files whose date is null.
                            if (Objects.equals(creationDate, file.getCreationDate()) && file.isSingleSelection() != selected) {
                                file.setSingleSelection(selected);
                                if (selected) {
                                    // Example: selecting a 4 MB file in a folder at 2 items and 6
                                    // MB takes the folder to 3 items and 10 MB; the category gets
                                    // the same increments.
                                    folder.setSingleSelectedItems(folder.getSingleSelectedItems() + 1L);
                                    long singleSelectedSize = folder.getSingleSelectedSize();
                                    folder.setSingleSelectedSize(file.getTotalSize() + singleSelectedSize);
                                    categoryData.setSingleSelectedItems(categoryData.getSingleSelectedItems() + 1L);
                                    long categorySelectedSize = categoryData.getSingleSelectedSize();
                                    categoryData.setSingleSelectedSize(file.getTotalSize() + categorySelectedSize);
                                } else {
                                    folder.setSingleSelectedItems(folder.getSingleSelectedItems() - 1L);
                                    folder.setSingleSelectedSize(folder.getSingleSelectedSize() - file.getTotalSize());
                                    categoryData.setSingleSelectedItems(categoryData.getSingleSelectedItems() - 1L);
                                    categoryData.setSingleSelectedSize(categoryData.getSingleSelectedSize() - file.getTotalSize());
                                }

                                if (selected) {
                                    long totalBytes = FetchLauncher.totalBytes;
                                    FetchLauncher.totalBytes = file.getTotalSize() + totalBytes;
                                    // continue only skips the subtraction below for this file; the
                                    // loop goes on.
                                    continue;
                                }
                                FetchLauncher.totalBytes -= file.getTotalSize();
                            }
                        }
                    }
                    // Recomputed for every folder, changed or not. A folder is marked selected
                    // when its count equals totalItems, e.g. 3 of 3, and an empty folder at 0 of 0
                    // is marked selected too.
                    folder.setSingleSelection(folder.getSingleSelectedItems() == folder.getTotalItems());
                }
            }
        }

        DataHelper helperAfterUpdate = DataHelper.INSTANCE;
        // Posted even when no category was found, so observers refresh either way.
        DataHelper.categoryDataLive.postValue(map);
        androidx.lifecycle.MutableLiveData<Boolean> errorLiveData = FetchLauncher.errorLiveData;
        if (errorLiveData != null) {
            errorLiveData.postValue(Boolean.TRUE);
        }

        androidx.lifecycle.MutableLiveData<String> keyLiveData = FetchLauncher.keyLiveData;
        if (keyLiveData != null) {
            // totalBytes is a static running total shared across keys, so this label includes
            // sizes added for other categories.
            keyLiveData.postValue(FileUtils.formatFileSize(FetchLauncher.totalBytes));
        }

        return Unit.INSTANCE;
    }
}
