package app.ads3;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdType;
import app.callbacks.FullScreenAdListener;

/**
 * Ties a shown app-open ad to its manager, so dismissal clears the cache and starts a reload with
 * the same id and listener.
 */
public class AppOpenCallback extends FullScreenContentCallback {
    public final Activity activity;
    public final AppOpenAdManager manager;
    public final String adUnitId;
    public final FullScreenAdListener listener;

    public AppOpenCallback(AppOpenAdManager manager, FullScreenAdListener listener, Activity activity, String appOpenAdId) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
        this.adUnitId = appOpenAdId;

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        // Set the reference to null so isAdLoaded() returns false.
        manager.appOpenAd = null;
        listener.onDismissed();
        // Runs after the reference is cleared, so isAdLoaded is false and loadAd actually
        // requests; errors stay silent.
        manager.loadAd(activity, adUnitId, listener, false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Clears the cached ad so a later loadAd requests a fresh one.
        manager.appOpenAd = null;
        listener.onError(AdType.FULL_OPEN_ADS_ADMOB, adError.getMessage());
    }

    @Override
    public void onAdShowedFullScreenContent() {

    }

}
