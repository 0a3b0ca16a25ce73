/*
 * Application start-up that opens the history store and initializes the Audience Network SDK. It
 * then creates one EngineActivityCallback and registers it both for activity lifecycle events and
 * as an observer of the process lifecycle.
 */
package app.core;

import com.facebook.ads.AudienceNetworkAds;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;
import app.resources.AppUtils;
import engine.app.EngineActivityCallback;

public class MainApplication extends MultiDexApplication {
	public EngineActivityCallback lifecycleCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.historyStore().open(this);
		AudienceNetworkAds.initialize(this);

		// The null check creates and registers the callback at most once for this instance, so it
		// never receives each event twice.
		if( lifecycleCallback == null ) {
			lifecycleCallback = new EngineActivityCallback();
			registerActivityLifecycleCallbacks( lifecycleCallback );
			// also observe the process lifecycle (app to foreground)
			ProcessLifecycleOwner.get().getLifecycle().addObserver( lifecycleCallback );
		}
	}
}
