// Stand-in for the ads engine facade: no ad is loaded or shown; banners are empty views and every callback goes on at once, as when no ad is available.
package app.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdPosition;
import app.ads.AdType;
import app.callbacks.AppAdsListener;
import app.callbacks.MarkerInterface;
import app.callbacks.NavigationListener;
import app.callbacks.PaymentCallback;
import engine.app.inapp.BillingListActivity;

/**
 * Single ads facade. Loading does nothing, showing does nothing, and whoever waits for an ad to
 * finish is told at once that there is none.
 */
public class AdManager {
    private static AdManager instance;
    private ViewGroup progressView;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdManager getInstance(Context context) {
        return getInstance();
    }

    // Loading and caching: there is no ad network, so nothing is requested.
    public void init(Activity activity, boolean force) {
    }

    public void init(Activity activity, NavigationListener listener) {
        if (listener != null) {
            listener.onNext();
        }
    }

    public void initAds(Activity activity, boolean force) {
    }

    public void load(Activity activity, boolean force) {
    }

    public void loadAds(Activity activity, boolean force) {
    }

    public void loadAds(Activity activity, AdPosition position) {
    }

    public void loadInterstitial(Activity activity, boolean force) {
    }

    // Full-screen ads: none is shown, the screen simply stays.
    public void showFullAds(Activity activity) {
    }

    public void showFullAds(Activity activity, boolean force) {
    }

    public void showInterstitial(Activity activity) {
    }

    public void showInterstitial(Activity activity, boolean force) {
    }

    public void showAd(Activity activity, boolean force) {
    }

    public void showAds(Activity activity, boolean force) {
    }

    /** No launch ad: the waiting flow goes on at once. */
    public void showLaunchFullAds(Activity activity, MarkerInterface callback) {
        new FullAdsCallback(callback).run();
    }

    public void showLaunchFullAds(Activity activity, NavigationListener listener) {
        if (listener != null) {
            listener.onNext();
        }
    }

    /** Back on a home screen: an open drawer closes first, otherwise the app closes (no exit ad). */
    public void showExitAd(Activity activity, DrawerLayout drawer) {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        activity.finishAffinity();
    }

    public void handleBackPressed(Activity activity, DrawerLayout drawer) {
        showExitAd(activity, drawer);
    }

    public void showPremiumScreen(Activity activity) {
        activity.startActivity(new Intent(activity, BillingListActivity.class));
    }

    // Banners and native ads: an empty view takes the ad's place. It is gone, so that in a
    // wrap_content banner slot it takes no room from the screen's content.
    public View getBannerView(Activity activity) {
        View view = new View(activity);
        view.setVisibility(View.GONE);
        return view;
    }

    public View createBanner(Activity activity) {
        return getBannerView(activity);
    }

    public View getAdView(Activity activity) {
        return getBannerView(activity);
    }

    public View getNativeAdView(Activity activity, PaymentCallback listener) {
        if (listener != null) {
            listener.onFailure();
        }
        return new View(activity);
    }

    public void getBannerRectangleAds(Activity activity, String adId, AppAdsListener listener) {
        if (listener != null) {
            listener.onError(AdType.ADS_ADMOB, "No ad available");
        }
    }

    public void setProgressView(ViewGroup view) {
        progressView = view;
    }

    public ViewGroup getProgressView() {
        return progressView;
    }

    public int getDimension(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
