/*
 * Shows a video thumbnail for a file path in an ImageView, drawing it from a shared thumbnail
 * cache when present. Otherwise it shows a placeholder and starts a ThumbnailLoader.ThumbnailTask
 * aimed at the adapter or view of the hosting fragment or activity. Both constructors share one
 * ThumbnailLoader kept in ThumbnailHolder.instance, and the first construction fixes its memory
 * size and thumbnail size. The path passed to execute comes back unchanged from doInBackground,
 * and all the work happens in onPostExecute.
 */
package app.thumbnail;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceivedFilesActivityNew;

import app.transfer.ui.SearchActivity;
import app.transfer.ui.ThumbnailActivity;
import app.media.adapters.ActivityCache;
import app.media.adapters.BucketAdapter;
import app.media.adapters.MediaListAdapter;
import app.media.adapters.ReceivedFilesCache;
import app.share.ui.MediaListFragment;
import app.share.ui.VideoBucketFragment;

import java.lang.ref.WeakReference;

public class VideoThumbnailTask extends ImageTask {
    /**
     * Held weakly so a pending task does not keep the view alive; onPostExecute does nothing once
     * the reference is cleared.
     */
    public final WeakReference<ImageView> imageRef;
    public Activity activity;
    public int thumbnailSize;
    /**
     * Static, so every task shares it; each constructor points it at the holder's loader.
     */
    public static ThumbnailLoader cache;
    public boolean skipLoad;
    public Fragment fragment;
    public int position;
    /**
     * The fragment must already be attached: getActivity is dereferenced directly.
     */
    public VideoThumbnailTask(Fragment fragment, ImageView imageView, boolean skipLoad, int thumbSize, int position){
        this.imageRef = new WeakReference<ImageView>(imageView);
        this.fragment = fragment;
        this.thumbnailSize = thumbSize;
        this.skipLoad = skipLoad;
        this.position = position;

        ActivityManager am = (ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // An eighth of the app's memory class in bytes; a class of 64 gives 64 × 1048576 / 8 =
        // 8388608.
        int memCache = (1024 * 1024 * am.getMemoryClass()) / 8;

        // Only the first task to get here creates the loader, so memCache and thumbSize from later
        // tasks have no effect on it.
        if(ThumbnailHolder.instance==null){
            ThumbnailHolder.instance = new ThumbnailHolder();
        }
        if(ThumbnailHolder.instance.loader!=null){
            cache = ThumbnailHolder.instance.loader;
        }else {
            // The chained assignment stores the same loader in the holder and in the static field.
            cache = ThumbnailHolder.instance.loader = new ThumbnailLoader(memCache,thumbnailSize);
        }
    }
    /**
     * Same setup as the fragment constructor, reading the memory class from the activity instead.
     */
    public VideoThumbnailTask(Activity activity, ImageView imageView, boolean skipLoad, int thumbSize, int position){
        this.imageRef = new WeakReference<ImageView>(imageView);
        this.activity = activity;
        this.thumbnailSize = thumbSize;
        this.skipLoad = skipLoad;
        this.position = position;

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int memCache = (1024 * 1024 * am.getMemoryClass()) / 8;

        if(ThumbnailHolder.instance==null){
            ThumbnailHolder.instance = new ThumbnailHolder();
        }
        if(ThumbnailHolder.instance.loader!=null){
            cache = ThumbnailHolder.instance.loader;
        }else {
            cache = ThumbnailHolder.instance.loader = new ThumbnailLoader(memCache,thumbnailSize);
        }
    }
    @Override
    public Object doInBackground(Object[] params) {
        // params[0] must be the file path String, because onPostExecute casts the result to
        // String.
        return params[0];
    }

    @Override
    public void onPostExecute(Object object) {
        String filePath = (String) object;
        ImageView imageView = imageRef.get();
        if (imageView == null) {
            return;
        }
        // Each constructor sets only one host, so the fragment branch runs for fragment-built
        // tasks and the activity branch for activity-built ones.
        if(fragment!=null){
            // The loader's cache is keyed by file path.
            Bitmap bitmap = cache.cache.get(filePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.fmanager_ic_cat_video);
                // No load starts when skipLoad is set or when the loader already lists this path
                // as loading, so one path gets at most one load in flight from here.
                if(!skipLoad && !cache.loadingPaths.contains(filePath)){
                    ThumbnailLoader.ThumbnailTask task =null;
                    if(fragment instanceof MediaListFragment){
                        MediaListFragment frag = (MediaListFragment) fragment;
                        // Reads the static adapter of MediaListFragment, not a field of this
                        // fragment instance.
                        MediaListAdapter adapter = MediaListFragment.adapter;
                        if(adapter==null){
                            adapter = null;
                        }
                        // Created as an inner task of the shared loader, so it uses that loader's
                        // cache, and it carries the adapter and this row's position.
                        task = cache.new ThumbnailTask(filePath, adapter);
                        task.position = position;
                        task.execute();
                    }else if(fragment instanceof VideoBucketFragment){
                        VideoBucketFragment frag = (VideoBucketFragment) fragment;
                        BucketAdapter adapter = frag.adapter;
                        task = cache.new ThumbnailTask(filePath, adapter);
                        task.position = position;
                        task.execute();
                    }
                }
            }
        }else if(activity!=null){
            Bitmap bitmap = cache.cache.get(filePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.fmanager_ic_cat_video);
                if(!skipLoad && !cache.loadingPaths.contains(filePath)){
                    ThumbnailLoader.ThumbnailTask task =null;
                    if(activity instanceof SearchActivity){
                        SearchActivity frag = (SearchActivity) activity;
                        ActivityCache adapter = frag.adapter;
                        task = cache.new ThumbnailTask(filePath, adapter);
                        task.position = position;
                        task.execute();
                    }else if(activity instanceof ReceivedFilesActivityNew){
                        ReceivedFilesActivityNew frag = (ReceivedFilesActivityNew) activity;
                        ReceivedFilesCache adapter = frag.adapter;
                        task = cache.new ThumbnailTask(filePath, adapter);
                        task.position = position;
                        task.execute();
                    }else if(activity instanceof ThumbnailActivity){
                        ThumbnailActivity frag = (ThumbnailActivity) activity;
                        ImageView imgView = frag.imageView;
                        // ThumbnailActivity has the task aimed at its single ImageView instead of
                        // an adapter.
                        task = cache.new ThumbnailTask(filePath, imgView);
                        task.position = position;
                        task.execute();
                    }
                }
            }
        }else{
            // With neither host set, the view is cleared to a transparent drawable.
            imageView.setImageResource(R.drawable.fm_transparent);
        }
    }
}
