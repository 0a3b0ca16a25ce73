/*
 * Shows files that match a search query in a three-column grid grouped under headers, and passes
 * the user's selection to other screens by local broadcast. onCreate reads the query and builds
 * the grid manager before setupUi. setupUi records the query, shows a progress dialog, and starts
 * the search once write access is held; otherwise it asks for that access under code 199.
 * startSearch runs a MediaFetchTask whose onGroupsReady callback closes the progress dialog and
 * installs the adapter, with click listeners built from a MediaLoader. Cancel and back clear the
 * selection, and send broadcasts selectedItems and finishes.
 */
package app.transfer.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapters.ActivityCache;
import app.media.fetch.HeaderSpanSizeLookup;
import app.media.fetch.MediaFetchTask;
import app.media.fetch.MediaItem;
import app.media.fetch.SectionedAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.galrifen.elnotia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseShareActivity implements View.OnClickListener {
    public static final int RESULT_NONE;
    public Button cancelButton;
    /**
     * Stays null until onGroupsReady builds it from non-empty results.
     */
    public ActivityCache adapter;

    /**
     * A three-span grid created in onCreate; once results arrive it gets the header span lookup.
     */
    public GridLayoutManager layoutManager;
    /**
     * The most recent fetch, kept so startSearch does not start a second one while it is pending
     * or running.
     */
    public MediaFetchTask loadTask;
    public RecyclerView fileList;
    public Button addButton;
    public LinearLayout addPanel;

    public String searchQuery;
    /**
     * Selection as File objects, used for the membership test in isFileSelected.
     */
    public ArrayList<File> selectedFiles = new ArrayList<>();
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();

    static {
        RESULT_NONE = 0;
    }

    public final void setupUi() {
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String query = getIntent().getStringExtra("query");
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "phoneswitchlite.MySuggestionProvider", 3);
        // Adds the query to the recent-search suggestions under the given provider authority, with
        // no second line.
        suggestions.saveRecentQuery(query, null);
        setTitle(query);
        this.cancelButton = findViewById(R.id.btn_cancel);
        this.addButton = findViewById(R.id.btn_send);
        this.addPanel = findViewById(R.id.ll_send);
        this.addButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        RecyclerView fileRecycler = findViewById(R.id.list);
        this.fileList = fileRecycler;
        // If the layout has no list view, no layout manager is attached.
        if (fileRecycler != null) {
            fileRecycler.setVisibility(View.VISIBLE);
            this.fileList.setLayoutManager(this.layoutManager);
        }
        // With a null listener, back cannot close this dialog while loading; dismissProgress in
        // onGroupsReady closes it.
        showProgressDialog(null);

        // Below API 23 this is true; above it only write access is read, the same single
        // permission requested here under 199.
        if (hasStoragePermission()) {
            startSearch();
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 199);
    }

    /**
     * Wraps the path in a File and relies on File equality, which compares paths and not the files
     * themselves. For example, "docs/a.txt" does not match a stored "/sdcard/docs/a.txt".
     */
    public boolean isFileSelected(String file){
        File f = new File(file);
        return selectedFiles.contains(f);
    }

    public final void startSearch() {
        MediaFetchTask mediaFetchTask = this.loadTask;
        // A new task starts only when none exists or the last one is FINISHED; a call made while
        // one is pending or running does nothing.
        if (mediaFetchTask == null || mediaFetchTask.getStatus() == AsyncTask.Status.FINISHED) {
            MediaFetchTask newTask = new MediaFetchTask(this, new MediaFetchTask.GroupsListener() {
                @Override
                public void onItemsReady(int code, List<MediaItem> items, String name, List<MediaItem> otherItems) { }
                @Override
                public void onGroupsReady(int code, List<String> titles, List<List<MediaItem>> groups) {
                    dismissProgress();
                    // Null or empty groups, or an empty title list, show the no-data view and
                    // leave adapter null.
                    if (groups == null || groups.size() == 0 || titles.size() == 0) {
                        findViewById(R.id.txt_nodata).setVisibility(View.VISIBLE);
                        return;
                    }

                    adapter = new ActivityCache(SearchActivity.this, titles, groups);
                    // The adapter toggles a tapped item in the selection; a long press opens the
                    // options dialog.
                    MediaLoader loader = new MediaLoader(SearchActivity.this);
                    adapter.clickListener = new MediaLoader.MediaChooserClickListener(loader, groups);
                    adapter.longClickListener = new MediaLoader.MediaChooserLongClickListener(loader, groups);
                    // Header rows span the whole grid row
                    SectionedAdapter sectionedAdapter = adapter;
                    GridLayoutManager manager = layoutManager;
                    sectionedAdapter.layoutManager = manager;
                    if (manager != null) {
                        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(sectionedAdapter));
                    }
                    fileList.setAdapter(adapter);
                }
            }, this.searchQuery, true);
            this.loadTask = newTask;
            newTask.runTask(Integer.valueOf(1001));
        }
    }


    /**
     * A two-entry options dialog; picking either entry only closes it through
     * DismissClickListener.
     */
    public final void handleLongClick() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        CharSequence[] options = {getString(R.string.option_open), getString(R.string.option_details)};
        DismissClickListener dismissClickListener = new DismissClickListener(this);
        builder.setItems(options, dismissClickListener);
        builder.create().show();
    }



    @Override public void onBackPressed() {
        // With a selection, back clears it and hides the send panel instead of leaving; a second
        // back then leaves the screen.
        if (selectedFiles.size() > 0){
            selectedFiles.clear();
            selectedItems.clear();
            addPanel.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton){
            // Both lists are cleared together so they stay in step; the panel is hidden and the
            // grid is redrawn.
            selectedFiles.clear();
            selectedItems.clear();
            addPanel.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else if (v == addButton){
            // An empty selection shows a snackbar and keeps the screen open; the snackbar's action
            // has no handler.
            if (selectedFiles.size() == 0){
                Snackbar snackbar = Snackbar.make(v, "Please add files to send.", Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
                return;
            }

            // Receivers match this action string and the extra key spelled below, so all of them
            // must stay in step. The payload is selectedItems, kept in step with selectedFiles.
            Intent superIntent = new Intent("custom-event-name");
            superIntent.putExtra("boradcast_searchActivity_search_list", selectedItems);
           System.out.println("Check share prompt CustomPromptForDataDisplay.listenerEvent"+selectedItems.size());

            LocalBroadcastManager.getInstance(this).sendBroadcast(superIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchQuery = getIntent().getStringExtra("query");
        // Must exist before setupUi, which attaches it to the list.
        layoutManager = new GridLayoutManager(this, 3);
        setupUi();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the item still goes on to the superclass handler.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 199 is handled. An empty result array is ignored. A denial offers a dialog
        // whose "Yes" goes through StoragePermissionDialogListener.
        if (requestCode == 199 && grantResults.length > 0) {
            // Only the first result is read, since the request under 199 names a single
            // permission.
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted){
                startSearch();
            } else {
                // No cancels the dialog through the shared CancelClickListener and leaves the
                // screen as it is.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle("Permission Denied");
                alertBuilder.setMessage("You must grant storage permission in order for app to work properly.")
                        .setPositiveButton("Yes", new StoragePermissionDialogListener(this))
                        .setNegativeButton("No", CancelClickListener.instance);
                AlertDialog alert = alertBuilder.create();
                alert.show();

            }
        }

    }

    /**
     * Links the adapter's click listeners to this activity: the adapter reads the tapped item from
     * sections and the activity from loader.
     */
    public static class MediaLoader {
        public final SearchActivity activity;

        public MediaLoader(SearchActivity activity) {
            this.activity = activity;
        }

        public static class MediaChooserClickListener implements ActivityCache.OnItemClickListener {
            public final MediaLoader loader;
            /**
             * The same groups list handed to the adapter in onGroupsReady.
             */
            public final List<List<MediaItem>> sections;

            public MediaChooserClickListener(MediaLoader loader, List<List<MediaItem>> sections) {
                this.loader = loader;
                this.sections = sections;
            }
        }

        public static class MediaChooserLongClickListener implements ActivityCache.OnItemLongClickListener {
            public final MediaLoader loader;
            /**
             * The same groups list handed to the adapter in onGroupsReady.
             */
            public final List<List<MediaItem>> sections;

            public MediaChooserLongClickListener(MediaLoader loader, List<List<MediaItem>> sections) {
                this.loader = loader;
                this.sections = sections;
            }
        }
    }
}
