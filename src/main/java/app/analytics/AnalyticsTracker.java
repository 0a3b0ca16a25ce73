// Stand-in for the analytics tracker: events go to the log only (AppUtils.logEvent).
package app.analytics;

import android.content.Context;

import app.resources.AppUtils;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final Context context;

    private AnalyticsTracker(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void logEvent(String event, String key, String value) {
        AppUtils.logEvent(context, event, key, value);
    }
}
