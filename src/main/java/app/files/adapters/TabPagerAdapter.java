/*
 * Backs a tabbed pager with fragments and titles that the caller adds, and lets the caller reload
 * the data behind one tab. refreshFragment chooses the reload by the fragment's type. Transfer
 * history shows its loading view, hides its list and asks its model to load local history. Images
 * ask for the category map again, and videos reload the folder map. Any other fragment type is
 * left unchanged.
 */
package app.files.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.files.fragments.ImagesFragment;
import app.files.fragments.TransferHistoryFragment;
import app.files.fragments.VideosFragment;
import app.gallery.viewmodel.ImagesViewModel;
import app.gallery.viewmodel.TransferHistoryModel;
import app.gallery.viewmodel.VideosModel;

import com.galrifen.elnotia.R;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragments and titles are parallel lists. getCount() counts fragments while getPageTitle() reads titles at the same
 * index, so add to both in the same order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
   public List<Fragment> fragments = new ArrayList<>();
   public List<String> titles = new ArrayList<>();

   /**
    * The behavior flag is passed unchanged to FragmentPagerAdapter, which decides how off-screen
    * pages are taken through their lifecycle.
    */
   public TabPagerAdapter(FragmentManager fm, int behavior) {
      super(fm, behavior);
   }

   @Override
   public Fragment getItem(int position) {
      return fragments.get(position);
   }

   @Override
   public int getCount() {
      return fragments.size();
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return titles.get(position);
   }

   public void refreshFragment(int position) {
      // A position outside the fragments list throws IndexOutOfBoundsException before any branch
      // runs.
      Fragment fragment = fragments.get(position);
      if (fragment instanceof TransferHistoryFragment) {
         TransferHistoryFragment fragment1 = (TransferHistoryFragment) fragment;
         // The spinner is shown and the list hidden before the reload so old rows are not left in
         // view; TransferHistoryObserver hides rl_loading again when sections arrive.
         RelativeLayout layout = (RelativeLayout) fragment1.getCachedView(R.id.rl_loading);
         if (layout != null) {
            layout.setVisibility(View.VISIBLE);
         }
         ViewGroup viewGroup = fragment1.historyList;
         if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
         }
         TransferHistoryModel historyModel = fragment1.viewModel;
         if (historyModel != null) {
            // requireContext throws IllegalStateException if the fragment is not attached, so call
            // this only while the tab is added.
            Context requireContext = fragment1.requireContext();
            historyModel.loadLocalHistory(requireContext);
         }
      } else if (fragment instanceof ImagesFragment) {
         ImagesViewModel imagesViewModel = ((ImagesFragment) fragment).viewModel;
         if (imagesViewModel != null) {
            imagesViewModel.observeCategoryMap();
         }
      } else if (fragment instanceof VideosFragment) {
         VideosModel videosModel = ((VideosFragment) fragment).viewModel;
         if (videosModel != null) {
            videosModel.loadVideoFolderMap();
         }
      }
   }
}
