/*
 * Runs when the splash timeout fires. It sets splashTimedOut, then acts on splashPrefs and
 * bannerLoaded. If the splash was shown before and a banner is loaded, it reveals the continue
 * button and cancels the pending banner timeout. If the splash was not shown and a banner is
 * loaded, it opens the next screen. With no banner loaded, only the flag changes.
 */
package app.splash.callbacks;

import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.splash.SplashActivity;

import app.prefs.SplashPrefs;

public final class SplashTimeoutRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashTimeoutRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        // Set before the checks so the flag is recorded even when neither branch runs;
        // OpenDashboardRunnable reads it.
        splashActivity.splashTimedOut = true;
        SplashPrefs splashPrefs = splashActivity.splashPrefs;
        if (splashPrefs.isSplashShown() && splashActivity.bannerLoaded) {
            Button button = (Button) splashActivity.findViewById(R.id.btn_lets_go);
            // The button lookup may return null, so the visibility change is skipped rather than
            // throwing.
            if (button != null) {
                button.setVisibility(View.VISIBLE);
            }
            // A failure while removing callbacks is logged and swallowed, so the button change
            // above still stands.
            try {
                Handler handler = splashActivity.bannerTimeoutHandler;
                if (handler != null) {
                    handler.removeCallbacks(splashActivity.bannerTimeoutRunnable);
                }
            } catch (Exception e) {
                System.out.println("exception splash 1 " + e);
            }
        }
        SplashPrefs currentPrefs = splashActivity.splashPrefs;
        if (!currentPrefs.isSplashShown() && splashActivity.bannerLoaded) {
            splashActivity.openNextScreen();
            try {
                Handler timeoutHandler = splashActivity.splashTimeoutHandler;
                if (timeoutHandler != null) {
                    // Removes any queued copies of splashTimeoutRunnable so the timeout does not
                    // fire again after navigation.
                    timeoutHandler.removeCallbacks(splashActivity.splashTimeoutRunnable);
                }
            } catch (Exception e) {
                System.out.println("exception splash 1 " + e);
            }
        }
    }
}
