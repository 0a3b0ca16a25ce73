/*
 * Binds MediaItem entries to card rows that show an icon, the file name taken from the path, the
 * date added and the size. The icon depends on mediaType: the app icon from appInfo, art loaded
 * from coverPath, a video thumbnail through VideoThumbnailTask tied to fragment, or a fixed
 * category icon. Image loads run on ImageTask.EXECUTOR. Clicks on three inner areas and long
 * presses on the detail area are forwarded to AdapterView-style listeners with a null parent and
 * the adapter position.
 */
package app.media.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.evdadex.share.util.FileUtils;

import app.thumbnail.ImageLoadTask;
import app.thumbnail.ImageTask;
import app.thumbnail.VideoThumbnailTask;
import app.media.fetch.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaListAdapter extends RecyclerView.Adapter {
    public List<MediaItem> items;
    /**
     * Used only by the video thumbnail task, so it must be set before any type-2 item is bound.
     */
    public Fragment fragment;
    public Context context;
    public PackageManager packageManager;
    public int viewType = 1;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;

    public MediaListAdapter(final Context context, List<MediaItem> items) {
        if (context != null) {
            // Copies the list, so later changes to the caller's list are not seen here, and a null
            // list becomes empty. With a null context nothing is assigned, and items stays null.
            this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);

            this.context = context;
            this.packageManager = context.getPackageManager();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, final int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        if(viewType==this.viewType) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.adsLayout.setVisibility(View.GONE);
            if (items.get(position).mediaType == 4) {
                // Type 4 takes its icon from the item's ApplicationInfo through the PackageManager
                // cached by the constructor.
                viewHolder.icon.setImageDrawable(this.packageManager.getApplicationIcon(items.get(position).appInfo));
                viewHolder.previewIcon.setImageResource(R.drawable.ic_apps);
            } else if (items.get(position).mediaType == 3) {
                int size = (int) context.getResources().getDimension(R.dimen.fm_list_img_height);
                // Sizes the image view as a square of the list image height before the cover art
                // loads into it.
                viewHolder.icon.getLayoutParams().height = size;
                viewHolder.icon.getLayoutParams().width = size;
                ImageLoadTask loader2 = new ImageLoadTask(context, viewHolder.icon, size, FileUtils.getCategoryIcon(items.get(position).mediaType));
                loader2.executeOnExecutor(ImageTask.EXECUTOR, items.get(position).coverPath);

                viewHolder.previewIcon.setImageResource(R.drawable.ic_video);
            } else if (items.get(position).mediaType == 2) {
                int size = (int) context.getResources().getDimension(R.dimen.fm_list_img_height);
                // Loads a thumbnail from the item's own path, with fragment and position passed to
                // the task.
                VideoThumbnailTask loader2 = new VideoThumbnailTask(fragment, viewHolder.icon, false, size, position);
                loader2.executeOnExecutor(ImageTask.EXECUTOR, items.get(position).path);

                viewHolder.previewIcon.setImageResource(R.drawable.ic_video);
            } else {
                viewHolder.icon.setImageResource(FileUtils.getCategoryIcon(items.get(position).mediaType));
                viewHolder.previewIcon.setImageResource(R.drawable.ic_apps);

            }
            try {
                // Keeps the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A
                // path with no slash is shown whole because lastIndexOf returns -1. A null path is
                // caught and leaves the name text unchanged from the holder's earlier bind.
                viewHolder.nameText.setText(items.get(position).path.substring((items.get(position).path.lastIndexOf("/") + 1)));
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            // pathText shows the formatted date added, upper-cased in the default locale.
            viewHolder.pathText.setText(FileUtils.formatDate((items.get(position)).dateAdded).toUpperCase(Locale.getDefault()));
            viewHolder.sizeText.setText(FileUtils.formatFileSize((items.get(position)).size));

        }else{
            viewHolder.container.setVisibility(View.GONE);
            viewHolder.adsLayout.removeAllViews();
        }
    }



    @NonNull
    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fmanager_media_listrow, parent, false);

        return new MediaViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        //Clears the animation if a ViewHolder was recycled
        viewHolder.container.clearAnimation();
    }


    public class MediaViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        public ImageView icon;
        public TextView nameText;
        public TextView pathText;
        public TextView sizeText;
        public FrameLayout checkLayout;
        public RelativeLayout previewLayout;
        public LinearLayout detailLayout;
        public FrameLayout imageLayout;
        public ImageView previewIcon;
        public CardView container;
        public LinearLayout adsLayout;
        public MediaViewHolder(View view) {
            super(view);
            this.adsLayout =  view.findViewById(R.id.adsLayout);
            container = view.findViewById(R.id.container);
            icon = view.findViewById(R.id.img_category);
            nameText = view.findViewById(R.id.txt_medianame);
            pathText = view.findViewById(R.id.txt_mediapath);
            sizeText = view.findViewById(R.id.txt_mediasize);
            checkLayout = view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            previewLayout = view.findViewById(R.id.img_preview);
            detailLayout = view.findViewById(R.id.layout_item_detail);
            imageLayout = view.findViewById(R.id.layout_image);
            previewIcon = view.findViewById(R.id.img_preview_icon);
            // The three areas share one click handler, and only the detail area takes long
            // presses.
            detailLayout.setOnClickListener(this);
            imageLayout.setOnClickListener(this);
            previewLayout.setOnClickListener(this);
            detailLayout.setOnLongClickListener(this);


        }



        @Override
        public void onClick(View view) {
            if(itemClickListener!=null) {
                // A tap on the preview area passes the tapped view, so the listener can tell it
                // apart by id; taps elsewhere pass the whole row.
                if(view.getId() == R.id.img_preview) {
                    itemClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
                }else{
                    itemClickListener.onItemClick(null, itemView, getAdapterPosition(), getItemId());
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(itemLongClickListener!=null){
                // Returns the listener's own result, so the listener decides whether the long
                // press is consumed.
                return itemLongClickListener.onItemLongClick(null,itemView,getAdapterPosition(),getItemId());
            }
            // With no listener, returning false leaves the long press unconsumed, so a click can
            // still fire when the finger lifts.
            return false;
        }
    }

}
