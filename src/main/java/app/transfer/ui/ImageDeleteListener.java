/*
 * Dialog button handler that deletes an image shown in an ImagePriview: it removes the MediaStore
 * row through AppUtils, then deletes the file itself.
 */
package app.transfer.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ImagePriview;

import java.io.File;

import app.resources.AppUtils;

public class ImageDeleteListener implements DialogInterface.OnClickListener {

    public final ImagePriview preview;
    public final String path;

    public ImageDeleteListener(final ImagePriview preview, final String path) {
        this.preview = preview;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File f = new File(this.path);
        System.out.println("asdf my path is here "+f);
        // Removes the MediaStore entry as well as the file, then, once the file is gone, shows a
        // toast and closes the preview.
        boolean success = AppUtils.deleteFromMediaStore(preview.getContentResolver(),new File(this.path));
        System.out.println("asdf my path is here01 "+success);
        // A failed delete still counts as done when the file no longer exists, so a missing path
        // shows the toast and closes the preview.
        if (!f.delete() && f.exists()) {
            return;
        }
        Toast.makeText(preview, preview.getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
        preview.finish();
    }
}
