/*
 * Exercises the search screen and its helpers over four files on emulated shared storage, each
 * also entered as a media row; three of them contain holiday in their name. The main test grants
 * storage access through the permission callback and waits for the background query. It then
 * checks date-grouped sections, the saved recent query, multi-select and the local broadcast that
 * hands the selection back. Other tests cover the recent-query suggestion provider, FileSearcher
 * storing name matches in two content providers, and MediaFetchTask's grouping with an underscore
 * in the query. Polling loops with deadlines are used because results arrive from other threads.
 */
package app.transfer.ui;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.search.SearchResultsProvider;
import com.galrifen.elnotia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.media.fetch.MediaFetchTask;
import app.media.fetch.MediaItem;
import app.suggest.FileSearcher;
import app.suggest.SuggestProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Application app;
    /**
     * Formats a day the way the section titles are expected to read.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
    private long today, lastWeek;

    @Before
    public void setUp() throws Exception {
        app = app();
        emptyPhone();
        // Noon keeps today and the date seven days back on their own calendar days whatever the
        // time of the run.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        today = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, -7);
        lastWeek = c.getTimeInMillis();
        // Three names contain holiday in mixed case, one of them dated last week; notes.txt never
        // matches.
        addFile("DCIM/Holiday_beach.jpg", lastWeek);
        addFile("DCIM/holiday_hill.jpg", today);
        addFile("Documents/Holiday plan.pdf", today);
        addFile("Documents/notes.txt", today);
    }

    private void addFile(String relative, long modified) throws Exception {
        File file = file(relative, 100);
        // The title is the name without its last extension, and both dates are stored in seconds,
        // as media store date columns hold them.
        mediaRow(file, 0, "title", file.getName().replaceAll("\\.[^.]*$", ""), "date_added", modified / 1000, "date_modified", modified / 1000);
    }

    private SearchActivity search(String query) {
        // The class is named explicitly and the text goes in SearchManager.QUERY, as a real search
        // dispatch delivers it.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClassName(app, SearchActivity.class.getName())
                .putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 s until either an adapter exists or the no-data view shows, idling the
     * main looper each turn so posted results are delivered; the last idle flushes anything posted
     * at the very end.
     */
    private void waitForResult(SearchActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (activity.adapter == null && activity.findViewById(R.id.txt_nodata).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> recentSuggestions(String typed) throws InterruptedException {
        // Queries the recent-suggestion provider by its authority; the provider matches on the
        // first selection argument, so the typed text goes there.
        Uri uri = Uri.parse("content://phoneswitchlite.MySuggestionProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        // Retries for up to 5 s because the query may still be being saved on another thread.
        do {
            found.clear();
            try (Cursor c = app.getContentResolver().query(uri, null, " ?", new String[]{typed}, null)) {
                while (c.moveToNext()) {
                    found.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
                }
            }
            if (!found.isEmpty()) break;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return found;
    }

    @Test
    public void searchIntentListsMatchesByDateThenSelectsAndSendsTheSelection() throws Exception {
        SearchActivity activity = search("holiday");
        // storage access is asked for first; the search runs once it is granted
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is fed in by hand with request code 199; the grant value 0 equals
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(199, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        waitForResult(activity);

        // Today's section comes first with two matches, holiday_hill.jpg and Holiday plan.pdf,
        // then last week's single Holiday_beach.jpg.
        assertEquals(Arrays.asList(day.format(today), day.format(lastWeek)), activity.adapter.titles);
        assertEquals(2, activity.adapter.sections.get(0).size());
        assertEquals("Holiday_beach.jpg", activity.adapter.sections.get(1).get(0).displayName);
        // The submitted query is saved as a recent suggestion and found by its prefix holi.
        assertEquals("holiday", recentSuggestions("holi").get(0));

        RecyclerView list = activity.findViewById(R.id.list);
        // rows: header(today), 2 items, header(last week), 1 item
        assertEquals(5, list.getAdapter().getItemCount());
        // Positions 1 and 4 are the first today item and the last-week item, skipping the headers
        // at 0 and 3; two selections give the count shown in the Add label.
        row(list, 1).performClick();
        row(list, 4).performClick();
        View panel = activity.findViewById(R.id.ll_send);
        TextView add = activity.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Add (2) ", add.getText().toString());
        // A selected row shows its check mark.
        assertEquals(View.VISIBLE, row(list, 4)
                .findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());

        // Cancel clears the selection; back with nothing selected leaves
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(activity.selectedFiles.isEmpty());

        // The receiver copies the serialized MediaItem list out of the extra; it is registered
        // before the click so the broadcast is caught.
        final List<MediaItem> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @SuppressWarnings("unchecked")
            @Override public void onReceive(Context context, Intent intent) {
                sent.addAll((List<MediaItem>) intent.getSerializableExtra("boradcast_searchActivity_search_list"));
            }
        }, new IntentFilter("custom-event-name"));
        // After cancel, exactly one row is selected, so Add should send exactly that item and
        // close the activity.
        row(list, 2).performClick();
        add.performClick();
        // LocalBroadcastManager delivers from a main-looper handler, so the looper is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queryWithoutMatchShowsTheEmptyState() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchActivity activity = search("zebra");
        waitForResult(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(null, activity.adapter);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_send).getVisibility());
    }

    @Test
    public void recentQueriesAreSuggestedForWhatIsTyped() throws Exception {
        // Mode 3 combines DATABASE_MODE_QUERIES and DATABASE_MODE_2LINES.
        SearchRecentSuggestions saved = new SearchRecentSuggestions(app, "phoneswitchlite.MySuggestionProvider", 3);
        saved.saveRecentQuery("holiday", null);
        saved.saveRecentQuery("house", null);
        saved.saveRecentQuery("notes", null);
        // hol matches only holiday; ho matches holiday and house but never notes.
        assertEquals(Arrays.asList("holiday"), recentSuggestions("hol"));
        List<String> both = recentSuggestions("ho");
        // saveRecentQuery writes on a background thread, so ho is retried until both saved queries
        // are visible.
        long end = System.currentTimeMillis() + 5000;
        while (both.size() < 2 && System.currentTimeMillis() < end) both = recentSuggestions("ho");
        assertEquals(2, both.size());
        assertTrue(both.containsAll(Arrays.asList("holiday", "house")));
    }

    @Test
    public void fileSearcherStoresNameMatchesInBothProviders() throws Exception {
        FileSearcher searcher = new FileSearcher(app);
        // An uppercase query still finds all three holiday names, and each stored PATH ends in a
        // matching name, so matching is case-insensitive.
        searcher.query = "HOLIDAY";
        searcher.uri = SearchResultsProvider.CONTENT_URI;
        searcher.scanDirectory(Environment.getExternalStorageDirectory());
        List<String> names = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(SearchResultsProvider.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("NAME")));
                assertTrue(new File(c.getString(c.getColumnIndexOrThrow("PATH"))).getName().toLowerCase().contains("holiday"));
            }
        }
        assertEquals(3, names.size());
        assertTrue(names.containsAll(Arrays.asList("Holiday_beach.jpg", "holiday_hill.jpg", "Holiday plan.pdf")));

        // A second searcher stores plan matches in the suggestion provider; querying it with a
        // typed segment returns the one stored row, with intent data filled in.
        searcher = new FileSearcher(app);
        searcher.query = "plan";
        searcher.uri = SuggestProvider.suggestUri;
        searcher.scanDirectory(Environment.getExternalStorageDirectory());
        Uri typed = Uri.parse("content://share.search.suggest/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Holiday");
        try (Cursor c = app.getContentResolver().query(typed, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            assertEquals("Holiday plan.pdf", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            assertNotNull(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }
    }

    @Test
    public void searchMatchesNamesCaseInsensitivelyAndGroupsNewestDayFirst() throws Exception {
        final List<String> titles = new ArrayList<>();
        final List<List<MediaItem>> groups = new ArrayList<>();
        // The background step runs synchronously on the test thread and its result goes straight
        // to onPostExecute, so no executor is involved; only onGroupsReady is captured.
        MediaFetchTask task = new MediaFetchTask(app, new MediaFetchTask.GroupsListener() {
            @Override public void onItemsReady(int c, List<MediaItem> i, String n, List<MediaItem> o) { }
            @Override public void onGroupsReady(int code, List<String> t, List<List<MediaItem>> g) {
                titles.addAll(t);
                groups.addAll(g);
            }
        }, "HOLIDAY_", true);
        task.onPostExecute(task.doInBackground(MediaFetchTask.SEARCH));
        // "_" is taken as typed (not as a LIKE wildcard), so "Holiday plan.pdf" is no match
        assertEquals(Arrays.asList(day.format(today), day.format(lastWeek)), titles);
        // holiday_hill.jpg stands alone in today's group, and Holiday_beach.jpg alone in last
        // week's.
        assertEquals("holiday_hill.jpg", groups.get(0).get(0).displayName);
        assertEquals(1, groups.get(0).size());
        assertEquals("Holiday_beach.jpg", groups.get(1).get(0).displayName);
        assertEquals(1, groups.get(1).size());
    }
}
