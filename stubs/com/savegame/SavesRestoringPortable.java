// Stand-in for com.savegame.SavesRestoringPortable (a hook injected into repackaged builds, no part of the app): does nothing.
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
    }
}
