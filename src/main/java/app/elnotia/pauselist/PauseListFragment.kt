/*
 * Shows paused transfer records, read from PauseTransferStore's preferences and grouped under date
 * headers, and lets the user delete a record or choose a platform to resume it. onCreateView calls
 * findViews, which creates headerList and pauseMap and then calls initViews; initViews gives both
 * to the adapter and starts loadLocalHistory. That load empties and refills the same two
 * collections on an IO coroutine, switching to the main thread for every change to them or to the
 * views. Deletion goes through a confirm dialog whose DeleteHistoryCallback removes the key and
 * reloads.
 */
package app.elnotia.pauselist

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handler.AdManager
import app.media.fetch.PauseTransferStore
import app.permission.BaseShareActivity
import app.resources.AppUtils
import app.sharing.adapter.HeaderPauseAdapter
import app.sharing.adapter.PauseAdapter
import app.transfer.callback2.TransferControl
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.GsonBuilder
import com.galrifen.elnotia.R
import com.evdadex.share.models.PauseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PauseListFragment : BaseFragment(), PauseAdapter.PauseActionListener {

    /**
     * Maps a transferDate string to its records; every key also appears once in headerList, which
     * the adapter uses as section headers.
     */
    private lateinit var pauseMap:HashMap<String,ArrayList<PauseData>>
    private lateinit var rvPause: RecyclerView
    private lateinit var pauseListAdapter: HeaderPauseAdapter
    private var tvNotFound: TextView?=null
    private lateinit var headerList:ArrayList<String>
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var currentKey: String = ""
    /**
     * The current load; it is cancelled before a new load starts and when the view is destroyed,
     * so an old load stops writing to the lists.
     */
    private var loadJob: Job? = null
    // The share text ShareAppClickListener builds for the app link.
    @JvmField var shareMessage: String = ""


    /**
     * Runs when the confirm dialog is accepted. A null key does nothing; stop() is empty, so
     * declining leaves the record in place.
     */
    class DeleteHistoryCallback(private val key: String?,private val fragment: PauseListFragment) : TransferControl {
        override fun acknowledge() {
            if(key!=null){
                PauseTransferStore.preferences?.run {
                    // apply() updates the in-memory preferences at once, so the reload below no
                    // longer sees this key even before the disk write ends.
                    edit().remove(key).apply()
                }
                fragment.loadLocalHistory()
            }
        }
        override fun stop() {}

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.activity_pause_list, container, false)
        // findViews also builds the adapter and starts the first load, so the views must be looked
        // up before anything else.
        findViews(view)
        return view
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Cancellation takes effect at the coroutine's next withContext, so a load may still
        // finish its current step.
        loadJob?.cancel()
        clearViews()
    }


    private fun initViews() {
        PauseTransferStore.run {
            // The store is initialised here, before loadLocalHistory reads
            // PauseTransferStore.preferences.
            init(requireContext())
            setNewEntryFlag(false)
        }
        pauseListAdapter = HeaderPauseAdapter(
            requireContext(), headerList,pauseMap, this
        )
        rvPause.layoutManager = LinearLayoutManager(requireContext())
        rvPause.adapter = pauseListAdapter
        loadLocalHistory()
    }

    // Sorts "dd-MM-yyyy HH:mm:ss" dates newest first; pairs with a null entry compare as equal
    private class DateDescComparator : Comparator<String?> {
        /**
         * A new comparator, and so a new formatter, is made for each sort. A date that does not
         * parse throws, and loadLocalHistory's catch then hides the list.
         */
        private val format = java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        override fun compare(a: String?, b: String?): Int {
            // Parsing b and comparing it with a reverses the natural order, so a later date sorts
            // first.
            return if (a == null || b == null) 0 else format.parse(b)!!.compareTo(format.parse(a))
        }
    }

    private fun findViews(v: View) {
        rvPause= v.findViewById(R.id.rv_pause)
        tvNotFound = v.findViewById(R.id.txt_not_found)
        // Fresh collections are made each time the view is created, before the adapter receives
        // them.
        headerList = ArrayList()
        pauseMap = HashMap()
        initViews()
    }

     fun loadLocalHistory() {
         // Each exit path below dismisses this progress dialog.
         showProgressDialog()

        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.IO).launch {

            // The lists are cleared on the main thread because the adapter reads them there;
            // notifying at once stops the adapter from showing removed rows.
            withContext(Dispatchers.Main) {
                headerList.clear()
                pauseMap.clear()
                pauseListAdapter.notifyDataSetChanged()
            }

            val preferences = PauseTransferStore.preferences?.all
            // NEW_ENTRY is a flag rather than a record, so it is dropped before the rest are
            // parsed as PauseData.
            preferences?.remove("NEW_ENTRY")

            // With no records left, the not-found text is shown instead of the list, and the
            // coroutine ends.
            if (preferences == null || preferences.isEmpty()) {
                Log.d("PauseList", "Pause list null")
                withContext(Dispatchers.Main){
                println("PauseList null progress dismiss")
                dismissDialog()
                tvNotFound?.visibility=View.VISIBLE
                rvPause.visibility=View.GONE
                }
                return@launch
            }

            val keys = preferences.keys.toTypedArray()
            // Each remaining value is a PauseData JSON string. Records are grouped by
            // transferDate, and headerList gets one entry per date.
            keys.forEach { key ->
                try {
                    // The stored value is turned into a string and parsed as JSON; a value that is
                    // not valid PauseData JSON throws into the catch below.
                    val jObject = preferences[key].toString()
                    val gson = GsonBuilder().create()
                    val item: PauseData = gson.fromJson(jObject, PauseData::class.java)
                    val filteredPauseList: ArrayList<PauseData> = ArrayList()
                    val monthYear = item.transferDate
                    // A record with no date shows the not-found text and is skipped. A later
                    // record with a date shows the list again, so the final view depends on the
                    // order of the keys.
                    if (monthYear == null) {
                        withContext(Dispatchers.Main){
                            dismissDialog()
                            tvNotFound?.visibility=View.VISIBLE
                            rvPause.visibility=View.GONE
                        }
                        return@forEach
                    }
                    withContext(Dispatchers.Main){
                        // The group's list is copied, extended and stored again. Two records with the
                        // same date end up in one two-item list under one header.
                        if (!pauseMap.containsKey(monthYear)) headerList.add(monthYear)
                        // For an existing date the old list is copied first. With two records
                        // already under a date, the third makes a new three-item list that
                        // replaces the old one.
                        if (pauseMap.containsKey(monthYear)) {
                            val list = pauseMap[monthYear]!!
                            filteredPauseList.addAll(list)
                        }
                        filteredPauseList.add(item)
                        pauseMap[monthYear] = filteredPauseList
                        // Re-sorted after every insert, newest date first.
                        headerList.sortWith(DateDescComparator())
                        dismissDialog()
                        dismissDialog()
                        if (preferences.isNotEmpty()) {
                            pauseListAdapter.notifyDataSetChanged()
                            tvNotFound?.visibility=View.GONE
                            rvPause.visibility=View.VISIBLE
                        }else{
                            tvNotFound?.visibility=View.VISIBLE
                            rvPause.visibility=View.GONE
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        dismissDialog()
                        tvNotFound?.visibility = View.VISIBLE
                        rvPause.visibility = View.GONE
                    }
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Asks to confirm deleting the record for key (the row's delete icon). DeleteHistoryCallback
     * does the removal.
     */
    override fun onDelete(key: String?) {
        (activity as BaseShareActivity).showConfirmDialog(
            R.string.delete_history,
            R.string.yes,
            R.string.no,
            DeleteHistoryCallback(key,this)
        )
    }

    /**
     * Opens the platform chooser sheet (a tap on the row). The key is passed to the iOS and
     * Android handlers so they know which paused transfer is meant.
     */
    override fun onResume(key: String?) {
        // Without a key there is no record to resume, so no sheet opens.
        if (key == null) return

        val singleSelectSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialog)
        singleSelectSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        singleSelectSheetDialog.setContentView(R.layout.dialog_choose_platform)
        singleSelectSheetDialog.setCancelable(true)
        // The sheet opens fully expanded, so every option shows without dragging.
        val behavior = singleSelectSheetDialog.getBehavior()
        if (behavior != null) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        singleSelectSheetDialog.show()
        AppUtils.logGAEvent(this, "GA_CHOOSE_PLATFORM_PROMPT")

        val ads_layout = singleSelectSheetDialog.findViewById<LinearLayout>(R.id.adsbanner)
        val iosTransfer = singleSelectSheetDialog.findViewById<RelativeLayout>(R.id.btn_ios)
        val aspTransfer = singleSelectSheetDialog.findViewById<RelativeLayout>(R.id.btn_android)

        val txtAddDeviceAspTransfer =
            singleSelectSheetDialog.findViewById<TextView>(R.id.txt_android_share)
        val txtAddDeviceIosTransfer =
            singleSelectSheetDialog.findViewById<TextView>(R.id.txt_ios_share)
        val imgClose = singleSelectSheetDialog.findViewById<ImageView>(R.id.ic_cross)
        val choosePlatform = singleSelectSheetDialog.findViewById<TextView>(R.id.txt_choose_platform)
        val shareBtn = singleSelectSheetDialog.findViewById<TextView>(R.id.share_link_btn)
        val imgCopyLink = singleSelectSheetDialog.findViewById<ImageView>(R.id.img_copy)
        val txtAppLink = singleSelectSheetDialog.findViewById<TextView>(R.id.txt_app_link)

        // The banner is added only when the layout has the ad container, and the fragment's
        // context is cast to an Activity for it.
        if (ads_layout != null) {
            var adManager = AdManager.getInstance()
            ads_layout.addView(adManager.getBannerView(context as Activity))
        }

        // The sheet's texts are set here from string resources, so they are not taken from the
        // layout.
        choosePlatform?.text = resources.getString(R.string.choose_platform_send_data)
        txtAddDeviceAspTransfer?.text = resources.getString(R.string.transfer_new_android_phone)
        txtAddDeviceIosTransfer?.text = resources.getString(R.string.transfer_new_iphone)

        // The close icon only dismisses the sheet.
        imgClose?.setOnClickListener(DismissDialogClickListener(singleSelectSheetDialog))
        // Both device buttons get the record key and the sheet. iOS uses
        // ReceiverDeviceClickListener and Android uses SenderDeviceClickListener.
        iosTransfer?.setOnClickListener(ReceiverDeviceClickListener(this,key,singleSelectSheetDialog))
        aspTransfer?.setOnClickListener(SenderDeviceClickListener(this,key,singleSelectSheetDialog))
        // The share, copy and store-link actions get only the fragment, not the key, so they do
        // not depend on the chosen record.
        shareBtn?.setOnClickListener(ShareAppClickListener(this))
        imgCopyLink?.setOnClickListener(CopyLinkClickListener(this))
        txtAppLink?.setOnClickListener(OpenAppStoreClickListener(this))
    }

    /**
     * Called from onDestroyView; it only empties viewCache, and the lists keep their data until
     * the next load clears them.
     */
    override fun clearViews() {
        viewCache.clear()
    }

}
