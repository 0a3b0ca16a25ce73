/*
 * Receives full-screen ad errors, dismissals and shows. It extends Serializable so implementations
 * can be serialized.
 */
package app.callbacks;

import java.io.Serializable;

import app.ads.AdType;

public interface FullScreenAdListener extends Serializable {
    void onError(AdType type,String message);
    void onDismissed();
    void onShown();
}
