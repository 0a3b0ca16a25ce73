/*
 * Callback for banner-style ad loads. onError receives the ad type and a message, and onAdLoaded
 * receives a View.
 */
package app.callbacks;

import android.view.View;

import app.ads.AdType;

public interface AppAdsListener {
    void onError(AdType type,String message);
    void onAdLoaded(View view);
}
