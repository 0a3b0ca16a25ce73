package app.common.model.util;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;

/**
 * Helpers on CategoryData used by the scanners.
 */
public final class CategoryDataUtils {
    private CategoryDataUtils() {
    }

    /** The category's own folder list (not a copy), so folders added to it belong to the category. */
    public static ArrayList<FoldersData> folderListOf(CategoryData categoryData) {
        return categoryData.getFolderList();
    }
}
