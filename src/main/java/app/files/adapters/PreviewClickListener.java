/*
 * Opens a full-screen preview of one file when its row is tapped, passing the file path in the
 * "path" extra. The adapter's category picks the screen: videos go to the video preview, and
 * everything else goes to the image preview.
 */
package app.files.adapters;

import android.content.Intent;
import android.view.View;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.ui.activities.preview.ImagePreview;
import com.galrifen.elnotia.ui.activities.preview.VideoPreview;

public final class PreviewClickListener implements View.OnClickListener {
    public final ImageListAdapter adapter;
    public final FileData fileData;

    public PreviewClickListener(ImageListAdapter adapter, FileData fileData) {
        this.adapter = adapter;
        this.fileData = fileData;
    }

    @Override
    public final void onClick(View view) {
        // Calling equals on the literal means a null category name falls to the image branch
        // instead of throwing.
        if ("Videos".equals(adapter.categoryName)) {
            adapter.context.startActivity(new Intent(adapter.context, VideoPreview.class).putExtra("path", fileData.getFilePath()));
        } else {
            // Only the image preview gets is_single_sharing set to true; the video intent carries
            // the path alone.
            adapter.context.startActivity(new Intent(adapter.context, ImagePreview.class).putExtra("path", fileData.getFilePath())
                    .putExtra("is_single_sharing", true));
        }
    }
}
