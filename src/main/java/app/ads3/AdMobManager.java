/*
 * Wraps the Google Mobile Ads SDK behind one process-wide instance that getInstance creates lazily
 * with double-checked locking, and creating it starts SDK initialization. loadBannerAd checks the
 * unit id, builds an AdView with an anchored adaptive size that matches the screen width, applies
 * the shared request configuration, and starts the load. A BannerAdListener forwards load failures
 * to the caller's AppAdsListener. Errors found before the request, such as an empty id or an
 * exception thrown while loading, go straight to the listener's onError.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.AdType;
import app.callbacks.AppAdsListener;
import app.resources.AppUtils;

public class AdMobManager {
    public static AdMobManager instance;

    public AdMobManager(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Only the first call's context reaches the constructor, and the context passed on any later
     * call is ignored.
     */
    public static AdMobManager getInstance(Context context) {

        if (instance == null) {
            synchronized (AdMobManager.class) {
                if (instance == null) {
                    instance = new AdMobManager(context);
                }
            }
        }
        return instance;
    }

    public void loadBannerAd(Activity activity, String id, AppAdsListener listener) {
        // A null or empty id reports an error and returns before any view is made, so the listener
        // must not be null even on this path.
        if (id == null || id.equals("")) {
            listener.onError(AdType.ADS_ADMOB, "Banner Id null");
            return;
        }

        AdView adView = new AdView(activity);
        adView.setAdUnitId(id);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        int adWidthPixels = outMetrics.widthPixels;

        // The width is converted from pixels to dp because the adaptive size call takes dp. For
        // example, 1080 px at density 3.0 gives 360 dp, and the cast drops any fraction.
        int adWidth = (int) (adWidthPixels / density);
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        adView.setAdSize(size);
        AdRequest adRequest = new AdRequest.Builder().build();
        // This sets the global request configuration before loadAd, so it also applies to this
        // request.
        MobileAds.setRequestConfiguration(AppUtils.getRequestConfiguration());
        // The catch also covers the checked Exception that the BannerAdListener constructor
        // declares.
        try {
            adView.setAdListener(new BannerAdListener(adView, listener));
            adView.loadAd(adRequest);
        } catch (Exception ex) {
            listener.onError(AdType.ADS_ADMOB, ex.getMessage());
            ex.printStackTrace();
        }
    }
}
