// Stand-in for Facebook Audience Network (audience-network-sdk): no ad is ever served; every load fails at once with "no fill".
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {}
}
