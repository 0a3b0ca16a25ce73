/*
 * Previous-track button for the audio player: it steps the shared currentIndex back with
 * wrap-around and starts that track.
 */
package app.transfer.ui;

import android.view.View;

public final class PrevVideoClickListener implements View.OnClickListener {
    public final AudioPlayerActivity owner;

    @Override
    public final void onClick(View it) {
        AudioPlayerActivity audioPlayerActivity = owner;
        // Example with three tracks: index 0 wraps to 2. With an empty playlist the index becomes
        // -1 before playTrack is called.
        if (audioPlayerActivity.currentIndex > 0) {
            audioPlayerActivity.currentIndex = audioPlayerActivity.currentIndex - 1;
        } else {
            audioPlayerActivity.currentIndex = audioPlayerActivity.playlist.size() - 1;
        }
        audioPlayerActivity.playTrack(audioPlayerActivity.currentIndex);
    }

    public PrevVideoClickListener(AudioPlayerActivity audioPlayerActivity) {
        this.owner = audioPlayerActivity;
    }
}
