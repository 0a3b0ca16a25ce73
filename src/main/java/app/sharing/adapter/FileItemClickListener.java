/*
 * Handles a click on one item in a file category list and picks its action from the host adapter's
 * categoryType and mode. Items with no positive total size are ignored. "Apps" items are launched
 * or installed by package name. Items in other categories go down a shared path. When mode is
 * neither 2 nor 3, the item's own path is used as it is. Otherwise the path is rebased under the
 * external storage "Smart Switch" folder. Audio paths are then handed to the adapter's
 * clickListener, and all other files are opened through FileUtils.
 */
package app.sharing.adapter;

import android.os.Environment;
import android.view.View;

import com.example.transferdatamodel.models.FileData;
import com.evdadex.share.util.FileUtils;

import java.io.File;

public final class FileItemClickListener implements View.OnClickListener {
    public final FileData fileData;
    public final FileCategoryAdapter host;
    /**
     * Item index captured when the listener is built, and passed on only for audio items in
     * onMediaItemSelected.
     */
    public final int position;

    public FileItemClickListener(FileData fileData, FileCategoryAdapter fileCategoryAdapter, int position) {
        this.fileData = fileData;
        this.host = fileCategoryAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        String relativeSuffix;
        FileData fileData = this.fileData;
        FileCategoryAdapter fileCategoryAdapter = this.host;
        int position = this.position;
        // A size of zero or less makes the click do nothing in every category.
        if (fileData.getTotalSize() > 0) {
            String relativePath = null;
            if ("Audio".equals(fileCategoryAdapter.categoryType)) {
                Integer mode = fileCategoryAdapter.mode;
                // Any mode other than 2 or 3, including null, selects the item's original path; a
                // null path ends the click with no callback.
                if ((mode == null || mode.intValue() != 2) && ((mode = fileCategoryAdapter.mode) == null || mode.intValue() != 3)) {
                    String filePath = fileData.getFilePath();
                    if (filePath == null) {
                        return;
                    }
                    fileCategoryAdapter.clickListener.onMediaItemSelected(fileCategoryAdapter.categoryType, filePath, position);
                    return;
                }
                Integer currentMode = fileCategoryAdapter.mode;
                // Mode 2 goes on only when progress is exactly 100, so a partly done item returns
                // silently; mode 3 goes on at any progress.
                if (!(currentMode != null && currentMode.intValue() == 2 && fileData.getCurrentProgress() == 100)) {
                    Integer latestMode = fileCategoryAdapter.mode;
                    if (latestMode == null || latestMode.intValue() != 3) {
                        return;
                    }
                }
                // Rebase the path below external storage into the "Smart Switch" folder
                String sourcePath = fileData.getFilePath();
                if (sourcePath != null) {
                    // A path outside the external storage root is kept whole. With root
                    // /storage/emulated/0, /storage/emulated/0/Music/a.mp3
                    // becomes /storage/emulated/0/Smart Switch/Music/a.mp3.
                    int rootLength = sourcePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ? Environment.getExternalStorageDirectory().getAbsolutePath().length() : 0;
                    int pathLength = sourcePath.length();
                    relativePath = sourcePath.substring(rootLength, pathLength);
                }
                fileCategoryAdapter.clickListener.onMediaItemSelected(fileCategoryAdapter.categoryType, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Smart Switch" + relativePath, position);
            } else if ("Apps".equals(fileCategoryAdapter.categoryType)) {
                FileUtils.launchOrInstallApp(fileCategoryAdapter.context, fileData.getPackageName(), fileData.getFilePath());
            } else {
                // Same mode split as the audio branch, but the unrebased path is opened directly
                // with a MIME type derived from that path.
                Integer mode = fileCategoryAdapter.mode;
                if ((mode == null || mode.intValue() != 2) && ((mode = fileCategoryAdapter.mode) == null || mode.intValue() != 3)) {
                    FileUtils.openFile(fileCategoryAdapter.context, fileData.getFilePath(), FileUtils.getMimeTypeFromUrl(fileData.getFilePath()));
                    return;
                }
                Integer currentMode = fileCategoryAdapter.mode;
                // As for audio, mode 2 needs progress 100 and mode 3 needs none; anything else
                // returns here.
                if (!(currentMode != null && currentMode.intValue() == 2 && fileData.getCurrentProgress() == 100)) {
                    Integer latestMode = fileCategoryAdapter.mode;
                    if (latestMode == null || latestMode.intValue() != 3) {
                        return;
                    }
                }
                String sourcePath = fileData.getFilePath();
                if (sourcePath != null) {
                    int rootLength = sourcePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ? Environment.getExternalStorageDirectory().getAbsolutePath().length() : 0;
                    int pathLength = sourcePath.length();
                    relativeSuffix = sourcePath.substring(rootLength, pathLength);
                } else {
                    relativeSuffix = null;
                }
                // For example, with root /storage/emulated/0, /storage/emulated/0/Download/x.pdf
                // becomes /storage/emulated/0/Smart Switch/Download/x.pdf.
                String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Smart Switch" + relativeSuffix;
                // The MIME type is taken from the rebased target path, not from the source path.
                FileUtils.openFile(fileCategoryAdapter.context, targetPath, FileUtils.getMimeTypeFromUrl(targetPath));
            }
        }
    }
}
