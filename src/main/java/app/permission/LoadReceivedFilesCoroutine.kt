/*
 * Suspend extension that fills the activity's import and received category lists from saved
 * transfer history, then shows or hides both card sections. The history lookup runs on the
 * caller's dispatcher, and only the view updates switch to Dispatchers.Main. A record matches when
 * its lastTransferDate equals transferKey.
 */
package app.permission

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.handler.AdManager
import app.resources.AppUtils
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.ReceivedFilesActivity
import com.evdadex.share.models.TransferFileData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Collects the categories received under [ReceivedFilesActivity.transferKey]
 * and updates the views on the main thread.
 */
internal suspend fun ReceivedFilesActivity.loadReceivedFilesCoroutine() {
    if (transferKey != null) {
        transferHistories = AppUtils.loadTransferHistory(this)
        if (transferHistories != null && transferHistories!!.size > 0) {
            for (h in transferHistories!!) {
                // Every matching record is handled, so a later match overwrites transferHistory
                // and receivedFileList and adds its categories too.
                if (h.lastTransferDate == transferKey) {
                    transferHistory = h
                    receivedFileList = h.listMap.get(transferKey) as ArrayList<TransferFileData>?
                    if (receivedFileList != null && receivedFileList!!.size > 0) {
                        // Only the first file entry's sendDataMap is read. Each non-null value
                        // goes to importCategories when its import flag is set, and otherwise to
                        // receivedCategories.
                        receivedFileList!![0].sendDataMap
                            ?.let { map ->
                                if (map.keys != null) {
                                    for (key in map.keys!!) {
                                        map[key]?.let { data ->
                                            if (data.`import`) {
                                                importCategories?.add(data)
                                            } else {
                                                receivedCategories?.add(data)
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        } else {
            // With no saved history, both lists are emptied, so both sections are hidden below.
            importCategories?.clear()
            receivedCategories?.clear()
        }
    } else {
        importCategories?.clear()
        receivedCategories?.clear()
    }

    withContext(Dispatchers.Main) {
        // A null list yields a null size rather than 0, so it takes the branch that shows the
        // section.
        if (importCategories?.size == 0) {
            findViewById<View>(R.id.cv_import).visibility = View.GONE
            findViewById<View>(R.id.tv_import_required).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_import_required).visibility = View.VISIBLE
            receivedFilesAdapter.notifyDataSetChanged()
        }
        if (receivedCategories?.size == 0) {
            findViewById<View>(R.id.cv_received).visibility = View.GONE
            findViewById<View>(R.id.tv_successfully_required).visibility = View.GONE
        } else {
            // When opened from a pending import, the received card stays hidden and no native ad
            // is loaded.
            if (fromPendingImport) {
                findViewById<View>(R.id.cv_received).visibility = View.GONE
                findViewById<View>(R.id.tv_successfully_required).visibility = View.GONE
            } else {
                // Adds a native ad view to the banner layout each time this branch runs.
                findViewById<LinearLayout>(R.id.nativeAdsbanner).addView(
                    AdManager.getInstance().getNativeAdView(this@loadReceivedFilesCoroutine, null)
                )
                receivedFilesAdapterReceived.notifyDataSetChanged()
            }
        }
    }
}
