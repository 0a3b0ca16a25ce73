/*
 * Play/pause button for the audio player that toggles the MediaPlayer and mirrors playback in the
 * view's selected state.
 */
package app.transfer.ui;

import android.media.MediaPlayer;
import android.view.View;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final AudioPlayerActivity owner;

    @Override
    public final void onClick(View it) {
        AudioPlayerActivity audioPlayerActivity = this.owner;
        MediaPlayer mediaPlayer = audioPlayerActivity.mp;
        // With no player yet the click does nothing, and the button's selected state stays
        // unchanged.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // Selected means playing; the early return keeps the start branch from running
                // after a pause.
                it.setSelected(false);
                return;
            }
            mediaPlayer.start();
            it.setSelected(true);
        }
    }

    public PlayPauseClickListener(AudioPlayerActivity audioPlayerActivity) {
        this.owner = audioPlayerActivity;
    }
}
