/*
 * Opens one document of a DocListAdapter when tapped. FileUtils.openFile gets the adapter's
 * context, the file's path and a MIME type that FileUtils.getMimeTypeFromUrl derives from that
 * same path. The adapter and file are fixed at construction.
 */
package app.files.adapters;

import android.view.View;

import com.example.transferdatamodel.models.FileData;
import com.evdadex.share.util.FileUtils;

public final class DocumentOpenClickListener implements android.view.View.OnClickListener {

    public final DocListAdapter adapter;
    public final FileData docFile;

    public DocumentOpenClickListener(DocListAdapter adapter, FileData docFile) {
        this.adapter = adapter;
        this.docFile = docFile;
    }

    @Override
    public final void onClick(View view) {
        DocListAdapter adapter = this.adapter;
        FileData docFile = this.docFile;
        FileUtils.openFile(adapter.context, docFile.getFilePath(), FileUtils.getMimeTypeFromUrl(docFile.getFilePath()));
    }
}
