/*
 * Shared click handler whose onClick does nothing, for places that need a listener but no action.
 */
package g.k.a.d.a.preview;

import android.view.View;

import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

public final class AudioNoopClickListener implements View.OnClickListener {

    public static final AudioNoopClickListener INSTANCE = new AudioNoopClickListener();

    @Override
    public final void onClick(View view) {
    }
}
