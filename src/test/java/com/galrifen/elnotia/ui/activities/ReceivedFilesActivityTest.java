/*
 * Robolectric tests that open ReceivedFilesActivity on the transfer ReceivedTransfer.make stores,
 * check which categories are offered for import and which are shown as received files, and follow
 * a View button through SendActivity's folder and file lists to an ImagePreview intent. The
 * started intents are captured and SendActivity is built from them by hand. The static helpers
 * open, rows, row and text are also used by ReceivedFilesImportTest.
 */
package com.galrifen.elnotia.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.models.TransferDataHistory;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.ImagePreview;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.loader.DataHelper;
import app.resources.AppUtils;
import app.media.fetch.ShareUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The child-count checks count only the rows a RecyclerView has laid out, so they rely on all rows
 * fitting on this tall screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ReceivedFilesActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Gives the shadow an external storage directory; the preview path assertion builds its
        // expected file from Environment.getExternalStorageDirectory().
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        // Stores the received transfers that the tests open by ReceivedTransfer.KEY and
        // ReceivedTransfer.OLD_KEY.
        ReceivedTransfer.make(app);
    }

    /**
     * Builds, sets up and shows the activity, then waits until the import list has four rows. It
     * therefore suits only transfers with four import categories; the OLD_KEY case builds its
     * activity directly.
     */
    static ReceivedFilesActivity open(Intent intent) {
        ReceivedFilesActivity activity = Robolectric.buildActivity(ReceivedFilesActivity.class, intent).setup().visible().get();
        RecyclerView imports = activity.findViewById(R.id.rv_category_import);
        ReceivedTransfer.idleUntil(() -> imports.getChildCount() == 4);
        return activity;
    }

    /** The rows of a category list, as "title:button". */
    static List<String> rows(RecyclerView list) {
        // Each row becomes "category:button text", for example "Images:View".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i), R.id.txt_category) + ":" + text(list.getChildAt(i), R.id.btn_import));
        // sort(null) uses natural String order, so the comparisons don't depend on the order the
        // adapter shows.
        rows.sort(null);
        return rows;
    }

    /**
     * Matches the category title exactly and throws an AssertionError when no laid-out row has it.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txt_category).equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void receivedFilesShowImportAndReceivedListsAndViewOpensFoldersAndFiles() {
        ReceivedFilesActivity activity = open(new Intent(app, ReceivedFilesActivity.class)
                .putExtra("key", ReceivedTransfer.KEY).putExtra("fromTransferHistory", true));
        RecyclerView received = activity.findViewById(R.id.rv_category_received);
        // The received list fills separately from the import list that open waited for.
        ReceivedTransfer.idleUntil(() -> received.getChildCount() == 2);
        // Contact-data categories carry an "Import" button; file categories carry "View".
        assertEquals(List.of("Calender:Import", "Call Logs:Import", "Contacts:Import", "SMS:Import"), rows(activity.findViewById(R.id.rv_category_import)));
        assertEquals(List.of("Documents:View", "Images:View"), rows(received));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_import_required).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_received).getVisibility());

        // View on Images opens the received folders (SendActivity in mode 3)
        row(received, "Images").findViewById(R.id.btn_import).performClick();
        // Robolectric records started activities without launching them; the intent is built into
        // a SendActivity below.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), view.getComponent().getClassName());
        // The click leaves DataHelper.intLive at 3 before SendActivity is created from the intent.
        assertEquals(Integer.valueOf(3), DataHelper.intLive.getValue());
        SendActivity send = Robolectric.buildActivity(SendActivity.class, view).setup().visible().get();
        // rv_folder is not in the hierarchy at first, so the test waits for it to exist before it
        // counts its rows.
        ReceivedTransfer.idleUntil(() -> send.findViewById(R.id.rv_folder) != null);
        RecyclerView folders = send.findViewById(R.id.rv_folder);
        ReceivedTransfer.idleUntil(() -> folders.getChildCount() == 1);
        View camera = folders.getChildAt(0);
        assertEquals("Camera", text(camera, R.id.txt_category_title));
        // Only the item count is checked; the rest of the detail text, such as the size, is left
        // open.
        assertTrue(text(camera, R.id.txt_cateogry_detail).startsWith("2 items ,"));

        // the folder shows its files; a file opens the received copy in the preview
        camera.findViewById(R.id.card_view).performClick();
        // The file list, like the folder list, appears only after the click and is waited for,
        // here until both files are laid out.
        ReceivedTransfer.idleUntil(() -> send.findViewById(R.id.rv_file) != null && ((RecyclerView) send.findViewById(R.id.rv_file)).getChildCount() == 2);
        RecyclerView files = send.findViewById(R.id.rv_file);
        // Child 1 is the second file, which the path assertion expects to be b.jpg.
        files.getChildAt(1).findViewById(R.id.view).performClick();
        Intent preview = shadowOf(send).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        File shown = new File(preview.getStringExtra("path"));
        // The expected file lies under the external storage root, in the folder named by
        // ShareUtils.getAppDir(""), then DCIM/Camera.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ShareUtils.getAppDir("").getName() + "/DCIM/Camera/b.jpg"), shown);
        // isFile proves the received copy really exists on disk, not just that the path was built.
        assertTrue(shown.isFile());
    }

    @Test
    public void manyReceivedFoldersKeepTheLastOneShownAndOpenable() {
        // the received Images hold 20 folders: Camera and F1..F19, each with Camera's two files
        for (TransferDataHistory history : AppUtils.loadTransferHistory(app)) {
            // Only the record holding ReceivedTransfer.KEY is changed; any other record is
            // skipped.
            if (!history.getListMap().containsKey(ReceivedTransfer.KEY)) continue;
            // The Images folders of the transfer's first file data; Camera is the only folder
            // there before the loop.
            List<FoldersData> images = history.getListMap().get(ReceivedTransfer.KEY).get(0).getSendDataMap().get("Images").getFolderList();
            for (int i = 1; i < 20; i++) {
                // F1 to F19 reuse Camera's path and file list, which gives 20 folders of two files
                // each.
                FoldersData folder = new FoldersData("F" + i, images.get(0).getFolderPath(), images.get(0).getFileDataList(), -1);
                folder.setTotalItems(2);
                folder.setTotalSize(images.get(0).getTotalSize());
                images.add(folder);
            }
            // Saved back under the same key before the activity is opened, so it loads the
            // enlarged list.
            AppUtils.saveTransferHistory(app, history, ReceivedTransfer.KEY);
        }
        ReceivedFilesActivity activity = open(new Intent(app, ReceivedFilesActivity.class)
                .putExtra("key", ReceivedTransfer.KEY).putExtra("fromTransferHistory", true));
        RecyclerView received = activity.findViewById(R.id.rv_category_received);
        ReceivedTransfer.idleUntil(() -> received.getChildCount() == 2);
        row(received, "Images").findViewById(R.id.btn_import).performClick();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        ReceivedTransfer.idleUntil(() -> send.findViewById(R.id.rv_folder) != null && ((RecyclerView) send.findViewById(R.id.rv_folder)).getChildCount() > 0);
        RecyclerView folders = send.findViewById(R.id.rv_folder);
        // Position getItemCount() - 1, here 19, is F19. It is scrolled into view so that a holder
        // for it is laid out.
        folders.scrollToPosition(folders.getAdapter().getItemCount() - 1);
        // A holder exists only once that position has been laid out after the scroll.
        ReceivedTransfer.idleUntil(() -> folders.findViewHolderForAdapterPosition(folders.getAdapter().getItemCount() - 1) != null);
        View last = folders.findViewHolderForAdapterPosition(folders.getAdapter().getItemCount() - 1).itemView;
        assertEquals("F19", text(last, R.id.txt_category_title));
        assertEquals(View.VISIBLE, last.findViewById(R.id.card_view).getVisibility());

        // the last folder opens its files
        last.findViewById(R.id.card_view).performClick();
        // Opening the last folder must list its two files, as Camera's did.
        ReceivedTransfer.idleUntil(() -> send.findViewById(R.id.rv_file) != null && ((RecyclerView) send.findViewById(R.id.rv_file)).getChildCount() == 2);
    }

    @Test
    public void pendingImportShowsOnlyTheCategoriesThatNeedImport() {
        ReceivedFilesActivity activity = open(new Intent(app, ReceivedFilesActivity.class)
                .putExtra("key", ReceivedTransfer.KEY).putExtra("isFromPendingImport", true));
        // The same four import rows appear when the activity comes from pending imports.
        assertEquals(List.of("Calender:Import", "Call Logs:Import", "Contacts:Import", "SMS:Import"), rows(activity.findViewById(R.id.rv_category_import)));
        // Coming from pending imports hides the received-files card.
        assertEquals(View.GONE, activity.findViewById(R.id.cv_received).getVisibility());

        // a transfer with nothing to import shows no import section
        ReceivedFilesActivity old = Robolectric.buildActivity(ReceivedFilesActivity.class, new Intent(app, ReceivedFilesActivity.class)
                .putExtra("key", ReceivedTransfer.OLD_KEY).putExtra("fromTransferHistory", true)).setup().visible().get();
        // Built without open, because open would wait for four import rows that this transfer
        // never shows.
        RecyclerView oldReceived = old.findViewById(R.id.rv_category_received);
        ReceivedTransfer.idleUntil(() -> oldReceived.getChildCount() == 1);
        assertEquals(List.of("Documents:View"), rows(oldReceived));
        // With no categories to import, the whole import card is GONE.
        assertEquals(View.GONE, old.findViewById(R.id.cv_import).getVisibility());
    }

    static String text(View parent, int id) {
        // findViewById returns null when the id is not under parent, so a missing view fails here
        // with a NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
