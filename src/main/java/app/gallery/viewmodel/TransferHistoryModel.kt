/*
 * Reads the stored transfer history on a background thread, merges its entries into one group per
 * formatted date, and publishes the result on the main thread. historyMap maps each date string to
 * that date's files. dateKeys holds the same date strings once each, newest first, so a screen can
 * walk the keys in order and look up each list. Both values are replaced together on every call to
 * loadLocalHistory.
 */
package app.gallery.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.fetch.ShareUtils
import app.resources.AppUtils
import com.evdadex.share.models.TransferDataHistory
import com.evdadex.share.models.TransferFileData
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransferHistoryModel: ViewModel() {

    var historyMap = MutableLiveData<HashMap<String, ArrayList<TransferFileData>>>()
    val dateKeys = MutableLiveData<ArrayList<String>>()
    // Groups the stored transfer history by date, newest date first
    fun loadLocalHistory(context: Context) {
        // Reading stored history may block, so it runs on IO; the LiveData values are only set
        // after switching back to Main.
        viewModelScope.launch(Dispatchers.IO) {
            val newMap = hashMapOf<String, ArrayList<TransferFileData>>()
            val keys = ArrayList<String>()
            val list = AppUtils.getTransferHistoryList(context)
            list?.let {
                if (it.size > 0) {
                    it.forEach { history: TransferDataHistory ->
                        val map = history.getListMap()
                        // Histories with a null or empty map add nothing.
                        if (map != null && !map.keys.isNullOrEmpty()) {
                            val keysMap = map.keys
                            keysMap.forEach { key ->
                                val list = history.getListMap()[key]
                                list?.let {
                                    // Each key is a timestamp string parsed with the shared format
                                    // under a lock. Keys that format to the same date string end
                                    // up in one group.
                                    val dateStr = ShareUtils.formatDate(synchronized(ShareUtils.DATE_TIME_FORMAT) { ShareUtils.DATE_TIME_FORMAT.parse(key) })
                                    val newList = arrayListOf<TransferFileData>()
                                    newList.addAll(it)
                                    // An existing group's files are appended to the new list. A
                                    // new date string is recorded as a key only once. For example,
                                    // two keys on one date with 2 and 3 files give a single entry
                                    // of 5.
                                    if (newMap.containsKey(dateStr)) {
                                        val oldList = newMap[dateStr]
                                        oldList?.let { newList.addAll(it) }
                                    } else keys.add(dateStr)
                                    // The list is re-sorted after each merge, so every group stays
                                    // in TransferDateComparator order.
                                    Collections.sort(newList, TransferDateComparator.INSTANCE)
                                    newMap[dateStr] = newList
                                }
                            }
                        }
                    }
                    Collections.sort(keys, DateDescComparator())
                }
            }
            // When the stored list is null or empty, this publishes an empty map and an empty key
            // list.
            withContext(Dispatchers.Main) {
                historyMap.value = newMap
                dateKeys.value = keys
                println("TransferHistoryFragment Dispatchers " + dateKeys.value!!.size + " " + historyMap.value)
            }
        }
    }

    // Orders "dd-MM-yyyy" date strings from newest to oldest
    class DateDescComparator : Comparator<String> {
        private val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        override fun compare(o1: String, o2: String): Int {
            // The arguments are compared in swapped order (o2 before o1), which gives newest-first
            // ordering.
            return dateFormat.parse(o2).compareTo(dateFormat.parse(o1))
        }
    }
}
