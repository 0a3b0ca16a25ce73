/*
 * Rebuilds the images screen's folder list from each emitted map of folder name to gallery model.
 * It first drops the current selection and the folder entries. While a fetch is still running and
 * the map is empty, it asks the view model again. Otherwise it hides the progress bar and shows
 * either the no-data view or the card filled with the new folders.
 */
package app.files.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.loader.FetchData;
import app.gallery.viewmodel.ImagesViewModel;

import com.example.transferdatamodel.models.GalleryViewModel;
import com.galrifen.elnotia.R;

import java.util.HashMap;

public final class ImageMapObserver implements androidx.lifecycle.Observer {
   public final ImagesFragment fragment;

   public ImageMapObserver(ImagesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      // The map must be non-null, because size() is called on it below.
      HashMap<String, GalleryViewModel> map = (HashMap<String, GalleryViewModel>) obj;
      HashMap<String, Boolean> selectionMap = fragment.selectionMap;
      if (selectionMap != null) {
         // Every emission clears the selection map, so any folder selection is lost when folders
         // reload.
         selectionMap.clear();
      }
      HashMap<String, GalleryViewModel> folderMap = fragment.galleryFolders;
      if (folderMap != null) {
         folderMap.clear();
         RecyclerView.Adapter clearedAdapter = fragment.adapter;
         if (clearedAdapter != null) {
            // The adapter is told about the emptied map at once, so it does not keep drawing the
            // removed folders.
            clearedAdapter.notifyDataSetChanged();
         }
      }
      // Still fetching and nothing found yet: ask the view model again
      if (FetchData.isFetching && map.size() == 0) {
         ImagesViewModel viewModel = fragment.viewModel;
         if (viewModel != null) {
            // Each empty emission during a fetch calls observeCategoryMap again, so this can
            // repeat until fetching stops or folders arrive.
            viewModel.observeCategoryMap();
         }
      } else {
         ((ProgressBar) fragment.getCachedView(R.id.progress)).setVisibility(View.GONE);
         // An empty map after fetching shows the no-data view and leaves folderMap empty. The
         // adapter is notified after the clear above and again after filling a non-empty map.
         if (map.size() == 0) {
            fragment.getCachedView(R.id.no_data_found).setVisibility(View.VISIBLE);
            FrameLayout layout = (CardView) fragment.getCachedView(R.id.card_view);
            if (layout != null) {
               layout.setVisibility(View.GONE);
            }
         } else {
            fragment.getCachedView(R.id.no_data_found).setVisibility(View.GONE);
            FrameLayout layout = (CardView) fragment.getCachedView(R.id.card_view);
            if (layout != null) {
               layout.setVisibility(View.VISIBLE);
            }
            HashMap<String, GalleryViewModel> target = fragment.galleryFolders;
            if (target != null) {
               // The entries are copied into the fragment's own galleryFolders map before the
               // adapter is notified.
               target.putAll(map);
            }
            RecyclerView.Adapter adapter = fragment.adapter;
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
      }
   }
}
