package app.dashboard.listeners;

import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import b.u.c.Intrinsics;
import b.z.i_2;
import app.scope.t;

import java.util.List;

/**
 * Used-space observer. It updates only the text labels, because the storage bar is driven by the
 * free and total observers.
 */
public final class UsedSpaceObserver implements t {
    public final DashboardActivity activity;

    public UsedSpaceObserver(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override // e.r.t
    public final void a(Object obj) {
        DashboardActivity dashboardActivity = this.activity;
        String str = (String) obj;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        // With an empty list, get(0) throws. Unlike its siblings, this observer does not parse the
        // value as a number.
        List s = i_2.s(str, new String[]{" "}, false, 0, 6);
        TextView textView = (TextView) dashboardActivity.findCachedView(R.id.usedSpaceCount);
        if (textView != null) {
            textView.setText((CharSequence) s.get(0));
        }
        // With any size other than two, usedSpaceSize keeps its old text.
        if (s.size() == 2) {
            TextView textView2 = (TextView) dashboardActivity.findCachedView(R.id.usedSpaceSize);
            if (textView2 != null) {
                textView2.setText((CharSequence) s.get(1));
            }
        }
        System.out.println(Intrinsics.stringPlus("DashboardActivity.getDeviceStorage hello ola ola bbb ", s.get(0)));
    }
}
