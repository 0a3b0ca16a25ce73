/*
 * Holds the Activity for an in-app review, together with a ReviewManager and ReviewInfo that start
 * as null and are set from outside.
 */
package app.billing;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public class InAppReviewHelper {

    public final Activity activity;
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
    }
}
