/*
 * Marks the video preview as prepared, then calls pauseVideo when isPlaying is true and
 * resumeVideo otherwise.
 */
package g.k.a.d.a.preview;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.ui.activities.preview.VideoPreview;

public final class VideoStartRunnable implements Runnable {

    public final VideoPreview activity;

    public VideoStartRunnable(VideoPreview videoPreview) {
        this.activity = videoPreview;
    }

    @Override
    public final void run() {
        VideoPreview videoPreview = this.activity;
        Intrinsics.checkNotNullParameter(videoPreview, "this$0");
        // isPrepared is already true by the time pauseVideo or resumeVideo runs.
        videoPreview.isPrepared = true;
        boolean playing = videoPreview.isPlaying;
        if (playing) {
            videoPreview.pauseVideo();
        } else {
            videoPreview.resumeVideo();
        }
    }
}
