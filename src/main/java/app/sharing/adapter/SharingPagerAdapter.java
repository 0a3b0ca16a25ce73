package app.sharing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.elnotia.pauselist.PauseListFragment;
import app.elnotia.pauselist.PendingReceivedFragment;

/**
 * Builds a new fragment on every getItem call, so each field holds the most recently created instance
 * for its tab.
 */
public class SharingPagerAdapter extends FragmentStatePagerAdapter {

    public PauseListFragment firstFragment;
    public PendingReceivedFragment secondFragment;
    public int tabCount;

    //Constructor to the class
    public SharingPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        //Initializing tab count
        this.tabCount= tabCount;
    }

    //Returns the fragment for the given tab
    @Override
    public Fragment getItem(int position) {

        //Returning the current tabs
        switch (position) {
            case 0:
                firstFragment = new PauseListFragment();
                return firstFragment;
            case 1:
                secondFragment = new PendingReceivedFragment();
                return secondFragment;
            default:
                // Only positions 0 and 1 have fragments, so a tabCount above 2 yields null pages.
                return null;
        }
    }

    //Returns the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
