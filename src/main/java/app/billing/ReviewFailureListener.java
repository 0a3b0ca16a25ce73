/*
 * Failure listener for a review task that ignores the exception and only checks that its callback
 * is a non-null ReviewRequestCallback.
 */
package app.billing;

import com.google.android.gms.tasks.OnFailureListener;

import app.callbacks.EmptyMarker;
import app.handler.ReviewRequestCallback;

import java.util.Objects;

public final class ReviewFailureListener implements OnFailureListener {
    public final EmptyMarker callback;

    public ReviewFailureListener(EmptyMarker callback) {
        this.callback = callback;
    }
    @Override
    public final void onFailure(Exception e) {
        Objects.requireNonNull((ReviewRequestCallback) callback);
    }
}
