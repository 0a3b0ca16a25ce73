/*
 * Next-track button for the audio player: it advances the shared currentIndex with wrap-around and
 * starts that track.
 */
package app.transfer.ui;

import android.view.View;

public final class NextVideoClickListener implements View.OnClickListener {
    public final AudioPlayerActivity owner;

    @Override
    public final void onClick(View it) {
        AudioPlayerActivity audioPlayerActivity = owner;
        // Example with three tracks: index 2 is not below 2, so it wraps to 0. With an empty
        // playlist the index is set to 0 and playTrack(0) still runs.
        if (audioPlayerActivity.currentIndex < audioPlayerActivity.playlist.size() - 1) {
            audioPlayerActivity.currentIndex = audioPlayerActivity.currentIndex + 1;
        } else {
            audioPlayerActivity.currentIndex = 0;
        }
        audioPlayerActivity.playTrack(audioPlayerActivity.currentIndex);
    }

    public NextVideoClickListener(AudioPlayerActivity audioPlayerActivity) {
        this.owner = audioPlayerActivity;
    }
}
