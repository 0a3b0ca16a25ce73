/*
 * Shows one row per FileData in a file-transfer list: the name, a size or progress text, a
 * progress bar while the transfer is incomplete, and an icon chosen by media type. The icon comes
 * from the archive's application icon for type 4, a video thumbnail for type 2, MediaStore album
 * art for type 3, or a category-based load for other types, and image loads run on
 * ImageTask.EXECUTOR. Tapping the action button of an incomplete row flags its FileData as
 * cancelled, so later binds keep that row greyed out. Tapping a row goes through the holder, which
 * reads the item from the ReceiverShareFragment behind the TransferEvent listener and opens a
 * completed file according to its MIME type.
 */
package app.media.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ImagePriview;
import com.evdadex.share.activity.VideoPlayer;
import com.evdadex.share.models.FileData;
import com.evdadex.share.util.FileUtils;

import app.share.ui.ReceiverBridge;
import app.share.ui.ReceiverShareFragment;
import app.thumbnail.ImageLoadTask;
import app.thumbnail.ImageTask;
import app.thumbnail.VideoThumbnailTask;
import app.transfer.callback2.TransferEvent;

import java.io.File;
import java.util.List;

public class FileTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<com.evdadex.share.models.FileData> files;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    public final LayoutInflater inflater;
    public final Context context;
    public TransferEvent actionListener;
    /**
     * Decides how a type-4 path is read and which branch sets up a completed row.
     */
    public final boolean isSendMode;
    public boolean showTransferState = true;
    public FileTransferAdapter(Context context, List<com.evdadex.share.models.FileData> files, boolean isSendMode, TransferEvent actionListener) {
        this.files = files;
        this.context = context;
        this.isSendMode = isSendMode;
        this.inflater = LayoutInflater.from(context);
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return files == null ? 0 : files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FileTransferViewHolder viewHolder = (FileTransferViewHolder) holder;
        Log.d("FileerRecyclerAdapter", "Hello onBindViewHolder progreess item position " + position);

        // Display the file data based on position here

        final FileData fileData =  files.get(position);


        if(isSendMode){
            viewHolder.checkLayout.setVisibility(View.GONE);
        }else{
            viewHolder.checkLayout.setVisibility(View.GONE);

        }
        // Finished files hide the bar; every other state, including cancelled, keeps it visible.
        viewHolder.progressBar.setVisibility((fileData.isCompleted() ? View.GONE : View.VISIBLE));


        String fileSizeText = fileData.getTransferTxt();
        // Until some progress text has been stored, the row falls back to "0 KB / " followed by
        // the formatted total size.
        if(fileSizeText==null){
            fileSizeText = "0 KB / " + FileUtils.formatFileSize(files.get(position).getFileSize());
        }
        int progress = fileData.getTransferProgress();
        // Negative progress, for example -1, is clamped to 0 before it reaches the bar.
        if(progress<0){
            progress =0;
        }
        viewHolder.progressBar.setProgress(progress);
        // In-progress rows show the transfer text, while finished rows show only the total size.
        if(!fileData.isCompleted())
            viewHolder.transferText.setText(fileSizeText);
        else
            viewHolder.transferText.setText(FileUtils.formatFileSize(files.get(position).getFileSize()));
        viewHolder.nameText.setText(fileData.getFileName());

        if (fileData.getMediaType() == 4) {
            try {
                if(isSendMode){
                    // In send mode the stored path holds colon-separated parts, and the third part
                    // is the file path: "a:b:/x/app.apk" gives "/x/app.apk". A path with fewer
                    // than three parts throws and is handled by the catch below.
                    String filePath = fileData.getFilePath().split(":")[2];
                    System.out.println("FileTransferAdapter.getView " + filePath);

                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
                    // Pointing both source directories at the archive lets getApplicationIcon read
                    // the icon from a file that is not installed.
                    packageInfo.applicationInfo.sourceDir = filePath;
                    packageInfo.applicationInfo.publicSourceDir = filePath;
                    viewHolder.icon.setImageDrawable(context.getPackageManager()
                            .getApplicationIcon(packageInfo.applicationInfo));

                }else{
                    System.out.println("FileTransferAdapter.getView " + fileData.getFilePath());

                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(fileData.getFilePath(), 0);
                    packageInfo.applicationInfo.sourceDir = fileData.getFilePath();
                    packageInfo.applicationInfo.publicSourceDir = fileData.getFilePath();
                    viewHolder.icon.setImageDrawable(context.getPackageManager()
                            .getApplicationIcon(packageInfo.applicationInfo));
                }


            } catch (Exception e) {
                System.out.println("FileTransferAdapter.getView error " + e.getMessage());

                // Any failure, including getPackageArchiveInfo returning null for an archive it
                // cannot parse, falls back to the app category icon.
                viewHolder.icon.setImageResource(R.drawable.fmanager_ic_cat_app);
            }

        }else if(fileData.getMediaType() == 2){
            // The list image height dimension, in pixels, is truncated to an int and used as the
            // thumbnail size.
            int size = (int) context.getResources().getDimension(R.dimen.fm_list_img_height);
            if(fileData.getFilePath()!=null) {
                // This cast requires the adapter's context to be an Activity.
                VideoThumbnailTask loader2 = new VideoThumbnailTask((Activity) context, viewHolder.icon, false, size, position);
                loader2.executeOnExecutor(ImageTask.EXECUTOR, fileData.getFilePath());
            }

        }else if(fileData.getMediaType() == 3){
            int size = (int) context.getResources().getDimension(R.dimen.fm_list_img_height);
            if(fileData.getFilePath()!=null) {
                ImageLoadTask loader2 = new ImageLoadTask(context, viewHolder.icon, size , FileUtils.getCategoryIcon(fileData.getMediaType()));
                // Look up the album art of the audio file through its album id
                File file = new File(fileData.getFilePath());
                // Two MediaStore lookups run here. The music row whose data column equals this
                // absolute path gives an album_id, and the album row with that id gives the
                // album_art value passed to the loader.
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"album_id"}, "is_music=1 AND _data = ?",
                        new String[]{file.getAbsolutePath()}, null);
                String albumArt;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                    cursor.close();
                    Cursor albumCursor = context.getContentResolver()
                            .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"album_art"}, "_id=?",
                            new String[]{Long.toString(albumId)}, null);
                    if (albumCursor != null) {
                        // An album cursor with no rows yields null.
                        albumArt = albumCursor.moveToFirst() ? albumCursor.getString(0) : null;
                        albumCursor.close();
                    } else {
                        albumArt = null;
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // When no music row matches, or the cursor is null, an empty string is passed
                    // instead.
                    albumArt = "";
                }
                loader2.executeOnExecutor(ImageTask.EXECUTOR, albumArt);
            }

        }else{
            // Other types load directly from the file path at a fixed size of 120, with the type's
            // category icon passed to the task.
            ImageLoadTask loader2 = new ImageLoadTask(context, viewHolder.icon, 120 , FileUtils.getCategoryIcon(fileData.getMediaType()));
            loader2.executeOnExecutor(ImageTask.EXECUTOR, files.get(position).getFilePath());
        }


        if (!fileData.isCompleted()) {

            // Every incomplete row, cancelled or not, labels the action as cancel.
            viewHolder.actionButton.setText(context.getString(R.string.action_cancel));
            if (!fileData.isCanceled()){
                viewHolder.actionButton.setClickable(true);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                viewHolder.transferText.setTextColor(ContextCompat.getColor(context, R.color.fm_maintext_color));


                // Cancelling sets the flag on the FileData itself, so the next bind of this
                // position takes the disabled branch below. The listener removes itself so that
                // one press sets the flag once.
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("FileTransferAdapter.onClick cancel");
                        fileData.setCanceled(true);
                        viewHolder.actionButton.setClickable(false);
                        viewHolder.actionButton.setOnClickListener(null);
                        viewHolder.actionButton.setVisibility(View.INVISIBLE);
                        viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.disable_black));
                        viewHolder.transferText.setTextColor(ContextCompat.getColor(context, R.color.disable_fm_maintext_color));

                    }
                });
            }else{
                // Already-cancelled rows get the same greyed, non-clickable state that the cancel
                // tap produces, which also clears a listener a recycled holder may still carry
                // from an earlier row.
                viewHolder.actionButton.setClickable(false);
                viewHolder.actionButton.setVisibility(View.INVISIBLE);
                viewHolder.actionButton.setOnClickListener(null);
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.disable_black));
                viewHolder.transferText.setTextColor(ContextCompat.getColor(context, R.color.disable_fm_maintext_color));


            }
        } else {
            // Completed rows restore the normal colours and drop any cancel listener left from a
            // previous bind. The button is not clickable.
            if(!isSendMode) {
                viewHolder.actionButton.setClickable(false);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setOnClickListener(null);
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                viewHolder.transferText.setTextColor(ContextCompat.getColor(context, R.color.fm_maintext_color));

                if (fileData.getMediaType() == 4) {
                    String packageName = fileData.getPackageName();
                    boolean installed;
                    try {
                        // getPackageInfo throws NameNotFoundException when no installed package
                        // has this name, which is how an installed app is detected.
                        context.getPackageManager().getPackageInfo(packageName, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        installed = false;
                    }

                    if (!installed) {
                        viewHolder.actionButton.setText(context.getString(R.string.option_install));
                        viewHolder.actionButton.setVisibility(View.GONE);
                        // Returns before the final step, with the button already hidden.
                        return;
                    }
                }


                // Types 2 and 3 get the play label and all other types get open.
                if (fileData.getMediaType() == 2 || fileData.getMediaType() == 3) {
                    viewHolder.actionButton.setText(context.getString(R.string.option_play));
                } else {
                    viewHolder.actionButton.setText(context.getString(R.string.option_open));
                }
            }else{

                // Completed rows in send mode run the same steps as the receive branch above, so a
                // change to one branch should be mirrored in the other.
                viewHolder.actionButton.setClickable(false);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setOnClickListener(null);
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                viewHolder.transferText.setTextColor(ContextCompat.getColor(context, R.color.fm_maintext_color));

                if (fileData.getMediaType() == 4) {
                    String packageName = fileData.getPackageName();
                    boolean installed;
                    try {
                        context.getPackageManager().getPackageInfo(packageName, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        installed = false;
                    }

                    if (!installed) {
                        viewHolder.actionButton.setText(context.getString(R.string.option_install));
                        viewHolder.actionButton.setVisibility(View.GONE);
                        return;
                    }
                }


                if (fileData.getMediaType() == 2 || fileData.getMediaType() == 3) {

                    viewHolder.actionButton.setText(context.getString(R.string.option_play));
                } else {
                    viewHolder.actionButton.setText(context.getString(R.string.option_open));
                }
            }
        }
        // Whatever text or visibility the branches above chose, every bind that reaches this line
        // leaves the action button hidden.
        viewHolder.actionButton.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root's XML layout parameters are not applied, and RecyclerView
        // gives the row default ones.
        View view = inflater.inflate(R.layout.view_file_transfer_row, null);
        return new FileTransferViewHolder(view, actionListener);
    }

    public static class FileTransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView icon;
        public TextView nameText;
        public TextView transferText;
        public ProgressBar progressBar;
        public TextView actionButton;
        public FrameLayout checkLayout;
        /**
         * Shared with the adapter; row taps do nothing while it is null.
         */
        public TransferEvent actionListener;

        public FileTransferViewHolder(View convertView, TransferEvent actionListener) {
            super(convertView);
            icon = convertView.findViewById(R.id.img_category);
            nameText = convertView.findViewById(R.id.txt_medianame);
            transferText = convertView.findViewById(R.id.txt_transfer);
            progressBar = convertView.findViewById(R.id.progress_transfer);
            actionButton = convertView.findViewById(R.id.btn_action);
            checkLayout = convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
            this.actionListener = actionListener;
            // Only the whole row is listened to here; the action button's listener is set in
            // onBindViewHolder.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (actionListener!=null){
                int position = this.getAdapterPosition();
                // The listener must be a ReceiverBridge, or the cast throws ClassCastException.
                // The item is read from the fragment's files list by adapter position, so that
                // list must keep the same order as the adapter's list.
                ReceiverShareFragment fragment = ((ReceiverBridge) actionListener).fragment;
                FileData data = fragment.files.get(position);
                // Taps on incomplete items are ignored.
                if (data.isCompleted()) {
                    Context context = fragment.getContext();
                    String filePath = data.getFilePath();
                    File file = new File(filePath);
                    if (context != null) {
                        if (!file.exists()) {
                            Toast.makeText(context, "File not exist", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String mimeType = FileUtils.getFileMimeType(file);
                                // Images open in ImagePriview with the file path, and videos open
                                // in VideoPlayer with the absolute path and modification time.
                                // Other types go to FileUtils.openFile. Exceptions, such as one
                                // caused by a null MIME type, are only printed.
                                if (mimeType.startsWith("image")) {
                                    Intent intent = new Intent(context, ImagePriview.class);
                                    intent.putExtra("fileuri", file.getPath());
                                    context.startActivity(intent);
                                } else if (mimeType.startsWith("video")) {
                                    context.startActivity(new Intent(context, VideoPlayer.class)
                                            .putExtra("boolean_videogallery", true)
                                            .putExtra("timedate", file.lastModified())
                                            .putExtra("video", file.getAbsolutePath()));
                                } else {
                                    FileUtils.openFile(context, file.getAbsolutePath(), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        }
    }
}
