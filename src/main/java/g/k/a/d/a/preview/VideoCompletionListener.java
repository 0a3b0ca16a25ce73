package g.k.a.d.a.preview;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;

import b.u.c.j_2;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.VideoPreview;

/**
 * When playback ends, this rewinds the seek bar, resets playback and shows the play icon, then
 * clears isPlaying.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoPreview activity;

    public VideoCompletionListener(VideoPreview videoPreview) {
        this.activity = videoPreview;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoPreview videoPreview = this.activity;
        j_2.e(videoPreview, "this$0");
        System.out.println(j_2.i("VideoPlayer@@@@@", Integer.valueOf(mediaPlayer.getCurrentPosition())));
        // A completion reported at position 0 is ignored, which leaves the seek bar, the icon and
        // isPlaying unchanged.
        if (mediaPlayer.getCurrentPosition() != 0) {
            SeekBar seekBar = (SeekBar) videoPreview.findCachedView(R.id.recording_player_seek);
            // The cached views may be null, so each is checked before use.
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            videoPreview.resetPlayback();
            ImageView imageView = (ImageView) videoPreview.findCachedView(R.id.recording_player_play);
            if (imageView != null) {
                Object lock = e.i.c.a.a_4;
                imageView.setImageDrawable(e.i.c.a.c.b(videoPreview, R.drawable.ic_play_button_arrowhead));
            }
            videoPreview.isPlaying = false;
        }
    }
}
