/*
 * Hands an audio list item to FileUtils.launchOrInstallApp on click, passing the host adapter's
 * context along with the item's package name and file path.
 */
package app.sharing.adapter;

import android.view.View;

import com.example.transferdatamodel.models.FileData;
import com.evdadex.share.util.FileUtils;

public final class FileOpenClickListener implements View.OnClickListener {
    public final AudioFileAdapter host;
    public final FileData fileData;

    public FileOpenClickListener(AudioFileAdapter audioFileAdapter, FileData fileData) {
        this.host = audioFileAdapter;
        this.fileData = fileData;
    }

    @Override
    public final void onClick(View view) {
        AudioFileAdapter audioFileAdapter = this.host;
        FileData fileData = this.fileData;
        // The clicked view is not used; only the adapter and item captured at construction decide
        // the action.
        FileUtils.launchOrInstallApp(audioFileAdapter.context, fileData.getPackageName(), fileData.getFilePath());
    }
}
