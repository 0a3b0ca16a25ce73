/*
 * Drives MainActivity under Robolectric over a phone whose shared storage holds nine files with
 * MediaStore rows, two of each kind plus a third image. setUp resets the app-wide scan state,
 * grants the storage, location and settings permissions and adds the files. Each test then builds
 * the activity, waits for the four FetchData done flags, and clicks through the tutorial, the
 * media tabs, album screens, the drawer, back handling, deep links and the send sheet. Checks rest
 * on the intents the activity starts, the dialogs it shows and the selected-size label, whose text
 * follows the byte totals of the fixture.
 */
package com.galrifen.elnotia.singlesharing.ui.activities;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import app.data.loader.DataHelper;
import androidx.lifecycle.MutableLiveData;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import app.data.loader.FetchData;
import app.data.loader.FetchLauncher;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;
import app.billing2.RemoteConfig;
import app.files.adapters.TabPagerAdapter;
import app.files.fragments.AudioFragment;
import app.files.fragments.DocFragment;
import app.files.fragments.ImagesFragment;
import app.files.fragments.VideosFragment;
import app.ui.main.observer.AlbumFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds its own MainActivity, but the scan flags, FetchLauncher.totalBytes,
 * DataHelper.categoryDataLive and TransferManager.fileDataList are static, so what one test leaves
 * there is seen by the next.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set first in setUp; every other helper and test reads it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = app();
        emptyPhone();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_SETTINGS);
        // The tests wait on these flags, so they are reset before the files are added; otherwise
        // waitFor could see an earlier test's finished scan.
        FetchData.resetFlags();
        FetchLauncher.totalBytes = 0L;
        // a new process: no scan result published yet (the tabs take the first one they see)
        DataHelper.categoryDataLive = new MutableLiveData<>();
        // Sizes in bytes: images 1000 + 2000 + 4000, videos 10000 + 20000, audio 300 + 500,
        // documents 70 + 30. The images sit in two folders (Camera holds a and b, Trip holds c),
        // and only b.jpg is dated a day back, which the date view splits on.
        add("images", "DCIM/Camera/a.jpg", "image/jpeg", 1000);
        add("images", "DCIM/Camera/b.jpg", "image/jpeg", 2000, 1);
        add("images", "Pictures/Trip/c.jpg", "image/jpeg", 4000);
        add("video", "Movies/One/d.mp4", "video/mp4", 10000);
        add("video", "Movies/Two/e.mp4", "video/mp4", 20000);
        add("audio", "Music/f.mp3", "audio/mpeg", 300);
        add("audio", "Music/g.mp3", "audio/mpeg", 500);
        add("file", "Documents/h.pdf", "application/pdf", 70);
        add("file", "Documents/i.doc", "application/msword", 30);
    }

    @After
    public void tearDown() {
        // the scan state is app-wide (objects): leave it as a fresh start finds it
        FetchData.resetFlags();
        FetchLauncher.totalBytes = 0L;
    }

    private void add(String kind, String relative, String mime, int size) throws Exception {
        // daysAgo 0 means the row is dated now.
        add(kind, relative, mime, size, 0);
    }

    /** A file with its MediaStore row, of the kind of files (media type 0), images (1), audio (2) or video (3). */
    private void add(String kind, String relative, String mime, int size, int daysAgo) throws Exception {
        // The media type is the kind's position in the list: file 0, images 1, audio 2, video 3;
        // an unknown kind gives -1. Dates are in seconds: daysAgo 1 gives now minus 86400, while
        // date_modified is always now.
        mediaRow(file(relative, size), Arrays.asList("file", "images", "audio", "video").indexOf(kind), "mime_type", mime,
                "date_added", System.currentTimeMillis() / 1000 - daysAgo * 86400L, "date_modified", System.currentTimeMillis() / 1000);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each round so
     * background scan threads can post their results. It does not throw at the deadline; the last
     * idle and the final assert turn a condition that never came true into a failure instead of a
     * hang.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    private static String selectedSize(MainActivity main) {
        // The text as the app formats it, e.g. "300 Bytes" or "3.22 KB".
        return ((TextView) main.findViewById(R.id.txt_selected_size)).getText().toString();
    }

    /**
     * Five idle passes 30 ms apart let work that posts further work, or that arrives from other
     * threads, land before the next check; one idle could return too early.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void firstStartShowsTutorialThenTabsSelectAndSendToSenderDevice() throws Exception {
        Intent start = new Intent().setClassName(app, MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // first start: the tutorial, two pages, Next then Done
        Intent tutorialIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialSingleActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        TutorialSingleActivity tutorial = Robolectric.buildActivity(TutorialSingleActivity.class, tutorialIntent).setup().get();
        tutorial.findViewById(R.id.txt_next).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) tutorial.findViewById(R.id.viewPager)).getCurrentItem());
        tutorial.findViewById(R.id.txt_next).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        // Hands the tutorial's RESULT_OK back to main, which then shows the sharing-type sheet
        // checked below.
        shadowOf(main).receiveResult(tutorialIntent, android.app.Activity.RESULT_OK, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet.findViewById(R.id.rl_receive));
        assertTrue(sheet.isShowing());
        sheet.dismiss();

        // the tabs list the media of the phone
        waitFor(() -> FetchData.imagesDone && FetchData.videosDone && FetchData.audioDone && FetchData.documentsDone);
        idle();
        TabPagerAdapter tabs = main.pagerAdapter;
        // The pager holds images, videos, audio and documents at indexes 1 to 4; index 0 is the
        // page the history deep link opens.
        ImagesFragment images = (ImagesFragment) tabs.fragments.get(1);
        VideosFragment videos = (VideosFragment) tabs.fragments.get(2);
        AudioFragment audio = (AudioFragment) tabs.fragments.get(3);
        DocFragment docs = (DocFragment) tabs.fragments.get(4);
        RecyclerView imageList = images.getView().findViewById(R.id.rv_images);
        RecyclerView videoList = videos.getView().findViewById(R.id.rv_images);
        RecyclerView audioList = audio.getView().findViewById(R.id.rv_audio);
        RecyclerView docList = docs.getView().findViewById(R.id.rv_doc);
        // The images tab lists folders, not files: two rows, Camera and Trip, for three images.
        assertEquals(2, imageList.getAdapter().getItemCount());
        // a full tab shows no empty state
        assertFalse(images.getView().findViewById(R.id.tv_permission_header).isShown());
        assertEquals(2, videoList.getAdapter().getItemCount());
        assertEquals(2, audioList.getAdapter().getItemCount());
        assertEquals(2, docList.getAdapter().getItemCount());

        // a file (audio), a folder (images), a file in an album, all documents
        row(audioList, 0).findViewById(R.id.cb_selection).performClick();
        idle();
        // Row 0 of the audio list is the 300-byte file.
        assertEquals("300 Bytes", selectedSize(main));
        // Row order is not assumed: the Camera row is found by its header, and the other row
        // (Trip) is tapped to open its album.
        View camera = null;
        for (int i = 0; i < 2; i++) {
            View r = row(imageList, i);
            if (((TextView) r.findViewById(R.id.txt_header)).getText().toString().startsWith("Camera")) camera = r;
            else r.findViewById(R.id.rl_image).performClick();
        }
        camera.findViewById(R.id.cb_header).performClick();
        idle();
        // 300 + 1000 + 2000 = 3300 bytes; 3300 / 1024 = 3.22 KB.
        assertEquals("3.22 KB", selectedSize(main));
        AlbumFragment album = (AlbumFragment)
                main.getSupportFragmentManager().findFragmentByTag("AlbumFragment");
        RecyclerView albumGrid = album.getView().findViewById(R.id.rv_images);
        assertEquals(1, albumGrid.getAdapter().getItemCount());
        row(albumGrid, 0).findViewById(R.id.checkbox_file).performClick();
        idle();
        // Adds c.jpg: 3300 + 4000 = 7300 bytes, 7.13 KB.
        assertEquals("7.13 KB", selectedSize(main));
        // Back closes the album fragment first instead of leaving the activity.
        main.onBackPressed();
        idle();
        assertTrue(!album.isAdded());
        docs.getView().findViewById(R.id.cb_selection).performClick();
        idle();
        // The documents select-all adds 70 + 30: 7400 bytes, 7.23 KB.
        assertEquals("7.23 KB", selectedSize(main));

        // Send: the list is prepared, then the platform sheet; Android opens the sender screen
        main.findViewById(R.id.btn_send_single).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_android) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_android).performClick();
        idle();
        Intent sender = shadowOf(main).getNextStartedActivity();
        assertEquals(com.evdadex.share.activity.SenderDeviceActivity.class.getName(), sender.getComponent().getClassName());
        // Six files: the audio file, the two Camera images, c.jpg and both documents.
        assertEquals(6, TransferManager.fileDataList.size());
    }

    @Test
    public void laterStartOpensSheetDirectlyThenReceiveDrawerAndBackOrder() throws Exception {
        // Marks the tutorial as seen, so the start opens the sharing-type sheet directly and
        // starts no activity.
        new app.data.loader.PreferenceHelper(app).editor.putBoolean("single_tutorial", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName(app, MainActivity.class.getName())).setup().get();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // the sharing-type sheet: Receive -> platform sheet -> Android -> receiver screen
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_receive).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_android).performClick();
        assertEquals(com.evdadex.share.activity.ReceiverShareActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The drawer and back checks below run only after the scan has finished.
        waitFor(() -> FetchData.imagesDone && FetchData.videosDone && FetchData.audioDone && FetchData.documentsDone);
        idle();

        // drawer items open what they name (tapped in the drawer's own menu)
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        // Each expected value uses the format computed in the loop: a class name, plus " true" or
        // " false" when from_pending_import is set; an action followed by the wrapped intent's
        // action or the data URL; or "dialog " with the id of a view found in the shown dialog.
        Object[][] items = {
                {R.id.nav_transfer_data, com.galrifen.elnotia.ui.activities.TransferHistoryActivity.class.getName()},
                {R.id.nav_pending_imports, com.galrifen.elnotia.ui.activities.NotificationActivity.class.getName() + " true"},
                {R.id.nav_pause_list, com.galrifen.elnotia.ui.activities.NotificationActivity.class.getName() + " false"},
                {R.id.nav_share, Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND},
                {R.id.nav_rate, "dialog " + R.id.tv_rate_title},
                {R.id.nav_feedback, "dialog " + R.id.et_feedback},
                {R.id.nav_about, engine.app.ui.AboutUsActivity.class.getName()},
                {R.id.nav_get_free_apps, Intent.ACTION_VIEW + " " + RemoteConfig.developerUrl},
                {R.id.nav_upgrade_premium, engine.app.inapp.BillingListActivity.class.getName()}};
        for (Object[] item : items) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            String seen;
            // Nothing started means the item showed a dialog; 0 is recorded when neither known
            // view is in a showing dialog, so the assert fails with a readable value.
            if (next == null) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                seen = "dialog " + (dialog.isShowing() && dialog.findViewById(R.id.tv_rate_title) != null ? R.id.tv_rate_title
                        : dialog.isShowing() && dialog.findViewById(R.id.et_feedback) != null ? R.id.et_feedback : 0);
                dialog.dismiss();
            } else if (next.getComponent() == null) {
                // A chooser carries the real intent in EXTRA_INTENT; a plain view intent carries
                // its URL as data.
                seen = next.getAction() + " " + (next.hasExtra(Intent.EXTRA_INTENT)
                        ? ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction() : next.getDataString());
            } else {
                seen = next.getComponent().getClassName() + (next.hasExtra("from_pending_import")
                        ? " " + next.getBooleanExtra("from_pending_import", false) : "");
            }
            assertEquals(item[1], seen);
        }

        // back: drawer first, then the confirm for a selection, then exit
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        // Selects the Audio category while the drawer is open: 300 + 500 = 800 Bytes.
        FetchLauncher.fetchByKey(true, "Audio");
        idle();
        assertEquals("800 Bytes", selectedSize(main));
        assertTrue(drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With the drawer open, back only closes the drawer: the latest dialog is still the
        // earlier sheet and the activity keeps running.
        main.onBackPressed();
        // back went to the drawer (its closing slide needs frames the host does not draw): no confirm, no exit
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
        // Closed without animation, so the next back finds the drawer shut.
        drawer.closeDrawer(androidx.core.view.GravityCompat.START, false);
        // With files selected, back asks for confirmation instead of finishing.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Yes drops the selection
        ((android.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0 Bytes", selectedSize(main));
        // With no selection left, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinkOnALaterStartOpensItsTabOrScreen() throws Exception {
        new app.data.loader.PreferenceHelper(app).editor.putBoolean("single_tutorial", true).commit();
        // no all-files access: no media scan runs, the links do not wait for one
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // a tab value shows that pager page with its bubble; a screen value opens that screen
        Object[][] links = {
                {"history", 0}, {"dashboard_images", 1}, {"dashboard_videos", 2}, {"dashboard_audios", 3}, {"dashboard_docs", 4},
                {"send_files", com.galrifen.elnotia.ui.activities.send.SendActivity.class.getName()},
                {"received_files", com.evdadex.share.activity.ReceiverShareActivity.class.getName()},
                {"paused_list", com.galrifen.elnotia.ui.activities.NotificationActivity.class.getName()}};
        for (Object[] link : links) {
            // Every link gets a fresh activity carrying the two deep-link extras; the controller
            // is kept so it can be torn down at the end of the round.
            org.robolectric.android.controller.ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class,
                    new Intent().setClassName(app, MainActivity.class.getName())
                            .putExtra("click_type", "deeplink").putExtra("click_value", (String) link[0])).setup();
            MainActivity main = started.get();
            idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (link[1] instanceof Integer) {
                int tab = (Integer) link[1];
                // A tab link starts nothing, moves the pager to that page and selects only the
                // matching child of the top bar.
                assertEquals(link[0] + " " + next, null, next);
                assertEquals((String) link[0], tab, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
                android.view.ViewGroup bar = main.findViewById(R.id.floating_top_bar_navigation);
                for (int i = 0; i < bar.getChildCount(); i++) assertEquals(link[0] + " " + i, i == tab, bar.getChildAt(i).isSelected());
            } else {
                assertEquals((String) link[0], link[1], next.getComponent().getClassName());
                // the paused list is the NotificationActivity tab without from_pending_import
                assertFalse(next.getBooleanExtra("from_pending_import", false));
            }
            // Destroys this round's activity before the next link builds another.
            started.pause().stop().destroy();
        }
        // a start from the call screen's history link opens the transfer history
        MainActivity fromCall = Robolectric.buildActivity(MainActivity.class, new Intent().setClassName(app, MainActivity.class.getName())
                .putExtra("PARAM_FROM_CALL_DORADO", true).putExtra("PARAM_FROM", "PARAM_FROM_CDO_HISTORY")).setup().get();
        idle();
        assertEquals(com.galrifen.elnotia.ui.activities.TransferHistoryActivity.class.getName(),
                shadowOf(fromCall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videosSelectAllTicksTheTabAndItsFolders() throws Exception {
        MainActivity main = scanned();
        // the Videos tab's select-all while another page (Images) is the current one
        View tab = main.pagerAdapter.fragments.get(2).getView();
        tab.findViewById(R.id.cb_selection).performClick();
        // d.mp4 + e.mp4 = 30000 bytes; 30000 / 1024 = 29.30 KB.
        waitFor(() -> "29.30 KB".equals(selectedSize(main)));
        idle();
        assertEquals("2 selected", ((TextView) tab.findViewById(R.id.txt_selected_item)).getText().toString());
        // Both folder rows (One and Two) get their header ticked.
        for (int i = 0; i < 2; i++) {
            assertTrue(((android.widget.CheckBox) row(tab.findViewById(R.id.rv_images), i).findViewById(R.id.cb_header)).isChecked());
        }
    }

    /** A later start (tutorial seen, sharing-type sheet closed) once the tabs have the scan's media. */
    private MainActivity scanned() throws Exception {
        new app.data.loader.PreferenceHelper(app).editor.putBoolean("single_tutorial", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClassName(app, MainActivity.class.getName())).setup().get();
        // Closes the sharing-type sheet a later start shows, so it does not cover the tabs.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> FetchData.imagesDone && FetchData.videosDone && FetchData.audioDone && FetchData.documentsDone);
        idle();
        return main;
    }

    /**
     * Finds a row by the start of its header so tests do not depend on row order; no match fails
     * with an AssertionError.
     */
    private static View rowWithHeader(RecyclerView list, String start) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (((TextView) r.findViewById(R.id.txt_header)).getText().toString().startsWith(start)) return r;
        }
        throw new AssertionError("no row " + start);
    }

    @Test
    public void dateViewAlbumSwitcherFileViewersAndSendToIphone() throws Exception {
        MainActivity main = scanned();
        TabPagerAdapter tabs = main.pagerAdapter;
        ImagesFragment images = (ImagesFragment) tabs.fragments.get(1);
        RecyclerView imageList = images.getView().findViewById(R.id.rv_images);

        // the toolbar's view-type item: Images by date (a.jpg and c.jpg today in two folders, b.jpg yesterday)
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The view-type item toggles the images tab between folders and dates; the second tap
        // further down switches it back.
        toolbar.getMenu().performIdentifierAction(R.id.action_sharing_type, 0);
        // The header key comes from the app's own formatDate, so its format matches what the tab
        // shows.
        String today = com.evdadex.share.util.FileUtils.formatDate(System.currentTimeMillis());
        waitFor(() -> images.galleryFolders.containsKey(today));
        // Two date groups: today (a.jpg and c.jpg, in two folders) and yesterday (b.jpg).
        assertEquals(2, imageList.getAdapter().getItemCount());
        rowWithHeader(imageList, today).findViewById(R.id.cb_header).performClick();
        // Today's group is 1000 + 4000 = 5000 bytes; 5000 / 1024 = 4.88 KB.
        waitFor(() -> "4.88 KB".equals(selectedSize(main)));
        idle();
        // Only the today row is ticked; yesterday's row stays clear.
        for (int i = 0; i < 2; i++) {
            View r = row(imageList, i);
            assertEquals(((TextView) r.findViewById(R.id.txt_header)).getText().toString().startsWith(today),
                    ((android.widget.CheckBox) r.findViewById(R.id.cb_header)).isChecked());
        }

        // back to folders; a folder opens its album, the switcher changes album, a file opens its preview
        toolbar.getMenu().performIdentifierAction(R.id.action_sharing_type, 0);
        // Back on folders: two keys, none of them today's date.
        waitFor(() -> images.galleryFolders.size() == 2 && !images.galleryFolders.containsKey(today));
        rowWithHeader(imageList, "Camera").findViewById(R.id.rl_image).performClick();
        idle();
        AlbumFragment album = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumFragment");
        RecyclerView albumGrid = album.getView().findViewById(R.id.rv_images);
        // The Camera album holds a.jpg and b.jpg.
        assertEquals(2, albumGrid.getAdapter().getItemCount());
        album.getView().findViewById(R.id.img_up_down).performClick();
        Dialog switcher = ShadowDialog.getLatestDialog();
        // The switcher's list gets its adapter only after the dialog appears, so the test waits
        // for it.
        waitFor(() -> ((RecyclerView) switcher.findViewById(R.id.rv_images)).getAdapter() != null);
        rowWithHeader(switcher.findViewById(R.id.rv_images), "Trip").findViewById(R.id.rl_image).performClick();
        idle();
        assertFalse(switcher.isShowing());
        // Choosing Trip closes the switcher and reloads the same album grid with c.jpg alone.
        assertEquals("Trip", ((TextView) album.getView().findViewById(R.id.txt_album_name)).getText().toString());
        assertEquals(1, albumGrid.getAdapter().getItemCount());
        row(albumGrid, 0).findViewById(R.id.click_preview).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(com.galrifen.elnotia.ui.activities.preview.ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("path").endsWith("Pictures/Trip/c.jpg"));
        main.onBackPressed();
        idle();
        assertFalse(album.isAdded());

        // an audio row opens the audio preview, a document row the viewer with a content URI
        RecyclerView audioList = tabs.fragments.get(3).getView().findViewById(R.id.rv_audio);
        row(audioList, 0).findViewById(R.id.rl_audio).performClick();
        Intent audio = shadowOf(main).getNextStartedActivity();
        assertEquals(com.galrifen.elnotia.ui.activities.preview.AudioPreview.class.getName(), audio.getComponent().getClassName());
        // The audio preview gets the file path, which lies under Music/.
        assertTrue(audio.getStringExtra("FilePath").contains("Music/"));
        RecyclerView docList = tabs.fragments.get(4).getView().findViewById(R.id.rv_doc);
        row(docList, 0).findViewById(R.id.rl_doc).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        // Either document may be row 0, so both types are accepted.
        assertTrue(viewer.getType().equals("application/pdf") || viewer.getType().equals("application/msword"));

        // Send with the date selection -> iPhone -> the iOS sender screen
        main.findViewById(R.id.btn_send_single).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios) != null);
        // iPhone opens ReceiverShareActivity rather than a sender screen, with the transfer
        // placeholder set to IOS_SENDER.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios).performClick();
        idle();
        assertEquals(com.evdadex.share.activity.ReceiverShareActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("IOS_SENDER", TransferSigner.placeholder);
        // Two files: the date selection (a.jpg and c.jpg) survives the switch back to folders and
        // the album browsing.
        assertEquals(2, TransferManager.fileDataList.size());
    }
}
