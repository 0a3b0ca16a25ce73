/*
 * Adapts a SimpleCallback run to TransLaunchFullAdsActivity.LaunchCallback.onComplete. A null
 * callback makes run do nothing. A non-null callback of another type throws ClassCastException.
 */
package app.handler;

import com.galrifen.elnotia.engine.TransLaunchFullAdsActivity;

import app.callbacks.MarkerInterface;
import app.callbacks.SimpleCallback;

public final class FullAdsCallback implements SimpleCallback {
    public final MarkerInterface callback;


    @Override
    public final void run() {
        if( callback != null ) {
            ((TransLaunchFullAdsActivity.LaunchCallback)callback).onComplete();
        }
    }

    public FullAdsCallback( MarkerInterface callback) {
        this.callback = callback;
    }
}
