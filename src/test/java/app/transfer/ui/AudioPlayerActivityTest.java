/*
 * Drives the received-audio player under Robolectric against small fake tracks and checks playlist
 * order, play and pause, wrap-around navigation, seeking and deletion. The track helper writes
 * each file, backdates it and registers a duration with ShadowMediaPlayer, so playback works
 * without real audio. Each test builds the activity from an intent carrying key_file_path. It then
 * idles the main looper so queued playback work runs before the assertions.
 */
package app.transfer.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrifen.elnotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import app.media.fetch.ShareUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The received-audio player, opened from a received-files row with key_file_path. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    /**
     * Writes 2048 zero bytes, which the size assertion relies on; the bytes are never decoded
     * because ShadowMediaPlayer answers from the registered MediaInfo.
     */
    private File track(File dir, String name, long modified, int duration) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        // The modification time decides the playlist order, newest first.
        f.setLastModified(modified);
        // Zero preparation delay, so prepare completes at once when the looper runs.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), info);
        // Registered a second time under a context-and-Uri data source, since that is a different
        // key from the plain path and the player may use either form.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)), info);
        return f;
    }

    @Test
    public void playsTheReceivedAudioNewestFirstWrapsAroundSeeksAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File audios = ShareUtils.getAppDir("Audios");
        long now = System.currentTimeMillis();
        // Timestamps 200 s, 1 s and 100 s ago give the expected order newest, middle, older.
        File older = track(audios, "older.mp3", now - 200000, 90000);
        File newest = track(audios, "newest.mp3", now - 1000, 30000);
        // The double-brace subclass creates the album subfolder before the track is written, so
        // the playlist is expected to include nested files.
        File middle = track(new File(audios, "album") {{ mkdirs(); }}, "middle.mp3", now - 100000, 60000);
        new FileOutputStream(new File(audios, "cover.jpg")).close(); // not audio

        Intent open = new Intent(app, AudioPlayerActivity.class).putExtra("key_file_path", middle.getPath());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup().get();
        // Idling 200 ms lets prepare and start run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(newest, middle, older), player.playlist);
        assertEquals(Arrays.asList(30000, 60000, 90000), player.durations);
        // Index 1 because the opened file sits between the other two after sorting.
        assertEquals(1, player.currentIndex);
        assertTrue(player.mp.isPlaying());
        assertEquals("middle.mp3", ((TextView) player.findViewById(R.id.audio_name)).getText().toString());
        // endsWith allows a label before the formatted 2048-byte size.
        assertTrue(((TextView) player.findViewById(R.id.audio_size)).getText().toString().endsWith(ShareUtils.formatFileSize(player, 2048)));

        // The play button toggles: the first click pauses, the second resumes.
        player.findViewById(R.id.recording_player_play).performClick();
        assertFalse(player.mp.isPlaying());
        player.findViewById(R.id.recording_player_play).performClick();
        assertTrue(player.mp.isPlaying());

        // From index 1, next goes to 2 and then wraps to 0; previous from 0 wraps to 2, and each
        // switch loads that track's own duration.
        player.nextImage.performClick();
        assertEquals(2, player.currentIndex);
        player.nextImage.performClick();
        assertEquals(0, player.currentIndex); // wraps to the newest
        assertEquals(30000, player.mp.getDuration());
        player.previousImage.performClick();
        assertEquals(2, player.currentIndex); // wraps to the oldest
        assertEquals(90000, player.mp.getDuration());
        assertEquals("older.mp3", ((TextView) player.findViewById(R.id.audio_name)).getText().toString());

        SeekBar seek = player.seekbar;
        // The listener callbacks are called by hand around setProgress because a programmatic
        // change is not a drag. Progress 50 on the 90000 ms track should seek to 45000 ms, shown
        // as 0:45, and the 500 ms tolerance covers playback during the 150 ms idle.
        player.onStartTrackingTouch(seek);
        seek.setProgress(50);
        player.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(Math.abs(player.mp.getCurrentPosition() - 45000) < 500);
        assertEquals("0:45", ((TextView) player.findViewById(R.id.recording_player_start)).getText().toString());

        // Delete pauses and asks for confirmation; confirming removes the current file, older.mp3,
        // from disk and from the playlist, and the activity finishes.
        player.findViewById(R.id.iv_delete).performClick();
        assertFalse(player.mp.isPlaying());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen closes without a progress update
        assertFalse(older.exists());
        assertEquals(Arrays.asList(newest, middle), player.playlist);
        assertTrue(player.isFinishing());
    }

    /**
     * A file in the Files folder rather than Audios is not in the playlist, so the activity is
     * expected to finish during setup.
     */
    @Test
    public void aPathOutsideThePlaylistClosesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File elsewhere = track(ShareUtils.getAppDir("Files"), "song.mp3", System.currentTimeMillis(), 30000);

        Intent open = new Intent(app, AudioPlayerActivity.class).putExtra("key_file_path", elsewhere.getPath());
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup().get();
        assertTrue(player.isFinishing());
    }
}
