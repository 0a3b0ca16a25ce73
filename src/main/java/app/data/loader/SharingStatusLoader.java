/*
 * Looks up the category under key in DataHelper.selectedData, applies FileLoadTask.selectFolder to
 * every folder and sums their selected item counts into the category. The returned total is
 * DataHelper.selectedSize shifted by this category's change in selected size; it is not stored
 * here, and no summary or detail is reloaded.
 */
package app.data.loader;

import android.content.Context;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Selects or clears a whole category of selectedData (every folder and file) and returns the new
 * total selected size.
 */
public final class SharingStatusLoader implements Callable<Long> {
    public final String key;
    public final boolean selected;
    public final Context context;

    public SharingStatusLoader(String key, boolean selected, Context context) {
        this.key = key;
        this.selected = selected;
        this.context = context;
    }

    @Override
    public final Long call() {
        HashMap<String, CategoryData> map = DataHelper.selectedData;
        CategoryData categoryData = map == null ? null : map.get(key);
        if (categoryData == null) {
            return DataHelper.selectedSize;
        }
        // Measured before any folder changes, so the result adds only this call's change: total
        // 500, category 200 before and 0 after clearing gives 300.
        long before = FileLoadTask.selectedSizeOf(categoryData);
        long selectedItems = 0L;
        for (int i = 0; i < categoryData.getFolderList().size(); i++) {
            FoldersData folder = categoryData.getFolderList().get(i);
            FileLoadTask.selectFolder(folder, selected);
            selectedItems += folder.getSelectedItems();
        }
        categoryData.setSelectedItems(selectedItems);
        categoryData.setSelection(selected && selectedItems > 0);
        return DataHelper.selectedSize + FileLoadTask.selectedSizeOf(categoryData) - before;
    }
}
