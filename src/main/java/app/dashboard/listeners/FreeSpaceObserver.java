package app.dashboard.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Free-space observer. It fills the free-space labels and moves the storage bar's progress.
 */
public final class FreeSpaceObserver implements Observer {
    public final DashboardActivity activity;

    public FreeSpaceObserver(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        DashboardActivity dashboardActivity = this.activity;
        String str = (String) obj;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        // With an empty list, get(0) throws. The first element must parse as a number, or
        // parseDouble throws.
        List s = StringsKt.split(str, new String[]{" "}, false, 0);
        TextView textView = (TextView) dashboardActivity.findViewById(R.id.freeSpaceCount);
        if (textView != null) {
            textView.setText((CharSequence) s.get(0));
        }
        SeekBar seekBar = dashboardActivity.storageSeekBar;
        if (seekBar != null) {
            // Progress is in whole GB like the max: "64.9 GB" gives 64, and less than 1 GB free
            // ("512.00 MB") gives 0. SeekBar clamps progress to the current max, so a value
            // received before the total is set can be cut.
            seekBar.setProgress(s.size() == 2 && !"GB".equals(s.get(1)) ? 0 : (int) Double.parseDouble((String) s.get(0)));
        }
        // The size label changes only when there are exactly two elements.
        if (s.size() == 2) {
            TextView textView2 = (TextView) dashboardActivity.findViewById(R.id.freeSpaceSize);
            if (textView2 != null) {
                textView2.setText((CharSequence) s.get(1));
            }
        }
        System.out.println(Intrinsics.stringPlus("DashboardActivity.getDeviceStorage hello ola ola aaaa ", s.get(0)));
    }
}
