/*
 * Opens the image, video and audio previews with the extras a tapped file row carries, and checks
 * viewing, playback controls, details, sharing and deletion. Each test makes files with MediaStore
 * rows through HostData helpers, then builds a one-category, one-folder selection in DataHelper's
 * statics and keeps those objects in fields. Deleting from a preview must remove the file, its
 * MediaStore row and its place in that selection. The selection is updated off the main thread, so
 * the test polls the held folder until its count changes and then drains the main looper. Playback
 * runs on Robolectric's ShadowMediaPlayer with a duration registered per file.
 */
package com.galrifen.elnotia.ui.activities.preview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.customviews.CustomFullScreenVideoLayout;
import com.galrifen.elnotia.ui.activities.detailprompt.DetailsPromptActivity;
import com.galrifen.elnotia.ui.activities.send.HostData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.loader.DataHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static org.robolectric.Shadows.shadowOf;

/** The three previews opened from a file row of the send selection (FileListFragment.onMediaItemSelected). */
@RunWith(RobolectricTestRunner.class)
public class PreviewsTest {
    private Application app;
    /**
     * Kept after selection() so a test can read counts and sizes back once the preview has changed
     * them in place.
     */
    private FoldersData folder;
    private CategoryData category;

    @Before
    public void setUp() throws Exception {
        app = app();
        emptyPhone();
        DataHelper.intLive.setValue(0); // mode 0: picking files to send
        // selection() appends to this static list and a test asserts its exact contents, so
        // entries left by an earlier test are cleared first.
        DataHelper.selectedFiles.clear();
        forgetRoots();
    }

    /** A file in DCIM with its MediaStore row (a song's as music, with no album art). */
    private File file(String name, int bytes) throws Exception {
        // The row goes through picture(path) for .jpg names and HostData.file(path, bytes)
        // otherwise; mediaRow's second argument is 2 for .mp3 names and 0 for the rest.
        String path = "DCIM/" + name;
        return mediaRow(name.endsWith(".jpg") ? picture(path) : HostData.file(path, bytes), name.endsWith(".mp3") ? 2 : 0, "is_music", 1);
    }

    /** The selection the send screen holds: category key "Images", one folder with the given files, all selected. */
    private void selection(String key, File... files) {
        // A fresh folder and category on each call, so counts and sizes start at zero and only the
        // given files add up.
        folder = new FoldersData();
        folder.setFolderName("DCIM");
        folder.setSelection(true);
        ArrayList<FileData> list = new ArrayList<>();
        for (File f : files) {
            FileData d = new FileData();
            d.setFilePath(f.getAbsolutePath());
            d.setFileName(f.getName());
            // Total and selected sizes are both the file length, because every file starts
            // selected.
            d.setTotalSize(f.length());
            d.setSelectedSize(f.length());
            d.setSelection(true);
            list.add(d);
            // The outgoing list uses a separate FileData type that is given only the path; the
            // image test checks that a delete drops the matching entry.
            com.evdadex.share.models.FileData sel = new com.evdadex.share.models.FileData();
            sel.setFilePath(f.getAbsolutePath());
            DataHelper.selectedFiles.add(sel);
            // Sizes add up per file: files of 10, 20 and 30 bytes give 60 total and 60 selected.
            folder.setTotalSize(folder.getTotalSize() + f.length());
            folder.setSelectedSize(folder.getSelectedSize() + f.length());
        }
        folder.setFileDataList(list);
        folder.setTotalItems(files.length);
        folder.setSelectedItems(files.length);
        category = new CategoryData();
        category.setCategoryName(key);
        category.setSelection(true);
        // The category holds one folder at position 0, which is why opened() always passes folder
        // position 0.
        category.getFolderList().add(folder);
        category.setTotalItems(files.length);
        category.setSelectedItems(files.length);
        HashMap<String, CategoryData> map = new HashMap<>();
        map.put(key, category);
        // Keyed by the same string that opened() passes under key and categoryType.
        DataHelper.selectedData = map;
        // The global selected size equals the folder's, so after a delete it must drop by exactly
        // the deleted file's length.
        DataHelper.selectedSize = folder.getSelectedSize();
    }

    /** The extras FileListFragment puts when a row is tapped (categoryType as the category name). */
    private Intent opened(Class<?> preview, String pathKey, File f, String categoryType, int filePosition) {
        // Both key and categoryType carry the category name; filePosition is the file's index in
        // the folder list built by selection(), e.g. 1 for the middle of three files.
        return new Intent(app, preview).putExtra(pathKey, f.getAbsolutePath()).putExtra("key", categoryType)
                .putExtra("categoryType", categoryType).putExtra("folderPositition", 0).putExtra("filePositition", filePosition);
    }

    private static void idle() {
        // Runs the tasks already queued on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void checkDetailsAndShare(Activity preview, File f, String type) throws Exception {
        // Details starts DetailsPromptActivity, which is then built from that intent to check the
        // name, the absolute path and a non-empty size text.
        shadowOf(preview).clickMenuItem(R.id.action_details);
        Intent details = shadowOf(preview).getNextStartedActivity();
        assertEquals(DetailsPromptActivity.class.getName(), details.getComponent().getClassName());
        DetailsPromptActivity prompt = Robolectric.buildActivity(DetailsPromptActivity.class, details).setup().get();
        assertEquals(f.getName(), ((TextView) prompt.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(f.getAbsolutePath(), ((TextView) prompt.findViewById(R.id.tv_path)).getText().toString());
        assertTrue(((TextView) prompt.findViewById(R.id.tv_size)).getText().length() > 0);

        shadowOf(preview).clickMenuItem(R.id.action_share);
        // the app's FileProvider serves it: name and size of the file
        Intent send = checkShared(shadowOf(preview).getNextStartedActivity(), f);
        assertEquals(type, send.getType());
        // The stream URI must carry the app's own provider authority.
        assertEquals("com.galrifen.elnotia.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /** Delete: the confirm dialog's Yes removes the file and its MediaStore row, and returns RESULT_OK. */
    private void confirmDelete(Activity preview, File f) {
        // Delete shows an AlertDialog; its positive button is clicked and queued main-thread work
        // drained before the file is checked.
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(f.exists());
        // MediaStore's table is queried by its _data column; zero matching rows means the row for
        // this path is gone.
        try (Cursor c = media.db.query("files", null, "_data=?", new String[]{f.getAbsolutePath()}, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // The preview finishes itself with RESULT_OK for its caller.
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    /** The selection update runs on an io thread and posts back to the main thread. */
    private void awaitSelectionUpdate(long expectedItems) throws InterruptedException {
        // Polls every 10 ms for up to 5 seconds until the held folder reaches the expected item
        // count; on timeout it returns anyway and the caller's asserts report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (folder.getTotalItems() != expectedItems && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // A short pause and a drain of the main looper follow, so the update's posted main-thread
        // work runs before the caller asserts.
        Thread.sleep(50);
        idle();
    }

    @Test
    public void imagePreviewShowsTheImageAndDeletesItFromDiskMediaStoreAndSelection() throws Exception {
        File first = file("first.jpg", 0);
        File photo = file("photo.jpg", 0);
        File last = file("last.jpg", 0);
        selection("Images", first, photo, last);
        long before = DataHelper.selectedSize;
        long photoSize = photo.length();

        // filePosition 1 is photo's index among first, photo and last.
        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, opened(ImagePreview.class, "path", photo, "Images", 1)).setup().get();
        ImageView image = preview.findViewById(R.id.image);
        long end = System.currentTimeMillis() + 5000; // Glide decodes off the main thread
        // Each pass sleeps 10 ms of real time for the decode and advances the looper 20 ms so
        // anything posted to it is delivered.
        while (image.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: the view's first draw sizes the load
        }
        // A BitmapDrawable shows the image was decoded into the view.
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals("photo.jpg", ((androidx.appcompat.widget.Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString());
        checkDetailsAndShare(preview, photo, "image/*");

        confirmDelete(preview, photo);
        // Three files minus the deleted one: wait until the folder holds 2.
        awaitSelectionUpdate(2);
        // the deleted file leaves the selection: counts, sizes and the list of files to send
        assertEquals(2, folder.getTotalItems());
        assertEquals(2, folder.getSelectedItems());
        assertEquals(2, category.getTotalItems());
        assertEquals(2, category.getSelectedItems());
        // Sizes drop by photo's length, leaving first plus last.
        assertEquals(first.length() + last.length(), folder.getTotalSize());
        assertEquals(2, folder.getFileDataList().size());
        assertEquals(before - photoSize, DataHelper.selectedSize);
        ArrayList<String> stillSent = new ArrayList<>();
        for (com.evdadex.share.models.FileData d : DataHelper.selectedFiles) stillSent.add(d.getFilePath());
        // The remaining send list keeps its order: first, then last.
        assertArrayEquals(new Object[]{first.getAbsolutePath(), last.getAbsolutePath()}, stillSent.toArray());
    }

    @Test
    public void deleteIsNotOfferedWhenSharingSingleFiles() throws Exception {
        File photo = file("photo.jpg", 0);
        // No selection extras here; is_single_sharing alone must hide Delete while Share stays
        // visible.
        Intent intent = new Intent(app, ImagePreview.class).putExtra("path", photo.getAbsolutePath()).putExtra("is_single_sharing", true);
        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, intent).setup().get();
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) preview.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertTrue(menu.findItem(R.id.action_share).isVisible());
    }

    @Test
    public void imageAndVideoPreviewToolbarsAreLightOnTheirBlackScreen() throws Exception {
        File photo = file("photo.jpg", 0);
        File clip = file("clip.mp4", 2000);
        // MediaInfo(60000, 0) registers a 60-second duration with no preparation delay, so the
        // shadow player can prepare the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        for (Activity preview : new Activity[]{
                Robolectric.buildActivity(ImagePreview.class, opened(ImagePreview.class, "path", photo, "Images", 0)).setup().get(),
                Robolectric.buildActivity(VideoPreview.class, opened(VideoPreview.class, "path", clip, "Videos", 0)).setup().get()}) {
            androidx.appcompat.widget.Toolbar bar = preview.findViewById(R.id.toolbar);
            TextView title = null;
            // The title is taken as the toolbar's last TextView child.
            for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof TextView) title = (TextView) bar.getChildAt(i);
            // Luminance above 0.5 means a light colour, readable on the black preview.
            assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
            // the overflow (Details, Share, Delete) and back icons take the toolbar's control tint
            TypedArray tint = bar.getContext().obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorControlNormal});
            assertTrue(Color.luminance(tint.getColorStateList(0).getDefaultColor()) > 0.5f);
        }
    }

    @Test
    public void videoPreviewPlaysPausesSkipsSeeksAndDeletes() throws Exception {
        File clip = file("clip.mp4", 2000);
        selection("Videos", clip);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        VideoPreview preview = Robolectric.buildActivity(VideoPreview.class, opened(VideoPreview.class, "path", clip, "Videos", 0)).setup().get();
        CustomFullScreenVideoLayout video = preview.findViewById(R.id.videoview);
        giveSurface(video); // the phone gives the video its surface
        // 400 ms of looper time lets the player prepare and start once the surface exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(video.isPlaying());

        ImageView play = preview.findViewById(R.id.recording_player_play);
        // playing, so the button offers pause
        assertEquals(R.drawable.ic_video_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        idle();
        assertFalse(video.isPlaying());
        play.performClick();
        idle();
        assertTrue(video.isPlaying());

        // Twenty seconds of playback leave room for both skips inside the 60-second clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        int at = video.getCurrentPosition();
        preview.findViewById(R.id.recording_next).performClick();
        idle();
        // Next jumps at least 10 seconds forward and keeps playing.
        assertTrue(video.getCurrentPosition() >= at + 10000);
        assertTrue(video.isPlaying());
        at = video.getCurrentPosition();
        preview.findViewById(R.id.recording_previous).performClick();
        idle();
        // Previous must land at least 9 seconds before the position read just before the click.
        assertTrue(video.getCurrentPosition() <= at - 9000);

        SeekBar seek = preview.findViewById(R.id.recording_player_seek);
        // The bar's max equals the 60000 ms duration, so its progress is a position in
        // milliseconds.
        assertEquals(60000, seek.getMax());
        // The preview is the bar's change listener; calling start, setting progress and calling
        // stop stands in for a drag to 45000 ms.
        preview.onStartTrackingTouch(seek);
        seek.setProgress(45000);
        preview.onStopTrackingTouch(seek);
        idle();
        assertTrue(Math.abs(video.getCurrentPosition() - 45000) < 500);

        checkDetailsAndShare(preview, clip, "video/*");
        confirmDelete(preview, clip);
        // The clip was the only file, so the folder count must fall to 0.
        awaitSelectionUpdate(0);
        assertEquals(0, category.getTotalItems());
    }

    @Test
    public void audioPreviewPlaysPausesSeeksAndPlaysAgainAfterTheEnd() throws Exception {
        File song = file("song.mp3", 3000);
        selection("Audio", song);
        // Registers a 30-second duration for the song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));

        // The audio preview reads its path under FilePath instead of path.
        AudioPreview preview = Robolectric.buildActivity(AudioPreview.class, opened(AudioPreview.class, "FilePath", song, "Audio", 0)).setup().get();
        idle();
        // mediaPlayer is read straight from the activity to check playback state.
        MediaPlayer player = preview.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals("song.mp3", ((TextView) preview.findViewById(R.id.title)).getText().toString());

        ImageView play = preview.findViewById(R.id.recording_player_play);
        // Pause and play take effect within the click, with no looper drain needed.
        play.performClick();
        assertFalse(player.isPlaying());
        play.performClick();
        assertTrue(player.isPlaying());

        SeekBar seek = preview.findViewById(R.id.recording_player_seek);
        preview.onStartTrackingTouch(seek);
        // Progress 50 lands at 15000 ms of the 30000 ms song, so this bar works in hundredths of
        // the duration, and the start label then reads 0:15.
        seek.setProgress(50);
        preview.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Math.abs(player.getCurrentPosition() - 15000) < 500);
        assertEquals("0:15", ((TextView) preview.findViewById(R.id.recording_player_start)).getText().toString());

        // play to the end, then play again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Twenty seconds from 15 s passes the 30 s end, so playback has stopped.
        assertFalse(player.isPlaying());
        play.performClick();
        assertTrue(player.isPlaying());
        // Play after the end starts again from the beginning, under one second in.
        assertTrue(player.getCurrentPosition() < 1000);

        checkDetailsAndShare(preview, song, "audio/*");
        confirmDelete(preview, song);
        // The song was the only file, so the wait is for the folder to empty.
        awaitSelectionUpdate(0);
    }
}
