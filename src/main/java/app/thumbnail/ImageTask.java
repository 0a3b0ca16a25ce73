package app.thumbnail;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Base of the thumbnail loaders (ImageLoadTask, VideoThumbnailTask): each is run with
 * executeOnExecutor(EXECUTOR, path) and gets the path in doInBackground.
 */
public abstract class ImageTask extends AsyncTask<Object, Void, Object> {
    /** One pool shared by every thumbnail load, so loads run side by side. */
    public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
}
