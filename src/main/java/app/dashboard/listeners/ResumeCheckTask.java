/*
 * Runnable that decides whether the dashboard's notiAlertView shows. It shows the view only when
 * the "import_pending" preference is true, the activity's created flag is true and
 * Defaults.startIndex is a multiple of 3; otherwise it hides it. Showing clears created, so a
 * later run hides the view unless created is set again, and posts a SlideInAnimationTask five
 * seconds later.
 */
package app.dashboard.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.billing2.Defaults;
import app.data.loader.PreferenceHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ResumeCheckTask implements Runnable {
    public final DashboardActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        DashboardActivity dashboardActivity = this.activity;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        Boolean bool = null;
        PreferenceHelper preferenceHelper = dashboardActivity.sessionPrefs;
        if (preferenceHelper != null) {
            bool = Boolean.valueOf(preferenceHelper.sharedPreferences.getBoolean("import_pending", false));
        }
        System.out.println(Intrinsics.stringPlus("MainActivity.onResume sjfashkdhfa ", bool));
        // Throws when sessionPrefs is null, because bool then stays null; a missing
        // "import_pending" key reads as false.
        Intrinsics.checkNotNull(bool);
        if (Defaults.startIndex % 3 == 0) {
            if (!bool.booleanValue() || !dashboardActivity.created) {
                RelativeLayout relativeLayout = dashboardActivity.notiAlertView;
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
            } else {
                dashboardActivity.created = false;
                RelativeLayout relativeLayout2 = dashboardActivity.notiAlertView;
                if (relativeLayout2 != null) {
                    relativeLayout2.setVisibility(View.VISIBLE);
                }
                // new Handler() binds to the calling thread's Looper, so run must execute on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new SlideInAnimationTask(dashboardActivity), 5000L);
            }
        } else {
            RelativeLayout relativeLayout3 = dashboardActivity.notiAlertView;
            if (relativeLayout3 != null) {
                relativeLayout3.setVisibility(View.GONE);
            }
        }
        bool.booleanValue();
    }

    public ResumeCheckTask(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }
}
