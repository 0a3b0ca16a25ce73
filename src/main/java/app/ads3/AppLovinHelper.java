// Stand-in for the AppLovin ads provider helper: it loads nothing itself; AdsHelper reports "no ad" for it.
package app.ads3;

import android.content.Context;

public class AppLovinHelper {
    public static AppLovinHelper instance;

    public static AppLovinHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLovinHelper.class) {
                if (instance == null) {
                    instance = new AppLovinHelper();
                }
            }
        }
        return instance;
    }
}
