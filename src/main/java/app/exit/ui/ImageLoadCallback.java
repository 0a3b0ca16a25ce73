/*
 * Picasso callback for one row of ExitMoreAppsAdapter. On a failed load it shows the Lottie view
 * and hides the image. On success it leaves the adapter's visibility as set.
 */
package app.exit.ui;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {
    public final LottieAnimationView lottieView;
    public final ImageView imageView;

    /**
     * The adapter argument is accepted but not stored.
     */
    public ImageLoadCallback(ExitMoreAppsAdapter adapter, LottieAnimationView lottieView, ImageView imageView) {
        this.lottieView = lottieView;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // Image loaded successfully
    }

    @Override
    public void onError(Exception e) {
        lottieView.setVisibility(View.VISIBLE); // Show the Lottie animation
        imageView.setVisibility(View.GONE); // Hide the ImageView
    }
}
