package app.ui.main.observer;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;

public final class SlideInRunnable implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // The animation is loaded again on each run and stored on the activity, so
        // activity.animation always holds the latest one.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right);
        activity.animation = animation;
        // The listener is attached before the animation starts so it sees the start event.
        animation.setAnimationListener(new LogAnimationListener());
        RelativeLayout alertView = activity.notiAlertView;
        // With no alert view, the animation is still created and stored but never played.
        if (alertView != null) {
            alertView.startAnimation(activity.animation);
        }

    }

    public SlideInRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }
}
