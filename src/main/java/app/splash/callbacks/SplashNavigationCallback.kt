/*
 * Both navigation directions run the same action: onNext and onPrevious each call the splash
 * activity's openDashboardWhenBannerLoaded, so the direction makes no difference.
 */
package app.splash.callbacks

import app.callbacks.NavigationListener
import com.galrifen.elnotia.ui.activities.splash.SplashActivity

class SplashNavigationCallback(val splashActivity: SplashActivity) : NavigationListener {
    override fun onNext() {

        splashActivity.openDashboardWhenBannerLoaded()

    }

    override fun onPrevious() {

        splashActivity.openDashboardWhenBannerLoaded()
    }
}
