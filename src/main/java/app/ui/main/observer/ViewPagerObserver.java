package app.ui.main.observer;

import androidx.viewpager.widget.ViewPager;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;

import app.files.adapters.TabPagerAdapter;

import androidx.lifecycle.Observer;

/**
 * Expects a non-null Boolean. False leaves the pager untouched.
 */
public final class ViewPagerObserver implements Observer {

    public final MainActivity activity;

    @Override
    public final void onChanged(Object o) {
        MainActivity activity = this.activity;
        Boolean it = (Boolean) o;
        if (it) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
            if (pager != null) {
                // Only the page currently shown is refreshed, and only if both the pager and the
                // adapter exist.
                int currentItem = pager.getCurrentItem();
                TabPagerAdapter pagerAdapter = activity.pagerAdapter;
                if (pagerAdapter != null) {
                    pagerAdapter.refreshFragment(currentItem);
                }
            }
        }

    }

    public ViewPagerObserver(MainActivity activity) {
        this.activity = activity;
    }
}
