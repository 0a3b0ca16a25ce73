/*
 * Builds a size summary for one category in DataHelper.selectedData. It sums every folder's total
 * size and each selected folder's selected size, formats both with FileUtils.formatFileSize, and
 * joins them with a slash.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class SizeSummaryCallable implements Callable {
    public final String key;

    public SizeSummaryCallable(String key) {
        this.key = key;
    }

    // Returns "selected size/total size" for the category under the key.
    @Override
    public final Object call() {
        String key = this.key;
        HashMap<String, CategoryData> selectedData = DataHelper.selectedData;
        ArrayList<FoldersData> folderList = null;
        CategoryData categoryData;
        if (selectedData == null) {
            categoryData = null;
        } else {
            categoryData = selectedData.get(key);
        }
        if (categoryData != null) {
            folderList = categoryData.getFolderList();
        }

        long totalSize = 0L;
        long selectedSize = 0L;
        // A missing category or folder list leaves both sums at 0.
        if (folderList != null && folderList.size() > 0) {
            for (int i = 0; i < folderList.size(); i++) {
                totalSize += folderList.get(i).getTotalSize();
                // Unselected folders add to the total but not to the selected size.
                if (folderList.get(i).isSelection()) {
                    selectedSize = folderList.get(i).getSelectedSize() + selectedSize;
                }
            }
        }

        String totalSizeTxt = FileUtils.formatFileSize(totalSize);
        String selectedSizeTxt = FileUtils.formatFileSize(selectedSize);
        // Each text is split at spaces into a number and a unit. Example: 1.2 MB and 3.4 MB give
        // 1.2/3.4 MB, while 500 KB and 1.2 MB fall through to 500 KB/1.2 MB.
        String[] selectedParts = selectedSizeTxt.split(" ", -1);
        String[] totalParts = totalSizeTxt.split(" ", -1);
        // Show the unit only once when both sizes use the same unit
        if (selectedParts.length > 1 && totalParts.length > 1 && Objects.equals(selectedParts[1], totalParts[1])) {
            return selectedParts[0] + "/" + totalParts[0] + " " + totalParts[1];
        }
        return selectedSizeTxt + "/" + totalSizeTxt;
    }
}
