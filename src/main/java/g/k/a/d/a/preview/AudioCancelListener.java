/*
 * Stateless dialog button handler that only cancels the dialog it is attached to, so the one
 * shared INSTANCE can serve any dialog.
 */
package g.k.a.d.a.preview;

import android.content.DialogInterface;

import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

public final class AudioCancelListener implements DialogInterface.OnClickListener {

    public static final AudioCancelListener INSTANCE = new AudioCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
