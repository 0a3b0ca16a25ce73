/*
 * Shared provider whose init and show both report FULL_ADS_UNITY with the message " not used" at
 * once, so the listener's error path runs instead of an ad.
 */
package app.ads3;

import android.app.Activity;
import app.ads.AdType;
import app.callbacks.FullScreenAdListener;

public class UnityFullAdsProvider {
    public static UnityFullAdsProvider instance;


    /**
     * Built on the first call that finds it null, rechecked under the class lock; every later call
     * returns that same instance.
     */
    public static UnityFullAdsProvider getInstance(Activity activity) {
        if (instance == null) {
            synchronized (UnityFullAdsProvider.class) {
                if (instance == null) {
                    instance = new UnityFullAdsProvider();
                }
            }

        }
        return instance;
    }

    public void init(FullScreenAdListener listener) {
        listener.onError(AdType.FULL_ADS_UNITY, " not used");
    }

    public void show(FullScreenAdListener listener) {
        listener.onError(AdType.FULL_ADS_UNITY, " not used");

    }

}
