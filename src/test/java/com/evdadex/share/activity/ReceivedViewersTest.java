/*
 * Robolectric tests for the received-files browser and the image and video viewers it opens. Each
 * test starts from setUp's empty Images folder and makes fixture files whose modification times
 * set how the browser groups and orders them. The browser test goes from long-press selection
 * through select all, deselect all and copy, to a delete that only runs once DeleteConfirmActivity
 * returns RESULT_OK, and ends with the result intent from pressing back. The viewer tests share a
 * file, return the checkbox state, play and pause a clip, and delete a file only after the
 * AlertDialog's positive button.
 */
package com.evdadex.share.activity;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.HostData;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.fetch.MediaItem;
import app.media.fetch.ShareUtils;
import app.transfer.ui.DeleteConfirmActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galrifen.elnotia.ui.activities.send.HostData.checkShared;
import static com.galrifen.elnotia.ui.activities.send.HostData.giveSurface;
import static org.robolectric.Shadows.shadowOf;

/** The received-files browser and the older viewers it opens (ImagePriview, VideoPlayer). */
@RunWith(RobolectricTestRunner.class)
public class ReceivedViewersTest {
    /**
     * One day in milliseconds (86,400,000); it sets old.jpg three days back so it lands in a
     * second date group.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    /**
     * The Images folder under the app's receive folder on shared storage; setUp sets it before
     * each test, and file() builds fixture paths from its parent.
     */
    private File images;

    @Before
    public void setUp() throws Exception {
        app = HostData.app();
        // Grants storage write access so the browser and viewers can read and delete the fixture
        // files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostData.forgetRoots();
        // the receive folder on this run's shared storage
        images = new File(android.os.Environment.getExternalStorageDirectory(), ShareUtils.getAppDir("").getName() + "/Images");
        // The return value is ignored, so an Images folder that already exists is reused.
        images.mkdirs();
    }

    /** A picture (or 1500 bytes) in the received files' folder. */
    private File file(String folder, String name, long modified) throws Exception {
        // The path is relative and built from the app folder's name, so a "Videos" fixture sits
        // next to Images, e.g. <app folder>/Videos/clip.mp4.
        String path = images.getParentFile().getName() + "/" + folder + "/" + name;
        // Only names ending in .jpg become pictures; notes.pdf and clip.mp4 are plain files of
        // 1500 bytes.
        File f = name.endsWith(".jpg") ? HostData.picture(path) : HostData.file(path, 1500);
        // The modification time decides the browser's date headers and the order inside a group,
        // newest first.
        f.setLastModified(modified);
        return f;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the browser on the Images folder with mediaType 1 and the expected file count.
     */
    private ReceivedFilesActivityNew browse(int count) throws InterruptedException {
        Intent intent = new Intent(app, ReceivedFilesActivityNew.class).putExtra("mediaType", 1)
                .putExtra("mediaDirectory", images.getAbsolutePath()).putExtra("fileType", "Images").putExtra("fileCount", count);
        ReceivedFilesActivityNew activity = Robolectric.buildActivity(ReceivedFilesActivityNew.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The adapter is set after the folder scan, so the loop sleeps 10 ms and drains the main
        // looper each pass, for up to 10 s.
        while (activity.adapter == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    /**
     * Takes an adapter position, where each date header uses a position too: with two groups, 0
     * and 3 are headers.
     */
    private static View row(ReceivedFilesActivityNew activity, int position) {
        return HostData.row(activity.findViewById(R.id.list), position);
    }

    @Test
    public void browserGroupsByDateSelectsDeletesAfterConfirmCopiesAndReturnsTheCount() throws Exception {
        long now = System.currentTimeMillis();
        // a.jpg and b.jpg fall on the same day, one and two seconds old; old.jpg is three days
        // older.
        File a = file("Images", "a.jpg", now - 1000);
        File b = file("Images", "b.jpg", now - 2000);
        File old = file("Images", "old.jpg", now - 3 * DAY);
        file("Images", "notes.pdf", now); // not an image: not listed

        ReceivedFilesActivityNew activity = browse(3);
        // newest day first, newest file first; header, 2 items, header, 1 item
        assertEquals(2, activity.adapter.titles.size());
        assertEquals(ShareUtils.formatDate(new java.util.Date(now)), activity.adapter.titles.get(0));
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), paths(activity.dateGroups.get(0)));
        assertEquals(Arrays.asList(old.getAbsolutePath()), paths(activity.dateGroups.get(1)));
        // 5 = 2 date headers + 3 images: position 0 today's header, 1 a.jpg, 2 b.jpg, 3 the older
        // day's header, 4 old.jpg.
        assertEquals(5, activity.adapter.getItemCount());

        // long-press starts the selection; a tap then toggles
        assertTrue(row(activity, 1).performLongClick());
        assertNotNull(activity.actionMode);
        row(activity, 4).performClick();
        assertEquals(2, activity.selectedFiles.size());
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_select_all));
        // Select all takes every listed image (3); the PDF is never counted.
        assertEquals(3, activity.selectedFiles.size());
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_deselect_all));
        assertEquals(0, activity.selectedFiles.size());
        // Keeps the emptied mode so the next long press can be shown to open a new one.
        ActionMode dead = activity.actionMode;
        dead.finish(); // the user closes the emptied mode

        // copy sends the selection to the sender; the long press opens a fresh mode
        row(activity, 2).performLongClick();
        assertNotNull(activity.actionMode);
        assertNotSame(dead, activity.actionMode);
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_copy));
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(SenderDeviceActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.hasExtra("files_list")); // the selection list; the phone parcels it before the mode clears it

        // delete asks DeleteConfirmActivity first
        row(activity, 4).performLongClick();
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_delete));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteConfirmActivity.class.getName(), ask.getComponent().getClassName());
        // The confirmation screen is built from the intent the browser started, and its result is
        // handed back by hand with receiveResult.
        DeleteConfirmActivity confirm = Robolectric.buildActivity(DeleteConfirmActivity.class, ask).setup().get();
        confirm.findViewById(R.id.delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        // The browser's progress dialog stays up while files are deleted, so the loop waits for it
        // to close, draining the looper, for up to 10 s.
        long end = System.currentTimeMillis() + 10000; // the files are deleted off the main thread
        while (activity.progressDialog2.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(old.exists());
        assertTrue(a.exists() && b.exists());
        // Only today's group is left: one header plus a.jpg and b.jpg gives 3 positions, and the
        // title shows 2 files.
        assertEquals(1, activity.dateGroups.size());
        assertEquals(1, activity.adapter.titles.size());
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("Images (2)", activity.getTitle().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After back, the result's count is 1 (one file deleted, two still there) and mediaType is
        // the 1 the browser was opened with.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("count", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("mediaType", -1));
    }

    /**
     * Turns a date group into its file paths so whole groups can be compared in order.
     */
    private static List<String> paths(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        for (MediaItem item : items) out.add(item.path);
        return out;
    }

    @Test
    public void imageOpenedFromTheBrowserIsSharedAndDeletedAfterConfirm() throws Exception {
        File photo = file("Images", "photo.jpg", System.currentTimeMillis());
        ReceivedFilesActivityNew browser = browse(1);
        // With a single file, position 0 is the header and 1 is photo.jpg; a tap outside selection
        // mode opens the viewer.
        row(browser, 1).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImagePriview.class.getName(), open.getComponent().getClassName());

        // The viewer is built from the exact intent the browser started, so the extras it reads
        // are the browser's.
        ImagePriview viewer = Robolectric.buildActivity(ImagePriview.class, open).setup().get();
        assertEquals("photo.jpg", viewer.textHeader.getText().toString());
        viewer.shareButton.performClick();
        checkShared(shadowOf(viewer).getNextStartedActivity(), photo);

        viewer.deleteButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs from the dialog's button, so the looper is drained before checking the
        // file and finish.
        idle();
        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageViewerReturnsTheCheckboxState() throws Exception {
        File photo = file("Images", "photo.jpg", System.currentTimeMillis());
        // Opens the viewer directly with the checkbox shown and unchecked, so a checked result can
        // only come from the tap on rb_selection.
        Intent open = new Intent(app, ImagePriview.class).putExtra("fileuri", photo.getAbsolutePath())
                .putExtra("isSelected", false).putExtra("isCheckBoxVisibility", true);
        ImagePriview viewer = Robolectric.buildActivity(ImagePriview.class, open).setup().get();
        ((CheckBox) viewer.findViewById(R.id.rb_selection)).setChecked(true);
        // The back button returns RESULT_OK with the checkbox state and the file path.
        viewer.findViewById(R.id.pri_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("is_selected", false));
        assertEquals(photo.getAbsolutePath(), shadowOf(viewer).getResultIntent().getStringExtra("file_selected"));
    }

    @Test
    public void videoPlayerPlaysSharesAndDeletesAfterConfirm() throws Exception {
        File clip = file("Videos", "clip.mp4", System.currentTimeMillis());
        // ShadowMediaPlayer needs media info registered for this path, here a 60,000 ms clip with
        // no preparation delay, for the player to prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent open = new Intent(app, VideoPlayer.class).putExtra("boolean_videogallery", true)
                .putExtra("timedate", clip.lastModified()).putExtra("video", clip.getAbsolutePath());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, open).setup().get();
        FullscreenVideoLayout video = player.videoLayout;
        giveSurface(video);
        // Runs 300 ms of queued main-looper work so preparation and start go through before the
        // playing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // On failure, the message shows the layout's current state.
        assertTrue(String.valueOf(video.getCurrentState()), video.isPlaying());
        assertEquals("clip.mp4", player.fileNameView.getText().toString());
        assertEquals(VideoPlayer.dateFormat.format(clip.lastModified()), player.dateView.getText().toString());
        // The play button toggles, so one click on a playing clip pauses it.
        player.findViewById(R.id.vcv_img_play).performClick();
        assertFalse(video.isPlaying());

        player.shareLayout.performClick();
        checkShared(shadowOf(player).getNextStartedActivity(), clip);

        player.deleteLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(clip.exists());
        assertTrue(player.isFinishing());
    }
}
