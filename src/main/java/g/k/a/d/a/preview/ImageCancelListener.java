/*
 * Stateless dialog button handler that only cancels its dialog, so the one shared INSTANCE can
 * serve any dialog.
 */
package g.k.a.d.a.preview;

import android.content.DialogInterface;

import com.galrifen.elnotia.ui.activities.preview.ImagePreview;

public final class ImageCancelListener implements DialogInterface.OnClickListener {

    public static final ImageCancelListener INSTANCE = new ImageCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
