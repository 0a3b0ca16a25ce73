/*
 * Listens for banner-rectangle loads and retries them on failure. On failure it advances the
 * shared AdPosition counter and asks AdsHelper to load again at the new position, with a fresh
 * listener that carries the same activity, container, handler and config. Successful loads are
 * ignored here.
 */
package app.handler;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdPosition;
import app.ads.AdType;
import app.ads.AdsHelper;
import app.callbacks.AppAdsListener;
import app.billing2.RemoteConfig;

public class BannerAdListener implements AppAdsListener {

    public final AdManager fullAdsHandler;
    public final AdPosition config;
    public final Activity activity;
    public final ViewGroup container;

    @Override
    public void onAdLoaded( View view ) {

    }

    @Override
    public void onError( AdType type, String message ) {
        // The config object is shared with every listener made for this chain, so the increment is
        // seen by the next attempt. For example, a failure at position 0 stores 1 and retries at
        // 1.
        int count = config.position+1;
        Log.e("AHandler","NewEngine getNewBannerRectangle onAdFailed "+count+" "+type+" msg "+message );
        config.position = count;
        RemoteConfig.exitAds.size();
        // retry with the next position
        AdsHelper.getInstance().loadBannerRectangle( activity, config.position, new BannerAdListener( fullAdsHandler, activity, container, config ) );
    }

    public BannerAdListener( AdManager fullAdsHandler, Activity activity, ViewGroup container, AdPosition config ) {
        this.fullAdsHandler = fullAdsHandler;
        this.activity = activity;
        this.container = container;
        this.config = config;
    }
}
