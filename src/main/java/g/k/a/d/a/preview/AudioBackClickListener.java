package g.k.a.d.a.preview;

import android.view.View;

import androidx.activity.ComponentActivity;

import b.u.c.j_2;

import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

/**
 * Back button handler. It calls r.a() on the preview, with the preview typed as a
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
        int maxValueType = AudioPreview.MAX_VALUE_TYPE;
        j_2.e(componentActivity, "this$0");
        componentActivity.r.a();
    }
}
