/*
 * Lists received media files of one type as date-grouped sections in a three-column grid, and lets
 * the user select files to copy to another screen or delete. onCreate reads the media type and
 * directory from the launching intent, gets storage permission if needed, and loadFiles runs a
 * MediaFetchTask whose grouped result builds the adapter. The adapter callbacks, the action mode
 * handlers and FileDeleteTask all share selectedFiles and dateGroups. Deletion starts only after
 * DeleteConfirmActivity returns OK for request 1018. Back with nothing selected returns
 * deletedCount and mediaType to the caller.
 */
package com.evdadex.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;

import app.media.adapters.ReceivedFilesCache;
import app.media.fetch.HeaderSpanSizeLookup;
import app.media.fetch.MediaFetchTask;
import app.media.fetch.MediaItem;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;

import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.DismissDialogListener;
import app.transfer.ui.DeleteConfirmActivity;
import app.transfer.ui.StoragePermissionRequestListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own ActionMode.Callback, so toggleSelection starts the selection mode by
 * passing the activity itself to startSupportActionMode.
 */
public class ReceivedFilesActivityNew extends BaseShareActivity implements ActionMode.Callback {

    /**
     * One inner list per date header, index-aligned with adapter.titles; FileDeleteTask relies on
     * index i here matching header i. It stays null until the fetch task reports its groups.
     */
    public List<List<MediaItem>> dateGroups;
    public ReceivedFilesCache adapter;

    /**
     * actionMode is the mode opened by the first selection; pendingActionMode keeps the mode in
     * which delete was tapped, because deletion finishes later, after the confirm screen and the
     * background task.
     */
    public ActionMode actionMode;
    public ActionMode pendingActionMode;

    public MediaFetchTask loadTask;

    /**
     * -1 marks a missing "mediaType" extra, which makes onCreate finish at once.
     */
    public int mediaType = -1;
    public String mediaDirectory = null;
    /**
     * Holds File objects built from item paths; contains and remove use File.equals, so toggling
     * the same path twice removes the entry again.
     */
    public ArrayList<File> selectedFiles = new ArrayList<>();

    public static final int NO_VALUE = 0;
    /**
     * Counts files really removed from disk across all delete runs; it is subtracted from the
     * "fileCount" extra for the title and returned as "count" on back.
     */
    public int deletedCount;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mediaType = getIntent().getIntExtra("mediaType", -1);
        mediaDirectory = getIntent().getStringExtra("mediaDirectory");
        // The title is built from the "fileType" and "fileCount" extras, with the count defaulting
        // to 0.
        setTitle(getString(R.string.file_count, getIntent().getStringExtra("fileType"), getIntent().getIntExtra("fileCount", 0)));
        // Without a mediaType there is nothing to list.
        if (-1 == mediaType) {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.list);
        WrapContentGridLayoutManager linearLayoutManager = new WrapContentGridLayoutManager(this, 1);
        // The grid manager is kept in a field because loadFiles later gives it a span size lookup
        // that needs the adapter.
        gridLayoutManager = new WrapContentGridLayoutManager(this, 3);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        // The dialog stays up until onGroupsReady calls dismissProgress.
        showProgressDialog(null);
        if (hasStoragePermission()) {
            loadFiles();
        } else {
            // Request code 199 is matched in onRequestPermissionsResult, which loads the files
            // once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 199);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so an active selection is cleared first
        // instead of leaving the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; an empty result
        // array, as when the request is cancelled, is ignored.
        if (requestCode == 199 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReceivedFilesActivityNew.this);
                builder.setTitle("Permission Denied");
                builder.setMessage("You must grant storage permission in order for app to work properly.")
                        .setPositiveButton("Yes", new StoragePermissionRequestListener(ReceivedFilesActivityNew.this))
                        .setNegativeButton("No", DismissDialogListener.instance);
                builder.create().show();
            }
        }
    }

    // Action mode created: inflate its menu
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // Action mode menu item clicked
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Request 1018 is checked in onActivityResult; the mode stays open until
            // FileDeleteTask finishes it.
            pendingActionMode = mode;
            startActivityForResult(new Intent(this, DeleteConfirmActivity.class), 1018);
        }
        else if (item.getItemId() == R.id.action_copy) {
            Intent mIntent = new Intent(ReceivedFilesActivityNew.this, SenderDeviceActivity.class);
            mIntent.putExtra("files_list", selectedFiles);
            startActivity(mIntent);
            // Finishing the mode calls onDestroyActionMode, which drops the mode reference and
            // clears the selection.
            mode.finish();
        }
        else if (item.getItemId() == R.id.action_select_all) {
        // Only unselected items are toggled, so existing selections survive; with 5 items and 2
        // already selected, 3 toggles run and the title reads "5 selected". Nothing changes while
        // actionMode is null.
        for (List<MediaItem> items : dateGroups) {
            for (int j2 = 0; j2 < items.size(); j2++) {
                MediaItem item1 = items.get(j2);
                if (actionMode != null && !isFileSelected(item1.path)) {
                    toggleFileSelection(item1.path);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedFiles.size()) + " selected");
        }
      }
         else if (item.getItemId() == R.id.action_deselect_all) {
        // Mirror of select all: only selected items are toggled, the title becomes "0 selected"
        // and the mode stays open.
        for (List<MediaItem> items : dateGroups) {
            for (int j2 = 0; j2 < items.size(); j2++) {
                MediaItem item1 = items.get(j2);
                if (actionMode != null && isFileSelected(item1.path)) {
                    toggleFileSelection(item1.path);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectedFiles.size()) + " selected");
        }
    }

    // true is returned for every item id, including ones none of the branches handle.
    return true;
}

    // Action mode prepared: show delete and copy as actions
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
    }

    // Action mode destroyed: drop the selection
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The mode reference is always dropped. The selection is cleared only when something is
        // selected, so closing an empty mode leaves the list untouched.
        finishActionMode();
        if (selectedFiles.size() > 0) {
            selectedFiles.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * A GridLayoutManager whose only change is the guarded onLayoutChildren; onCreate builds it
     * with 1 and with 3 spans.
     */
    public class WrapContentGridLayoutManager extends GridLayoutManager {
        public WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        // Layout of the children; an index error from RecyclerView is logged instead of crashing
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }


    }

    public final void loadFiles() {
        // A new fetch starts only when none exists or the last one has finished, so a second call
        // while one is running does nothing.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new MediaFetchTask(ReceivedFilesActivityNew.this, new MediaFetchTask.GroupsListener() {
                @Override
                public void onItemsReady(int i, List<MediaItem> list, String str, List<MediaItem> list2) {
                }

                @Override
                public void onGroupsReady(int i, List<String> list, List<List<MediaItem>> list2) {
                    // dateGroups is set even when the result is null or empty; in that case no
                    // adapter is created and the method returns early.
                    dateGroups = list2;
                    dismissProgress();
                    if (list2 == null || list2.size() == 0) {
                        String string = getResources().getString(R.string.no_data);
                        // When the no_data string resource is empty the toast is skipped, but the
                        // method still returns without an adapter.
                        if (!TextUtils.isEmpty(string)) {
                            Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    adapter = new ReceivedFilesCache(ReceivedFilesActivityNew.this, list, list2);

                    // The adapter opens a tapped file, or toggles its selection while the action
                    // mode is open; a long press starts selecting.
                    MediaLoader loader = new MediaLoader(ReceivedFilesActivityNew.this);
                    // Both listeners get the same list2 object as dateGroups, so the in-place
                    // removals made by FileDeleteTask are visible to them.
                    adapter.clickListener = new MediaLoader.ReceivedFilesClickListener(loader, list2);
                    adapter.longClickListener = new MediaLoader.ReceivedFilesLongClickListener(loader, list2);

                    GridLayoutManager manager = gridLayoutManager;
                    adapter.layoutManager = manager;
                    if (manager != null) {
                        // The lookup is built from the adapter, so it must be set after the
                        // adapter exists.
                        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(adapter));
                    }

                    recyclerView.setAdapter(adapter);
                }
            }, mediaType, mediaDirectory);
            loadTask.execute(1003, mediaType);
        }
    }

    /**
     * Changes only selectedFiles; the check mark, the action mode and its title are handled by
     * toggleSelection.
     */
    public void toggleFileSelection(String fileName) {
        Log.d("ReceivedFilvityNew","Test doInBackground path Test add " + fileName);
        File file = new File(fileName);
        if (selectedFiles.contains(file)) {
            selectedFiles.remove(file);
        } else {
            selectedFiles.add(file);
        }
    }

    /**
     * Order matters: the selection is toggled first, then the check mark is set from the new
     * state, then the mode is opened or closed from the new count. Selecting the first item gives
     * size 1, starts the mode and titles it "1 selected"; deselecting the last closes it, so no
     * title is set.
     */
    public static void toggleSelection(ReceivedFilesActivityNew activity, MediaItem mediaItem, View view) {

        activity.toggleFileSelection(mediaItem.path);
        View view1 = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        if (activity.isFileSelected(mediaItem.path)) {
            view1.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
        }
        boolean hasSelection = activity.selectedFiles.size() > 0;
        if (hasSelection && activity.actionMode == null) {
            activity.actionMode = activity.startSupportActionMode(activity);
        } else if (!hasSelection) {
            ActionMode actionMode = activity.actionMode;
            if (actionMode != null) {
                actionMode.finish();
                activity.finishActionMode();
            }
        }

        ActionMode actionMode = activity.actionMode;
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(activity.selectedFiles.size()) + " " + "selected");
        }
    }

    /**
     * Builds a File from the path so the lookup uses the same equality as toggleFileSelection.
     */
    public boolean isFileSelected(String fileName) {
        File file = new File(fileName);
        return selectedFiles.contains(file);
    }

    // Only drops the reference to the current action mode
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode = null;
        }
    }

    /**
     * Shown while FileDeleteTask runs; onPostExecute dismisses it.
     */
    public ProgressDialog progressDialog2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled confirmation, or any other request code, does nothing and leaves the pending
        // mode open.
        if (requestCode == 1018 && resultCode == RESULT_OK) {
            progressDialog2 = new ProgressDialog(ReceivedFilesActivityNew.this);
            progressDialog2.setCancelable(false);
            progressDialog2.setTitle(getString(R.string.moving_backups));
            progressDialog2.setIndeterminate(true);
            progressDialog2.show();

            // The result is handled in FileDeleteTask.onPostExecute on the main thread.
            new FileDeleteTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // With a selection, back only clears it and stays on the screen; a second back returns the
        // result.
        if (selectedFiles.size() > 0) {
            finishActionMode();
            selectedFiles.clear();
            adapter.notifyDataSetChanged();
        } else {
            // The caller receives how many files were deleted and which media type was shown.
            Intent intent = new Intent();
            intent.putExtra("count", deletedCount);
            intent.putExtra("mediaType", mediaType);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * Links the adapter's click listeners to this activity: the adapter reads the tapped item from
     * sections and the activity from loader.
     */
    public static class MediaLoader {
        /**
         * The activity is held so the click listeners, which only get the loader, can reach it.
         */
        public final ReceivedFilesActivityNew activity;

        public MediaLoader(ReceivedFilesActivityNew activity) {
            this.activity = activity;
        }

        public static class ReceivedFilesClickListener implements ReceivedFilesCache.OnItemClickListener {
            public final MediaLoader loader;
            public final List<List<MediaItem>> sections;

            public ReceivedFilesClickListener(MediaLoader loader, List<List<MediaItem>> sections) {
                this.loader = loader;
                this.sections = sections;
            }
        }

        public static class ReceivedFilesLongClickListener implements ReceivedFilesCache.OnItemLongClickListener {
            public final MediaLoader loader;
            public final List<List<MediaItem>> sections;

            public ReceivedFilesLongClickListener(MediaLoader loader, List<List<MediaItem>> sections) {
                this.loader = loader;
                this.sections = sections;
            }
        }
    }

    /**
     * Runs in the background and mutates selectedFiles' targets, dateGroups and adapter.titles
     * there; onPostExecute then refreshes the adapter on the main thread.
     */
    public class FileDeleteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... voidArr) {
            for (File file : selectedFiles) {
                // Read before deleting, because File.lastModified returns 0 once the file is gone.
                long lastModified = file.lastModified();
                if (file.delete()) {

                    // Groups are walked from last to first, so removing an emptied group at
                    // dateIndex shifts no index still to be visited; with 3 groups, emptying group
                    // 1 removes group 1 and title 1, and the loop goes on at 0.
                    int dateIndex = dateGroups.size();
                    while (--dateIndex >= 0) {
                        List<MediaItem> files = dateGroups.get(dateIndex);
                        boolean removed = false;
                        for (MediaItem mediaItem : files) {
                            // Matches only when the stored path equals the absolute path of the
                            // selected File.
                            if (mediaItem.path.equals(file.getAbsolutePath())) {
                                // Removing during the for-each is followed at once by break, so
                                // the iterator is never advanced after the change.
                                files.remove(mediaItem);
                                removed = true;
                                // The media scanner broadcast lets the system media index drop the
                                // deleted file.
                                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                Uri contentUri = Uri.fromFile(new File(mediaItem.path));
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                                break;
                            }
                        }
                        // Groups and adapter.titles share indexes, so an emptied group and its
                        // header are removed together at the same index; only the file's own group
                        // gets a new count.
                        if (!removed) {
                            continue;
                        }
                        if (files.size() == 0) {
                            dateGroups.remove(files);
                            adapter.titles.remove(dateIndex);
                        } else {
                            List<String> headers = adapter.titles;
                            // The header is rebuilt from the deleted file's date as day name,
                            // month, day and year, followed by the new count in parentheses; a
                            // group going from 4 items to 3 gets "  (3)". The date is read from
                            // the deleted file, not from the group.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE  MMM dd, yyyy");
                            try {
                                String nextHeader = simpleDateFormat.format(simpleDateFormat.parse(simpleDateFormat.format(new Date(lastModified))));
                                int size = files.size();
                                headers.set(dateIndex, nextHeader + "  (" + size + ")");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Counted only when delete succeeded, whether or not the file was found in any
                    // group.
                    deletedCount++;
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // doInBackground only returns true, so this branch always runs.
            if (result) {
                Toast.makeText(ReceivedFilesActivityNew.this, "Files Deleted Successfully", Toast.LENGTH_SHORT).show();
                progressDialog2.dismiss();
                finishActionMode();
                selectedFiles.clear();
                // The adapter is pointed at the edited groups before the redraw.
                adapter.sections = dateGroups;
                adapter.notifyDataSetChanged();
                // The remaining count is the "fileCount" extra minus deletedCount, so 10 − 4 gives
                // 6; at 0 the selection is already cleared, so onBackPressed returns the result
                // and leaves the screen.
                int i = getIntent().getIntExtra("fileCount", 0) - deletedCount;
                setTitle(getString(R.string.file_count, getIntent().getStringExtra("fileType"), i));
                if (i == 0) {
                    onBackPressed();
                }
            }
            // This ends the mode saved when delete was chosen.
            if (pendingActionMode != null) {
                pendingActionMode.finish();
            }
        }
    }
}
