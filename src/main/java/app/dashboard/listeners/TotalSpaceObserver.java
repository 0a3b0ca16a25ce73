/*
 * Observer for a total-space string such as "64.0 GB": it splits on spaces, shows the number in
 * totalSpaceCount, shows the unit in totalSpaceSize when there are exactly two parts, and sets the
 * storage SeekBar's max from the number.
 */
package app.dashboard.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.lifecycle.Observer;

import java.util.List;

public final class TotalSpaceObserver implements Observer {
    public final DashboardActivity activity;

    public TotalSpaceObserver(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        DashboardActivity dashboardActivity = this.activity;
        String str = (String) obj;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        // A value without a space gives one part, so only the count view changes; an empty or
        // non-numeric first part makes Double.parseDouble throw.
        List s = StringsKt.split(str, new String[]{" "}, false, 0);
        TextView textView = (TextView) dashboardActivity.findViewById(R.id.totalSpaceCount);
        if (textView != null) {
            textView.setText((CharSequence) s.get(0));
        }
        SeekBar seekBar = dashboardActivity.storageSeekBar;
        if (seekBar != null) {
            // Truncates toward zero: "64.9 GB" gives max 64. The unit is ignored here, so "512.00
            // MB" gives max 512.
            seekBar.setMax((int) Double.parseDouble((String) s.get(0)));
        }
        if (s.size() == 2) {
            TextView textView2 = (TextView) dashboardActivity.findViewById(R.id.totalSpaceSize);
            if (textView2 != null) {
                textView2.setText((CharSequence) s.get(1));
            }
        }
        System.out.println(Intrinsics.stringPlus("DashboardActivity.getDeviceStorage hello ola ola cccc ", s.get(0)));
    }
}
