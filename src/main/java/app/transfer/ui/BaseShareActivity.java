/*
 * Base for the transfer screens: it shows progress, alert and confirm dialogs, and runs the
 * permission flow that sharing needs. requestStoragePermissions picks a path by platform level: it
 * asks for all-files access, requests runtime permissions under code 201, or goes straight to
 * requestLocationSettings. A full grant in onRequestPermissionsResult also leads to the location
 * check. That check reports success through resultListener.onFinish, and a settings screen that
 * returns under code 1001 reports onFinish on OK or onProgress on cancel. The static wasStopped
 * flag is raised in onStop and lowered on create, finish, back and restart, and every instance
 * shares it.
 */
package app.transfer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.transfer.callback2.TransferControl;
import app.transfer.callback2.TransferListener;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galrifen.elnotia.R;

public abstract class BaseShareActivity extends AppCompatActivity {
    /**
     * Static, so a stop in any subclass instance stays visible to all of them until the next
     * reset.
     */
    public static boolean wasStopped = false;
    /**
     * Checked at runtime from API 30 up, once all-files access is held; the storage entries are
     * left out there because that access covers them.
     */
    public final String[] basePermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET"};
    /**
     * Checked on API 23 to 29; index 4 is WRITE_EXTERNAL_STORAGE, which is the one entry
     * hasStoragePermission reads.
     */
    public final String[] storagePermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.INTERNET"};

    /**
     * Holds at most one progress dialog; showProgressDialog replaces it and dismissProgress closes
     * it.
     */
    public Dialog progressDialog;
    /**
     * When true, the next onRestart clears it and reruns requestStoragePermissions one time.
     */
    public boolean needsPermissionCheck = false;
    /**
     * Receives the outcome of the location check and of results under code 1001; while it is null
     * those outcomes are dropped.
     */
    public TransferListener resultListener;

    public void exitActivity(){
        finish();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, and any exception from dismiss
     * is swallowed.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Below API 23 permissions come with the install, so this returns true there; above it only
     * write access is read, so granted write with denied read still returns true.
     */
    public boolean hasStoragePermission(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(storagePermissions[4]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The positive button dismisses the dialog and calls acknowledge, and back or cancel calls
     * stop; touching outside does not cancel. If show throws, the message appears as a toast and
     * the unshown dialog is still returned, so callers cannot assume it is visible.
     */
    public AlertDialog showAlertDialog(String message, String buttonText, TransferControl transferControl) {
        Log.d("ReceiverShareActivity","Test onFileTransferCanceled1111...."+message+"  "+buttonText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setIcon(17301543);
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        builder.setMessage("" + message);
        builder.setCancelable(true);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (transferControl != null) {
                    transferControl.acknowledge();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (transferControl != null) {
                    transferControl.stop();
                }
            }
        });
        AlertDialog dialog = builder.create();
        try {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            showToast(message);
            return dialog;
        }
    }

    /**
     * Resolves all three strings from resource ids. Positive goes to acknowledge and negative goes
     * to stop, through their listener classes, and cancel goes to CancelCallbackListener. Nothing
     * is shown once the activity is finishing, errors from show are only logged, and the dialog is
     * not returned.
     */
    public void showConfirmDialog(int messageId, int positiveId, int negativeId, TransferControl transferControl) {
        String message = getResources().getString(messageId);
        String positiveText = getResources().getString(positiveId);
        String negativeText = getResources().getString(negativeId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setIcon(17301543);
        builder.setMessage("" + message);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveText, new PositiveCallbackListener(this, transferControl));
        builder.setNegativeButton(negativeText, new NegativeCallbackListener(this, transferControl));
        builder.setOnCancelListener(new CancelCallbackListener(this, transferControl));
        AlertDialog dialog = builder.create();
        try {
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves both resource ids and hands off to showAlertDialog; the returned dialog is
     * discarded.
     */
    public void showResourceAlert(int messageResId, int okId, TransferControl callback) {
        showAlertDialog(getResources().getString(messageResId), getResources().getString(okId), callback);
    }

    /**
     * Asks the Play services settings client whether device location settings satisfy a
     * high-accuracy request at a 10 s interval (5 s fastest). If they do, resultListener.onFinish
     * runs. A resolvable failure opens the system resolution dialog, whose result returns to
     * onActivityResult under 1001. Any other failure ends the flow with no callback.
     */
    public final void requestLocationSettings() {
        LocationRequest request = new LocationRequest();
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        builder.setAlwaysShow(false);
        Task<LocationSettingsResponse> checkLocationSettings = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        checkLocationSettings.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (resultListener != null) {
                    resultListener.onFinish();
                }
            }
        });
        checkLocationSettings.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    // If the resolution intent cannot be sent, the failure is dropped and no
                    // callback runs.
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(BaseShareActivity.this, 1001);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Any earlier progress dialog is replaced. The dialog is not cancelable. With a listener,
     * releasing the back key calls it. Every key is consumed, so without a
     * listener back does nothing.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener onCancelListener) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        try {
            progressDialog = new Dialog(this, R.style.TransDialog);

            progressDialog.setContentView(R.layout.view_progress_dialog);
            progressDialog.setCancelable(false);
            if (onCancelListener != null) {
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Only the key-up of back triggers the listener, so one press calls it
                        // once instead of on both down and up.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            onCancelListener.onCancel(progressDialog);
                        }
                        return true;
                    }
                });
            }
            progressDialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The flag is cleared after the platform finish; the onStop that follows a finish raises
        // it again.
        super.finish();
        wasStopped = false;
    }

    /**
     * Null or empty messages are skipped; the toast uses the application context, not the
     * activity.
     */
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void requestStoragePermissions() {
        // From API 30, storage comes from all-files access granted in system settings, so only
        // basePermissions are requested at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                String[] permissions = basePermissions;
                int length = permissions.length;
                boolean allGranted = true;
                // Every entry is checked without stopping early; a single missing one leads to a
                // request for the whole array under 201.
                for (int i = 0; i < length; i++) {
                    if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    requestLocationSettings();
                } else {
                    ActivityCompat.requestPermissions(this, basePermissions, 201);
                }
            } else {
                // Without all-files access, the per-app settings screen opens; its return reaches
                // onActivityResult under 1001, the same code the location resolution uses, so both
                // get the same handling.
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse(String.format("package:%s", new Object[]{getApplicationContext().getPackageName()})));
                    startActivityForResult(intent, 1001);
                } catch (Exception e) {
                    // If the per-app screen cannot be started, the general all-files access screen
                    // opens instead, under the same request code.
                    Intent fallbackIntent = new Intent();
                    fallbackIntent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                    startActivityForResult(fallbackIntent, 1001);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 to 29 needs the storage permissions granted at runtime alongside the network
            // and location ones.
            String[] permissions = storagePermissions;
            int length = permissions.length;
            boolean allGranted = true;
            for (int i = 0; i < length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                requestLocationSettings();
            } else {
                ActivityCompat.requestPermissions(this, storagePermissions, 201);
            }
        } else {
            // Below API 23 nothing is requested at runtime, so the flow moves on to the location
            // check.
            requestLocationSettings();
        }
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only 1001 is handled: RESULT_OK leads to onFinish and RESULT_CANCELED to onProgress, and
        // any other result code is ignored.
        if (requestCode != 1001) {
            return;
        }
        if (resultCode == RESULT_OK) {
            TransferListener transferListener = this.resultListener;
            if (transferListener != null) {
                transferListener.onFinish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            TransferListener transferListener = this.resultListener;
            if (transferListener != null) {
                transferListener.onProgress();
            }
        }
    }

    /**
     * SearchActivity overrides this.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        wasStopped = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        wasStopped = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        int index = 0;
        // For 201, the grant holds only if no entry equals -1 (denied). For example, results {0,
        // 0, -1, 0, 0} stop at index 2, so granted stays false and the dialog appears. An empty
        // result array skips both branches. Enable opens SettingsPermissionListener for fine
        // location, and Not now uses ExitOnClickListener.
        if (201 == requestCode && grantResults.length > 0) {
            int length = permissions.length;
            while (true) {
                if (index >= length) {
                    granted = true;
                    break;
                } else if (grantResults[index] == -1) {
                    break;
                } else {
                    index++;
                }
            }
            if (granted) {
                requestLocationSettings();
            } else {
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
                dialogBuilder.setMessage("Smart Switch Lite requires Permissions to share files.");
                dialogBuilder.setPositiveButton(getResources().getString(R.string.enable), new SettingsPermissionListener(this, "android.permission.ACCESS_FINE_LOCATION"));
                dialogBuilder.setNegativeButton(getResources().getString(R.string.not_now), new ExitOnClickListener(this));
                dialogBuilder.create().show();
            }
        }
        boolean backgroundAllowed = false;
        // Code 101 is checked independently of 201; it scans the names for coarse and background
        // location. A denied coarse entry shows a toast and ends the scan, so later entries are
        // not read. A granted background entry counts as foreground too, and the summary toast is
        // picked from the two flags.
        if (requestCode == 101) {
            boolean foregroundAllowed = false;
            int i = 0;
            while (true) {
                if (i < permissions.length) {
                    if (permissions[i].equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
                        if (grantResults[i] < 0) {
                            Toast.makeText(getApplicationContext(), "Location Permission denied", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        foregroundAllowed = true;
                        Toast.makeText(getApplicationContext(), "Foreground location permission allowed", Toast.LENGTH_SHORT).show();
                    } else if (permissions[i].equalsIgnoreCase("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        if (grantResults[i] >= 0) {
                            Toast.makeText(getApplicationContext(), "Background location location permission allowed", Toast.LENGTH_SHORT).show();
                            backgroundAllowed = true;
                            foregroundAllowed = true;
                        } else {
                            Toast.makeText(getApplicationContext(), "Background location location permission denied", Toast.LENGTH_SHORT).show();
                        }
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (foregroundAllowed) {
                if (backgroundAllowed) {
                    Toast.makeText(getApplicationContext(), "Start Foreground and Background Location Updates", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Start foreground location updates", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (wasStopped) {
            getSharedPreferences("prefs_local_share", MODE_PRIVATE).getBoolean("PREF_SHOW_PASSWORD", false);
        }
        wasStopped = false;
        // The flag is cleared before the call, so a restart caused by a settings screen that this
        // flow opened does not run the flow again.
        if (needsPermissionCheck) {
            needsPermissionCheck = false;
            requestStoragePermissions();
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Every stop raises the shared flag; onCreate, finish, onBackPressed and onRestart lower
        // it.
        wasStopped = true;
    }

}
