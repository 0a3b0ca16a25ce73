package app.transfer.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.resources.AppUtils;
import com.galrifen.elnotia.R;
import com.evdadex.share.activity.VideoPlayer;

import java.io.File;

/**
 * Removes the playing video from MediaStore and from disk, then closes the player.
 */
public class VideoDeleteListener implements DialogInterface.OnClickListener {

    public final VideoPlayer videoPlayer;

    public VideoDeleteListener(VideoPlayer videoPlayer1) {
        videoPlayer = videoPlayer1;
    }


    @Override
    public void onClick(DialogInterface dialog, int i) {
        videoPlayer.tempFile = new File(videoPlayer.videoUri.getPath());

        // The MediaStore result is only printed. The file delete happens whatever it returns; the
        // toast and finish happen only once the file is gone.
        boolean status = AppUtils.deleteFromMediaStore(videoPlayer.getContentResolver(), new File(videoPlayer.videoUri.getPath()));
        if (videoPlayer.tempFile != null) {
            System .out.println("delete here on fun "+status);
            if (videoPlayer.tempFile.delete() || !videoPlayer.tempFile.exists()) {
                Toast.makeText(videoPlayer, videoPlayer.getResources().getString(R.string.video_deleted), Toast.LENGTH_SHORT).show();
                videoPlayer.finish();
            }
        }
    }
}
