/*
 * Stateless dialog button handler that only cancels its dialog, so the one shared INSTANCE can
 * serve any dialog.
 */
package g.k.a.d.a.preview;

import android.content.DialogInterface;

import com.galrifen.elnotia.ui.activities.preview.VideoPreview;

public final class VideoCancelListener implements DialogInterface.OnClickListener {

    public static final VideoCancelListener INSTANCE = new VideoCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
