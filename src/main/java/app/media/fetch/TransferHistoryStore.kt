/*
 * Updates transfer history entries through AppUtils and saves received-file records as Gson JSON
 * in receivedPreferences. Saves have an effect only after receivedPreferences has been assigned.
 */
package app.media.fetch

import android.content.Context
import android.content.SharedPreferences
import app.resources.AppUtils
import com.google.gson.Gson
import com.evdadex.share.models.ReceivedFilesData
import com.evdadex.share.models.TransferDataHistory

object TransferHistoryStore {
    @JvmField
    var receivedPreferences: SharedPreferences? = null

    @JvmStatic
    fun markFileImported(key: String, context: Context) {
        val history = AppUtils.getTransferHistory(context)
        var transferData: TransferDataHistory? = null
        if (history != null && history.size > 0) {
            // The whole list is scanned without stopping, so when several entries share the date
            // key, the last one found is used.
            for (entry in history) {
                if (entry.lastTransferDate == key) {
                    transferData = entry
                }
            }
        }
        val listMap = transferData?.listMap
        // Only the first file stored under the key is marked as imported.
        val fileData = listMap?.get(key)?.get(0)
        fileData?.importData = true
        // The entry is removed and then saved again under the same key, so the stored copy carries
        // the changed flag.
        AppUtils.removeTransferHistory(context, key)
        AppUtils.saveTransferHistory(context, transferData, key)
    }

    @JvmStatic
    fun saveReceivedFiles(key: String, receivedFilesData: ReceivedFilesData) {
        val gson = Gson()
        val json = gson.toJson(receivedFilesData)
        // While receivedPreferences is null, the save does nothing.
        val editor = receivedPreferences?.edit()
        editor?.putString(key, json)
        editor?.apply()
    }
}
