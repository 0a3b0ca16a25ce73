// Stand-in for the AdMobMediation ads provider helper: it loads nothing itself; AdsHelper reports "no ad" for it.
package app.ads3;

import android.content.Context;

public class AdMobMediationHelper {
    public static AdMobMediationHelper instance;

    public static AdMobMediationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdMobMediationHelper.class) {
                if (instance == null) {
                    instance = new AdMobMediationHelper();
                }
            }
        }
        return instance;
    }
}
