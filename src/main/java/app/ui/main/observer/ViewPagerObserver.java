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
                // Every page is refreshed (a tab's select-all changes that tab, whichever page is
                // current), and only if both the pager and the adapter exist.
                TabPagerAdapter pagerAdapter = activity.pagerAdapter;
                if (pagerAdapter != null) {
                    for (int i = 0; i < pagerAdapter.getCount(); i++) pagerAdapter.refreshFragment(i);
                }
            }
        }

    }

    public ViewPagerObserver(MainActivity activity) {
        this.activity = activity;
    }
}
