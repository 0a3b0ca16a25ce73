/*
 * Builds a playlist of audio files, either from a MediaItem list passed in the intent or by
 * walking the app's Audios directory for names ending in an extension from the encodings_values
 * array, then plays the one whose path matches key_file_path. Each added track is opened once with
 * a throwaway MediaPlayer to read its duration, and playlist and durations are kept at matching
 * indexes, both addressed by currentIndex. A Handler reposts progressUpdater every 100 ms to
 * refresh the time fields, seek bar and track details, and seek-bar drags stop that loop until the
 * seek is done. Delete, back, play/pause and next/previous taps go to listener classes that call
 * back into this activity's public fields and methods.
 */
package app.transfer.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrifen.elnotia.R;
import com.evdadex.share.views.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.media.fetch.MediaItem;
import app.media.fetch.ShareUtils;
import app.media.fetch.TimeFormatter;

public class AudioPlayerActivity extends BaseShareActivity implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The one player for the screen: created in onCreate, reset and reloaded for each track by
     * playTrack, and released in onDestroy.
     */
    public MediaPlayer mp = null;
    public TimeFormatter timeFormatter;
    public TextView startTimeField, endTimeField;

    public ImageButton playpause;
    /**
     * Index into both playlist and durations for the track on screen; stays -1 until onCreate
     * finds the key_file_path match.
     */
    public int currentIndex = -1;
    public ImageView nextImage,previousImage;

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Built during construction on the main thread, so progressUpdater runs on the UI thread and
     * may touch views.
     */
    public Handler handler = new Handler();
    public SeekBar seekbar;
    public String dateText;
    public SimpleDateFormat dateFormat;
    /**
     * Kept newest-first by addTrack; durations holds each track's length in milliseconds at the
     * same index.
     */
    public List<File> playlist = new ArrayList<File>();
    public ArrayList<Integer> durations=new ArrayList<>();

    /**
     * Filled only when no media list is passed; onCreate creates it before scanDirectory appends
     * to it.
     */
    public ArrayList<File> audioFiles;

    /**
     * Reposts itself every 100 ms, so one post keeps it running until removeCallbacks; besides the
     * times it rewrites the name, date and size labels on every tick from currentIndex.
     */
    public Runnable progressUpdater = new Runnable() {

        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            endTimeField.setText("" + timeFormatter.formatDuration(totalDuration));
            startTimeField.setText("" + timeFormatter.formatDuration(currentDuration));

            // playTrack sets the seek bar's max to 100, so this value is applied on that scale.
            int progress = timeFormatter.percent(currentDuration,
                    totalDuration);

            seekbar.setProgress(progress);

            dateText = dateFormat.format(new Date(playlist.get(currentIndex).lastModified()));

            TextView textView = findViewById(R.id.audio_name);
            textView.setText(playlist.get(currentIndex).getName());

            TextView textView2 = findViewById(R.id.audio_time);
            textView2.setText(dateText);

            TextView textView3 = findViewById(R.id.audio_size);
            textView3.setText(ShareUtils.formatDurationWithDays(AudioPlayerActivity.this, durations.get(currentIndex)) + " | " + ShareUtils.formatFileSize(AudioPlayerActivity.this, playlist.get(currentIndex).length()));

            handler.postDelayed(this, 100);

        }
    };

    // Sorts files by last modified time, newest first
    public static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            long x = ((File) o1).lastModified();
            long y = ((File) o2).lastModified();
            // Returns 1 when o1 is older, so larger timestamps sort first; comparing instead of
            // subtracting avoids overflowing an int with a long difference.
            return (x < y) ? 1 : ((x == y) ? 0 : -1);
        }

    }

    /**
     * Only regular files are considered; when MediaPlayer.create returns null the path is logged
     * and the file stays out of the playlist.
     */
    public final void addTrack(File track) {
        if (track.isFile()) {
            String path = track.toString();
            Uri trackUri = Uri.fromFile(track);
            // Opened only to read the duration and released right away; this local shadows the
            // activity's mp field.
            MediaPlayer mp = MediaPlayer.create(this, trackUri);
            if (mp != null) {
                int duration = mp.getDuration();
                mp.release();
                // Inserted newest first, so durations keep the playlist's order.
                int at = 0;
                while (at < playlist.size() && playlist.get(at).lastModified() >= track.lastModified()) at++;
                // With stored times 300 and 200, a new track at 250 stops the scan at index 1; a
                // track whose time equals an existing one goes after it.
                playlist.add(at, track);
                durations.add(at, Integer.valueOf(duration));
            } else {
                Log.e("", path.toString());
            }
        }
    }

    /**
     * Recursively appends to audioFiles every non-empty file whose lowercase name ends with a dot
     * plus an encodings_values entry; a null listFiles result ends that branch.
     */
    public final void scanDirectory(File f){
        File[] fileList = f.listFiles();
        if (fileList != null) {
            if (fileList.length > 0) {
                for (File file : fileList) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        if (file.length() > 0) {
                            String[] encodings_values = getResources().getStringArray(R.array.encodings_values);
                            String fileName = file.getName().toLowerCase();

                            for (String extension : encodings_values) {
                                if (fileName.endsWith("." + extension)) {
                                    audioFiles.add(file);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_player);
        //song list code start
        File f;
        // A non-empty key_media_list replaces the directory scan completely.
        ArrayList<MediaItem> mediaList = (ArrayList<MediaItem>) getIntent().getSerializableExtra("key_media_list");

        if (mediaList == null || mediaList.isEmpty()) {
            // Top-level entries are tested inline with the same extension rule scanDirectory uses,
            // and subdirectories are handed to scanDirectory.
            f = ShareUtils.getAppDir("Audios");
            audioFiles = new ArrayList<>();
            File[] fileList = f.listFiles();

            if (fileList != null) {
                if (fileList.length > 0) {
                    for (File file : fileList) {
                        if (file.isDirectory()) {
                            scanDirectory(file);
                        } else {
                            if (file.length() > 0) {
                                String[] encodings_values = getResources().getStringArray(R.array.encodings_values);
                                String fileName = file.getName().toLowerCase();

                                for (String extension : encodings_values) {
                                    if (fileName.endsWith("." + extension)) {
                                        audioFiles.add(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            for (File audioFile: audioFiles) {
                addTrack(audioFile);
            }
        } else {
            for (MediaItem item : mediaList) {
                addTrack(new File(item.path));
            }
        }
        // playlist is already in this order from addTrack and Collections.sort is stable, so no
        // element moves and indexes shared with durations stay aligned.
        Collections.sort(playlist, new ModifiedTimeComparator());

        for (File tmpAudio : playlist) {
            // key_file_path is required here. If several tracks match, the last one wins. If none
            // matches, currentIndex stays -1 and the screen closes below.
            if (getIntent().getStringExtra("key_file_path").equals(tmpAudio.getPath())) {
                currentIndex = playlist.indexOf(tmpAudio);
                System.out.println("<<<PlayerActivity.scan "+currentIndex+" "+tmpAudio.getPath());
            }
        }

        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        startTimeField = (TextView) findViewById(R.id.recording_player_start);
        endTimeField = (TextView) findViewById(R.id.recording_player_end);

        seekbar = (SeekBar) findViewById(R.id.recording_player_seek);
        playpause = (ImageButton) findViewById(R.id.recording_player_play);
        nextImage = findViewById(R.id.recording_next);
        previousImage = findViewById(R.id.recording_previous);

        // Created before the -1 check, so onDestroy still has a player to release when the screen
        // finishes early.
        mp = new MediaPlayer();
        timeFormatter = new TimeFormatter();

        // Day/month/year, then 24-hour time followed by the AM/PM marker.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy | HH.mm aaa");

        // No playable track at that path (or none at all): nothing to show, so the player closes.
        if (currentIndex == -1) {
            finish();
            return;
        }

        // Labels are filled here as well so the track shows before progressUpdater's first tick.
        dateText = dateFormat.format(new Date(playlist.get(currentIndex).lastModified()));

        TextView textView = findViewById(R.id.audio_name);
        textView.setText(playlist.get(currentIndex).getName());

        TextView textView2 = findViewById(R.id.audio_time);
        textView2.setText(dateText);

        TextView textView3 = findViewById(R.id.audio_size);
        textView3.setText(ShareUtils.formatDurationWithDays(AudioPlayerActivity.this,durations.get(currentIndex))+" | "+ShareUtils.formatFileSize(AudioPlayerActivity.this,playlist.get(currentIndex).length()));
        // Listeners
        seekbar.setOnSeekBarChangeListener(this); // Important


        // Completion only clears the play button's selected state; nothing here moves on to
        // another track.
        mp.setOnCompletionListener(this); // Important
        playTrack(currentIndex);

        findViewById(R.id.iv_delete).setOnClickListener(new PlayerDeleteClickListener(this));

        playpause.setOnClickListener(new PlayPauseClickListener(this));
        previousImage.setOnClickListener(new PrevVideoClickListener(this));
        nextImage.setOnClickListener(new NextVideoClickListener(this));
    }

    /**
     * Finds the track's ALBUM_ID in MediaStore by absolute path among music rows, then that
     * album's ALBUM_ART path, and shows it in the circular view; no cursor, no row, an empty or
     * null art path, or any exception while setting the image all show the default music drawable.
     */
    public final void loadAlbumArt(int index) {
        File trackDisplayName = playlist.get(index);

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
        String whereClause = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.DATA + " = ?";
        String[] whereArgs = {trackDisplayName.getAbsolutePath()};
        String sortOrder = null;

        ContentResolver musicResolver = getContentResolver();
        Cursor musicCursor = musicResolver.query(uri, projection, whereClause, whereArgs, sortOrder);
        // Stays empty unless both queries return a row, which selects the default icon below.
        String path = "";
        if (musicCursor == null) {
            //musicCursor null
        } else if (!musicCursor.moveToFirst()) {
            //musicCursor empty
            musicCursor.close();
        } else {
            int songAlbum = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
            long albumId = musicCursor.getLong(songAlbum);
            musicCursor.close();

            String selection = MediaStore.Audio.Albums._ID + "=?";
            String[] selectionArgs = {Long.toString(albumId)};
            Cursor albumMetaDataCursor = musicResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums.ALBUM_ART}, selection, selectionArgs, null);
            if (albumMetaDataCursor != null) {
                if (albumMetaDataCursor.moveToFirst()) {
                    path = albumMetaDataCursor.getString(0);
                }
                albumMetaDataCursor.close();
            }
        }
        try {
            if (path == null || path.equals("")) {
                ((CircleImageView) findViewById(R.id.imageView)).setImageDrawable(getResources().getDrawable(R.drawable.fmanager_ic_cat_music_new));
            } else {
                ((CircleImageView) findViewById(R.id.imageView)).setImageURI(Uri.parse(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PlayerActivity.addImage " + e.getMessage());
            ((CircleImageView) findViewById(R.id.imageView)).setImageDrawable(getResources().getDrawable(R.drawable.fmanager_ic_cat_music_new));
        }
    }

    /**
     * Does nothing on an empty playlist; any exception from loading or starting is printed and the
     * views are left as they were.
     */
    public void playTrack(int trackIndex) {
        // Start playing song
        if (playlist.size()>0){
        try {
            // reset() returns the shared player to idle so setDataSource may be called again;
            // prepare() loads synchronously on the calling thread.
            mp.reset();
            mp.setDataSource(playlist.get(trackIndex).getAbsolutePath());
            mp.prepare();
            mp.start();
            setTitle(playlist.get(trackIndex).getName());

            playpause.setSelected(true);
            seekbar.setProgress(0);
            seekbar.setMax(100);

            // Starts the 100 ms refresh loop for the newly started track.
            handler.postDelayed(progressUpdater, 100);

            loadAlbumArt(trackIndex);
            nextImage.setColorFilter(ContextCompat.getColor(AudioPlayerActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            previousImage.setColorFilter(ContextCompat.getColor(AudioPlayerActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Remove the updater from the handler
        handler.removeCallbacks(progressUpdater);
        // Callbacks are removed before release because a pending tick would call getDuration on
        // the released player.
        mp.release(); // Release media player
    }

    public void onCompletion(MediaPlayer arg0) {
        playpause.setSelected(false);
    }

    /**
     * Stops the loop so it doesn't move the thumb while the user drags it.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remove message Handler from updating progress bar
        handler.removeCallbacks(progressUpdater);

    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

        handler.removeCallbacks(progressUpdater);
        int totalDuration = mp.getDuration();
        // Turns 0–100 progress into whole seconds: a 185000 ms track at 50 gives 185 s × 0.5 =
        // 92.5, truncated to 92, so 92000 ms.
        int currentPosition = (int) (seekBar.getProgress() / 100.0 * (totalDuration / 1000)) * 1000;

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // Update timer progress again
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Pauses only while playing and clears the button state; called from onPause and before the
     * delete dialog opens.
     */
    public final void pausePlayback() {
        if (mp.isPlaying()) {
            if (mp != null) {
                mp.pause();
                playpause.setSelected(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * Shows the delete confirmation for the track at currentIndex.
     */
    public final Runnable deleteAction = new DeleteRecordingTask(this);

    /**
     * Overridden so every title change, including playTrack's, also writes the audio_name label.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView t = findViewById(R.id.audio_name);
        t.setText(title);
    }
}
