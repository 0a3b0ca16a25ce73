/*
 * Observer for a used-space string such as "31.5 GB": it splits on spaces, puts the first part in
 * usedSpaceCount and, with exactly two parts, the second in usedSpaceSize. Unlike the total and
 * free observers it leaves the storage SeekBar untouched.
 */
package app.dashboard.listeners;

import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.lifecycle.Observer;

import java.util.List;

public final class UsedSpaceObserver implements Observer {
    public final DashboardActivity activity;

    public UsedSpaceObserver(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        DashboardActivity dashboardActivity = this.activity;
        // A non-String value fails this cast with ClassCastException.
        String str = (String) obj;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        List s = StringsKt.split(str, new String[]{" "}, false, 0);
        TextView textView = (TextView) dashboardActivity.findViewById(R.id.usedSpaceCount);
        if (textView != null) {
            textView.setText((CharSequence) s.get(0));
        }
        // With one part, or three or more such as a value with two spaces, usedSpaceSize keeps its
        // previous text.
        if (s.size() == 2) {
            TextView textView2 = (TextView) dashboardActivity.findViewById(R.id.usedSpaceSize);
            if (textView2 != null) {
                textView2.setText((CharSequence) s.get(1));
            }
        }
        System.out.println(Intrinsics.stringPlus("DashboardActivity.getDeviceStorage hello ola ola bbb ", s.get(0)));
    }
}
