/*
 * Opens the app's default SharedPreferences for the given Context and keeps a single editor for
 * it. Changes made through that editor are stored only after commit or apply.
 */
package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore  {


    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public PreferenceStore(Context context){
        this.context=context;
        prefs= PreferenceManager.getDefaultSharedPreferences(this.context);
        editor=prefs.edit();
        this.context.getPackageName();

    }


}
