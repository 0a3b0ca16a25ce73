/*
 * Handles confirmation of deleting the audio item in AudioPreview. It first updates the app's
 * stored data through DataHelper, then removes the media store entry and the file on disk. If the
 * file is gone, it shows a toast and closes the preview with RESULT_OK. The DataHelper update
 * comes before the file check, so it has already run even when the file cannot be deleted.
 */
package g.k.a.d.a.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import app.data.loader.DataHelper;
import app.resources.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.AudioPreview;

import java.io.File;

public final class AudioDeleteListener implements DialogInterface.OnClickListener {

    public final AudioPreview activity;

    public final String imagePath;

    public AudioDeleteListener(AudioPreview audioPreview, String imagePath) {
        this.activity = audioPreview;
        this.imagePath = imagePath;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AudioPreview audioPreview = this.activity;
        String path = this.imagePath;
        Intrinsics.checkNotNullParameter(audioPreview, "this$0");
        Intrinsics.checkNotNullParameter(path, "$image_path");
        // Mode 3 calls loadStatus, which also takes the category type; every other mode calls
        // loadTransferInfo with only the folder and file positions.
        if (audioPreview.mode == 3) {
            DataHelper dataHelper = DataHelper.INSTANCE;
            String key = audioPreview.key;
            // key, categoryType, folderPosition and filePosition must be set on the preview; any
            // null throws before DataHelper or the file is touched.
            Intrinsics.checkNotNull(key);
            Integer categoryType = audioPreview.categoryType;
            Intrinsics.checkNotNull(categoryType);
            int categoryValue = categoryType.intValue();
            Integer folderPosition = audioPreview.folderPosition;
            Intrinsics.checkNotNull(folderPosition);
            int folderValue = folderPosition.intValue();
            Integer filePosition = audioPreview.filePosition;
            Intrinsics.checkNotNull(filePosition);
            DataHelper.loadStatus(key, categoryValue, folderValue, filePosition.intValue(), audioPreview);
        } else {
            DataHelper dataHelper = DataHelper.INSTANCE;
            String key = audioPreview.key;
            Intrinsics.checkNotNull(key);
            Integer folderPosition = audioPreview.folderPosition;
            Intrinsics.checkNotNull(folderPosition);
            int folderValue = folderPosition.intValue();
            Integer filePosition = audioPreview.filePosition;
            Intrinsics.checkNotNull(filePosition);
            DataHelper.loadTransferInfo(key, folderValue, filePosition.intValue(), audioPreview);
        }
        File file = new File(path);
        System.out.println(Intrinsics.stringPlus("asdf my path is here ", file));
        // The media store removal is separate from the file deletion, and its result is only
        // printed, so a failure there does not stop the rest.
        boolean deleteFromMediaStore = AppUtils.deleteFromMediaStore(audioPreview.getContentResolver(), new File(path));
        System.out.println(Intrinsics.stringPlus("asdf my path is here01 ", Boolean.valueOf(deleteFromMediaStore)));
        // Returns only when delete failed and the file still exists; if delete returned false but
        // the file is already gone, the toast and finish still run.
        if (!file.delete() && file.exists()) {
            return;
        }
        Toast.makeText(audioPreview, audioPreview.getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
        // The caller is told the item was removed.
        audioPreview.setResult(Activity.RESULT_OK);
        audioPreview.finish();
    }
}
