/*
 * Shared provider whose init and show both report FULL_ADS_VUNGLE with "Vungle ID blank" on every
 * call, whatever came before, sending callers to their error handling.
 */
package app.ads3;

import app.ads.AdType;
import app.callbacks.FullScreenAdListener;

public class VungleFullAdsProvider {
    public static VungleFullAdsProvider instance;

    /**
     * Takes no arguments; the instance is made on first use, rechecked under the class lock.
     */
    public static VungleFullAdsProvider getInstance() {
        if (instance == null) {
            synchronized (VungleFullAdsProvider.class) {

                if (instance == null) {
                    instance = new VungleFullAdsProvider();

                }
            }
        }


        return instance;
    }

    public void init(FullScreenAdListener listener) {

            listener.onError(AdType.FULL_ADS_VUNGLE, "Vungle ID blank");

    }

    public void show(FullScreenAdListener listener) {
       listener.onError(AdType.FULL_ADS_VUNGLE, "Vungle ID blank");

    }
}
