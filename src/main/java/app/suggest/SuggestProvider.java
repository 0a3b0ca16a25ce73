/*
 * Serves an in-memory list of rows through the ContentProvider interface. query, insert and delete
 * are synchronized on the provider, so a scan inserting on one thread cannot interleave with a
 * cursor being built on another.
 */
package app.suggest;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

/**
 * Search suggestions for files: FileSearcher inserts one row per matching file (icon, name, path,
 * intent data); query returns the rows whose name contains the query (the last path segment of a
 * search-suggest uri, or the first selection argument), all rows without one. Rows live in memory.
 */
public class SuggestProvider extends ContentProvider {
    public static final Uri suggestUri = Uri.parse("content://share.search.suggest");
    private static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA};
    /**
     * Row index plus one becomes the _id; the list holds rows until delete or until the provider
     * object is gone.
     */
    private final java.util.ArrayList<ContentValues> rows = new java.util.ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For a search-suggest uri, the segment after the suggest path is the typed text.
        String query = uri.getPathSegments().contains(SearchManager.SUGGEST_URI_PATH_QUERY)
                ? uri.getLastPathSegment()
                : (selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null);
        // With nothing typed, the last segment is the suggest path constant itself, so it is
        // treated as no filter and every row is returned.
        if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(query)) query = null;
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < rows.size(); i++) {
            ContentValues row = rows.get(i);
            String name = row.getAsString(SearchManager.SUGGEST_COLUMN_TEXT_1);
            if (query == null || (name != null && name.toLowerCase().contains(query.toLowerCase()))) {
                // The _id is list position plus one, which matches the id insert returned for that
                // row while the list is unchanged.
                cursor.addRow(new Object[]{i + 1, row.get(SearchManager.SUGGEST_COLUMN_ICON_1), name,
                        row.get(SearchManager.SUGGEST_COLUMN_TEXT_2), row.get(SearchManager.SUGGEST_COLUMN_INTENT_DATA)});
            }
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Stores a copy so later changes to the caller's ContentValues do not alter the stored
        // row.
        rows.add(new ContentValues(values));
        // The id is the new list size: the first insert after an empty list returns suggestUri
        // with 1 appended.
        return ContentUris.withAppendedId(suggestUri, rows.size());
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Uri and selection are ignored; every row is removed and the count removed is returned.
        int count = rows.size();
        rows.clear();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
