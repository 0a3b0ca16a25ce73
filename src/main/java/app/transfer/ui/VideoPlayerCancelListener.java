/*
 * Dialog button that cancels the dialog and resumes the video player's playback.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import com.evdadex.share.activity.VideoPlayer;

public class VideoPlayerCancelListener implements DialogInterface.OnClickListener {


    public final VideoPlayer videoPlayer;

    public VideoPlayerCancelListener(VideoPlayer videoPlayer1) {
        videoPlayer = videoPlayer1;
    }


    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
        // The dialog is cancelled before playback restarts on videoLayout.
        videoPlayer.videoLayout.start();
    }
}
