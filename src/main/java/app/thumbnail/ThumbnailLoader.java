/*
 * Makes video thumbnails off the main thread. Each ThumbnailTask records its path in loadingPaths
 * before running, decodes a frame, scales it to a thumbSize square and stores it in a
 * byte-budgeted LRU cache keyed by path. Back on the main thread it removes the path again. It
 * then tells whichever adapter or holder it was built with to redraw its item, or puts the bitmap
 * straight into an ImageView. The list and the cache are shared by every task of one loader.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.adapters.ActivityCache;
import app.media.adapters.BucketAdapter;
import app.media.adapters.MediaListAdapter;
import app.media.adapters.ReceivedFilesCache;

import java.util.ArrayList;

public class ThumbnailLoader {
    public LruCache<String, Bitmap> cache;
    public int thumbSize;
    public ArrayList<String> loadingPaths;

    public ThumbnailLoader(int maxSize, int thumbSize) {
        this.thumbSize = thumbSize;
        // BitmapCache counts width times height times 4 bytes per entry, so maxSize is a byte
        // budget; a 200 by 200 thumbnail costs 160,000.
        cache = new BitmapCache(this, maxSize);
        loadingPaths = new ArrayList<>();
    }


    public class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        public MediaListAdapter adapter;
        public BucketAdapter itemHolder;
        public ActivityCache gridHolder;
        public ReceivedFilesCache listHolder;
        public String path;
        /**
         * No constructor sets this, so it stays 0 until the caller assigns it; only -1 selects the
         * direct ImageView branch.
         */
        public int position;
        public ImageView imageView;


        public ThumbnailTask(String path, MediaListAdapter adapter) {
            this.adapter = adapter;
            this.path = path;
        }

        public ThumbnailTask(String path, BucketAdapter adapter) {
            this.itemHolder = adapter;
            this.path = path;
        }

        public ThumbnailTask(String path, ActivityCache adapter) {
            this.gridHolder = adapter;
            this.path = path;
        }

        public ThumbnailTask(String path, ReceivedFilesCache adapter) {
            this.listHolder = adapter;
            this.path = path;
        }


        public ThumbnailTask(String path, ImageView imageView) {
            this.imageView = imageView;
            this.path = path;
        }


        @Override
        public Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                if (thumbnail != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(thumbnail, thumbSize, thumbSize, false);
                    Bitmap bitmpa_=cache.get(path);
                    // An existing entry for the path is kept, yet the newly scaled bitmap is still
                    // returned.
                    if (bitmpa_==null) {
                        cache.put(path, scaled);
                    }
                    bitmap = scaled;
                }
            } catch (Exception e) {
                // A failure yields null, so no item is refreshed.
                e.printStackTrace();
            }
            return bitmap;
        }


        @Override
        public void onPostExecute(Bitmap result) {
            // Removed whether or not a bitmap was made, so a failed path can be requested again.
            loadingPaths.remove(path);

            if (result != null) {
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                } else if (itemHolder != null) {
                    itemHolder.notifyItemChanged(position);
                } else if (gridHolder != null) {

                    // Grid and list holders are refreshed one item past position: position 3
                    // refreshes item 4.
                    gridHolder.notifyItemChanged(position + 1);
                } else if (listHolder != null) {
                    System.out.println("BitmapLoaderTask.onPostExecute " + position);
                    listHolder.notifyItemChanged(position + 1);


                } else if (position == -1) {
                    imageView.setImageBitmap(result);
                }

            }
        }

        @Override
        public void onPreExecute() {
            loadingPaths.add(path);
        }
    }
}
