/*
 * Hosts MediaListFragment and VideoBucketFragment in a bare activity and checks what they list
 * from MediaStore rows written for files under the faked external storage. setUp calls HostData's
 * app and emptyPhone helpers before each test and takes the storage root that every path is built
 * under. media() then writes each row with its size, dates and bucket id, with or without the file
 * on disk. The audio test polls the static adapter because its data arrives off the main thread,
 * then follows a long press into ThumbnailActivity. The video test reads the grid right after the
 * fragment is added and checks that a tap passes the folder to the host's ItemLoadCallback.
 */
package app.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.util.FileUtils;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.HostData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.thumbnail.ItemLoadCallback;
import app.transfer.TransferManager;
import app.transfer.ui.ThumbnailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.galrifen.elnotia.ui.activities.send.HostData.row;
import static org.robolectric.Shadows.shadowOf;

/**
 * MediaListFragment and VideoBucketFragment: nothing in the app hosts them, so a plain FragmentActivity
 * does (implementing ItemLoadCallback, which VideoBucketFragment asks of its host).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentsTest {
    /**
     * The theme is set before super.onCreate so it is in force when the fragments' views inflate.
     * Each onItemLoaded call is kept as "position path", so a test compares one exact string per
     * call.
     */
    public static class Host extends FragmentActivity implements ItemLoadCallback {
        final List<String> opened = new ArrayList<>();

        @Override protected void onCreate(Bundle state) {
            setTheme(R.style.AppTheme);
            super.onCreate(state);
        }

        @Override public void onItemLoaded(int position, String path) {
            opened.add(position + " " + path);
        }
    }

    /**
     * The external storage root. Paths in rows and in the expected values are both built under it,
     * so they match.
     */
    private File sdcard;

    @Before
    public void setUp() {
        HostData.app();
        HostData.emptyPhone();
        sdcard = Environment.getExternalStorageDirectory();
    }

    /** A file of the phone with its MediaStore row; a missing file gives a row without a file. */
    private File media(String folder, String name, int size, int mediaType, long date, int bucket, boolean onDisk) throws Exception {
        // The path is relative to sdcard. When onDisk is false only the File object is made and
        // nothing is written, so the row names a missing file. The trailing pairs are column and
        // value. date_added and date_modified are in seconds and datetaken in milliseconds, so a
        // date of 2_000_000 gives datetaken 2_000_000_000.
        String path = folder + "/" + name;
        return HostData.mediaRow(onDisk ? HostData.file(path, size) : new File(sdcard, path), mediaType,
                "_size", size, "date_added", date, "date_modified", date, "datetaken", date * 1000, "bucket_id", bucket);
    }

    private static Host host(Fragment fragment) {
        // setup() brings the activity to resumed before the fragment is added. commitNow makes the
        // fragment's view exist by the time host returns, so requireView works at once.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mediaListShowsTheAudioNewestFirstAndALongPressOpensTheItemInThumbnailActivity() throws Exception {
        // Media type 2 is MediaStore's audio type. Both songs share bucket 1 and differ only in
        // date, 1_000_000 against 2_000_000, so newest first puts song.mp3 at position 0.
        File older = media("Music", "older.mp3", 4000, 2, 1_000_000, 1, true);
        File song = media("Music", "song.mp3", 6000, 2, 2_000_000, 1, true);
        media("DCIM", "photo.jpg", 3000, 1, 3_000_000, 2, true); // not audio: not listed

        MediaListFragment fragment = new MediaListFragment();
        Host host = host(fragment);
        long end = System.currentTimeMillis() + 10_000; // MediaFetchTask reads MediaStore off the main thread
        // Polls until two items arrive or the deadline passes. The assert right after fails if the
        // deadline was hit. adapter is static and is read through the class rather than the
        // instance.
        while (MediaListFragment.adapter.getItemCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, MediaListFragment.adapter.getItemCount());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        assertEquals(View.GONE, fragment.emptyText.getVisibility());

        View row = row(list(fragment), 0);
        assertEquals("song.mp3", text(row, R.id.txt_medianame));
        assertEquals(FileUtils.formatFileSize(6000), text(row, R.id.txt_mediasize));
        // The third text line shows the date: 2_000_000_000 ms is the song's date of 2_000_000
        // seconds.
        assertEquals(FileUtils.formatDate(2_000_000_000L), text(row, R.id.txt_mediapath));
        assertEquals("older.mp3", text(row(list(fragment), 1), R.id.txt_medianame));

        // The long press goes to the row's layout_item_detail child. It must leave the first
        // adapter item in TransferManager.INSTANCE.helper, which assertSame checks by identity
        // rather than by equality.
        row.findViewById(R.id.layout_item_detail).performLongClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ThumbnailActivity.class.getName(), open.getComponent().getClassName());
        assertSame(MediaListFragment.adapter.items.get(0), TransferManager.INSTANCE.helper);

        // Launches the captured intent by hand, as the system would, so ThumbnailActivity reads
        // what the long press handed over.
        ThumbnailActivity detail = Robolectric.buildActivity(ThumbnailActivity.class, open).setup().get();
        assertEquals("song.mp3", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        String details = ((TextView) detail.findViewById(R.id.txt_details)).getText().toString();
        assertTrue(details, details.contains("Size: " + FileUtils.formatFileSize(6000)));
        assertTrue(details, details.contains("Path: " + song.getPath()));
        // The expected date comes from the file's lastModified, not from the MediaStore date
        // columns.
        assertTrue(details, details.contains("Date: " + FileUtils.formatDate(song.lastModified())));
        assertTrue(details, !details.contains("Title:")); // the name is the title, not repeated
        assertTrue(older.exists());
    }

    @Test
    public void bucketGridCountsVideosPerFolderSkipsGoneFoldersAndATapGivesTheHostTheFolder() throws Exception {
        // Media type 3 is MediaStore's video type. Bucket 11 holds two Camera videos and bucket 22
        // one Movies video.
        media("Camera", "v1.mp4", 100, 3, 3000, 11, true);
        media("Movies", "m.mp4", 100, 3, 2000, 22, true);
        media("Camera", "v2.mp4", 100, 3, 1000, 11, true);
        media("Gone", "x.mp4", 100, 3, 500, 33, false); // a row whose folder no longer exists

        VideoBucketFragment fragment = new VideoBucketFragment();
        Host host = host(fragment);
        // Two tiles, not three: the Gone row's folder is absent from disk. No polling is needed,
        // since the count is read right after commitNow.
        assertEquals(2, fragment.adapter.getItemCount());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        View camera = row(list(fragment), 0);
        View movies = row(list(fragment), 1);
        // Each tile's totalcount shows its bucket's video count in brackets: two for Camera, one
        // for Movies.
        assertEquals(Arrays.asList("Camera", "(2)", "Movies", "(1)"), Arrays.asList(text(camera, R.id.txt_medianame),
                text(camera, R.id.totalcount), text(movies, R.id.txt_medianame), text(movies, R.id.totalcount)));

        movies.performClick();
        // Exactly one call is recorded, built in the same "position path" form that onItemLoaded
        // stores, with the Movies folder's full path.
        assertEquals(Arrays.asList("2 " + new File(sdcard, "Movies").getPath()), host.opened);
    }
}
