package app.transfer.ui;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.evdadex.share.activity.ReceivedFilesActivityNew;

/**
 * Dialog button that requests read and write storage permissions. The answer reaches the
 * activity's onRequestPermissionsResult with request code 199.
 */
public final class StoragePermissionRequestListener implements DialogInterface.OnClickListener {
    public final ReceivedFilesActivityNew activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ReceivedFilesActivityNew receivedFilesActivityNew = this.activity;
        ActivityCompat.requestPermissions(receivedFilesActivityNew, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 199);
    }

    public StoragePermissionRequestListener(ReceivedFilesActivityNew receivedFilesActivityNew) {
        this.activity = receivedFilesActivityNew;
    }
}
