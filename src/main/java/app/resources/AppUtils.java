package app.resources;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.evdadex.share.models.TransferDataHistory;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.ranges.IntRange;

/**
 * App-wide helpers: the transfer history store (one JSON record per transfer, keyed by its
 * transfer date), analytics events (a stand-in that only logs), MediaStore deletion and small
 * view helpers.
 */
public class AppUtils {
    private static final String HISTORY_PREFS = "TransferHistoryList";
    private static final Gson gson = new Gson();
    private static final HistoryStore store = new HistoryStore();

    /** The history store: a private preferences file, one entry per transfer key. */
    public static final class HistoryStore {
        private SharedPreferences prefs;

        public HistoryStore open(Context context) {
            if (context != null) { // the file of the context's application (a new application gets its own)
                prefs = context.getApplicationContext().getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE);
            }
            return this;
        }

        /** Removes every stored transfer. */
        public void delete() {
            if (prefs != null) {
                prefs.edit().clear().commit();
            }
        }
    }

    public static HistoryStore historyStore() {
        return store;
    }

    // ---- transfer history ----

    public static void saveTransferHistory(Context context, TransferDataHistory history, String key) {
        if (history == null || key == null) {
            return;
        }
        SharedPreferences prefs = store.open(context).prefs;
        prefs.edit().putString(key, gson.toJson(history)).commit();
    }

    public static ArrayList<TransferDataHistory> loadTransferHistory(Context context) {
        ArrayList<TransferDataHistory> list = new ArrayList<>();
        SharedPreferences prefs = store.open(context).prefs;
        if (prefs == null) {
            return list;
        }
        for (Object value : prefs.getAll().values()) {
            if (value instanceof String) {
                try {
                    TransferDataHistory history = gson.fromJson((String) value, TransferDataHistory.class);
                    if (history != null) {
                        list.add(history);
                    }
                } catch (Exception e) {
                    Log.e("AppUtils", "bad history entry", e);
                }
            }
        }
        return list;
    }

    public static void removeTransferHistory(Context context, String key) {
        SharedPreferences prefs = store.open(context).prefs;
        if (prefs != null && key != null) {
            prefs.edit().remove(key).commit();
        }
    }

    // The callers use these names for the same store operations.
    public static ArrayList<TransferDataHistory> getTransferHistory(Context context) {
        return loadTransferHistory(context);
    }

    public static ArrayList<TransferDataHistory> getTransferHistoryList(Context context) {
        return loadTransferHistory(context);
    }

    public static void setDeviceTransferObjectList(Context context, TransferDataHistory history, String key) {
        saveTransferHistory(context, history, key);
    }

    public static void updateHistory(Context context, TransferDataHistory history, String key) {
        saveTransferHistory(context, history, key);
    }

    public static void saveImportHistory(Context context, TransferDataHistory history, String key) {
        saveTransferHistory(context, history, key);
    }

    /** Drops the old record of a transfer before its updated copy is saved. */
    public static void markImported(Context context, String key) {
        removeTransferHistory(context, key);
    }

    public static void notifyImportChanged(Context context, String key) {
        removeTransferHistory(context, key);
    }

    public static void deleteHistory(Context context, String key) {
        removeTransferHistory(context, key);
    }

    // ---- analytics (stand-in: events are only written to the log) ----

    public static void logEvent(Context context, String event) {
        Log.d("AppUtils", "event " + event);
    }

    public static void logEvent(Fragment fragment, String event) {
        logEvent(fragment.getContext(), event);
    }

    public static void logEvent(Context context, String event, String key, String value) {
        Log.d("AppUtils", "event " + event + " " + key + "=" + value);
    }

    public static void trackEvent(Context context, String event) {
        logEvent(context, event);
    }

    public static void logGAEvent(Fragment fragment, String event) {
        logEvent(fragment, event);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return new RequestConfiguration.Builder().build();
    }

    // ---- files and views ----

    /** Removes the file's row from the MediaStore; true when a row was deleted. */
    public static boolean deleteFromMediaStore(ContentResolver resolver, File file) {
        try {
            return resolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static IntRange getIndices(Object[] array) {
        return new IntRange(0, array.length - 1);
    }

    /**
     * Shared-element pairs for an activity transition: the status and navigation bar backgrounds
     * (the status bar only when asked) followed by the given pairs, without null views.
     */
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createTransitionPairs(Activity activity, boolean includeStatusBar, Pair<View, String>... sharedElements) {
        List<Pair<View, String>> pairs = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        if (includeStatusBar) {
            View statusBar = decor.findViewById(android.R.id.statusBarBackground);
            if (statusBar != null) {
                pairs.add(new Pair<>(statusBar, statusBar.getTransitionName()));
            }
        }
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);
        if (navBar != null) {
            pairs.add(new Pair<>(navBar, navBar.getTransitionName()));
        }
        if (sharedElements != null) {
            for (Pair<View, String> pair : Arrays.asList(sharedElements)) {
                if (pair != null && pair.first != null) {
                    pairs.add(pair);
                }
            }
        }
        return pairs.toArray(new Pair[0]);
    }
}
