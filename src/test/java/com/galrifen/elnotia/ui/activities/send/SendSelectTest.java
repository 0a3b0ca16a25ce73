/*
 * Walks the selection down from categories to folders, files and apps on the HostData phone,
 * checking the selected and total sizes, the estimated time and the row details at each step. Each
 * selection change is awaited through DataHelper.selectedSize and then compared with the live
 * summary string, which must read selected / total. The steps depend on each other: a.jpg stays
 * unticked from the file step on, so the later sums keep taking IMG1 off. The test ends with
 * global share, which opens the tutorial, and cancel, which asks, closes the screen and resets
 * FetchData's flags.
 */
package com.galrifen.elnotia.ui.activities.send;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.util.FileUtils;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.PoleShareTutorialActivity;
import com.galrifen.elnotia.ui.activities.preview.ImagePreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;

import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static com.galrifen.elnotia.ui.activities.send.SendScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ticking categories, folders, files and apps; the totals, the estimated time, preview, global share, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SendSelectTest {
    /** The app's statics (FetchData) outlive a test in this JVM, as activities here are not destroyed. */
    @org.junit.Before
    @org.junit.After
    public void resetFetchFlags() {
        app.data.loader.FetchData.resetFlags();
    }

    /**
     * 6000 bytes of images, 9,000,000 of video, 10,000 of audio and 7000 of PDF: 9,023,000 bytes.
     */
    static final long MEDIA = IMG1 + IMG2 + IMG3 + VID1 + AUD1 + AUD2 + DOC1;

    private static void awaitSelected(SendActivity a, long selected, long total) {
        // The message is built at timeout, so it shows the size then reached.
        await(() -> "selected " + selected + ", is " + DataHelper.selectedSize, () -> DataHelper.selectedSize == selected);
        String summary = FileUtils.formatFileSize(selected) + " / " + FileUtils.formatFileSize(total);
        assertEquals(summary, DataHelper.selectionSummaryLive.getValue());
    }

    private static View fileTile(SendActivity a, int index) {
        // Waits for the file list to exist and to have laid out at least index + 1 tiles.
        await("file tiles", () -> a.findViewById(R.id.rv_file) != null && ((RecyclerView) a.findViewById(R.id.rv_file)).getChildCount() > index);
        return ((RecyclerView) a.findViewById(R.id.rv_file)).getChildAt(index);
    }

    @Test
    public void selectAtEachLevelUpdatesTotalsAndTimeThenCancelResets() throws Exception {
        phone();
        grantAll();
        SendActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.rl_total_size).getVisibility()); // the categories show the selection, not a folder's total
        assertEquals(FileUtils.formatFileSize(MEDIA) + " / " + FileUtils.formatFileSize(MEDIA), text(a, R.id.txt_total_data_selected));
        assertEquals("2 Sec", text(a, R.id.txt_estimate_time)); // 9 MB at the app's 4 MB/s
        assertEquals("2 Sec time required", text(a, R.id.txt_transfer_data_required));

        // category level
        row(a, R.id.rv_category, "Videos").findViewById(R.id.cb_selection).performClick();
        awaitSelected(a, MEDIA - VID1, MEDIA);
        // The remaining 23,000 bytes give 0 seconds.
        assertEquals("0 Sec", text(a, R.id.txt_estimate_time));
        assertEquals(FileUtils.formatFileSize(MEDIA - VID1) + " / " + FileUtils.formatFileSize(MEDIA), text(a, R.id.txt_total_data_selected));
        // None of the one video is selected, while the size still shows everything found.
        assertEquals("0/1 item, " + FileUtils.formatFileSize(VID1), text(row(a, R.id.rv_category, "Videos"), R.id.txt_cateogry_detail));
        row(a, R.id.rv_category, "Videos").findViewById(R.id.cb_selection).performClick();
        awaitSelected(a, MEDIA, MEDIA);
        assertEquals("2 Sec", text(a, R.id.txt_estimate_time));

        // folder level
        row(a, R.id.rv_category, "Images").findViewById(R.id.card_view).performClick();
        View camera = row(a, R.id.rv_folder, "Camera");
        camera.findViewById(R.id.cb_selection).performClick();
        // Camera holds a.jpg and b.jpg, so 1000 + 3000 bytes come off.
        awaitSelected(a, MEDIA - IMG1 - IMG2, MEDIA);
        // Pictures stays ticked, so one of the two folders is selected.
        await("folder count", () -> "1/2".equals(text(a, R.id.txt_total_folder_selected)));
        row(a, R.id.rv_folder, "Camera").findViewById(R.id.cb_selection).performClick();
        awaitSelected(a, MEDIA, MEDIA);

        // file level, and a file's preview
        row(a, R.id.rv_folder, "Camera").findViewById(R.id.card_view).performClick();
        fileTile(a, 0).findViewById(R.id.checkbox_file).performClick(); // a.jpg off
        awaitSelected(a, MEDIA - IMG1, MEDIA);
        fileTile(a, 1).findViewById(R.id.click_preview).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("path").endsWith("Camera/b.jpg"));

        // back to the categories: the row counts the file out
        a.onBackPressed();
        a.onBackPressed();
        await("category list", () -> a.getSupportFragmentManager().getBackStackEntryCount() == 1);
        // b.jpg and c.png remain selected, while the size still counts all three images.
        assertEquals("2/3 items, " + FileUtils.formatFileSize(IMG1 + IMG2 + IMG3), text(row(a, R.id.rv_category, "Images"), R.id.txt_cateogry_detail));

        // app level: scan the apps, open them, untick "Notes"
        row(a, R.id.rv_category, a.getString(R.string.apps)).findViewById(R.id.cb_selection).performClick();
        await("apps", () -> FetchData.appsDone);
        // This app is installed too, so its APK adds to the total.
        long ownApk = new File(a.getApplicationInfo().publicSourceDir).length();
        long total = MEDIA + APK + ownApk;
        // The scanned apps join the selection, with a.jpg still off.
        awaitSelected(a, total - IMG1, total);
        row(a, R.id.rv_category, a.getString(R.string.apps)).findViewById(R.id.card_view).performClick();
        row(a, R.id.rv_apps, "Notes").findViewById(R.id.cb_selection).performClick();
        awaitSelected(a, total - IMG1 - APK, total);
        // Leaves the app list before using the bottom bar.
        a.onBackPressed();

        a.findViewById(R.id.rl_global_share).performClick();
        assertEquals(PoleShareTutorialActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // cancel asks, since the selection changed; "yes" resets the fetch flags and closes
        a.findViewById(R.id.txt_cancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.cancel_selection), shadowOf(confirm).getMessage().toString());
        assertFalse(a.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dismissal and finish posted by the dialog's button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse("images done", FetchData.imagesDone);
        assertFalse("apps done", FetchData.appsDone);
    }
}
