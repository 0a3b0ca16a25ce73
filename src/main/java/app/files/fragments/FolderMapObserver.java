/*
 * Reacts to a newly published map of video entries by first clearing the fragment's folderMap and
 * galleryMap and then choosing one of three outcomes. While a video fetch is still running and the
 * map is empty, it asks the view model to observe again and leaves the progress bar as it is. An
 * empty map after fetching shows the empty-state view and hides the card. A non-empty map is
 * copied into galleryMap and the adapter is told to redraw. The fragment's maps, adapter and
 * viewModel are read directly, and each may be null.
 */
package app.files.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.loader.FetchData;
import app.gallery.viewmodel.VideosModel;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.FoldersData;
import com.example.transferdatamodel.models.GalleryViewModel;
import com.galrifen.elnotia.R;

import androidx.lifecycle.Observer;

import java.util.HashMap;

public final class FolderMapObserver implements Observer {
    public final VideosFragment fragment;

    public FolderMapObserver(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        VideosFragment fragment = this.fragment;
        HashMap<String, GalleryViewModel> videoMap = (HashMap) obj;
        int i = VideosFragment.defaultCount;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Both maps are cleared before the branch is chosen, so even on the still-fetching path
        // they stay empty until a later non-empty delivery.
        HashMap<String, FoldersData> folderMap = fragment.folderMap;
        if (folderMap != null) {
            folderMap.clear();
        }
        HashMap<String, GalleryViewModel> galleryMap = fragment.galleryMap;
        if (galleryMap != null) {
            galleryMap.clear();
        }
        // Entered when fetching has finished or data has arrived. For example, an empty map while
        // FetchData.videosFetching is true skips this block and calls observeSendData instead.
        if (!FetchData.videosFetching || videoMap.size() != 0) {
            ((ProgressBar) fragment.findCachedView(R.id.progress)).setVisibility(View.GONE);
            if (videoMap.size() == 0) {
                fragment.findCachedView(R.id.no_data_found).setVisibility(View.VISIBLE);
                CardView cardView = (CardView) fragment.findCachedView(R.id.card_view);
                if (cardView != null) {
                    cardView.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            fragment.findCachedView(R.id.no_data_found).setVisibility(View.GONE);
            CardView cardView2 = (CardView) fragment.findCachedView(R.id.card_view);
            if (cardView2 != null) {
                cardView2.setVisibility(View.VISIBLE);
            }
            if (galleryMap != null) {
                // Items are copied into the existing map rather than replacing it, so any holder
                // of that map instance sees them.
                galleryMap.putAll(videoMap);
            }
            RecyclerView.Adapter adapter = fragment.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        VideosModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.observeSendData();
        }
    }
}
