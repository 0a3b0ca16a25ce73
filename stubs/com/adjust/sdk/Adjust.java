// Stand-in for the Adjust attribution SDK (adjust-android 4.x): nothing is tracked or sent.
package com.adjust.sdk;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {}

    public static void onPause() {}
}
