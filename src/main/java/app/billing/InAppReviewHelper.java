package app.billing;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

public class InAppReviewHelper {

    public final Activity activity;
    public g.h.b.e.a.g.c reviewManager;
    public ReviewInfo reviewInfo;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
    }
}
