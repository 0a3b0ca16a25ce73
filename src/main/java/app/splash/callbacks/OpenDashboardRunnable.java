/*
 * Runnable that may reveal the splash screen's continue button, depending on whether the splash
 * was shown before, whether a banner has loaded and whether the splash timeout has fired.
 */
package app.splash.callbacks;

import android.view.View;
import android.widget.Button;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.splash.SplashActivity;

import app.prefs.SplashPrefs;

public final class OpenDashboardRunnable implements Runnable {
    public final SplashActivity activity;

    public OpenDashboardRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        System.out.println("SplashActivity.openDashboardThroughBannerLoaded 0099");
        SplashPrefs splashPrefs = splashActivity.splashPrefs;
        // The button is shown if any one of these holds; it is left untouched only when the splash
        // was not shown before, a banner is loaded and the timeout has fired.
        if (splashPrefs.isSplashShown() || !splashActivity.bannerLoaded || !splashActivity.splashTimedOut) {
            ((Button) splashActivity.findViewById(R.id.btn_lets_go)).setVisibility(View.VISIBLE);
        }
    }
}
