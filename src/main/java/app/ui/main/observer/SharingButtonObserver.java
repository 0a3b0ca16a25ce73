/*
 * On true, swaps the total-size panel for the sharing buttons: rl_total_selected_size is hidden
 * and ll_sharing_btn is shown. False changes nothing, so nothing here reverses the swap.
 */
package app.ui.main.observer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;

import androidx.lifecycle.Observer;

public final class SharingButtonObserver implements Observer {

    public final MainActivity activity;

    @Override
    public final void onChanged(Object o) {
        MainActivity activity = this.activity;
        Boolean it = (Boolean) o;
        // The emitted Boolean must be non-null, because it is unboxed here.
        if (it) {
            ((RelativeLayout) activity.findViewById(R.id.rl_total_selected_size)).setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.ll_sharing_btn)).setVisibility(View.VISIBLE);
        }

    }

    public SharingButtonObserver(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
