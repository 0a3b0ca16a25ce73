/*
 * Builds a "selected/total" size text for one folder of a selected category. It sums every file's
 * total size and, separately, the sizes of selected files. As a side effect it stores the selected
 * sum on the folder model. Both sums are then formatted through FileUtils, and the unit is shown
 * once when both texts end in the same unit.
 */
package app.data.loader;

import android.content.Context;

import com.example.transferdatamodel.models.BaseDataModel;
import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class FolderSizeTextCallable implements Callable {
    public final String key;
    public final int folderIndex;
    /**
     * Kept as a field but not read by call.
     */
    public final Context context;

    public FolderSizeTextCallable(String key, int folderIndex, Context context) {
        this.key = key;
        this.folderIndex = folderIndex;
        this.context = context;
    }

    @Override
    public final Object call() {
        String key = this.key;
        int folderIndex = this.folderIndex;
        HashMap<String, CategoryData> map = DataHelper.selectedData;
        ArrayList<FileData> fileList = null;
        CategoryData data;
        if (map == null) {
            data = null;
        } else {
            data = map.get(key);
        }
        ArrayList<FoldersData> folderList;
        if (data == null) {
            folderList = null;
        } else {
            folderList = data.getFolderList();
        }
        long totalSize = 0L;
        long selectedSize = 0L;
        // Without a matching folder both sums stay zero, and the formatted zero size is used on
        // both sides.
        if (folderList != null && folderList.size() > folderIndex) {
            FoldersData folder = folderList.get(folderIndex);
            if (folder != null) {
                fileList = folder.getFileDataList();
            }
            if (fileList != null) {
                // For an empty list the index range is 0..-1, so the loop body never runs.
                IntRange indices = CollectionsKt.getIndices(fileList);
                int first = indices.getFirst();
                int last = indices.getLast();
                // Example: files of 100, 200 and 300 bytes with only the 200-byte one selected
                // give a total of 600 and a selected sum of 200.
                for (int i = first; i <= last; i++) {
                    totalSize += fileList.get(i).getTotalSize();
                    if (fileList.get(i).isSelection()) {
                        selectedSize += fileList.get(i).getTotalSize();
                    }
                }
            }
            // The same folder is fetched again so that its selected size is written even when its
            // file list is null; in that case it is set to 0.
            BaseDataModel model = folderList.get(folderIndex);
            if (model != null) {
                model.setSelectedSize(selectedSize);
            }
        }
        String totalSizeTxt = FileUtils.formatFileSize(totalSize);
        String selectedSizeTxt = FileUtils.formatFileSize(selectedSize);
        // The formatted texts are split on spaces; when either has no second part, or the second
        // parts differ, the two full texts are joined with a slash instead.
        List<String> selectedParts = StringsKt.split(selectedSizeTxt, new String[]{" "}, false, 0);
        List<String> totalParts = StringsKt.split(totalSizeTxt, new String[]{" "}, false, 0);
        // Shares the unit when both sizes use the same one, e.g. "1.2/3.4 MB".
        return selectedParts.size() > 1 && totalParts.size() > 1 && Objects.equals(selectedParts.get(1), totalParts.get(1))
                ? selectedParts.get(0) + "/" + totalParts.get(0) + " " + totalParts.get(1) : selectedSizeTxt + "/" + totalSizeTxt;
    }
}
