/*
 * Posted callback that logs a marker line and then asks the captured splash activity to open its
 * next screen.
 */
package app.splash.callbacks;

import com.galrifen.elnotia.ui.activities.splash.SplashActivity;

public final class CacheFullRunnable implements Runnable {
    public final SplashActivity activity;

    public CacheFullRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        System.out.println("NewEngine SplashActivityV3.onCacheFullAd..asasasasas0011");
        splashActivity.openNextScreen();
    }
}
