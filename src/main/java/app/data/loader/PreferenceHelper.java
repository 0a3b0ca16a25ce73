/*
 * Writes two boolean flags to the default SharedPreferences through one editor created in the
 * constructor. Each setter commits synchronously, so the value is stored before it returns.
 */
package app.data.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;

    public PreferenceHelper(Context con) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
        editor = sharedPreferences.edit();
    }

    public void setFaqQueryButtonClicked(boolean b) {
        editor.putBoolean("FaqQuaryButtonClick", b);
        editor.commit();
    }

    public void setImportPending(boolean pending) {
        editor.putBoolean("import_pending", pending);
        editor.commit();
    }
}
