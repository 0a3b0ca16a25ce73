/*
 * Completion listener for a review task that logs whether the task completed, whether it succeeded
 * and any exception, and takes no further action.
 */
package app.billing;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public final class ReviewFlowListener implements OnCompleteListener {
    public final InAppReviewHelper manager;

    public ReviewFlowListener(InAppReviewHelper manager) {
        this.manager = manager;
    }
    @Override
    public final void onComplete(Task task) {
        // Throws NullPointerException if the listener was built without a helper.
        Objects.requireNonNull(manager);
        Log.d("InAppReviewManager", "onComplete: task result " + task.isComplete() + " " + task.isSuccessful() + " " + task.getException());
    }
}
