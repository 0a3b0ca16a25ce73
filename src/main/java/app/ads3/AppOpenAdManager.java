/*
 * Loads app-open ads through one lazily created process-wide instance whose constructor starts SDK
 * initialization. loadAd checks and trims the unit id, skips the request while appOpenAd is set,
 * then applies the shared request configuration and requests a portrait app-open ad. Load failures
 * reach the FullScreenAdListener only when showErrorMessage is true. appOpenAd is public shared
 * state: AppOpenCallback clears it after a dismissal or a failed show, which allows the next load.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.AdType;
import app.callbacks.FullScreenAdListener;
import app.resources.AppUtils;

public class AppOpenAdManager {
    public static AppOpenAdManager instance;
    /**
     * Cached ad. isAdLoaded treats any non-null value as loaded.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAdManager(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Later calls ignore their context, so only the first context is used for initialization.
     */
    public static AppOpenAdManager getInstance(Context context) {

        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager(context);
                }
            }
        }
        return instance;
    }

    public void loadAd(Activity activity, String id, FullScreenAdListener listener, boolean showErrorMessage) {
        // The empty check runs before trimming, so an id of only spaces passes here and is an
        // empty string by the time it reaches load.
        if (id == null || id.equals("")) {
            listener.onError(AdType.FULL_OPEN_ADS_ADMOB, "Id null");
            return;
        }
        String adUnitId = id.trim();
        // Returning here sends no callback, so the caller gets no signal when an ad is already
        // cached.
        if (isAdLoaded()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // AppOpenCallback passes false when it reloads after a dismissal, so failures of
                // that background reload stay silent.
                if(showErrorMessage) {
                    listener.onError(AdType.FULL_OPEN_ADS_ADMOB, loadAdError.getMessage());
                }
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        MobileAds.setRequestConfiguration(AppUtils.getRequestConfiguration());
        AppOpenAd.load(activity, adUnitId, request,  AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

}
