/*
 * Handles a tap on one row of FileSharingAdapter, with the item, adapter and view holder fixed at
 * construction. In sendMode 2 the file path is first rewritten so that it lies under a fixed
 * folder in external storage. The row is then marked done and a preview opens by category, but
 * only in sendMode 1, or in sendMode 2 once progress is 100. Any other sendMode, or mode 2 below
 * 100, leaves the row and screen unchanged. Each holder view is null-checked before use.
 */
package app.files.adapters;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.AudioPreview;
import com.galrifen.elnotia.ui.activities.preview.ImagePreview;
import com.galrifen.elnotia.ui.activities.preview.VideoPreview;
import com.evdadex.share.models.FileData;
import com.evdadex.share.util.FileUtils;

import java.io.File;

public final class FileClickListener implements android.view.View.OnClickListener {

    public final FileData fileItem;
    public final FileSharingAdapter adapter;
    public final FileSharingAdapter.FileSharingViewHolder holder;

    public FileClickListener(FileData fileItem, FileSharingAdapter adapter, FileSharingAdapter.FileSharingViewHolder holder) {
        this.fileItem = fileItem;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FileData fileItem = this.fileItem;
        FileSharingAdapter adapter = this.adapter;
        FileSharingAdapter.FileSharingViewHolder holder = this.holder;
        String filePath = fileItem.getFilePath();
        // The rewrite runs in mode 2 even when the item turns out below 100 and nothing is opened.
        if (adapter.sendMode == 2) {
            boolean inExternalStorage;
            if (filePath != null) {
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // A prefix test on the plain string, so a path such as "/storage/emulated/0x/a"
                // also matches the root "/storage/emulated/0".
                inExternalStorage = filePath.startsWith(absolutePath);
            } else {
                inExternalStorage = false;
            }

            if (inExternalStorage) {
                // Keep only the part of the path below the external storage root
                filePath = filePath.substring(Environment.getExternalStorageDirectory().getAbsolutePath().length(),
                        filePath.length());
            }

            // Example: with root "/storage/emulated/0" and path
            // "/storage/emulated/0/Download/a.jpg", the kept part "/Download/a.jpg" is appended
            // after root, separator and folder name. A path outside the root is appended whole,
            // with its own leading slash.
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Smart Switch"
                    + filePath;
        }

        // && binds tighter than ||, so this reads (mode 2 and progress 100) or mode 1. In mode 1
        // the progress value is not checked at all.
        if (adapter.sendMode == 2 && fileItem.getTransferProgress() == 100 || adapter.sendMode == 1) {
            ProgressBar progressBar = holder.progressBar;
            if (progressBar != null) {
                // In mode 2 this is always 100, because of the condition above.
                progressBar.setProgress(fileItem.getTransferProgress());
            }

            ImageView completedIcon = holder.completedIcon;
            if (completedIcon != null) {
                completedIcon.setVisibility(View.VISIBLE);
            }

            TextView progressTextView = holder.progressTextView;
            if (progressTextView != null) {
                progressTextView.setVisibility(View.GONE);
            }

            // Only modes 1 and 2 reach here, so the else branch is mode 2 and shows "received".
            if (adapter.sendMode == 1) {
                TextView statusView = holder.statusView;
                if (statusView != null) {
                    statusView.setText(adapter.context.getString(R.string.sent));
                }
            } else {
                TextView statusView = holder.statusView;
                if (statusView != null) {
                    statusView.setText(adapter.context.getString(R.string.received));
                }
            }

            // This tests the item's own path, not the local filePath. In mode 2 the local value is
            // never null after the concatenation above.
            if (fileItem.getFilePath() != null) {
                String categoryData = fileItem.getCategoryData();
                if (categoryData != null) {
                    // Matching is exact and case-sensitive. Any other category, or a null one,
                    // opens nothing, but the row has already been marked done. Images and Videos
                    // pass the path as "path", Audio as "FilePath".
                    switch (categoryData) {
                        case "Images":
                            adapter.context.startActivity(new Intent(adapter.context, ImagePreview.class).putExtra("path", filePath));
                            break;
                        case "Videos":
                            adapter.context.startActivity(new Intent(adapter.context, VideoPreview.class).putExtra("path", filePath));
                            break;
                        case "Documents":
                            // Documents open the possibly rewritten path, like the other
                            // categories, and take the MIME type from it.
                            FileUtils.openFile(adapter.context, filePath, FileUtils.getMimeTypeFromUrl(filePath));
                            break;
                        case "Audio":
                            adapter.context.startActivity(new Intent(adapter.context, AudioPreview.class).putExtra("FilePath", filePath));
                            break;
                        default:
                            break;
                    }
                }
            }

        }

    }
}
