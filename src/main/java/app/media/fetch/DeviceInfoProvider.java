package app.media.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The name and picture this device shows to its peer, kept in the "prefs_local_share"
 * preferences: "user_name" (stored on first start of a share screen) and "user.imagepath" (a
 * built-in icon number or a stored picture).
 */
public class DeviceInfoProvider {
    private static DeviceInfoProvider instance;

    public final SharedPreferences prefs;
    /** The same preferences as prefs. */
    public final SharedPreferences preferences;

    private DeviceInfoProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("prefs_local_share", Context.MODE_PRIVATE);
        preferences = prefs;
    }

    public static synchronized DeviceInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }
        return instance;
    }

    public static DeviceInfoProvider from(Context context) {
        return getInstance(context);
    }

    /** The name the user set, or null when none is stored yet. */
    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    /** The user name, or the model name of the phone when none is stored. */
    public String getDeviceName() {
        String userName = getUserName();
        return TextUtils.isEmpty(userName) ? new ShareUtils().getDeviceName() : userName;
    }

    public String getName() {
        return getDeviceName();
    }
}
