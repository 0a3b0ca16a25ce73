/*
 * Records a finished incoming transfer in the received-files history and then schedules the
 * transfer manager's completion step. In the background it builds a ReceivedFilesData with the
 * sender, categories, total size, date and a key made from the sender name plus the current
 * milliseconds. It opens the ReceivedFilesList preferences if TransferHistoryStore has none yet.
 * Then it sets NEW_ENTRY, stores the key as the last saved one, and stores the entry as JSON under
 * that key. Two seconds later a CompleteTask runs on the main thread.
 */
package app.media.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.evdadex.share.models.ReceivedFilesData;

import java.util.ArrayList;
import java.util.Calendar;

import app.transfer.CompleteTask;
import app.transfer.TransferManager;

public class ReceivedFilesSaveTask extends AsyncTask<Context, Void, Void> {
    public final String senderDevice;
    public final ArrayList categoryData;
    public final long totalSize;
    public final Context context;

    public ReceivedFilesSaveTask(String senderDevice, ArrayList categoryData, long totalSize, Context context) {
        this.senderDevice = senderDevice;
        this.categoryData = categoryData;
        this.totalSize = totalSize;
        this.context = context;
    }

    @Override
    public Void doInBackground(Context... params) {
        // The Context passed to execute() is used for preferences, while the Context from the
        // constructor is the one handed to TransferManager.
        Context context = params[0];
        ReceivedFilesData receivedFilesData = new ReceivedFilesData();
        receivedFilesData.setSenderDevice(senderDevice);
        receivedFilesData.setCategoryData(categoryData);
        receivedFilesData.setTotalTransferSize(totalSize);
        receivedFilesData.setTransferDate(ShareUtils.formatDateTime(Calendar.getInstance().getTime()));
        // Opened on first need and kept in a static field, so later saves reuse the same
        // preferences object.
        if (TransferHistoryStore.receivedPreferences == null) {
            TransferHistoryStore.receivedPreferences = context.getSharedPreferences("ReceivedFilesList", Context.MODE_PRIVATE);
        }
        String key = senderDevice + System.currentTimeMillis();
        receivedFilesData.setKey(key);
        SharedPreferences sharedPreferences = TransferHistoryStore.receivedPreferences;
        if (sharedPreferences != null) {
            // Each of the three apply() calls updates memory at once. A reader on another thread
            // may therefore see NEW_ENTRY and Last_saved_key before the JSON entry itself is put.
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("NEW_ENTRY", true);
            edit.apply();
        }
        SharedPreferences sharedPreferences2 = TransferHistoryStore.receivedPreferences;
        if (sharedPreferences2 != null) {
            SharedPreferences.Editor edit2 = sharedPreferences2.edit();
            edit2.putString("Last_saved_key", key);
            edit2.apply();
        }
        String json = new Gson().toJson(receivedFilesData);
        SharedPreferences sharedPreferences3 = TransferHistoryStore.receivedPreferences;
        if (sharedPreferences3 != null) {
            SharedPreferences.Editor edit3 = sharedPreferences3.edit();
            edit3.putString(key, json);
            edit3.apply();
        }
        Log.d("DataShare", "Hello fileTransfer Received"+key);
        // The static context is set before the completion step is posted, so it is already in
        // place when that step runs two seconds later.
        TransferManager.appContext = this.context;
        TransferManager transferManager = TransferManager.INSTANCE;
        // Running on a background thread, this task uses a Handler on the main looper to schedule
        // CompleteTask on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new CompleteTask(transferManager), 2000L);
        return null;
    }
}
