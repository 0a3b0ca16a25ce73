/*
 * Shows an image file in an ImageView with Picasso: the background step only hands back the first
 * parameter as the path, and the UI-thread step loads that file resized and center-cropped, or
 * loads the placeholder resource itself when the path is null.
 */
package app.thumbnail;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoadTask extends ImageTask {

    public int targetHeight;
    public final WeakReference<ImageView> imageRef;
    public int placeholderRes;
    public int targetWidth;

    public ImageLoadTask(Context context, ImageView imageView, int size, int placeholderRes) {
        // Held weakly so a pending task does not keep the view alive; if the view has been
        // collected, onPostExecute loads nothing.
        this.imageRef = new WeakReference<>(imageView);
        this.placeholderRes = placeholderRes;
        this.targetWidth = size;
    }


    @Override
    public Object doInBackground(Object[] params) {
        // Only the first path is used.
        return params[0];
    }


    @Override
    public void onPostExecute(Object result) {
        String path = (String) result;
        // The constructor sets only the width, so an unset height makes the crop square: a size of
        // 120 gives 120 by 120.
        if (targetHeight == 0) {
            targetHeight = targetWidth;
        }
        ImageView imageView = imageRef.get();
        if (path != null && imageView != null) {
            // Cancels any earlier request on this view so that it cannot finish later and replace
            // this image.
            Picasso.get().cancelRequest(imageView);
            Picasso.get()
                    .load(new File(path))
                    .resize(targetWidth, targetHeight)
                    .centerCrop()
                    .placeholder(placeholderRes)
                    .into(imageView);

        } else if (imageView != null) {
            Picasso.get()
                    .load(placeholderRes)
                    .resize(targetWidth, targetHeight)
                    .centerCrop()
                    .placeholder(placeholderRes)
                    .into(imageView);
        }
    }

}
