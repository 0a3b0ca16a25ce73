package app.billing;

import android.util.Log;

import java.util.Objects;

public final class ReviewFlowListener implements g.h.b.e.a.i.a {
    public final InAppReviewHelper manager;

    public ReviewFlowListener(InAppReviewHelper manager) {
        this.manager = manager;
    }
    /**
     * Only logs the task state. requireNonNull fails fast when no helper was given.
     */
    @Override
    public final void a(g.h.b.e.a.i.p_2 task) {
        Objects.requireNonNull(manager);
        Log.d("InAppReviewManager", "onComplete: task result " + task.d() + " " + task.e() + " " + task.f());
    }
}
