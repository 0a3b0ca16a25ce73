/*
 * Success listener for a review task that only logs the result after checking that its helper is
 * non-null.
 */
package app.billing;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

public final class ReviewSuccessListener implements OnSuccessListener<Void> {
    public final InAppReviewHelper manager;

    public ReviewSuccessListener(InAppReviewHelper manager) {
        this.manager = manager;
    }
    @Override
    public final void onSuccess(Void result) {
        InAppReviewHelper helper = this.manager;
        Objects.requireNonNull(helper);
        // A Void result can only be null, so this logs "onSuccess: null".
        Log.d("InAppReviewManager", "onSuccess: " + result);
    }
}
