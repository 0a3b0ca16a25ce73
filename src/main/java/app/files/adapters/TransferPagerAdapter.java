/*
 * Supplies the two pages of a tutorial pager, building a fresh fragment each time the state-saving
 * base class asks for a page.
 */
package app.files.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.files.fragments.SingleTutorialFragment;
import app.files.fragments.TutorialTwoFragment;

import androidx.fragment.app.FragmentStatePagerAdapter;

public class TransferPagerAdapter extends FragmentStatePagerAdapter {
   public TransferPagerAdapter(FragmentManager fm, int behavior) {
      super(fm, behavior);
   }

   @Override
   public Fragment getItem(int position) {
      Fragment fragment;
      // Position 0 gets the single tutorial page, and every other position gets the second page.
      // getCount keeps positions to 0 and 1.
      if (position == 0) {
         fragment = new SingleTutorialFragment();
      } else {
         fragment = new TutorialTwoFragment();
      }

      return fragment;
   }

   /**
    * Fixed at two to match the branches in getItem().
    */
   @Override
   public int getCount() {
      return 2;
   }
}
