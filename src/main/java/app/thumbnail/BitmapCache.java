package app.thumbnail;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {


    public BitmapCache(ThumbnailLoader thumbnailLoader, int maxSize) {
        super(maxSize);
    }


    /**
     * Assumes four bytes per pixel, so a 100x100 bitmap counts as 40,000 toward maxSize.
     */
    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in bytes rather than number of items.
        return bitmap.getHeight() * bitmap.getWidth() * 4;
    }

}
