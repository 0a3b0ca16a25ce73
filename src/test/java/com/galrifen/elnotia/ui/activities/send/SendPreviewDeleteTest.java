/*
 * Checks that deleting an image from its preview removes the file from storage and its row from
 * the send screen's file list, and leaves the selected size alone when that file was not selected.
 * HostData.phone fills the phone, SendScreen opens the activity and drives clicks from the
 * category list to the Camera folder's tiles, and the preview activity is built by hand from the
 * intent the tile started. Its result is then handed back to SendActivity, and the test waits on
 * the list and on DataHelper's live size.
 */
package com.galrifen.elnotia.ui.activities.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.ImagePreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;

import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static com.galrifen.elnotia.ui.activities.send.SendScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A preview opened from the send screen's file list (FileListFragment) deletes its file, and the list drops the row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SendPreviewDeleteTest {
    /**
     * Runs both before and after each test, so done-flags left by another test in this JVM cannot
     * satisfy the awaits early.
     */
    @Before
    @After
    public void resetFetchFlags() {
        FetchData.resetFlags();
    }

    @Test
    public void deleteInTheImagePreviewDropsTheRowFromTheFileList() throws Exception {
        phone();
        grantAll();
        SendActivity a = open();
        row(a, R.id.rv_category, "Images").findViewById(R.id.cb_selection).performClick(); // Images unticked: b.jpg is not selected
        // Unticking Images takes all three images out, leaving 9,000,000 + 4000 + 6000 + 7000 =
        // 9,017,000 bytes selected.
        await("images unticked", () -> DataHelper.selectedSize == VID1 + AUD1 + AUD2 + DOC1);
        row(a, R.id.rv_category, "Images").findViewById(R.id.card_view).performClick();
        row(a, R.id.rv_folder, "Camera").findViewById(R.id.card_view).performClick();
        // Camera holds a.jpg and b.jpg, so the list is ready once both tiles are laid out.
        await("file tiles", () -> a.findViewById(R.id.rv_file) != null && ((RecyclerView) a.findViewById(R.id.rv_file)).getChildCount() == 2);
        RecyclerView files = a.findViewById(R.id.rv_file);
        files.getChildAt(1).findViewById(R.id.click_preview).performClick();

        // the extras FileListFragment puts: categoryType as the category name, read by the preview as an Int
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("Images", open.getExtras().get("categoryType"));
        File b = new File(open.getStringExtra("path"));
        assertTrue(b.getPath().endsWith("Camera/b.jpg"));
        // The started intent is only recorded, not run, so the preview is built from it here to
        // see what it does with those extras.
        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, open).setup().get();
        // A one-element array, so the observer lambda can count; the count only passes 1 when the
        // delete publishes a new value.
        int[] sizeUpdates = {0};
        DataHelper.selectedSizeLive.observeForever(size -> sizeUpdates[0]++); // 1: the current value
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's delete and the preview's result run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // Delivers the preview's result to the send screen by hand, as returning from the preview
        // would.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, null);
        // Waits on both the adapter count and the laid-out children, so the assertion below reads
        // the relaid list.
        await("row dropped", () -> files.getAdapter().getItemCount() == 1 && files.getChildCount() == 1);
        assertEquals(com.evdadex.share.util.FileUtils.formatFileSize(IMG1), text(files.getChildAt(0), R.id.txt_size)); // a.jpg stays
        await("selected size after the delete", () -> sizeUpdates[0] > 1);
        assertEquals(VID1 + AUD1 + AUD2 + DOC1, DataHelper.selectedSize); // an unselected file's size does not come off
    }
}
