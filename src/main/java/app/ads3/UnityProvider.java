/*
 * A lazily created shared provider whose init always answers with a FULL_ADS_UNITY error carrying
 * the message "Provider not used".
 */
package app.ads3;

import android.content.Context;
import app.ads.AdType;
import app.callbacks.FullScreenAdListener;

public class UnityProvider {
    public static UnityProvider instance;


    public static UnityProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (UnityProvider.class) {
                if (instance == null) {
                    instance = new UnityProvider();
                }
            }

        }
        return instance;
    }

    /**
     * The listener must be non-null, because it is called with no check.
     */
    public void init(FullScreenAdListener listener) {

            listener.onError(AdType.FULL_ADS_UNITY, "Provider not used");

    }

}
