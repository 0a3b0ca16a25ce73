package g.k.a.d.a.preview;

import b.u.c.j_2;

import com.galrifen.elnotia.ui.activities.preview.VideoPreview;

/**
 * Marks the video as prepared, then flips playback: it pauses if isPlaying is set and starts
 * otherwise.
 */
public final class VideoStartRunnable implements Runnable {

    public final VideoPreview activity;

    public VideoStartRunnable(VideoPreview videoPreview) {
        this.activity = videoPreview;
    }

    @Override
    public final void run() {
        VideoPreview videoPreview = this.activity;
        int maxValueType = VideoPreview.MAX_VALUE_TYPE;
        j_2.e(videoPreview, "this$0");
        // isPrepared is set before either playback call runs.
        videoPreview.isPrepared = true;
        boolean playing = videoPreview.isPlaying;
        if (playing) {
            videoPreview.pausePlayback();
        } else {
            videoPreview.startPlayback();
        }
    }
}
