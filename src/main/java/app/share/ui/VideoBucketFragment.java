/*
 * Shows the folders holding videos as a three-column grid. onViewCreated reads every video from
 * MediaStore, newest first. For each entry not yet contained in the list whose parent directory
 * exists, it adds a MediaKey, with that folder's video count in sortOrder. onAttach creates the
 * adapter and requires the host to implement ItemLoadCallback. Tapping a folder passes its
 * directory to the host with code 2.
 */
package app.share.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;

import app.media.adapters.BucketAdapter;
import app.media.adapters.GridSpacingDecoration;
import app.media.fetch.MediaColumns;
import app.media.fetch.MediaKey;
import app.thumbnail.ItemLoadCallback;

import java.io.File;
import java.util.ArrayList;

public class VideoBucketFragment extends Fragment {
    public RecyclerView recyclerView;
    public BucketAdapter adapter;
    public ArrayList<MediaKey> buckets = new ArrayList<>();
    public ProgressBar progressBar;
    public ItemLoadCallback bucketListener;

    /**
     * Counts the rows of the video table whose bucket_id matches. It returns 0 when the query
     * gives no cursor or throws, and closes any cursor in the finally block.
     */
    public int countVideosInBucket(int bucketId) {
        Cursor cursor = null;
        try {
            // The id is written as a quoted literal; for bucketId 42 the selection reads bucket_id
            // = "42".
            String selection = "bucket_id = \"" + bucketId + "\"";
            String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
            cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            if (cursor != null) {
                return cursor.getCount();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so it exists before onCreateView gives it to the RecyclerView; buckets is
        // passed now and again as items once loading ends.
        this.adapter = new BucketAdapter(getActivity(), this.buckets, true);
        this.adapter.loaderContext = this;
        try {
            // A host that does not implement ItemLoadCallback makes onAttach fail here with a
            // ClassCastException naming that host.
            this.bucketListener = (ItemLoadCallback) context;
        } catch (ClassCastException e2) {
            throw new ClassCastException(context.toString() + " must implement IBucketClick");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tabfragment, container, false);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        TextView emptyText = (TextView) rootView.findViewById(R.id.txt_nodata);
        // Three columns, spaced by GridSpacingDecoration at 10.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this.getActivity().getApplicationContext(), 3);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setHasFixedSize(true);
        //设置item之间的间隔
        int spacing = 10;
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses are consumed and do nothing else.
                return true;
            }
        };
        this.adapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaKey holder = adapter.items.get(position);

                ItemLoadCallback itemLoadCallback = bucketListener;
                if (itemLoadCallback != null) {
                    // path holds the bucket name; the host needs the folder, the parent of a
                    // video in it.
                    itemLoadCallback.onItemLoaded(2, new File(holder.thumbPath).getParent());
                }
            }
        };
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first keeps a recreated view from listing folders twice.
        this.buckets.clear();
        // Sorted newest first by datetaken, so earlier entries in buckets come from more recent
        // videos.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaColumns.VIDEO_PROJECTION, null, null, "datetaken DESC");
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MediaKey currentBucket = new MediaKey(cursor.getInt(cursor.getColumnIndex("bucket_id")), cursor.getString(cursor.getColumnIndex("bucket_display_name")), cursor.getString(cursor.getColumnIndex("_data")));
                    cursor.getLong(cursor.getColumnIndex("date_added"));

                    boolean r = buckets.contains(currentBucket);
                    if (!r) {
                        // Each entry not yet in the list costs one more query, which counts its
                        // folder's videos.
                        currentBucket.sortOrder = this.countVideosInBucket(currentBucket.id);
                        // Only entries whose video's parent directory exists on disk are kept.
                        if ( new File(currentBucket.thumbPath).getParentFile().exists() ) {
                            buckets.add(currentBucket);
                        }
                    }
                }
            }
            // The list is shown and the spinner hidden only when the query returned rows; with
            // zero rows the spinner stays visible.
            if (cursor != null && cursor.getCount() > 0) {
                adapter.items = buckets;
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
