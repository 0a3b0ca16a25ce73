// Stand-in for Facebook Audience Network (audience-network-sdk): no ad is ever served; every load fails at once with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty banner container: loadAd reports "no fill" to the listener at once. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener listener);
        AdViewLoadConfig build();
    }

    private static final class LoadConfig implements AdViewLoadConfig, AdViewLoadConfigBuilder {
        AdListener listener;

        @Override
        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public AdViewLoadConfig build() {
            return this;
        }
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd() {}

    public void loadAd(AdViewLoadConfig config) {
        AdListener listener = ((LoadConfig) config).listener;
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void destroy() {}
}
