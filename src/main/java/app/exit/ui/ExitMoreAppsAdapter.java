package app.exit.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing2.AppListItem;
import app.callbacks.ItemClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.galrifen.elnotia.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows each AppListItem's image, or a Lottie animation when it has none. The click listener
 * passed in is not stored.
 */
public class ExitMoreAppsAdapter extends RecyclerView.Adapter {
    public List<AppListItem> items;

    public ExitMoreAppsAdapter(List<AppListItem> items, ItemClickListener clickListener) {
        this.items = items;
    }

    // Override onCreateViewHolder to inflate the item layout and create the ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exit_type_6_adapter_view, parent, false);
        return new MoreAppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreAppsViewHolder moreAppsViewHolder = (MoreAppsViewHolder) holder;
        // Looks the item up by position on every bind, so the list must still hold that index when
        // binding runs.
        Log.d("Type6Adapter", "Hello onBindViewHolder gjshj " + items.get(position).buttonText);

        // Check if the item has a valid image source (src)
        AppListItem item = items.get(position);
        // A null or empty src skips Picasso entirely and shows the animation in place of the
        // image.
        if (item.src != null && !item.src.isEmpty()) {
            // Load the image
            String imageUrl = item.src;

            // Get the ImageView from the ViewHolder
            ImageView imageView = moreAppsViewHolder.imageView;
            LottieAnimationView lottieView = moreAppsViewHolder.animationView;
            imageView.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            // Picasso neither reads nor writes the memory cache here, so every bind requests the
            // image again.
            Picasso.get().load(imageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView, new ImageLoadCallback(this, lottieView, imageView));
        } else {
            // Show the Lottie view and hide the ImageView if there is no valid image source
            moreAppsViewHolder.animationView.setVisibility(View.VISIBLE);
            // Hides the image view so that only the animation takes up the cell.
            moreAppsViewHolder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor directly, so changes to that list need a notify
        // call before they appear.
        return items.size();
    }

    // ViewHolder class to hold references to the views within each item layout
    public static class MoreAppsViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView animationView;
        public ImageView imageView;

        /**
         * Both ids must exist in the inflated layout. Otherwise findViewById returns null and
         * binding throws.
         */
        public MoreAppsViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            animationView = itemView.findViewById(R.id.more_app_animation);
        }
    }
}
