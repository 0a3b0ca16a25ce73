/*
 * Adapts Facebook Audience Network banner callbacks to the app's AppAdsListener. Only errors are
 * forwarded, tagged ADS_FACEBOOK with the SDK's message. Load, click and impression events are
 * received and ignored.
 */
package app.ads3;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import app.ads.AdType;
import app.callbacks.AppAdsListener;

public class FacebookAdListener implements AdListener {
    public final AdView adView;
    public final AppAdsListener listener;

    /**
     * The fields are assigned before the null check, so a null argument throws a checked Exception
     * and the caller never receives the object.
     */
    public FacebookAdListener(AdView adView, AppAdsListener adsListener) throws Exception {
        this.adView = adView;
        this.listener = adsListener;
        if (adView == null || adsListener == null)
            throw new Exception("AdView and AppAdsListener cannot be null ");
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        listener.onError(AdType.ADS_FACEBOOK, adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
