/*
 * Validates an ID for a lazily created shared provider and reports failures through a
 * FullScreenAdListener. A null or empty ID makes init or checkFullAdsId call onError tagged
 * FULL_ADS_APPNEXT. A non-empty ID produces no callback at all, so callers should not wait for
 * one.
 */
package app.ads3;

import android.content.Context;
import app.ads.AdType;
import app.callbacks.FullScreenAdListener;

public class AppnextFullAdsProvider {
    public static AppnextFullAdsProvider instance;


    /**
     * Creates the instance on the first call that finds it null, checking again under the class
     * lock, and returns the stored one on later calls.
     */
    public static AppnextFullAdsProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AppnextFullAdsProvider.class) {
                if (instance == null) {
                    instance = new AppnextFullAdsProvider();
                }
            }

        }
        return instance;
    }

    public void init(String facebookTestDeviceID, FullScreenAdListener listener) {
        if (facebookTestDeviceID == null || facebookTestDeviceID.equals(""))
            listener.onError(AdType.FULL_ADS_APPNEXT, "Init FullAds Id null");
        else {
            facebookTestDeviceID.trim();

        }

    }

    public void checkFullAdsId(Context context, String appNextId, FullScreenAdListener listener){

        // A null context also counts as failure; an ID of only spaces passes, because equals("")
        // matches exact emptiness only.
        if(context==null||appNextId==null||appNextId.equals(""))  listener.onError(AdType.FULL_ADS_APPNEXT, "FullAds Id null");
        else{
            appNextId.trim();


        }
    }

}
