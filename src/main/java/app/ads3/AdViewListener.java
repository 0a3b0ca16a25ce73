/*
 * Adapts AdListener events from an AdView to an AppAdsListener. Only load failures are passed on,
 * as onError with the ADS_ADMOB type and the SDK's message. The other events run the base
 * behaviour, and onAdLoaded does nothing.
 */
package app.ads3;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ads.AdType;
import app.callbacks.AppAdsListener;

public class AdViewListener extends AdListener {
    public final AdView adView;
    public final AppAdsListener listener;

    public AdViewListener(final AdView ad, AppAdsListener listener) throws Exception {
        this.adView = ad;
        this.listener = listener;
        // Only the listener is checked here, so a null AdView is accepted without an exception.
        if (listener == null)
            throw new Exception("AdView and AppAdsListener cannot be null ");
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        listener.onError(AdType.ADS_ADMOB, loadAdError.getMessage());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
