/*
 * Failure listener for a review task that logs the exception message under the InAppReviewManager
 * tag and verifies its stored helper and callback.
 */
package app.billing;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import app.callbacks.EmptyMarker;
import app.handler.ReviewRequestCallback;

import java.util.Objects;

public final class ReviewFailureLogger implements OnFailureListener {
    public final InAppReviewHelper manager;
    public final EmptyMarker callback;

    public ReviewFailureLogger(InAppReviewHelper helper, EmptyMarker callback2) {
        this.manager = helper;
        this.callback = callback2;
    }
    @Override
    public final void onFailure(Exception e) {
        InAppReviewHelper helper = this.manager;
        EmptyMarker callback2 = this.callback;
        Objects.requireNonNull(helper);
        Log.d("InAppReviewManager", "onFailure: " + e.getMessage());
        // The cast throws ClassCastException if callback is not a ReviewRequestCallback, and
        // requireNonNull throws on null.
        Objects.requireNonNull((ReviewRequestCallback) callback2);
    }
}
