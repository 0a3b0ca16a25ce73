package app.transfer.ui;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Requests read and write storage permissions for SearchActivity. The result returns with request
 * code 199.
 */
public final class StoragePermissionDialogListener implements DialogInterface.OnClickListener {


    public final SearchActivity owner;

    public StoragePermissionDialogListener(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface it, int p) {
        SearchActivity searchActivity = this.owner;
        ActivityCompat.requestPermissions(searchActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 199);
    }
}
