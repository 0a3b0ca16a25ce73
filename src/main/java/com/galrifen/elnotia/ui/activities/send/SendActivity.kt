/*
 * Drives one screen through four modes, using the mode restored by loadStoredMode in onCreate: 0
 * for choosing files to send, 1 and 2 for a running transfer and 3 for received files. Each mode
 * gets its own set of visible views, toolbars and fragments. Transfer progress, size and
 * completion come from LiveData on TransferManager.instance and are relayed into local
 * MutableLiveData objects that this activity observes. A Timer refreshes the elapsed time on the
 * UI thread. The pause button flips ConfigFlags.enabled and sends the new state to the sender
 * session. onDestroy restores the shared flags and unregisters the pause receiver that onCreate
 * registered.
 */
package com.galrifen.elnotia.ui.activities.send

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.PoleShareTutorialActivity
import com.evdadex.share.activity.ReceiverShareActivity
import com.evdadex.share.activity.SenderDeviceActivity

import app.files.fragments.SingleSharingFragment
import app.elnotia.pauselist.CategoryFragment
import app.elnotia.pauselist.FolderFragment
import app.permission.BaseShareActivity
import app.permission.CancelTransferCallback
import app.permission.FinishAfterActionCallback
import app.permission.NullSafeCallbackWrapper
import app.sharing.list.ProgressObserver
import app.sharing.list.SendCompleteObserver
import app.sharing.list.SendDataViewModel
import app.sharing.list.SharingCompleteObserver
import app.sharing.list.TimeDisplayRunnable
import app.sharing.list.TransferCancelReceiver
import app.sharing.list.TransferSizeObserver
import app.ui.listener.ResettableListener
import app.ui.listener.SelectAllListener
import app.ui.listener.SelectionChangeListener
import app.data.loader.DataHelper
import app.data.loader.FetchData
import app.transfer.TransferManager
import app.transfer.TransferSigner
import app.transfer.callback2.TransferControl
import app.media.fetch.ConfigFlags
import app.resources.AppUtils
import app.handler.AdManager

import java.util.Timer
import java.util.TimerTask

/**
 * Screen for selecting files to send and following the transfer progress.
 * Mode 0: file selection, 1: sending, 2: receiving, 3: received files.
 */
class SendActivity : BaseShareActivity(), View.OnClickListener, ResettableListener, SelectAllListener,
    SelectionChangeListener, TransferControl, Toolbar.OnMenuItemClickListener {

    /**
     * Main toolbar and action bar in selection mode; it is hidden whenever toolbar1 takes over,
     * which happens for single sharing in modes 1 and 2 and always in mode 3.
     */
    private var toolbar: Toolbar? = null
    /**
     * Public flag for other classes; this class only clears it, in onDestroy.
     */
    @JvmField var isActive = false
    /**
     * Obtained in onCreate. Its owner is the lifecycle used to observe TransferManager data, and
     * isObserving decides whether leaving selection first asks for confirmation.
     */
    private lateinit var sendViewModel: SendDataViewModel
    @JvmField var isSelectionMode = false

    /**
     * Created by startEstimateTimer and cancelled on pause and in onDestroy; each start puts a new
     * Timer in this field.
     */
    @JvmField var timer: Timer? = null
    /**
     * Set once in onCreate, so after a pause and resume the shown time still counts from screen
     * creation, including the paused span.
     */
    private var startTime: Long = 0

    /**
     * Copied from TransferManager.instance.sharingType in onCreate; true selects the
     * single-sharing layout with toolbar1 and its view-type menu.
     */
    private var isSharingType=false
    /**
     * 0 while SingleSharingFragment is shown and 1 while CategoryFragment is shown; only
     * onMenuItemClick switches it.
     */
    private var viewType=0


    companion object {
        const val MAX_VALUE_TYPE = 0
    }

    /**
     * Callback method when user selects the iOS option
     */
    override fun setFileSelected(selected: Boolean) {
        // The platform type is stored before the next screen starts, and finish drops this screen
        // so back does not return to it.
        TransferSigner.platformType = "IOS_SENDER"
        startActivity(Intent(this, ReceiverShareActivity::class.java))
        finish()
    }

    /**
     * Callback method when user selects the android option
     */
    override fun setFolderSelected(selected: Boolean) {
        // Same flow as setFileSelected, but marks the Android sender and opens
        // SenderDeviceActivity.
        TransferSigner.platformType = "ANDROID_SENDER"
        startActivity(Intent(this, SenderDeviceActivity::class.java))
        finish()
    }

    /**
     * Shows the platform chooser when files are selected, otherwise asks to select files
     */
    override fun setAllSelected(selected: Boolean) {
        // With false, nothing opens and only the toast asks the user to select files.
        if (selected)
            showChoosePlatformDialog(true, this)
        else
            Toast.makeText(this, "Select Files First", Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on the Timer's own thread, first after 100 ms and then every 300 ms. Example: 3725450
     * ms elapsed gives 3725 seconds, so sec 5, minute 62 % 60 = 2, hour 1 and 450 ms, shown as 01,
     * 02, 05, 450. Hours are never wrapped, so 100 or more hours shows three digits.
     */
    fun startEstimateTimer() {
        // Elapsed time is counted from the moment the screen was created
        timer = Timer()
        // The TimerTask runs off the main thread, so its view update must go through runOnUiThread
        // below.
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                var milliseconds = System.currentTimeMillis() - startTime

                val second = milliseconds / 1000
                val sec = second % 60
                val minute = second / 60 % 60
                val hour = second / 3600
                // Reduced only after the whole seconds are taken out, leaving the 0–999 ms
                // remainder.
                milliseconds %= 1000

                // Convert value to string
                var secString = sec.toInt().toString()
                var minString = minute.toInt().toString()
                var hoursString = hour.toInt().toString()
                var millisecondsString = milliseconds.toInt().toString()

                // Set character space for single values to have 2 character space
                if (secString.length == 1) {
                    secString = "0$secString"
                }
                if (minString.length == 1) {
                    minString = "0$minString"
                }
                if (hoursString.length == 1) {
                    hoursString = "0$hoursString"
                }
                // padStart covers both one and two digits, so 7 becomes 007 and 45 becomes 045.
                if (millisecondsString.length < 3) {
                    millisecondsString = millisecondsString.padStart(3, '0')
                }

                // Update the time on ui in UI thread
                runOnUiThread(
                    TimeDisplayRunnable(
                        this@SendActivity,
                        hoursString,
                        minString,
                        secString,
                        millisecondsString,
                    ),
                )
            }
        }, 100, 300)
    }

    /**
     * Observe the transfer for updating progress and file size
     */
    private fun observeViewModel() {

        // Progress Observer
        val progressLiveData = MutableLiveData<Int>()
        // appContext is assigned before every access to TransferManager.instance in this class.
        TransferManager.appContext = this
        // Observed with sendViewModel.owner as lifecycle; the observer is built around
        // progressLiveData, whose values drive the views below.
        TransferManager.instance.progressData.observe(
            sendViewModel.owner, ProgressObserver(
                progressLiveData
            )
        )
        // Observed with this activity as owner. Mode 1 labels the percentage as sent and mode 2 as
        // received; any other mode only moves the two bars.
        progressLiveData.observe(this) { percent ->
            if (mode == 1) {
                findViewById<TextView>(R.id.txt_transfer_progress).setText("$percent % Sent")
                findViewById<TextView>(R.id.txt_file_progress).setText("$percent % Sent")
            } else if (mode == 2) {
                findViewById<TextView>(R.id.txt_transfer_progress).setText("$percent % Received")
                findViewById<TextView>(R.id.txt_file_progress).setText("$percent % Received")
            }
            findViewById<ProgressBar>(R.id.transferProgressBar).setProgress(percent)
            findViewById<ProgressBar>(R.id.transferProgressSingle).setProgress(percent)
        }


        // Size of the transferred data
        val sizeLiveData = MutableLiveData<String>()
        TransferManager.appContext = this
        TransferManager.instance.transferSizeData.observe(
            sendViewModel.owner, TransferSizeObserver(
                sizeLiveData
            ))
        // The same text goes into both the multi-file and the single-sharing layout, since only
        // one of them is visible.
        sizeLiveData.observe(this) { size ->
            findViewById<TextView>(R.id.txt_trasnfer_data_size).setText(size)
            findViewById<TextView>(R.id.txt_single_transfer_size).setText(size)
        }
    }

    /**
     * Method to update the Pause and Resume text
     */
    fun updatePauseButtons(isPaused: Boolean) {
        // Called with ConfigFlags.enabled, so after a pause press (enabled false) both labels show
        // the resume string, and after resuming they show the paused string.
        findViewById<TextView>(R.id.txt_pause_btn).setText(if (isPaused) resources.getString(R.string.paused) else resources.getString(R.string.resume))
        findViewById<TextView>(R.id.txt_pause_resume).setText(if (isPaused) resources.getString(R.string.paused) else resources.getString(R.string.resume))
    }

    /**
     * Same call the share button makes when no fetch flag is set.
     */
    override fun acknowledge() {
        DataHelper.loadFiles(this, false, this)
    }

    /**
     * Reset callback method
     */
    override fun reset() {
        // Delegates to clearViewCache, which refetches device data and shows the category screen
        // again.
        clearViewCache()
    }

    /**
     * Stop callback method
     */
    override fun stop() {

    }

    /**
     * Fetches all device data and shows the category screen
     */
    override fun clearViewCache() {
        // Starts the fetch that sets the FetchData flags onClick checks before sharing; the
        // fragment is shown right after, not once fetching ends.
        FetchData.fetchAllData(this)
        showFragment(CategoryFragment())
    }

    /**
     * A back stack count of 1 means only the root fragment is left. Only then does back cancel the
     * transfer (modes 1 and 2), close the screen (mode 3) or leave selection; otherwise it just
     * pops a fragment.
     */
    override fun onBackPressed() {
        if (mode == 1 || mode == 2) {
            if (getBackStackCount() == 1) {
                confirmCancelTransfer(this, true)
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        } else if (mode == 3) {
            if (getBackStackCount() == 1) {
                finish()
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        } else {
            if (getBackStackCount() == 1) {
                // In selection mode, leaving needs confirmation only while sendViewModel.isObserving
                // is set. Otherwise the screen just finishes.
                if (sendViewModel.isObserving) {
                    showConfirmDialog(
                        R.string.cancel_selection,
                        R.string.yes,
                        R.string.no,
                        FinishAfterActionCallback(this)
                    )
                } else finish()
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Handles every view that onCreate wires to this listener; a null view matches no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back
            -> this.onBackPressed()
            R.id.txt_share -> {
                AppUtils.logEvent(this, "Send_Files_Share")
                // The button's label decides its role: the share string starts sending and the
                // next string acts as back.
                if (findViewById<TextView>(R.id.txt_share).text == resources.getString(R.string.share)) {
                    // Images or videos still loading block sharing outright, while any other fetch
                    // in progress only warns and lets the user share anyway.
                    if (FetchData.IMAGES_FETCHING || FetchData.VIDEOS_FETCHING) {
                        Toast.makeText(
                            this,
                            "Please wait while fetching all device data..",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (FetchData.DOCUMENTS_FETCHING || FetchData.PRIVATE_STATUS_FETCHING || FetchData.FETCH_ALL_FILES_FETCHING || FetchData.CACHE_ALL_FILES_FETCHING || FetchData.DatafromMedia_Fetching || FetchData.APPS_FETCHING || FetchData.MEDIA_FETCHING || FetchData.OTHERS_FETCHING) {
                            showConfirmDialog(
                                R.string.loading_interuption,
                                R.string.share_anyways,
                                R.string.go_back,
                                NullSafeCallbackWrapper(this)
                            )
                        } else {
                            // No fetch is running, so the selected files are loaded at once.
                            DataHelper.loadFiles(this, false, this)
                        }
                    }
                } else if (findViewById<TextView>(R.id.txt_share).text == resources.getString(
                        R.string.next
                    )
                ) {
                    onBackPressed()
                }
            }
            R.id.ic_selection_cancel -> {
                AppUtils.logEvent(this, "Transfer_Cancel_By_User")
                this.onBackPressed()
            }
            R.id.txt_cancel -> {
                AppUtils.logEvent(this, "Send_Files_Cancel")
                if (sendViewModel.isObserving) {
                    showConfirmDialog(
                        R.string.cancel_selection,
                        R.string.yes,
                        R.string.no,
                        FinishAfterActionCallback(this)
                    )
                } else finish()
            }
            R.id.rl_global_share
            -> {
               startActivity(Intent(this, PoleShareTutorialActivity::class.java))
            }
           R.id.rl_cancel -> {
               AppUtils.logEvent(this, "Transfer_Cancel_By_User")
               this.onBackPressed()
           }
            // Only mode 1 reacts; in mode 2 these views are hidden by onCreate anyway.
            R.id.txt_pause_btn, R.id.img_pause_resume -> {
                if (mode == 1) {
                    timer?.cancel()
                    // ConfigFlags.enabled is false while paused, so this flips between running and
                    // paused, and its new value is what is sent as TRANSFER_PAUSE.
                    ConfigFlags.enabled = ConfigFlags.enabled.not()
                    TransferManager.appContext=this
                    val data = Bundle()
                    data.putString("TYPE", "FILE_TRANSFER_PAUSE")
                    data.putBoolean("TRANSFER_PAUSE", ConfigFlags.enabled)
                    // Without a sender service or session, the toggle stays local and the other
                    // device is not told.
                    if (TransferManager.instance.senderService != null && TransferManager.instance.senderService!!.session != null)
                        TransferManager.instance.senderService!!.session!!.sendToClient(data)
                    // After pausing, the timer stays stopped and the save dialog appears; resuming
                    // starts a fresh Timer, still measured from startTime.
                    if (!ConfigFlags.enabled){
                        timer?.cancel()
                        showConfirmDialog(R.string.pause_list_text,R.string.save,R.string.no,
                            CancelTransferCallback(this,this)     )
                    }else{
                        startEstimateTimer()
                    }
                    updatePauseButtons(ConfigFlags.enabled)
                }
            }
        }
    }


    /**
     * Order matters: the view model must exist before observing, loadStoredMode must run before
     * any mode check, and startTime must be set before startEstimateTimer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send)
        sendViewModel =
            ViewModelProvider(this).get(
                SendDataViewModel::class.java
            )
        sendViewModel.observeSelection(this)


        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.img_pause_resume).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_cancel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_global_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.ic_selection_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_pause_btn).setOnClickListener(this)


        // Sets mode, which every branch below and the click and back handlers read.
        this.loadStoredMode()

        startTime = System.currentTimeMillis()

        TransferManager.appContext=this
        // Read after appContext is set, like every TransferManager.instance access here.
        isSharingType= TransferManager.instance.sharingType


        if (mode != 0) {
            if (mode != 3) {
                // Transfer in progress
                if (isSharingType) {
                    viewType=0
                    showFragment(SingleSharingFragment())
                    findViewById<CardView>(R.id.rl_single_transfer_progress).visibility = View.VISIBLE
                    if (mode==1)
                        findViewById<Toolbar>(R.id.toolbar1).title = resources.getString(R.string.sending_files)
                    else
                        findViewById<Toolbar>(R.id.toolbar1).title = resources.getString(R.string.received_files)
                    findViewById<Toolbar>(R.id.toolbar1).visibility = View.VISIBLE
                    // The menu's only handled item toggles between single sharing and category
                    // views in onMenuItemClick.
                    findViewById<Toolbar>(R.id.toolbar1).inflateMenu(R.menu.menu_sharing_type)
                    findViewById<Toolbar>(R.id.toolbar1).setOnMenuItemClickListener(this)
                    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar1))
                    findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                    findViewById<CardView>(R.id.ll_single_transfer_progress).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.ll_transfer_progress).visibility = View.GONE
                } else {
                    showFragment(CategoryFragment())
                    findViewById<CardView>(R.id.rl_single_transfer_progress).visibility = View.GONE
                    findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                    findViewById<Toolbar>(R.id.toolbar1).visibility = View.GONE
                    findViewById<CardView>(R.id.ll_transfer_progress).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.ll_single_transfer_progress).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_data_selected).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_transfer_progress).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_estimate_time).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                // Progress and size observation start only in the transfer and received modes, not
                // during selection.
                observeViewModel()

                // Transfer completion
                val completeLiveData = MutableLiveData<Any>()
                TransferManager.appContext=this
                TransferManager.instance.completeData.observe(
                    sendViewModel.owner, SharingCompleteObserver(
                        completeLiveData
                    ))
                // Completion is relayed through completeLiveData to SendCompleteObserver, which
                // gets this activity.
                completeLiveData.observe(this, SendCompleteObserver(this))

                // The elapsed timer runs only in modes 1 and 2.
                startEstimateTimer()
            } else {
                // Received files
                findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                findViewById<Toolbar>(R.id.toolbar1).visibility = View.VISIBLE
                findViewById<Toolbar>(R.id.toolbar1).title = resources.getString(R.string.received_files)
                findViewById<CardView>(R.id.rl_single_transfer_progress).visibility = View.GONE
                setSupportActionBar(findViewById<Toolbar>(R.id.toolbar1))
                val titleTextView = toolbar?.findViewById<TextView>(R.id.txt_title)
                titleTextView?.text = resources.getString(R.string.received_files)
                // Mode 3 puts its content in the second fragment container, like the view-type
                // toggle does.
                showFragmentInSecondContainer(FolderFragment())
                findViewById<RelativeLayout>(R.id.rl_data_selected).visibility = View.GONE
                findViewById<CardView>(R.id.ll_single_transfer_progress).visibility = View.GONE
                findViewById<CardView>(R.id.ll_transfer_progress).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_transfer_progress).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_estimate_time).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                observeViewModel()
            }
        } else {
            // File selection
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            findViewById<Toolbar>(R.id.toolbar1).visibility = View.GONE
            setSupportActionBar(toolbar)
            /* Checking storage permission for displaying files to send screen*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission())    // already available
                    clearViewCache()
                else        // request
                    requestStoragePermission(this, false)
            } else {
                showFragment(CategoryFragment())
            }
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_data_selected).visibility = View.VISIBLE
            findViewById<CardView>(R.id.ll_single_transfer_progress).visibility = View.GONE
            findViewById<CardView>(R.id.rl_single_transfer_progress).visibility = View.GONE
            findViewById<CardView>(R.id.ll_transfer_progress).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_transfer_progress).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_estimate_time).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        }


        // Pause controls are hidden for receiving, matching onClick, which acts on pause only in
        // mode 1.
        if (mode == 2) {
            findViewById<LinearLayout>(R.id.img_pause_resume).visibility = View.GONE
            findViewById<TextView>(R.id.txt_pause_resume).visibility = View.GONE
            findViewById<TextView>(R.id.txt_pause_btn).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.img_pause_resume).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_pause_resume).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_pause_btn).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.img_pause_resume).setBackground(ContextCompat.getDrawable(findViewById<LinearLayout>(R.id.img_pause_resume).context,R.drawable.bg_btn_phoneswitch))

        // Listens for the local Receiver-Paused broadcast; onCreate always assigns this lateinit
        // field before onDestroy unregisters it.
        receiverPauseBroadcastReceiver = TransferCancelReceiver(this)
        LocalBroadcastManager.getInstance( this).registerReceiver(receiverPauseBroadcastReceiver, IntentFilter("Receiver-Paused"))

        // The banner is added to the adsbanner container, and an interstitial is loaded for later
        // use.
        findViewById<LinearLayout>(R.id.adsbanner).addView(AdManager.getInstance().createBanner(this))

        AdManager.getInstance().loadInterstitial(this,false)

    }

    /**
     * Restores process-wide state: ConfigFlags.enabled goes back to true so a later transfer
     * starts unpaused, the fetch flags are cleared, and the timer is cancelled so its thread stops
     * posting updates to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConfigFlags.enabled=true
        sendViewModel.isObserving = false
        isActive = false
        FetchData.resetFlags()
        timer?.cancel()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverPauseBroadcastReceiver)
    }
    private lateinit var receiverPauseBroadcastReceiver: BroadcastReceiver
    /**
     * Returns true for every item. Only the sharing-type action swaps the fragment in the second
     * container and sets the icon to match the view now shown.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if(item?.itemId==R.id.action_sharing_type){
          if(viewType==0){
              viewType=1
              item?.setIcon(R.drawable.ic_folder_view_type)
              showFragmentInSecondContainer(CategoryFragment())
          }else{
              viewType=0
              item?.setIcon(R.drawable.ic_file_view_type)
              showFragmentInSecondContainer(SingleSharingFragment())
          }
        }
        return true
    }



}
