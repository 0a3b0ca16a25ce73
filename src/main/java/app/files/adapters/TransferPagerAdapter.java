package app.files.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.files.fragments.SingleTutorialFragment;
import app.files.fragments.TutorialTwoFragment;

import e.o.c.e0;

public class TransferPagerAdapter extends e0 {
   public TransferPagerAdapter(FragmentManager fm, int behavior) {
      super(fm, behavior);
   }

   /**
    * A new fragment is built on every call. Position 0 gives the first tutorial, and every other
    * position gives the second.
    */
   @Override
   public Fragment k(int position) {
      Fragment fragment;
      if (position == 0) {
         fragment = new SingleTutorialFragment();
      } else {
         fragment = new TutorialTwoFragment();
      }

      return fragment;
   }

   /**
    * Fixed at two to match the branches in k().
    */
   @Override
   public int c() {
      return 2;
   }
}
