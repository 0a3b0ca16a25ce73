/*
 * Resets the video preview's playback controls when its MediaPlayer reports completion. The seek
 * bar returns to 0, stopCounter is called, the play icon is restored and isPlaying is cleared, so
 * the next play action starts from a stopped state.
 */
package g.k.a.d.a.preview;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.VideoPreview;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoPreview activity;

    public VideoCompletionListener(VideoPreview videoPreview) {
        this.activity = videoPreview;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoPreview videoPreview = this.activity;
        Intrinsics.checkNotNullParameter(videoPreview, "this$0");
        System.out.println(Intrinsics.stringPlus("VideoPlayer@@@@@", Integer.valueOf(mediaPlayer.getCurrentPosition())));
        // A completion reported at position 0 is ignored and nothing resets; any other position
        // triggers the reset.
        if (mediaPlayer.getCurrentPosition() != 0) {
            // Views come from the preview's cached lookup and may be null; each one is updated
            // only when found, while stopCounter and the flag change always run.
            SeekBar seekBar = (SeekBar) videoPreview.findCachedView(R.id.recording_player_seek);
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            videoPreview.stopCounter();
            ImageView imageView = (ImageView) videoPreview.findCachedView(R.id.recording_player_play);
            if (imageView != null) {
                imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(videoPreview, R.drawable.ic_play_button_arrowhead));
            }
            videoPreview.isPlaying = false;
        }
    }
}
