// Stand-in for androidx.multidex (not served by the registry): on API 21+ the platform loads every dex, so there is nothing to install.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
