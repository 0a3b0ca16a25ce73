/*
 * Binds a list of MediaKey folder entries to RecyclerView card rows, each showing a thumbnail, the
 * entry's path as its name and its sortOrder in brackets. Thumbnails load on ImageTask.EXECUTOR.
 * With useSharedLoader set they go through VideoThumbnailTask tied to loaderContext; otherwise
 * they go through ImageLoadTask with placeholderIcon. A row slides in the first time a position
 * beyond lastAnimatedPosition is bound, and onViewRecycled stops any animation still running on a
 * reused card. Taps and long presses are forwarded to AdapterView-style listeners with a null
 * parent and the holder's adapter position.
 */
package app.media.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;

import app.share.ui.VideoBucketFragment;
import app.thumbnail.ImageLoadTask;
import app.thumbnail.ImageTask;
import app.thumbnail.VideoThumbnailTask;
import app.media.fetch.MediaKey;

import java.util.ArrayList;

/** Adapter for showing media buckets (folders) of internal or sdcard storage. */
public class BucketAdapter extends RecyclerView.Adapter {
    public ArrayList<MediaKey> items;
    /**
     * Read only when useSharedLoader is true. The constructor does not set it, so it must be
     * assigned before the first bind in that mode.
     */
    public VideoBucketFragment loaderContext;
    public Context context;
    /**
     * Drawable passed to ImageLoadTask on the non-shared path; it can be replaced before rows are
     * bound.
     */
    public int placeholderIcon = R.drawable.fmanager_ic_cat_image;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public boolean useSharedLoader = false;

    /**
     * Highest position already animated. It starts at -1, so position 0 animates on its first
     * bind.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Returned for every position by getItemViewType, so all rows share one view type.
     */
    public int viewType = 1;

    public class BucketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public ImageView thumbnail;
        public TextView countText;
        public TextView nameText;
        public FrameLayout checkLayout;

        public CardView container;
        public LinearLayout adsLayout;

        public BucketViewHolder(View view) {
            super(view);
            this.adsLayout =  view.findViewById(R.id.adsLayout);
            container = view.findViewById(R.id.container);
            thumbnail = (ImageView) view.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            checkLayout = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            nameText = (TextView) view.findViewById(R.id.txt_medianame);
            countText = (TextView) view.findViewById(R.id.totalcount);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The parent argument is null because no AdapterView exists here, so listeners
                // must rely on the view and position they receive.
                itemClickListener.onItemClick(null, itemView, getAdapterPosition(), getItemId());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(null, itemView, getAdapterPosition(), getItemId());
            }
            // Always consumes the long press, even when no listener is set, so no click follows
            // it.
            return true;
        }
    }

    public BucketAdapter(Context context, ArrayList<MediaKey> items, boolean useSharedLoader) {
        this.items = items;
        this.context = context;
        this.useSharedLoader = useSharedLoader;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BucketViewHolder viewHolder = (BucketViewHolder) holder;
        if(viewType == this.viewType) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.adsLayout.setVisibility(View.GONE);
            // The shared path passes loaderContext and the position to the video task; the other
            // path passes the adapter's context and placeholderIcon. Both load from the item's
            // thumbPath.
            if (useSharedLoader) {
                VideoThumbnailTask task = new VideoThumbnailTask(loaderContext, viewHolder.thumbnail, false, 0, position);
                task.executeOnExecutor(ImageTask.EXECUTOR, items.get(position).thumbPath);
            } else {
                ImageLoadTask task = new ImageLoadTask(context, viewHolder.thumbnail, 0, placeholderIcon);
                task.executeOnExecutor(ImageTask.EXECUTOR, items.get(position).thumbPath);
            }
            viewHolder.nameText.setText(items.get(position).path);
            // For example, a sortOrder of 12 is shown as "(12)".
            viewHolder.countText.setText("(" + new StringBuilder().append(items.get(position).sortOrder).append(")").toString());

            View v = viewHolder.container;

            //Provide animations to the ViewHolders
            if (position > lastAnimatedPosition) {
                // Only positions past the furthest one animated so far slide in. After binding 0
                // to 7, scrolling back to 3 binds without animation, while binding 8 animates and
                // raises the mark to 8.
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_top));

                lastAnimatedPosition = position;
            }
        }else{
            viewHolder.container.setVisibility(View.GONE);
            viewHolder.adsLayout.removeAllViews();

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored, so every row is inflated from the same bucket row
        // layout and attached by RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fmanager_bucketrow, parent, false);

        return new BucketViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Stops an unfinished slide-in so that it does not carry over to the item the card is next
        // bound to.
        BucketViewHolder viewHolder = (BucketViewHolder) holder;

        //Clears the animation if a ViewHolder was recycled
        viewHolder.container.clearAnimation();
    }
}
