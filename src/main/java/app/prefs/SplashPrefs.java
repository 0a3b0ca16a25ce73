/*
 * Wraps the default SharedPreferences with a single Editor made in the constructor and reused by
 * every write. Other classes also write through it, as RestartListClickListener does.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SplashPrefs {
    private static final String SPLASH_PREF = "splash_pref";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    public SplashPrefs(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public boolean isSplashShown() {
        // A missing key reads as true, so the splash counts as shown until it is set otherwise.
        return prefs.getBoolean(SPLASH_PREF, true);
    }

    public void setSplashShown(boolean splashShown) {
        editor.putBoolean(SPLASH_PREF, splashShown);
        // commit writes synchronously before returning.
        editor.commit();
    }
}
