package com.evdadex.share.activity;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.FileProviders;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The received-files browser and the older viewers it opens (ImagePriview, VideoPlayer). */
@RunWith(RobolectricTestRunner.class)
public class ReceivedViewersTest {
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private File images;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the phone starts the app's providers with the app (Picasso takes its context from its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileProviders.forgetRoots();
        // the receive folder on this run's shared storage
        images = new File(android.os.Environment.getExternalStorageDirectory(), "Smart Switch/Images");
        images.mkdirs();
    }

    private File file(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[1500]);
            }
        }
        f.setLastModified(modified);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ReceivedFilesActivityNew browse(int count) throws InterruptedException {
        Intent intent = new Intent(app, ReceivedFilesActivityNew.class).putExtra("mediaType", 1)
                .putExtra("mediaDirectory", images.getAbsolutePath()).putExtra("fileType", "Images").putExtra("fileCount", count);
        ReceivedFilesActivityNew activity = Robolectric.buildActivity(ReceivedFilesActivityNew.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.adapter == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        return activity;
    }

    private static View row(ReceivedFilesActivityNew activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void browserGroupsByDateSelectsDeletesAfterConfirmCopiesAndReturnsTheCount() throws Exception {
        long now = System.currentTimeMillis();
        File a = file(images, "a.jpg", now - 1000);
        File b = file(images, "b.jpg", now - 2000);
        File old = file(images, "old.jpg", now - 3 * DAY);
        file(images, "notes.pdf", now); // not an image: not listed

        ReceivedFilesActivityNew activity = browse(3);
        // newest day first, newest file first; header, 2 items, header, 1 item
        assertEquals(2, activity.adapter.titles.size());
        assertEquals(ShareUtils.formatDate(new java.util.Date(now)), activity.adapter.titles.get(0));
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), paths(activity.dateGroups.get(0)));
        assertEquals(Arrays.asList(old.getAbsolutePath()), paths(activity.dateGroups.get(1)));
        assertEquals(5, activity.adapter.getItemCount());

        // long-press starts the selection; a tap then toggles
        assertTrue(row(activity, 1).performLongClick());
        assertNotNull(activity.actionMode);
        row(activity, 4).performClick();
        assertEquals(2, activity.selectedFiles.size());
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility());
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_select_all));
        assertEquals(3, activity.selectedFiles.size());
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_deselect_all));
        assertEquals(0, activity.selectedFiles.size());

        // copy sends the selection to the sender
        row(activity, 2).performLongClick();
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_copy));
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(SenderDeviceActivity.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.hasExtra("files_list")); // the selection list; the phone parcels it before the mode clears it

        // delete asks DeleteConfirmActivity first
        row(activity, 4).performLongClick();
        activity.onActionItemClicked(activity.actionMode, new RoboMenuItem(R.id.action_delete));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteConfirmActivity.class.getName(), ask.getComponent().getClassName());
        DeleteConfirmActivity confirm = Robolectric.buildActivity(DeleteConfirmActivity.class, ask).setup().get();
        confirm.findViewById(R.id.delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        idle();
        assertFalse(old.exists());
        assertTrue(a.exists() && b.exists());
        assertEquals(1, activity.dateGroups.size());
        assertEquals(1, activity.adapter.titles.size());
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("Images (2)", activity.getTitle().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("count", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("mediaType", -1));
    }

    private static List<String> paths(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        for (MediaItem item : items) out.add(item.path);
        return out;
    }

    private static void checkSharedUri(Application app, Intent chooser, File f) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor c = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(f.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(f.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void imageOpenedFromTheBrowserIsSharedAndDeletedAfterConfirm() throws Exception {
        File photo = file(images, "photo.jpg", System.currentTimeMillis());
        ReceivedFilesActivityNew browser = browse(1);
        row(browser, 1).performClick();
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImagePriview.class.getName(), open.getComponent().getClassName());

        ImagePriview viewer = Robolectric.buildActivity(ImagePriview.class, open).setup().get();
        assertEquals("photo.jpg", viewer.textHeader.getText().toString());
        viewer.shareButton.performClick();
        checkSharedUri(app, shadowOf(viewer).getNextStartedActivity(), photo);

        viewer.deleteButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void imageViewerReturnsTheCheckboxState() throws Exception {
        File photo = file(images, "photo.jpg", System.currentTimeMillis());
        Intent open = new Intent(app, ImagePriview.class).putExtra("fileuri", photo.getAbsolutePath())
                .putExtra("isSelected", false).putExtra("isCheckBoxVisibility", true);
        ImagePriview viewer = Robolectric.buildActivity(ImagePriview.class, open).setup().get();
        ((CheckBox) viewer.findViewById(R.id.rb_selection)).setChecked(true);
        viewer.findViewById(R.id.pri_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("is_selected", false));
        assertEquals(photo.getAbsolutePath(), shadowOf(viewer).getResultIntent().getStringExtra("file_selected"));
    }

    private static SurfaceView surfaceOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SurfaceView) return (SurfaceView) child;
            if (child instanceof ViewGroup && surfaceOf((ViewGroup) child) != null) return surfaceOf((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void videoPlayerPlaysSharesAndDeletesAfterConfirm() throws Exception {
        File videos = new File(images.getParentFile(), "Videos");
        videos.mkdirs();
        File clip = file(videos, "clip.mp4", System.currentTimeMillis());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent open = new Intent(app, VideoPlayer.class).putExtra("boolean_videogallery", true)
                .putExtra("timedate", clip.lastModified()).putExtra("video", clip.getAbsolutePath());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, open).setup().get();
        FullscreenVideoLayout video = player.videoLayout;
        SurfaceView surface = surfaceOf(video);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(String.valueOf(video.getCurrentState()), video.isPlaying());
        assertEquals("clip.mp4", player.fileNameView.getText().toString());
        assertEquals(VideoPlayer.dateFormat.format(clip.lastModified()), player.dateView.getText().toString());
        player.findViewById(R.id.vcv_img_play).performClick();
        assertFalse(video.isPlaying());

        player.shareLayout.performClick();
        checkSharedUri(app, shadowOf(player).getNextStartedActivity(), clip);

        player.deleteLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(clip.exists());
        assertTrue(player.isFinishing());
    }
}
