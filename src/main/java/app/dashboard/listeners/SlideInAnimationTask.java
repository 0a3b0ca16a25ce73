/*
 * Runnable that loads the slide_left_to_right animation, stores it in the activity's fadeAnimation
 * field with a MainAnimationLogger listener attached, and starts it on notiAlertView when that
 * view exists. ResumeCheckTask posts it five seconds after showing the view.
 */
package app.dashboard.listeners;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SlideInAnimationTask implements Runnable {
    public final DashboardActivity activity;

    public SlideInAnimationTask(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DashboardActivity dashboardActivity = this.activity;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        Animation loadAnimation = AnimationUtils.loadAnimation(dashboardActivity, R.anim.slide_left_to_right);
        dashboardActivity.fadeAnimation = loadAnimation;
        Intrinsics.checkNotNull(loadAnimation);
        loadAnimation.setAnimationListener(new MainAnimationLogger());
        RelativeLayout relativeLayout = dashboardActivity.notiAlertView;
        // Without the view the animation is still loaded and stored in fadeAnimation, just never
        // started.
        if (relativeLayout != null) {
            relativeLayout.startAnimation(dashboardActivity.fadeAnimation);
        }
    }
}
