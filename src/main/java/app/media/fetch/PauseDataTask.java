/*
 * Saves a record of a paused transfer in the pause store. On a background thread it copies the
 * transfer map and fills a PauseData with the category, folder and file data. It sets the sender
 * and receiver names according to the direction, and adds both sizes and a formatted date. The
 * record is serialised with the store's Gson and written to the store's preferences under a key
 * made from the remote device name and the current time. Last, the store's new-entry flag is
 * raised.
 */
package app.media.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.models.PauseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PauseDataTask extends AsyncTask<Context, Void, Void> {
    public final HashMap transferMap;
    public final CategoryData categoryData;
    public final FoldersData foldersData;
    public final FileData fileData;
    public final String senderPlatform;
    public final boolean sending;
    public final String remoteDevice;
    public final long transferSize;
    public final ArrayList fileList;

    public PauseDataTask(HashMap transferMap, CategoryData categoryData, FoldersData foldersData, FileData fileData, String senderPlatform, boolean sending, String remoteDevice, long transferSize, ArrayList fileList) {
        this.transferMap = transferMap;
        this.categoryData = categoryData;
        this.foldersData = foldersData;
        this.fileData = fileData;
        this.senderPlatform = senderPlatform;
        this.sending = sending;
        this.remoteDevice = remoteDevice;
        this.transferSize = transferSize;
        this.fileList = fileList;
    }

    @Override
    public Void doInBackground(Context... params) {
        // The caller must pass a Context to execute(). Called with no argument, this index throws.
        Context context = params[0];
        // The record holds its own map in insertion order, so entries added to or removed from the
        // caller's map later do not change it.
        LinkedHashMap newTransferMap = new LinkedHashMap<>(transferMap);
        PauseData pauseData = new PauseData();
        pauseData.setCategoryData(categoryData);
        pauseData.setFoldersData(foldersData);
        pauseData.setFileData(fileData);
        pauseData.setSenderPlatform(senderPlatform);
        // share type 0: this device sends, 1: this device receives
        if (sending) {
            pauseData.setShareType(0);
            pauseData.setReceiverDevice(remoteDevice);
            pauseData.setSenderDevice(DeviceInfoProvider.getInstance(context).getDeviceName());
            // The current size is stored as transferSize divided by 100 with integer division, for
            // example 12,345 becomes 123.
            pauseData.setCurrentTransferSize(transferSize / 100L);
        } else {
            pauseData.setShareType(1);
            pauseData.setSenderDevice(remoteDevice);
            pauseData.setReceiverDevice(DeviceInfoProvider.getInstance(context).getDeviceName());
            pauseData.setCurrentTransferSize(transferSize / 100L);
        }
        // The total is taken from the first list entry, so fileList must be non-empty and its
        // first element must be the share-model FileData.
        pauseData.setTotalTransferSize(((com.evdadex.share.models.FileData) fileList.get(0)).getTotalFileSize());
        pauseData.setTransferMap(newTransferMap);
        pauseData.setFileList(fileList);
        pauseData.setTransferDate(ShareUtils.formatDateTime(Calendar.getInstance().getTime()));
        // init must run before gson and preferences are read. If preferences are still null, no
        // entry is written, but the new-entry flag below is still set.
        PauseTransferStore.INSTANCE.init(context);
        // Example: remote device "PhoneA" at 12345 ms gives the key "PhoneA12345". Two saves for
        // the same device in the same millisecond share a key, and the later one overwrites the
        // earlier.
        String key = remoteDevice + System.currentTimeMillis();
        pauseData.setKey(key);
        String json = PauseTransferStore.gson.toJson(pauseData);
        SharedPreferences sharedPreferences = PauseTransferStore.preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, json);
            // apply() updates memory at once and writes to disk asynchronously.
            editor.apply();
        }
        PauseTransferStore.setNewEntryFlag(true);
        return null;
    }
}
