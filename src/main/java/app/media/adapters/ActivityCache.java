/*
 * Sectioned RecyclerView adapter that shows media items as a titled grid, where a tap toggles the
 * item in a SearchActivity's file selection. The titles and sections lists are shared by index:
 * the header of section i shows titles.get(i) and its cells come from sections.get(i). bindItem
 * sizes each cell, sets an app icon or starts a thumbnail task on ImageTask.EXECUTOR, and asks the
 * hosting activity whether the item is selected. The holders cast the listener fields to
 * SearchActivity.MediaLoader listener types. Video cells cast the context to Activity.
 */
package app.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceivedFilesActivityNew;

import app.media.fetch.MediaItem;
import app.thumbnail.ImageLoadTask;
import app.thumbnail.ImageTask;
import app.thumbnail.VideoThumbnailTask;
import com.evdadex.share.util.FileUtils;
import app.media.fetch.SectionedAdapter;
import app.transfer.ui.SearchActivity;

import java.io.File;
import java.util.List;

public class ActivityCache extends SectionedAdapter<RecyclerView.ViewHolder> {

    public List<String> titles;
    public List<List<MediaItem>> sections;
    public Context context;
    /**
     * Must hold a SearchActivity.MediaLoader.MediaChooserClickListener, because onClick casts it;
     * taps do nothing while it is null.
     */
    public ActivityCache.OnItemClickListener clickListener;
    /**
     * Must hold a SearchActivity.MediaLoader.MediaChooserLongClickListener; while it is null a
     * long press is still consumed but does nothing else.
     */
    public OnItemLongClickListener longClickListener;
    /**
     * Taken from the context in the constructor; bindItem fetches it again if it has been set to
     * null.
     */
    public PackageManager packageManager;

    /**
     * The lists are kept by reference, not copied, so later changes to them show once the adapter
     * is notified.
     */
    public ActivityCache(Context context, List<String> titles, List<List<MediaItem>> mediaPacks) {
        this.titles = titles;
        this.sections = mediaPacks;
        this.context = context;
        packageManager = context.getPackageManager();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View header;
        // -1 is the only type getItemViewTypeInSection returns, so every item gets a
        // MediaViewHolder; any other type gets a header holder.
        switch (viewType) {
            case -2:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_header, parent, false);
                h = new HeaderViewHolder(header);
                break;
            case -1:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_item, parent, false);
                h = new MediaViewHolder(header);
                break;
            default:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_header, parent, false);
                h = new HeaderViewHolder(header);
                break;
        }
        return h;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof MediaViewHolder) {
            ((MediaViewHolder) holder).container.clearAnimation();
        }
    }



    @Override
    public int getItemCountInSection(int section) {
        return sections.get(section).size();
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int sectionIndex) {
        HeaderViewHolder h = (HeaderViewHolder) holder;
        // A section equal to the title count is moved back one, so with three titles section 3
        // shows titles.get(2); any index still out of range leaves the header text as it was.
        if (sectionIndex == titles.size())
            --sectionIndex;

        if (sectionIndex > -1) {
            if (titles.size() > 0 && sectionIndex < titles.size()) {
                h.headerText.setText(titles.get(sectionIndex));
            }
        }
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int sectionIndex, int positionInSection, int absolutePosition) {

        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
        MediaItem item = sections.get(sectionIndex).get(positionInSection);
        // The holder starts with zero thumbnail and check-frame height; every item is shown at
        // video_size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.video_size);
        mediaViewHolder.thumbnail.getLayoutParams().height = size;
        mediaViewHolder.checkFrame.getLayoutParams().height = size;

        // Padding is set in every branch because holders are reused: app icons get a 40px inset
        // and thumbnails none.
        switch (item.mediaType) {
            case 4: // app
                mediaViewHolder.thumbnail.setPadding(40, 40, 40, 40);
                // An item with appInfo uses it directly; otherwise the package named by item.extra
                // is looked up, and its source paths are pointed at item.path before its icon is
                // read.
                if (item.appInfo != null) {
                    if (packageManager == null) {
                        packageManager = context.getPackageManager();
                    }
                    mediaViewHolder.thumbnail.setImageDrawable(
                            packageManager.getApplicationIcon(item.appInfo));
                } else {
                    try {
                        PackageInfo appInfo = context.getPackageManager().getPackageInfo(item.extra, PackageManager.GET_PERMISSIONS);
                        appInfo.applicationInfo.sourceDir = item.path;
                        appInfo.applicationInfo.publicSourceDir = item.path;

                        mediaViewHolder.thumbnail.setImageDrawable(context.getPackageManager().getApplicationIcon(appInfo.applicationInfo));
                    } catch (Exception e) {

                        // Any failure, such as an extra that names no package, clears the image so
                        // a reused holder shows no earlier icon.
                        mediaViewHolder.thumbnail.setImageBitmap(null);
                    }
                }
                break;
            case 2: // video: a frame of the video
                mediaViewHolder.thumbnail.setPadding(0, 0, 0, 0);
                // The task gets the target view and absolutePosition; item.path is the video it
                // takes a frame from.
                new VideoThumbnailTask((Activity) context, mediaViewHolder.thumbnail, false, 0, absolutePosition)
                        .executeOnExecutor(ImageTask.EXECUTOR, item.path);
                break;
            default: // image itself, audio cover, or the category icon
                mediaViewHolder.thumbnail.setPadding(0, 0, 0, 0);
                // Image items pass item.path, audio items coverPath, and other types null; the
                // task is also given the category icon for the item's type.
                new ImageLoadTask(context, mediaViewHolder.thumbnail, size, FileUtils.getCategoryIcon(item.mediaType))
                        .executeOnExecutor(ImageTask.EXECUTOR, item.mediaType == 1 ? item.path : item.mediaType == 3 ? item.coverPath : null);

        }

        // Image (1) and video (2) items show no name
        if (item.mediaType == 2 || item.mediaType == 1) {
            mediaViewHolder.nameText.setVisibility(View.GONE);
            // The text is cleared as well as hidden so a reused holder keeps no earlier title.
            mediaViewHolder.nameText.setText("");
        } else {
            mediaViewHolder.nameText.setVisibility(View.VISIBLE);
            mediaViewHolder.nameText.setText(item.title);
        }

        // Selection is read from whichever of the two host activities the context is; for any
        // other context the check overlay is hidden.
        if (context instanceof ReceivedFilesActivityNew
                && ((ReceivedFilesActivityNew) context).isFileSelected(item.path)) {
            mediaViewHolder.checkFrame.setVisibility(View.VISIBLE);
        } else if (context instanceof SearchActivity && ((SearchActivity) context).isFileSelected(item.path)) {
            mediaViewHolder.checkFrame.setVisibility(View.VISIBLE);
        } else {
            mediaViewHolder.checkFrame.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemViewTypeInSection(int section, int position, int relativePosition) {
        // Every item uses type -1, which onCreateViewHolder maps to the grid cell.
        return -1;
    }

    /**
     * Both listener interfaces are empty markers; the holders cast the fields to concrete
     * SearchActivity listener types.
     */
    public interface OnItemLongClickListener {
    }

    public interface OnItemClickListener {
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.header);
        }
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public CardView container;
        public ImageView thumbnail;
        public TextView nameText;
        public FrameLayout checkFrame;

        public MediaViewHolder(View itemView) {
            super(itemView);

            container = (CardView) itemView.findViewById(R.id.container);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_category);
            nameText = (TextView) itemView.findViewById(R.id.txt_medianame);
            checkFrame = itemView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // Thumbnail and check-frame heights start at zero until bindItem sets them to the
            // video_size dimension.
            thumbnail.getLayoutParams().height = 0;
            checkFrame.getLayoutParams().height = 0;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // positionToSectionItem turns the adapter position into [section, index], which is
                // looked up in the listener's own sections list, not in this adapter's.
                int[] pack = positionToSectionItem(getAdapterPosition());
                SearchActivity.MediaLoader.MediaChooserClickListener listener =
                        (SearchActivity.MediaLoader.MediaChooserClickListener) clickListener;
                MediaItem item = (MediaItem) ((List) listener.sections.get(pack[0])).get(pack[1]);
                SearchActivity activity = listener.loader.activity;
                // Toggle the file in the selection
                File file = new File(item.path);
                // The File and the MediaItem are added or removed together so the two selections
                // stay in step; File equality compares paths.
                if (activity.selectedFiles.contains(file)) {
                    activity.selectedFiles.remove(file);
                    activity.selectedItems.remove(item);
                } else {
                    activity.selectedFiles.add(file);
                    activity.selectedItems.add(item);
                }
                // The button shows the add label followed by the count, e.g. " (2) " when two
                // files are selected.
                activity.addButton.setText(activity.getResources().getString(R.string.add) + " (" + activity.selectedFiles.size() + ") ");
                // The panel appears with the first selection and is hidden again when the count
                // falls to zero.
                if (activity.addPanel.getVisibility() == View.GONE && activity.selectedFiles.size() > 0) {
                    activity.addPanel.setVisibility(View.VISIBLE);
                }
                if (activity.selectedFiles.size() == 0) {
                    activity.addPanel.setVisibility(View.GONE);
                }
                // The check overlay is updated in place rather than by rebinding the row.
                View checkView = itemView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
                if (activity.isFileSelected(item.path)) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                int[] pack = positionToSectionItem(getAdapterPosition());
                SearchActivity.MediaLoader.MediaChooserLongClickListener listener =
                        (SearchActivity.MediaLoader.MediaChooserLongClickListener) longClickListener;
                MediaItem item = (MediaItem) ((List) listener.sections.get(pack[0])).get(pack[1]);
                SearchActivity activity = listener.loader.activity;
                // The long press is handed to the activity's handleLongClick; returning true
                // consumes it, so no click follows.
                activity.handleLongClick();
            }
            return true;
        }
    }
}
