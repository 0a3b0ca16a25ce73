package g.k.a.d.a.preview;

import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

/**
 * Back button handler. It runs the back dispatcher (onBackPressedDispatcher.onBackPressed()) of the preview, with the preview typed as a
 * ComponentActivity.
 */
public final class AudioBackClickListener implements View.OnClickListener {

    public final AudioPreview activity;

    public AudioBackClickListener(AudioPreview audioPreview) {
        this.activity = audioPreview;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
