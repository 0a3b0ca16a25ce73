/*
 * Sectioned RecyclerView adapter for received files: each section has a title header followed by
 * media cells, bound from shared titles and sections lists. bindItem sizes each cell by media
 * type, sets an app icon or starts a thumbnail task, shows names only for non-visual items, and
 * asks the host activity whether the item is selected. Grid, list and app holders all extend
 * BaseItemViewHolder. In BaseItemViewHolder a tap either toggles selection while the activity's
 * action mode is on, or opens the file in a matching viewer or launches an installed app. A long
 * press toggles selection when a long-click listener is set.
 */
package app.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.evdadex.share.activity.ImagePriview;
import com.evdadex.share.activity.ReceivedFilesActivityNew;
import com.evdadex.share.activity.VideoPlayer;
import com.evdadex.share.util.FileUtils;

import app.media.fetch.MediaItem;
import app.media.fetch.SectionedAdapter;
import app.thumbnail.ImageLoadTask;
import app.thumbnail.ImageTask;
import app.thumbnail.VideoThumbnailTask;
import app.transfer.ui.AudioPlayerActivity;
import app.transfer.ui.SearchActivity;

import java.util.List;

public class ReceivedFilesCache extends SectionedAdapter<RecyclerView.ViewHolder> {

    public List<String> titles;
    public List<List<MediaItem>> sections;
    public Context context;
    /**
     * Must hold a ReceivedFilesActivityNew.MediaLoader.ReceivedFilesClickListener, because onClick
     * casts it; taps are ignored while it is null.
     */
    public OnItemClickListener clickListener;
    /**
     * Must hold a ReceivedFilesActivityNew.MediaLoader.ReceivedFilesLongClickListener; while it is
     * null long presses are consumed but change nothing.
     */
    public OnItemLongClickListener longClickListener;
    public PackageManager packageManager;
    /**
     * Five times fm_grid_horizontalspace, used only by AppViewHolder for its frame width and its
     * thumbnail and check heights.
     */
    public int itemSize;
    /**
     * The video_size dimension in pixels, which bindItem gives to grid thumbnails and check
     * frames.
     */
    public int videoSize;

    public ReceivedFilesCache(Context context, List<String> titles, List<List<MediaItem>> mediaPacks) {
        this.titles = titles;
        this.sections = mediaPacks;
        this.context = context;
        packageManager = context.getPackageManager();

        itemSize = context.getResources().getDimensionPixelSize(R.dimen.fm_grid_horizontalspace) * 5;
        videoSize = context.getResources().getDimensionPixelSize(R.dimen.video_size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder h;
        View header;
        // Type 1 builds a list row, 2 an app row, 3 a grid cell and any other value a header;
        // since getItemViewTypeInSection returns 3, items get grid cells.
        switch (viewType) {
            case -2:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_header, parent, false);
                h = new HeaderViewHolder(header);
                break;
            case 2:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item_app, parent, false);
                h = new AppViewHolder(header);
                break;
            case 3:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_item, parent, false);
                h = new MediaGridViewHolder(header);
                break;
            case 1:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item_media, parent, false);
                h = new MediaListViewHolder(header);
                break;
            default:
                header = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_grid_header, parent, false);
                h = new HeaderViewHolder(header);
                break;


        }
        return h;
    }

    @Override
    public int getItemCountInSection(int section) {
        return sections.get(section).size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof MediaGridViewHolder) {
            ((MediaGridViewHolder) holder).container.clearAnimation();
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section) {
        HeaderViewHolder h = (HeaderViewHolder) holder;
        // A section equal to the title count shows the last title, e.g. with two titles section 2
        // shows titles.get(1); other out-of-range sections leave the text unchanged.
        if (section == titles.size())
            --section;

        if (section > -1) {
            if (titles.size() > 0 && section < titles.size()) {
                h.headerText.setText(titles.get(section));
            }
        }
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int pos, int position) {
        MediaItem item = sections.get(section).get(pos);

        // The cast holds because every item's view type is 3, the grid cell.
        MediaGridViewHolder h = (MediaGridViewHolder) holder;

        // Holders start with zero thumbnail and check-frame height; only video, image, audio and
        // app items give them videoSize here.
        switch (item.mediaType) {
            case 2: // video
                // Each media branch sets both heights itself, because a new holder starts with
                // them at zero.
                h.thumbnail.getLayoutParams().height = videoSize;
                h.checkFrame.getLayoutParams().height = videoSize;
                h.thumbnail.setPadding(0, 0, 0, 0);

                // The task gets the target view and the adapter position, and item.path is the
                // video it reads a frame from.
                VideoThumbnailTask thumbnailLoaderImage1 = new VideoThumbnailTask((Activity) context, h.thumbnail, false, 0,position);
                thumbnailLoaderImage1.executeOnExecutor(ImageTask.EXECUTOR, new String[]{item.path});
                break;
            case 1: // image
                h.thumbnail.getLayoutParams().height = videoSize;
                h.checkFrame.getLayoutParams().height = videoSize;
                h.thumbnail.setPadding(0, 0, 0, 0);
                // Images decode item.path at videoSize, and the image category icon is passed
                // along with it.
                new ImageLoadTask(context, h.thumbnail, this.videoSize, FileUtils.getCategoryIcon(item.mediaType))
                        .executeOnExecutor(ImageTask.EXECUTOR, new String[]{item.path});
                break;
            case 3: // audio (album cover)
                h.thumbnail.getLayoutParams().height = videoSize;
                h.checkFrame.getLayoutParams().height = videoSize;

                System.out.println("RViewHolder.bindView " + item.coverPath);
                h.thumbnail.setPadding(0, 0, 0, 0);

                // Audio cells load coverPath, the album cover, not the audio file itself.
                ImageLoadTask thumbnailLoader = new ImageLoadTask(context,
                        h.thumbnail, this.videoSize, FileUtils.getCategoryIcon(item.mediaType));
                thumbnailLoader.executeOnExecutor(ImageTask.EXECUTOR, new String[]{item.coverPath});

                break;
            case 4: // app
                h.thumbnail.getLayoutParams().height = videoSize;
                h.checkFrame.getLayoutParams().height = videoSize;

                // The icon comes from appInfo when present; otherwise the package named by extra
                // is looked up and its source paths are set to item.path first.
                if (item.appInfo != null) {
                    if (packageManager == null) {
                        packageManager = context.getPackageManager();
                    }
                    h.thumbnail.setImageDrawable(
                            packageManager.getApplicationIcon(item.appInfo));
                } else {
                    try {
                        PackageInfo appInfo = context.getPackageManager().getPackageInfo(item.extra, PackageManager.GET_PERMISSIONS);
                        appInfo.applicationInfo.sourceDir = item.path;
                        appInfo.applicationInfo.publicSourceDir = item.path;

                        h.thumbnail.setImageDrawable(context.getPackageManager().getApplicationIcon(appInfo.applicationInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure, e.g. when extra names no package, the generic app category
                        // drawable is shown.
                        h.thumbnail.setImageResource(R.drawable.fmanager_ic_cat_app);
                    }
                }
                break;

            default:
                // Other types set no height, so a new holder keeps a zero-height thumbnail and
                // check frame.
                System.out.println("RViewHolder.bindView " + item.mediaType);
                h.thumbnail.setPadding(0, 0, 0, 0);
        }

        // Image (1) and video (2) items show no name
        if (item.mediaType == 2 || item.mediaType == 1) {
            h.nameText.setVisibility(View.GONE);
            // The text is cleared as well as hidden so a reused holder shows no old name.
            h.nameText.setText("");
        } else {
            h.nameText.setVisibility(View.VISIBLE);
            h.nameText.setText(item.title);
        }

        // The host activity decides selection; with any other context the check is always hidden.
        if (context instanceof ReceivedFilesActivityNew
                && ((ReceivedFilesActivityNew) context).isFileSelected(item.path)) {
            h.checkFrame.setVisibility(View.VISIBLE);
        } else if (context instanceof SearchActivity && ((SearchActivity) context).isFileSelected(item.path)) {
            h.checkFrame.setVisibility(View.VISIBLE);
        } else {
            h.checkFrame.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemViewTypeInSection(int section, int position, int relativePosition) {
        // Returning 3 makes every item a grid cell, which bindItem depends on for its cast.
        return 3;
    }

    /**
     * Both listener interfaces are empty markers; the click handlers cast the fields to
     * ReceivedFilesActivityNew listener types.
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

    public class MediaGridViewHolder extends BaseItemViewHolder {

        public CardView container;
        public ImageView thumbnail;
        public TextView nameText;
        public FrameLayout checkFrame;

        public MediaGridViewHolder(View itemView) {
            super(itemView);

            container = (CardView) itemView.findViewById(R.id.container);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_category);
            nameText = (TextView) itemView.findViewById(R.id.txt_medianame);
            checkFrame = itemView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            // Heights start at zero, and bindItem sets them to videoSize for media and app items.
            thumbnail.getLayoutParams().height = 0;
            checkFrame.getLayoutParams().height = 0;
        }
    }


    public class MediaListViewHolder extends BaseItemViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public FrameLayout checkFrame;
        public FrameLayout imageFrame;
        public TextView sizeText;
        public TextView lengthText;

        public MediaListViewHolder(View itemView) {
            super(itemView);

            CardView container = (CardView) itemView.findViewById(R.id.container);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_category);
            nameText = (TextView) itemView.findViewById(R.id.txt_medianame);
            checkFrame = itemView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);

            imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
            sizeText = itemView.findViewById(R.id.txt_mediasize);
            lengthText = itemView.findViewById(R.id.txt_media_length);
        }
    }


    public class AppViewHolder extends BaseItemViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public FrameLayout checkFrame;

        public FrameLayout imageFrame;
        public TextView sizeText;
        public TextView appAction;

        public AppViewHolder(View itemView) {
            super(itemView);


            CardView container = (CardView) itemView.findViewById(R.id.container);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_category);
            nameText = (TextView) itemView.findViewById(R.id.txt_medianame);
            checkFrame = itemView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);

            imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
            sizeText = itemView.findViewById(R.id.txt_mediasize);
            appAction = (TextView) itemView.findViewById(R.id.app_action);


            // The app frame width and both heights all equal itemSize, e.g. 50px when
            // fm_grid_horizontalspace is 10px.
            imageFrame.getLayoutParams().width = itemSize;
            thumbnail.getLayoutParams().height = itemSize;
            checkFrame.getLayoutParams().height = itemSize;
        }
    }


    /**
     * Base for every item holder: it registers itself for the row's clicks and long clicks, and
     * both handlers find the item through positionToSectionItem in the listener's sections list.
     */
    public class BaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public BaseItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            System.out.println("RViewHolderBase.onClick");
            if (clickListener != null) {
                int[] pack = positionToSectionItem(getAdapterPosition());
                ReceivedFilesActivityNew.MediaLoader.ReceivedFilesClickListener listener =
                        (ReceivedFilesActivityNew.MediaLoader.ReceivedFilesClickListener) clickListener;
                MediaItem item = (MediaItem) ((List) listener.sections.get(pack[0])).get(pack[1]);
                System.out.println("ReceivedFilesActivityNew.onItemClick " + item.mimeType);
                ReceivedFilesActivityNew activity = listener.loader.activity;
                // While the activity's actionMode is set, a tap only toggles selection, just as a
                // long press does.
                if (activity.actionMode != null) {
                    ReceivedFilesActivityNew.toggleSelection(activity, item, itemView);
                } else if (item.mediaType != 4) {
                    // Non-app items open by mime prefix: image to ImagePriview, video to
                    // VideoPlayer with its path and dateModified, and only audio/mpeg to
                    // AudioPlayerActivity; everything else, other audio included, goes through
                    // FileUtils.openFile.
                    if (item.mimeType.startsWith("image")) {
                        Intent intent = new Intent(activity, ImagePriview.class);
                        intent.putExtra("fileuri", item.path);
                        activity.startActivity(intent);
                    } else if (item.mimeType.startsWith("video")) {
                        activity.startActivity(new Intent(activity, VideoPlayer.class)
                                .putExtra("boolean_videogallery", true).putExtra("timedate", item.dateModified)
                                .putExtra("video", item.path));
                    } else if (item.mimeType.startsWith("audio/mpeg")) {
                        activity.startActivity(new Intent(activity, AudioPlayerActivity.class).putExtra("key_file_path", item.path));
                    } else {
                        FileUtils.openFile(activity, item.path, item.mimeType);
                    }
                } else {
                    // Launch the app if it is installed, otherwise open the file
                    boolean installed = false;
                    try {
                        // A NameNotFoundException from getPackageInfo means the package named by
                        // extra is not installed, so installed stays false.
                        activity.getPackageManager().getPackageInfo(item.extra, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (installed) {
                        // Any failure to start the launch intent is swallowed, so the tap then
                        // does nothing.
                        try {
                            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(item.extra));
                        } catch (Exception e) {
                        }
                    } else if (item.mimeType.startsWith("image")) {
                        // An app item whose package is not installed is opened by the same mime
                        // dispatch as non-app items.
                        Intent intent = new Intent(activity, ImagePriview.class);
                        intent.putExtra("fileuri", item.path);
                        activity.startActivity(intent);
                    } else if (item.mimeType.startsWith("video")) {
                        activity.startActivity(new Intent(activity, VideoPlayer.class)
                                .putExtra("boolean_videogallery", true).putExtra("timedate", item.dateModified)
                                .putExtra("video", item.path));
                    } else if (item.mimeType.startsWith("audio/mpeg")) {
                        activity.startActivity(new Intent(activity, AudioPlayerActivity.class).putExtra("key_file_path", item.path));
                    } else {
                        FileUtils.openFile(activity, item.path, item.mimeType);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press toggles selection whatever the action-mode state; returning true
            // consumes it so onClick does not also run.
            if (longClickListener != null) {
                int[] pack = positionToSectionItem(getAdapterPosition());
                ReceivedFilesActivityNew.MediaLoader.ReceivedFilesLongClickListener listener =
                        (ReceivedFilesActivityNew.MediaLoader.ReceivedFilesLongClickListener) longClickListener;
                MediaItem item = (MediaItem) ((List) listener.sections.get(pack[0])).get(pack[1]);
                ReceivedFilesActivityNew.toggleSelection(listener.loader.activity, item, itemView);
            }
            return true;
        }
    }


}
