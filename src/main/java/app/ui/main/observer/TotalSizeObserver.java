package app.ui.main.observer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;

import androidx.lifecycle.Observer;

/**
 * Expects a non-null String holding the formatted total size.
 */
public final class TotalSizeObserver implements Observer {

    public final MainActivity activity;

    @Override
    public final void onChanged(Object o) {
        MainActivity activity = this.activity;
        String it = (String) o;
        String logMsg = "TotalFileSize: " + it;
        ((TextView) activity.findViewById(R.id.txt_selected_size)).setText(it);
        // Only the exact text "0 Bytes" counts as empty. Any other size, while the total-size
        // panel is GONE, triggers a simulated tap on send.
        if (!it.equals("0 Bytes")
                && ((RelativeLayout) activity.findViewById(R.id.rl_total_selected_size)).getVisibility() == View.GONE) {
            ((LinearLayout) activity.findViewById(R.id.btn_send)).performClick();
        }

    }

    public TotalSizeObserver(MainActivity activity) {
        this.activity = activity;
    }
}
