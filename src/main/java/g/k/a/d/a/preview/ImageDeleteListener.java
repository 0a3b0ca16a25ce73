/*
 * Handles confirmation of deleting the image in ImagePreview. It reloads the stored mode, updates
 * the app's stored data through DataHelper using sharingKey and the positions, then removes the
 * media store entry and the file. If the file no longer exists it shows a toast, returns RESULT_OK
 * and finishes. The DataHelper update runs even if the file deletion later fails.
 */
package g.k.a.d.a.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import app.data.loader.DataHelper;
import app.resources.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.preview.ImagePreview;

import java.io.File;

public final class ImageDeleteListener implements DialogInterface.OnClickListener {

    public final ImagePreview activity;

    public final String imagePath;

    public ImageDeleteListener(ImagePreview imagePreview, String imagePath) {
        this.activity = imagePreview;
        this.imagePath = imagePath;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ImagePreview imagePreview = this.activity;
        String path = this.imagePath;
        Intrinsics.checkNotNullParameter(imagePreview, "this$0");
        Intrinsics.checkNotNullParameter(path, "$image_path");
        // The stored mode is reloaded before any record or file is touched.
        imagePreview.loadStoredMode();
        // Mode 3 calls loadStatus, which also needs the category type; any other mode calls
        // loadTransferInfo with only the folder and file positions.
        if (imagePreview.mode == 3) {
            DataHelper dataHelper = DataHelper.INSTANCE;
            String key = imagePreview.sharingKey;
            // sharingKey, categoryType, folderPosition and filePosition must be set; a null one
            // throws before DataHelper or the file is touched.
            Intrinsics.checkNotNull(key);
            Integer categoryType = imagePreview.categoryType;
            Intrinsics.checkNotNull(categoryType);
            int categoryValue = categoryType.intValue();
            Integer folderPosition = imagePreview.folderPosition;
            Intrinsics.checkNotNull(folderPosition);
            int folderValue = folderPosition.intValue();
            Integer filePosition = imagePreview.filePosition;
            Intrinsics.checkNotNull(filePosition);
            DataHelper.loadStatus(key, categoryValue, folderValue, filePosition.intValue(), imagePreview);
        } else {
            DataHelper dataHelper = DataHelper.INSTANCE;
            String key = imagePreview.sharingKey;
            Intrinsics.checkNotNull(key);
            Integer folderPosition = imagePreview.folderPosition;
            Intrinsics.checkNotNull(folderPosition);
            int folderValue = folderPosition.intValue();
            Integer filePosition = imagePreview.filePosition;
            Intrinsics.checkNotNull(filePosition);
            DataHelper.loadTransferInfo(key, folderValue, filePosition.intValue(), imagePreview);
        }
        File file = new File(path);
        System.out.println(Intrinsics.stringPlus("asdf my path is here ", file));
        // The media store result is only printed, so a failed removal there does not prevent the
        // file deletion below.
        boolean deleteFromMediaStore = AppUtils.deleteFromMediaStore(imagePreview.getContentResolver(), new File(path));
        System.out.println(Intrinsics.stringPlus("asdf my path is here01 ", Boolean.valueOf(deleteFromMediaStore)));
        // Returns only when delete failed and the file still exists; if delete returned false but
        // the file is already gone, the toast and finish still run.
        if (!file.delete() && file.exists()) {
            return;
        }
        Toast.makeText(imagePreview, imagePreview.getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
        // The caller is told the item was removed.
        imagePreview.setResult(Activity.RESULT_OK);
        imagePreview.finish();
    }
}
