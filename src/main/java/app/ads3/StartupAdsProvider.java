/*
 * Keeps one shared startup provider whose init reports FULL_ADS_STARTUP with the message "Not
 * used" on every call, sending callers to their error path.
 */
package app.ads3;

import android.app.Activity;
import app.ads.AdType;
import app.callbacks.FullScreenAdListener;

public class StartupAdsProvider {
    public static StartupAdsProvider instance;


    /**
     * adId must be non-null, since trim is called on it.
     */
    public StartupAdsProvider(String adId) {
        String res =  "Init for " + adId.trim();
        System.out.println(res);
    }

    /**
     * Only the adId passed while the instance is still null reaches the constructor; later IDs are
     * ignored.
     */
    public static StartupAdsProvider getInstance(Activity activity, String adId) {
        if (instance == null) {
            synchronized (StartupAdsProvider.class) {
                if (instance == null) {
                    instance = new StartupAdsProvider(adId);
                }
            }

        }
        return instance;
    }

    public void init(FullScreenAdListener listener) {

        listener.onError(AdType.FULL_ADS_STARTUP, "Not used");

    }
}
