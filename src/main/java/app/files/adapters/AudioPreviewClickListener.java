/*
 * Click handler bound to one audio file of an AudioAdapter. A tap starts AudioPreview from the
 * adapter's context, with the file's path under the extra "FilePath" and "is_single_sharing" set
 * to true.
 */
package app.files.adapters;

import android.content.Intent;
import android.view.View;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

public final class AudioPreviewClickListener implements android.view.View.OnClickListener {

    public final AudioAdapter adapter;
    public final FileData audioFile;

    public AudioPreviewClickListener(AudioAdapter adapter, FileData audioFile) {
        this.adapter = adapter;
        this.audioFile = audioFile;
    }

    @Override
    public final void onClick(View view) {
        AudioAdapter adapter = this.adapter;
        FileData audioFile = this.audioFile;
        // The path is read when the tap happens, not when the listener is built, so it reflects
        // the FileData at that moment.
        adapter.context.startActivity(new Intent(adapter.context, AudioPreview.class)
                .putExtra("FilePath", audioFile.getFilePath())
                .putExtra("is_single_sharing", true));
    }
}
