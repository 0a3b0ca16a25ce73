/*
 * Lists media items in a vertical RecyclerView, loaded in the background by MediaFetchTask.
 * onAttach creates this instance's adapter and publishes it in the static field. onCreateView
 * binds the views and sets the click handlers, and onViewCreated starts a fetch unless one is
 * still running. When items arrive they replace the adapter's list and the spinner is hidden. A
 * long press stores the item in TransferManager and opens ThumbnailActivity with a shared-element
 * transition of the row's icon and name.
 */
package app.share.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;

import app.media.adapters.MediaListAdapter;
import app.media.adapters.GridSpacingDecoration;
import app.media.fetch.MediaFetchTask;
import app.media.fetch.MediaItem;
import app.resources.AppUtils;
import app.transfer.TransferManager;
import app.transfer.ui.ThumbnailActivity;

import java.util.List;

public class MediaListFragment extends Fragment {
    /**
     * Read from the "loadBucket" argument; it selects the media type the fetch requests.
     */
    public boolean loadBucket;
    public RecyclerView recyclerView;
    public MediaFetchTask loadTask;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * The adapter of the fragment attached last; each instance lists its own results in ownAdapter.
     */
    public static MediaListAdapter adapter;
    private MediaListAdapter ownAdapter;

    /**
     * Runs before onCreateView, so ownAdapter already exists when the RecyclerView receives it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        ownAdapter = new MediaListAdapter(getActivity(), null);
        ownAdapter.fragment = MediaListFragment.this;
        adapter = ownAdapter;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.loadBucket = arguments.getBoolean("loadBucket");
        }
        View view= inflater.inflate(R.layout.tabfragment, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.emptyText = (TextView) view.findViewById(R.id.txt_nodata);
        // A vertical list, with rows spaced by GridSpacingDecoration at a spacing of 10.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置item之间的间隔
        int spacing = 10;
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        this.recyclerView.setAdapter(ownAdapter);
        ownAdapter.itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the adapter's current items, the list the fetch callback last
                // assigned.
                MediaItem mediaItem = ownAdapter.items.get(position);
                Activity activity = getActivity();

                ImageView categoryIcon = (ImageView) view.findViewById(R.id.img_category);
                TextView mediaName = (TextView) view.findViewById(R.id.txt_medianame);

                // Ties the row's icon and name views to the transition names "tImage" and
                // "tNameHolder"; the opened screen must use the same names for the views to
                // animate across.
                androidx.core.util.Pair[] transitions = AppUtils.createTransitionPairs(activity, false,
                        new androidx.core.util.Pair<View, String>(categoryIcon,
                                "tImage"),
                        new androidx.core.util.Pair<View, String>(mediaName,
                                "tNameHolder"));

                // Only the isTextAttached flag travels in the intent; the chosen item and the
                // activity are handed over through TransferManager's static fields.
                TransferManager.appContext = activity;
                TransferManager.INSTANCE.helper = mediaItem;

                Intent transitionIntent = new Intent(activity, ThumbnailActivity.class);
                transitionIntent.putExtra("isTextAttached", true);
                // Copies the androidx pairs into android.util.Pair, the type ActivityOptions
                // takes; if createTransitionPairs returns null, null is passed on.
                Pair<View, String>[] pairs = null;
                if (transitions != null) {
                    pairs = new Pair[transitions.length];
                    for (int i = 0; i < transitions.length; i++) {
                        Pair pair = Pair.create((View) transitions[i].first, (String) transitions[i].second);
                        pairs[i] = pair;
                    }
                }
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);
                activity.startActivity(transitionIntent, options.toBundle());
                // Returning true marks the long press as consumed.
                return true;
            }
        };
        ownAdapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem holder = ownAdapter.items.get( position );
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new fetch starts only when none exists or the previous one has finished, so recreating
        // the view during a fetch does not start a second one.
        MediaFetchTask mediaFetchTask = this.loadTask;
        if (mediaFetchTask == null || mediaFetchTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.loadTask = new MediaFetchTask(getActivity(), new MediaFetchTask.ItemsListener() {
                public void onItemsReady(int mediaType, List<MediaItem> itemList, String requestCode, List<MediaItem> selectedItems) {
                    // An empty result reveals the no-data text. Otherwise the list is shown.
                    if (itemList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // The spinner is hidden for empty and non-empty results alike.
                    progressBar.setVisibility(View.GONE);
                    // Replaces the list rather than appending to it, and notifyDataSetChanged
                    // redraws every row.
                    ownAdapter.items = itemList;
                    ownAdapter.notifyDataSetChanged();
                }
            });
            MediaFetchTask mediaFetchTask2 = this.loadTask;
            int mediaType;
            // loadBucket selects media type 16, otherwise 3; MediaFetchTask interprets these
            // codes.
            if (this.loadBucket) {
                mediaType = 16;
            } else {
                mediaType = 3;
            }
            mediaFetchTask2.runTask(mediaType);
        }
    }

}
