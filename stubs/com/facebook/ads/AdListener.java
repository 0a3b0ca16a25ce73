// Stand-in for Facebook Audience Network (audience-network-sdk): no ad is ever served; every load fails at once with "no fill".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
