/*
 * Shows received transfers that are still waiting to be imported, grouped under date headers. Each
 * resume reloads the whole transfer history on a background coroutine. It keeps only unimported
 * entries of share type 2 that carry contacts, calendar, call logs or SMS, groups them by
 * formatted date and sorts the headers newest first. The results replace headerList and pauseMap
 * on the main thread. Confirming an import marks that transfer as imported, saves the history and
 * reloads the list.
 */
package app.elnotia.pauselist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources.AppUtils
import app.transfer.callback2.TransferControl
import app.media.fetch.ShareUtils
import app.media.fetch.TransferHistoryStore
import app.permission.BaseShareActivity
import app.sharing.adapter.PendingHeaderAdapter
import app.sharing.adapter.PendingReceivedAdapter

import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferDataHistory
import com.evdadex.share.models.TransferFileData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator

class PendingReceivedFragment:BaseFragment(), PendingReceivedAdapter.ReceivedActionListener {
    /**
     * Date headers in display order. The adapter is given this same instance, so after
     * onCreateView it is only cleared and refilled, never reassigned.
     */
    lateinit var headerList: ArrayList<String>
    lateinit var rvPause: RecyclerView
    lateinit var pauseListAdapter: PendingHeaderAdapter
    /**
     * Maps each header date to its transfers. It is shared with the adapter by reference, like
     * headerList.
     */
    lateinit var pauseMap:HashMap<String, ArrayList<TransferFileData>>

    /**
     * Views found through findCachedView, keyed by id. It is emptied when the view is destroyed,
     * so views from an old layout are not reused.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        const val DEFAULT_INDEX = 0
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_pause_list, container, false)

        headerList = ArrayList()
        rvPause = view.findViewById(R.id.rv_pause)
        pauseMap = HashMap()


        AppUtils.logEvent(this,"Pending_Imports_Open")

        var context = requireContext()
        // The store's preferences are created once and then reused by later openings.
        if (TransferHistoryStore.receivedPreferences == null) {
            TransferHistoryStore.receivedPreferences =
                context.getSharedPreferences(
                    "ReceivedFilesList",
                    android.content.Context.MODE_PRIVATE
                )
        }
        TransferHistoryStore.receivedPreferences?.let {
            val editor = it.edit()
            // Opening this screen resets the NEW_ENTRY flag in the received-files preferences.
            editor.putBoolean("NEW_ENTRY", false)
            editor.apply()
        }
        // The adapter reads headerList and pauseMap directly, which is why the reload refills
        // these instances in place.
        pauseListAdapter = PendingHeaderAdapter(requireContext(), headerList, pauseMap,this)
        rvPause.layoutManager = LinearLayoutManager(requireContext())
        rvPause.adapter = pauseListAdapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()

        // The list is rebuilt on every resume, so imports made elsewhere show up when the user
        // returns.
        loadPendingImportList()
    }

    // load the pending import list from the history and populate the headerList and pauseMap
    fun loadPendingImportList() {
        // The progress dialog is dismissed on the main thread in both the filled and the empty
        // branch below.
        showProgressDialog()
        // The lists are built into local copies on the IO dispatcher. The shared lists are
        // refilled and the adapter is notified only after switching back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val headerList = ArrayList<String>()
            val pauseMap = HashMap<String, ArrayList<TransferFileData>>()

            val historyList = AppUtils.getTransferHistory(context)
            // A missing or empty history skips grouping and goes straight to the empty-state
            // branch.
            if (historyList != null && historyList.size > 0) {
                for (transferDataHistory in historyList) {
                    if (transferDataHistory.listMap != null) {
                        val keys =
                            transferDataHistory.listMap!!.keys
                        for (key in keys) {
                            var list = transferDataHistory.listMap!![key]
                            if (list != null) {

                                for (transferData in list) {
                                    val shareType = transferData.shareType
                                    println("PendingReceivedFragment.loadPendingImportList hihihihi $shareType")
                                    // Only transfers not yet imported and with share type 2 are
                                    // candidates; the content check below then decides.
                                    if (!transferData.importData && transferData.shareType == 2) {
                                        var hasContacts = false
                                        // A transfer qualifies if any content key matches one of
                                        // these four names (the calendar under either spelling).
                                        for (contentKey in transferData.sendDataMap.keys) {
                                            if (contentKey == "Calender" || contentKey == "Calendar") {
                                                hasContacts = true
                                            }

                                            if (contentKey == "Contacts") {
                                                hasContacts = true
                                            }

                                            if (contentKey == "Call Logs") {
                                                hasContacts = true
                                            }

                                            if (contentKey == "SMS") {
                                                hasContacts = true
                                            }

                                        }
                                        if (hasContacts) {
                                            // The history key is parsed and reformatted into a day
                                            // header, so several keys that fall on one day share a
                                            // header. DateComparator later parses headers as
                                            // dd-MM-yyyy.
                                            val largeDate =
                                                ShareUtils.parseShortDate(key)
                                            val sortedDate =
                                                ShareUtils.formatDate(largeDate)
                                            val tempList =
                                                ArrayList<TransferFileData>()
                                            tempList.add(transferData)
                                            // A new day appends a header. An existing day copies
                                            // its earlier list into the fresh one, so the third
                                            // transfer of a day yields a new three-item list,
                                            // re-sorted by TransferDateComparator.
                                            if (!pauseMap.containsKey(sortedDate)) {
                                                headerList.add(sortedDate)
                                            } else {

                                                val extraList =
                                                    pauseMap[sortedDate]
                                                if (extraList != null)
                                                    tempList.addAll(extraList)
                                            }
                                            Collections.sort(
                                                tempList,
                                                TransferDateComparator.instance
                                            )
                                            pauseMap[sortedDate] = tempList
                                        }
                                    }




                                }
                            }
                        }
                    }
                }
                // Headers are ordered latest day first before they are handed to the UI.
                Collections.sort(headerList, DateComparator())
                withContext(Dispatchers.Main) {
                    dismissDialog()
                    // The view may be gone by the time the coroutine resumes. The dialog is still
                    // dismissed, but no view is touched.
                    if (view == null) return@withContext
                    this@PendingReceivedFragment.headerList.clear()
                    this@PendingReceivedFragment.headerList.addAll(headerList)
                    this@PendingReceivedFragment.pauseMap.clear()
                    this@PendingReceivedFragment.pauseMap.putAll(pauseMap)

                    // This checks the local map, which now holds the same entries as the shared
                    // one.
                    if (pauseMap.isEmpty().not()) {
                        pauseListAdapter.notifyDataSetChanged()
                        findCachedView(R.id.txt_not_found)!!.visibility = View.GONE
                        rvPause.visibility = View.VISIBLE
                    } else {
                        (findCachedView(R.id.txt_not_found) as TextView).text = resources.getText(R.string.no_pending_imports_found)
                        findCachedView(R.id.txt_not_found)!!.visibility = View.VISIBLE
                        rvPause.visibility = View.GONE
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    dismissDialog()
                    if (view == null) return@withContext
                    // The shared data is emptied without notifying the adapter, because the list
                    // is hidden anyway.
                    this@PendingReceivedFragment.headerList.clear()
                    this@PendingReceivedFragment.pauseMap.clear()
                    (findCachedView(R.id.txt_not_found) as TextView).text = resources.getText(R.string.no_pending_imports_found)
                    findCachedView(R.id.txt_not_found)!!.visibility = View.VISIBLE
                    rvPause.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns the cached view for the id, or else looks it up under the fragment's root view and
     * caches it. It returns null when there is no root or no match, and null results are not
     * cached.
     */
    fun findCachedView(viewIdResource: Int): View? {
        var view = viewCache[viewIdResource]
        if (view == null) {
            val v = getView()
            if (v != null) {
                view = v.findViewById(viewIdResource)
                if (view != null) viewCache[viewIdResource] = view
            }
        }
        return view
    }
    /**
     * Orders dd-MM-yyyy strings by parsed date, latest first. A string that does not parse makes
     * parse throw. Each comparator holds its own format instance.
     */
    class DateComparator : Comparator<String> {
        private val dateFormat = SimpleDateFormat("dd-MM-yyyy")

        override fun compare(date1Str: String, date2Str: String): Int {
            val date1 =
                dateFormat.parse(date1Str)
            val date2 =
                dateFormat.parse(date2Str)

            return date2!!.compareTo(date1) // Sorting in descending order
        }
    }

    /**
     * Asks for confirmation first; declining runs stop, which does nothing. On acknowledge, the
     * transfer with this ID is flagged as imported, saved and the list reloaded.
     */
    override fun onImport(transferID: String?) {
        (activity as BaseShareActivity).showConfirmDialog(R.string.delete_history,
            R.string.yes, R.string.no,object: TransferControl {
                override fun acknowledge() {
                    transferID?.let {
                        var transferFileData: TransferFileData? = null
                        val historyList = AppUtils.getTransferHistory(requireActivity())
                        var transferDataHistory: TransferDataHistory? = null
                        if (historyList != null && historyList.size > 0) {
                            // The loop does not stop at a match, so if several histories share
                            // this date, the last one wins.
                            for (transferHistory in historyList) {
                                if (transferHistory.lastTransferDate == transferID) {
                                    transferDataHistory = transferHistory
                                }
                            }
                        }
                        if (transferDataHistory?.listMap != null)
                            // transferID serves both as the history's lastTransferDate and as its
                            // listMap key, and only the first transfer under that key is flagged.
                            transferFileData = transferDataHistory.listMap!![transferID]?.get(0)

                        transferFileData?.importData = true
                        // The flag is persisted through markImported and updateHistory before
                        // reloading, so the reload no longer lists this transfer.
                        AppUtils.markImported(requireActivity(), transferID)
                        AppUtils.updateHistory(
                            requireActivity(),
                            transferDataHistory,
                            transferID
                        )
                        loadPendingImportList()
                    }
                }

                override fun stop() {
                }

            })

    }
}
