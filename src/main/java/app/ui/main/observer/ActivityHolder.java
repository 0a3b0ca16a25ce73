package app.ui.main.observer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

/**
 * Bubble bar listener of the main activity: a tapped bar item shows the pager page of the same
 * index.
 */
public final class ActivityHolder implements BubbleNavigationChangeListener {

    public final MainActivity activity;
    public ActivityHolder(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onNavigationChanged(View view, int position) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position, true);
    }
}
