/*
 * Starts loading a medium-rectangle banner for one entry of RemoteConfig.exitAds, picked by index.
 * loadBannerRectangle maps the entry's providerId string to a provider. The AdMob mediation and
 * Facebook cases build and load a view here, with a listener that reports to the AppAdsListener.
 * The plain AdMob case and unknown ids go to AdManager, and the remaining cases report onError at
 * once. Callers reach the class through a lazily created shared instance.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.ads.model.AdEntry;
import app.handler.AdManager;
import app.ads3.AdMobMediationHelper;
import app.ads3.AdViewListener;
import app.ads3.AppLovinHelper;
import app.ads3.AppnextFullAdsProvider;
import app.ads3.FacebookAdListener;
import app.ads3.FacebookHelper;
import app.ads3.UnityFullAdsProvider;
import app.ads3.VungleFullAdsProvider;
import app.billing2.RemoteConfig;
import app.callbacks.AppAdsListener;
import app.resources.AppUtils;

import java.util.Objects;

public class AdsHelper {
    /**
     * Shared instance; stays null until the first getInstance call creates it.
     */
    public static AdsHelper instance = null;

    /**
     * Checks instance once without the lock so later calls skip synchronization, and again inside
     * the lock so two threads racing on the first call cannot both construct one.
     */
    public static AdsHelper getInstance() {
        if (instance == null) {
            synchronized (AdsHelper.class) {
                if (instance == null) {
                    instance = new AdsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * An index past the end returns without any callback. For example, with two entries, index 2
     * does nothing and the caller hears nothing back.
     */
    public void loadBannerRectangle(Activity act, int exit_ads_cnt, AppAdsListener callback) {
        if (exit_ads_cnt >= RemoteConfig.exitAds.size()) {
            return;
        }
        AdEntry ads_type_val = RemoteConfig.exitAds.get(exit_ads_cnt);
        Log.d("AdsHelper ", "NewEngine getNewBannerRectangle " + exit_ads_cnt + " " + ads_type_val.providerId + " " + ads_type_val.adId);
        // A null providerId makes the String switch throw NullPointerException.
        switch (ads_type_val.providerId) { //Show admob ads by default
            case "Admob_Mediation_Banner_Rect": {
                AdMobMediationHelper mediationHelper = AdMobMediationHelper.getInstance(act);
                String adId = ads_type_val.adId;
                // Throws NullPointerException if no helper is returned, before the id is checked.
                Objects.requireNonNull(mediationHelper);
                // A null or empty id skips to the onError below; a whitespace-only id passes this
                // check and is trimmed to an empty string.
                if (adId != null && !adId.equals("")) {
                    String trimmedId = adId.trim();
                    Log.d("AdMobMediation", "admob_GetBannerRectangleAds: " + trimmedId);
                    AdView adView = new AdView(act);
                    adView.setAdUnitId(trimmedId);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    MobileAds.setRequestConfiguration(AppUtils.getRequestConfiguration());
                    try {
                        // The listener is attached before loadAd so load outcomes reach callback;
                        // if either call throws, the catch reports the message instead.
                        adView.setAdListener(new AdViewListener(adView, callback));
                        adView.loadAd(new AdRequest.Builder().build());
                        // Breaking here keeps a started load from also reaching the id-null error
                        // below.
                        break;
                    } catch (Exception e) {
                        callback.onError(AdType.ADS_ADMOB, e.getMessage());
                        e.printStackTrace();
                        break;
                    }
                }
                callback.onError(AdType.ADS_ADMOB, "Banner Rectangle Id null");
                break;
            }
            case "Facebook_Banner_Rectangle": {
                FacebookHelper facebookHelper = FacebookHelper.getInstance();
                String adId = ads_type_val.adId;
                Objects.requireNonNull(facebookHelper);
                if (adId != null && !adId.equals("")) {
                    String trimmedId = adId.trim();
                    // The view is stored on the shared FacebookHelper as well as locally, and the
                    // listener and the load call both use that stored view.
                    com.facebook.ads.AdView fbAdView = facebookHelper.bannerAdView = new com.facebook.ads.AdView(act, trimmedId,
                            com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                    try {
                        com.facebook.ads.AdView.AdViewLoadConfig config = fbAdView.buildLoadAdConfig()
                                .withAdListener(new FacebookAdListener(facebookHelper.bannerAdView, callback)).build();
                        facebookHelper.bannerAdView.loadAd(config);
                        break;
                    } catch (Exception e) {
                        callback.onError(AdType.ADS_FACEBOOK, e.getMessage());
                        e.printStackTrace();
                        break;
                    }
                }
                callback.onError(AdType.ADS_FACEBOOK, "FBBannerRectangle Id null");
                break;
            }
            // The untrimmed id is passed as-is to AdManager together with the callback.
            case "Admob_Banner_Rectangle":
                AdManager.getInstance(act).getBannerRectangleAds(act, ads_type_val.adId, callback);
                break;
            // Fails at once with ADS_APPLOVIN after requiring a helper instance; nothing is
            // loaded.
            case "Applovin_Banner_Rectangle": {
                Objects.requireNonNull(AppLovinHelper.getInstance(act));
                callback.onError(AdType.ADS_APPLOVIN, "Ads sdk is not used");
                break;
            }
            // Same pattern as the AppLovin case, tagged ADS_VUNGLE.
            case "Vungle_Banner_Rectangle": {
                Objects.requireNonNull(VungleFullAdsProvider.getInstance());
                callback.onError(AdType.ADS_VUNGLE, "Vungle ID blank");
                break;
            }
            case "AppNext_Banner_Rectangle": {
                AppnextFullAdsProvider appnextProvider = AppnextFullAdsProvider.getInstance(act);
                String adId = ads_type_val.adId;
                Objects.requireNonNull(appnextProvider);
                // With a usable id this branch prints the trimmed id and sends nothing through
                // callback; only a null or empty id calls onError.
                if (adId != null && !adId.equals("")) {
                    String trimmedId = adId.trim();
                    System.out.println("AppNextAdsUtils.getAppNextBannerRectangleAds " + trimmedId);
                    break;
                }
                callback.onError(AdType.ADS_APPNEXT, "Banner Id null");
                break;
            }
            // Requires a Unity provider instance but reports the error under ADS_IRON_SOURCE.
            case "Inmobi_Banner_Rectangle": {
                Objects.requireNonNull(UnityFullAdsProvider.getInstance(act));
                callback.onError(AdType.ADS_IRON_SOURCE, "Not Used");
                break;
            }
            default:
                // Any providerId not matched above goes to AdManager with the entry's own id.
                AdManager.getInstance(act).getBannerRectangleAds(act, ads_type_val.adId, callback);
                break;
        }

    }
}
