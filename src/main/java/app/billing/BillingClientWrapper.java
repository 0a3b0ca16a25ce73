/*
 * Reads and writes one boolean preference per plan in the default shared preferences. Each setter
 * goes through put, and each getter defaults to false, so a plan never stored counts as not owned.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores which plans the user owns, in the default preferences under the keys that
 * RemoteConfig.isPremium reads ("is_premium" for the one-time pro product, "is_weekly" ...
 * "is_yearly" for the subscriptions).
 */
public class BillingClientWrapper {
    private final SharedPreferences prefs;

    public BillingClientWrapper(Context context) {
        // Every instance reads the same default preferences, so separate wrappers see each other's
        // writes.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void put(String key, boolean value) {
        // commit writes synchronously before returning, so the flag is stored before the caller
        // continues.
        prefs.edit().putBoolean(key, value).commit();
    }

    public void setPro(boolean value) { put("is_premium", value); }

    public boolean isPro() { return prefs.getBoolean("is_premium", false); }

    public void setWeekly(boolean value) { put("is_weekly", value); }

    public boolean isWeekly() { return prefs.getBoolean("is_weekly", false); }

    public void setMonthly(boolean value) { put("is_monthly", value); }

    public boolean isMonthly() { return prefs.getBoolean("is_monthly", false); }

    public void setQuarterly(boolean value) { put("is_quarterly", value); }

    public boolean isQuarterly() { return prefs.getBoolean("is_quarterly", false); }

    public void setHalfYear(boolean value) { put("is_halfyearly", value); }

    public boolean isHalfYear() { return prefs.getBoolean("is_halfyearly", false); }

    public void setYearly(boolean value) { put("is_yearly", value); }

    public boolean isYearly() { return prefs.getBoolean("is_yearly", false); }
}
