/*
 * Negative-button handler for the image preview dialog; it only cancels the dialog.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import com.evdadex.share.activity.ImagePriview;

public class ImagePreviewDismissListener implements DialogInterface.OnClickListener {

    public ImagePreviewDismissListener(final ImagePriview imagePriview) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
