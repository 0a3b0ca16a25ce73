// Stand-in for Google Mobile Ads (play-services-ads): no ad is ever served; every load fails at once with "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
