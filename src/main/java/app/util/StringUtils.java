package app.util;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;

import app.analytics.AnalyticsTracker;

/**
 * Small string and list helpers shared by the category screens and the transfer services.
 */
public class StringUtils {

    /** True when the category's name is the text of the given string resource. */
    public static boolean isCategory(Context context, int nameResId, String categoryName) {
        return context.getString(nameResId).equals(categoryName);
    }

    /** Sets the reload button's visibility and stores the checkbox state as the category's selection. */
    public static void setupReloadButton(View reloadButton, int visibility, CheckBox box, CategoryData categoryData) {
        reloadButton.setVisibility(visibility);
        categoryData.setSelection(box.isChecked());
    }

    /** A new folder list holding the given folder. */
    public static ArrayList<FoldersData> createFolderList(FoldersData folder, int itemCount, boolean selected, FoldersData selectedFolder) {
        ArrayList<FoldersData> list = new ArrayList<>();
        list.add(folder);
        return list;
    }

    /** The category's own folder list. */
    public static ArrayList<FoldersData> getFileList(CategoryData categoryData) {
        return categoryData.getFolderList();
    }

    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    public static void logEvent(String event, String key, String value, AnalyticsTracker tracker) {
        tracker.logEvent(event, key, value);
    }
}
