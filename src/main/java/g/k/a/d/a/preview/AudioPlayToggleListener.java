/*
 * Toggles the audio preview's MediaPlayer between playing and paused on each click. The clicked
 * view's selected state and the play button icon follow the new state: paused gives selected false
 * and the arrow icon, started gives selected true and the pause icon.
 */
package g.k.a.d.a.preview;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

public final class AudioPlayToggleListener implements View.OnClickListener {

    public final AudioPreview activity;

    public AudioPlayToggleListener(AudioPreview audioPreview) {
        this.activity = audioPreview;
    }

    @Override
    public final void onClick(View view) {
        AudioPreview audioPreview = this.activity;
        Intrinsics.checkNotNullParameter(audioPreview, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        MediaPlayer mediaPlayer = audioPreview.mediaPlayer;
        // With no player yet, the click is ignored and neither the icon nor the selected state
        // changes.
        if (mediaPlayer != null) {
            Intrinsics.checkNotNull(mediaPlayer);
            if (mediaPlayer.isPlaying()) {
                MediaPlayer pausedPlayer = audioPreview.mediaPlayer;
                Intrinsics.checkNotNull(pausedPlayer);
                pausedPlayer.pause();
                view.setSelected(false);
                // The icon is set on the recording_player_play view found in the activity, not
                // necessarily the clicked view; if that view is missing, the check throws.
                ImageView playButton = (ImageView) audioPreview.findViewById(R.id.recording_player_play);
                Intrinsics.checkNotNull(playButton);
                playButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(audioPreview, R.drawable.ic_play_button_arrowhead));
                // Returning here stops the start branch from running straight after the pause.
                return;
            }
            MediaPlayer startedPlayer = audioPreview.mediaPlayer;
            Intrinsics.checkNotNull(startedPlayer);
            startedPlayer.start();
            view.setSelected(true);
            ImageView playButton = (ImageView) audioPreview.findViewById(R.id.recording_player_play);
            Intrinsics.checkNotNull(playButton);
            playButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(audioPreview, R.drawable.ic_video_pause));
        }
    }
}
