// Stand-in for Google Mobile Ads (play-services-ads): no ad is ever served; every load fails at once with "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
