/*
 * Builds a list of media items on a pool thread, either from the MediaStore external files table
 * or from a recursive walk of a folder, then sorts it newest first by modification time and can
 * split it into per-day groups. doInBackground chooses the source from the request code and an
 * optional second parameter, and records both in code and mediaType. groupByDate fills titles and
 * groups, which onPostExecute hands to the listener on the main thread. Every constructor field
 * must be set before execution, because doInBackground reads query, directory, mediaType and
 * groupByDate.
 */
package app.media.fetch;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.evdadex.share.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads media items off the main thread and hands them to a listener. The first parameter of
 * execute/runTask is the request: SEARCH (files whose name contains the query), DIRECTORY (the
 * files under a directory, or the files of mediaType when no directory is given), or any other
 * value, read as a FileUtils.getMediaType code. With a GroupsListener the items also come as
 * date groups ("dd-MM-yyyy" titles, newest first).
 */
public class MediaFetchTask extends AsyncTask<Integer, Void, List<MediaItem>> {
    /**
     * Request codes. Any other code is passed to queryFiles as a media type, so a getMediaType
     * code equal to either one would be read as that request instead.
     */
    public static final int SEARCH = 1001;
    public static final int DIRECTORY = 1003;

    /**
     * queryFiles reads the cursor by index in this order (0 is the id, 1 the path, and so on), so
     * reordering these columns shifts every getString and getLong there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED
    };

    public interface ItemsListener {
        /**
         * onPostExecute passes the request code as mediaType, the search query as requestCode, and
         * a new empty selection list.
         */
        void onItemsReady(int mediaType, List<MediaItem> itemList, String requestCode, List<MediaItem> selectedItems);
    }

    public interface GroupsListener extends ItemsListener {
        /**
         * Gets only the day titles and groups, not the flat item list, and only when groupByDate
         * is set.
         */
        void onGroupsReady(int code, List<String> titles, List<List<MediaItem>> groups);
    }

    private final Context context;
    private final ItemsListener listener;
    /**
     * When null, a SEARCH request has no selection and returns every file.
     */
    private String query;
    private boolean groupByDate;
    /**
     * Set by the directory constructor, and replaced by a second execute parameter when one is
     * given.
     */
    private int mediaType;
    private String directory;
    /**
     * Written by doInBackground and read by onPostExecute, so the listener gets back the code the
     * task was run with.
     */
    private int code;
    /**
     * Parallel to groups: titles.get(i) labels groups.get(i).
     */
    private final List<String> titles = new ArrayList<>();
    private final List<List<MediaItem>> groups = new ArrayList<>();

    public MediaFetchTask(Context context, ItemsListener listener) {
        // The task holds the application context rather than the caller's.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Search request; grouping is optional here.
     */
    public MediaFetchTask(Context context, GroupsListener listener, String query, boolean groupByDate) {
        this(context, listener);
        this.query = query;
        this.groupByDate = groupByDate;
    }

    /**
     * Directory request; grouping is always on, and a null directory falls back to a MediaStore
     * query for mediaType.
     */
    public MediaFetchTask(Context context, GroupsListener listener, int mediaType, String directory) {
        this(context, listener);
        this.mediaType = mediaType;
        this.directory = directory;
        this.groupByDate = true;
    }

    public void runTask(int code) {
        // The thread pool lets this task run alongside other AsyncTasks instead of queuing on the
        // default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR, code);
    }

    @Override
    public List<MediaItem> doInBackground(Integer... params) {
        code = params[0];
        // An optional second parameter overrides mediaType, e.g. execute(DIRECTORY, 2) walks or
        // queries for type 2 only.
        if (params.length > 1) {
            mediaType = params[1];
        }
        List<MediaItem> items = new ArrayList<>();
        if (code == SEARCH) {
            // ESCAPE makes a backslash mark the next character as literal inside LIKE.
            String selection = query == null ? null : MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ? ESCAPE '\\'";
            // A backslash goes before each backslash, % and _, so the query "50%_off" becomes the
            // argument "%50\%\_off%" and matches that text literally anywhere in the name.
            String[] args = query == null ? null : new String[]{"%" + query.replaceAll("([\\\\%_])", "\\\\$1") + "%"};
            // Search keeps every media type, since wantedType is 0.
            queryFiles(selection, args, 0, items);
        } else if (code == DIRECTORY && directory != null) {
            listDirectory(new File(directory), items);
        } else {
            // With no directory, DIRECTORY uses mediaType; any other code is the wanted type
            // itself, e.g. runTask(5) keeps only files that getMediaType maps to 5.
            queryFiles(null, null, code == DIRECTORY ? mediaType : code, items);
        }
        // Both sources store times in milliseconds, so this comparison is consistent; b before a
        // gives descending order, so 2000 sorts ahead of 1000.
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                return Long.compare(b.dateModified, a.dateModified);
            }
        });
        // Must run after the sort, because grouping keeps each day's items in list order.
        if (groupByDate) {
            groupByDate(items);
        }
        return items;
    }

    @Override
    public void onPostExecute(List<MediaItem> items) {
        // With no listener the result is dropped.
        if (listener == null) {
            return;
        }
        // An ItemsListener, or a task built without grouping, gets the flat list instead.
        if (groupByDate && listener instanceof GroupsListener) {
            ((GroupsListener) listener).onGroupsReady(code, titles, groups);
        } else {
            listener.onItemsReady(code, items, query, new ArrayList<MediaItem>());
        }
    }

    /** Rows of the MediaStore files table; wantedType 0 keeps every file, else one getMediaType code. */
    private void queryFiles(String selection, String[] args, int wantedType, List<MediaItem> items) {
        // The "external" volume of the files table covers all file types, not just images or
        // video.
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            // No sort order is asked for; the order comes from the sort in doInBackground.
            cursor = context.getContentResolver().query(uri, PROJECTION, selection, args, null);
            // A null cursor skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // A path is needed because the media type is derived from the file.
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                int type = FileUtils.getMediaType(file);
                // Items of type 15 are always dropped; otherwise a positive wantedType keeps only
                // its own type.
                if (type == 15 || (wantedType > 0 && type != wantedType)) {
                    continue;
                }
                MediaItem item = new MediaItem();
                item.mediaId = cursor.getLong(0);
                item.path = path;
                item.title = cursor.getString(2);
                item.displayName = cursor.getString(3);
                // Only the title falls back to the file name; displayName may stay null.
                if (item.title == null) {
                    item.title = file.getName();
                }
                item.mimeType = cursor.getString(4);
                item.size = cursor.getLong(5);
                // These MediaStore columns hold seconds, so multiplying by 1000 puts them on the
                // same millisecond scale as File.lastModified in listDirectory.
                item.dateAdded = cursor.getLong(6) * 1000;
                item.dateModified = cursor.getLong(7) * 1000;
                item.mediaType = type;
                item.coverPath = path;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void listDirectory(File dir, List<MediaItem> items) {
        // Null when dir is not a directory or cannot be read; such a folder then adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are walked depth first, and their files join the same list.
                listDirectory(file, items);
                continue;
            }
            if (mediaType > 0 && FileUtils.getMediaType(file) != mediaType) {
                continue; // the received files of the asked type only
            }
            MediaItem item = new MediaItem();
            item.path = file.getAbsolutePath();
            item.title = file.getName();
            item.displayName = file.getName();
            item.mimeType = FileUtils.getMimeTypeFromUrl(file.getName());
            item.size = file.length();
            // File has no creation time, so both dates use the modification time.
            item.dateAdded = file.lastModified();
            item.dateModified = file.lastModified();
            item.mediaType = FileUtils.getMediaType(file);
            item.coverPath = item.path;
            items.add(item);
        }
    }

    private void groupByDate(List<MediaItem> items) {
        // Insertion order follows the newest-first list, so each day's items stay newest first.
        Map<String, List<MediaItem>> byDay = new LinkedHashMap<>();
        for (MediaItem item : items) {
            // Two items from 09:00 and 21:00 of the same day give the same key and share one
            // group.
            String day = ShareUtils.formatDate(new Date(item.dateModified));
            List<MediaItem> group = byDay.get(day);
            if (group == null) {
                group = new ArrayList<>();
                byDay.put(day, group);
            }
            group.add(item);
        }
        // Keys are parsed back into dates so that days sort by date rather than as text.
        List<Date> days = new ArrayList<>();
        for (String day : byDay.keySet()) {
            days.add(ShareUtils.parseShortDate(day));
        }
        Collections.sort(days, new DateDescComparator(this));
        for (Date day : days) {
            // Formatting the parsed date must reproduce the original key exactly, or byDay.get
            // returns null and a null group is added.
            String title = ShareUtils.formatDate(day);
            titles.add(title);
            groups.add(byDay.get(title));
        }
    }
}
