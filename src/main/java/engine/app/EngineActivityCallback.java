// Stand-in for the ads engine's app-open handler: it follows the foreground activity, and when the app comes to the foreground no app-open ad is shown.
package engine.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Registered by MainApplication for activity callbacks and on the process lifecycle. It keeps the
 * activity in the foreground, the one an app-open ad would be shown over.
 */
public class EngineActivityCallback implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public Activity currentActivity;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // No app-open ad is available, so the foreground activity simply goes on.
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
