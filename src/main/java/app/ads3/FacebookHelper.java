// Stand-in for the Facebook Audience Network provider helper: holds the last banner view; the ad SDK stand-in never fills it.
package app.ads3;

import com.facebook.ads.AdView;

public class FacebookHelper {
    public static FacebookHelper instance;
    public AdView bannerAdView;

    public static FacebookHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookHelper.class) {
                if (instance == null) {
                    instance = new FacebookHelper();
                }
            }
        }
        return instance;
    }
}
