/*
 * Runnable that updates MainActivity's notification banner and icon from the "import_pending"
 * preference. The banner shows only when Defaults.startIndex is a multiple of 3, the flag is true
 * and activity.created is set. Showing it clears created, and a SlideInRunnable is posted to
 * animate the banner 5000 ms later. Every other case hides the banner. The icon's visibility
 * follows the flag alone.
 */
package app.ui.main.observer;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;

import app.billing2.Defaults;
import app.data.loader.PreferenceHelper;

public final class ResumeRunnable implements Runnable {

    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        PreferenceHelper prefs = activity.prefs;
        Boolean importPending;
        if (prefs == null) {
            importPending = null;
        } else {
            importPending = prefs.sharedPreferences.getBoolean("import_pending", false);
        }
        System.out.println("MainActivity.onResume sjfashkdhfa " + importPending);
        // prefs must be set before this runs: a null prefs leaves importPending null, and the
        // unboxing here throws NullPointerException.
        boolean it = importPending;
        // Example: a startIndex of 6 or 0 gives 0 and allows the banner, while 7 gives 1 and hides
        // it.
        if (Defaults.startIndex % 3 == 0) {
            if (it && activity.created) {
                // Clearing created means the banner shows at most once until other code sets
                // created again. Later runs take the hiding branch.
                activity.created = false;
                RelativeLayout alertView = activity.notiAlertView;
                if (alertView != null) {
                    alertView.setVisibility(View.VISIBLE);
                }
                // new Handler() uses the current thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new SlideInRunnable(activity), 5000L);
            } else {
                RelativeLayout alertView = activity.notiAlertView;
                if (alertView != null) {
                    alertView.setVisibility(View.GONE);
                }
            }
        } else {
            RelativeLayout alertView = activity.notiAlertView;
            if (alertView != null) {
                alertView.setVisibility(View.GONE);
            }
        }

        if (it) {
            ImageView notiIcon = activity.notiIcon;
            if (notiIcon != null) {
                notiIcon.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView notiIcon = activity.notiIcon;
            if (notiIcon != null) {
                notiIcon.setVisibility(View.GONE);
            }
        }

    }

    public ResumeRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
