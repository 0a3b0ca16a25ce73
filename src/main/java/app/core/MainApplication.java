package app.core;

import com.facebook.ads.AudienceNetworkAds;

import app.scope.v;
import e.u.b_2;
import engine.app.EngineActivityCallback;

public class MainApplication extends b_2 {
	public EngineActivityCallback lifecycleCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		AudienceNetworkAds.initialize(this);

		// The null check registers the callback and hands it on at most once per application
		// instance.
		if( lifecycleCallback == null ) {
			lifecycleCallback = new EngineActivityCallback();
			registerActivityLifecycleCallbacks( lifecycleCallback );
			// also hand the callback to v.t.q
			v.t.q.a( lifecycleCallback );
		}
	}
}
