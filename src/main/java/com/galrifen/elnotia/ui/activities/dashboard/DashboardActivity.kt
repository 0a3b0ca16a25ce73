/*
 * The dashboard screen of a file-sharing app. It shows total, free and used internal storage,
 * routes taps to the send, receive, history and FAQ screens, and checks runtime and write-settings
 * permissions before a transfer starts. onCreate measures storage once, formats the three sizes
 * and posts them into LiveData on DashboardViewModel. onResume then attaches one observer per
 * value and refreshes shared data. Launch extras can forward the user straight to a sub-screen. A
 * prompt counter kept under "_cdo_count_3" is read in onCreate, and is raised and written back by
 * both permission-result callbacks.
 */
package com.galrifen.elnotia.ui.activities.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.usage.StorageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources.AppUtils
import app.transfer.TransferSigner
import app.permission.AppStoreLinkClickListener
import app.permission.BaseShareActivity
import app.permission.CopyLinkClickListener
import app.permission.DialogCancelClickListener
import app.permission.DialogDismissButtonListener
import app.permission.OpenAppStoreLinkClickListener
import app.permission.WriteSettingsClickListener
import app.dashboard.listeners.AboutUsClickListener
import app.dashboard.listeners.DashboardViewModel
import app.dashboard.listeners.DashboardSendReceiver
import app.dashboard.listeners.DialogCancelListener
import app.dashboard.listeners.FeedbackClickListener
import app.dashboard.listeners.FreeSpaceObserver
import app.dashboard.listeners.MoreAppsClickListener
import app.dashboard.listeners.PendingImportsClickListener
import app.dashboard.listeners.PlayStoreOpenListener
import app.dashboard.listeners.RateUsClickListener
import app.dashboard.listeners.ResumeCheckTask
import app.dashboard.listeners.ShareAppClickListener
import app.dashboard.listeners.TotalSpaceObserver
import app.dashboard.listeners.TouchConsumeListener
import app.dashboard.listeners.UsedSpaceObserver
import app.sharing.adapter.DashboardAdapter
import app.ui.listener.ResettableListener
import app.ui.listener.SelectionChangeListener
import app.data.loader.DataHelper
import app.data.loader.FetchData
import app.data.loader.PrefKeys
import app.data.loader.PreferenceHelper

import app.handler.AdManager
import engine.base.billing.SharingHelper
import app.callbacks.BillingStateListener
import app.billing2.PreferenceStore
import app.billing2.RemoteConfig

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.NotificationActivity
import com.galrifen.elnotia.ui.activities.TransferHistoryActivity
import com.galrifen.elnotia.ui.activities.send.SendActivity
import com.galrifen.elnotia.webview.FAQActivity
import com.evdadex.share.activity.ReceiverShareActivity
import com.evdadex.share.util.FileUtils

import ru.tinkoff.scrollingpagerindicator.RecyclerViewAttacher
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

import java.util.UUID

/**
 * Acts as its own click, navigation, billing, selection and reset listener, so the callbacks below
 * are invoked by whichever component this activity registered itself with, such as
 * setPermissionListener(this) in onCreate.
 */
class DashboardActivity : BaseShareActivity(), View.OnClickListener, BillingStateListener,
    NavigationView.OnNavigationItemSelectedListener, SelectionChangeListener, ResettableListener {
    companion object {
        const val DEFAULT_INT_ZERO = 0
    }

    /**
     * Holds the total, free and used size strings as LiveData. It is lateinit, so it may only be
     * touched after onCreate assigns it; onResume reads it on every resume.
     */
    private lateinit var dashboardModel: DashboardViewModel
    /**
     * Registered in onCreate and unregistered in onDestroy. Both steps must stay paired, or the
     * local broadcast manager keeps a reference to a destroyed activity.
     */
    private lateinit var receiverShareBroadcastReceiver: BroadcastReceiver

    /**
     * The checked flag is not read; every call tags the transfer as "ANDROID_RECEIVER" and opens
     * the receiver screen. The tag is written first, so it is already set when
     * ReceiverShareActivity is created.
     */
    override fun setFolderSelected(checked: Boolean) {
        TransferSigner.platformType = "ANDROID_RECEIVER"
        startActivity(Intent(this, ReceiverShareActivity::class.java))
    }

    /**
     * Same flow as setFolderSelected, but the platform tag is "IOS_RECEIVER".
     */
    override fun setFileSelected(checked: Boolean) {
        TransferSigner.platformType = "IOS_RECEIVER"
        startActivity(Intent(this, ReceiverShareActivity::class.java))
    }

    /**
     * On API 23 and above this does nothing unless write-settings access and every permission
     * checked by hasAllPermissions are granted. Only in that case is FetchData.fetchAllData run
     * before SendActivity opens. Below API 23, permissions are granted at install, so SendActivity
     * opens directly without fetching.
     */
    override fun reset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this) && hasAllPermissions()) {
                FetchData.fetchAllData(this)
                startActivity(Intent(this, SendActivity::class.java))
            }
        } else {
            startActivity(Intent(this, SendActivity::class.java))
        }
    }

    /**
     * Returning true tells NavigationView to show the tapped item as selected; the drawer is
     * closed whichever item was chosen.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawer: DrawerLayout? = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer?.closeDrawers()
        return true
    }

    /**
     * The single View parameter matches the form the android:onClick layout attribute calls.
     */
    fun infoClick(v: View) {
        val intent = Intent(this, FAQActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the receive-side platform chooser (false) only when write-settings, location and
     * storage access are all held; otherwise it returns silently.
     */
    override fun clearViewCache() {
        if (Settings.System.canWrite(this) && hasLocationPermission() && hasStoragePermission()) {
            showChoosePlatformDialog(false, this)
        }
    }

    private var sharingHelper: SharingHelper? = null
    /**
     * Created in onCreate and dereferenced with !! in the FAQ click and in onResume, so neither
     * may run before onCreate.
     */
    @JvmField var sessionPrefs: PreferenceHelper? = null
    /**
     * Read from the PARAM_FROM_CALL_DORADO launch extra. When true, it suppresses the full-screen
     * ad in onBillingFailed and enables the PARAM_FROM routing in onCreate.
     */
    var fromCallDorado = false
    private var paramFrom: String? = null
    /**
     * Counts prompts across launches. It is loaded from "_cdo_count_3" in onCreate, raised in
     * onActivityResult and onRequestPermissionsResult, and committed back each time.
     */
    private var overlayPromptCount = 0
    private var calldoradoPrefs: PreferenceStore? = null
    private lateinit var dashboardAdapter: DashboardAdapter
    /**
     * The two view-type names handed to DashboardAdapter. onResume refills the list with the same
     * two entries in the same order.
     */
    private var viewTypes: ArrayList<String>? = null
    private var importLayout: RelativeLayout? = null
    private var crossImage: ImageView? = null
    @JvmField var notiAlertView: RelativeLayout? = null
    @JvmField var fadeAnimation: Animation? = null
    @JvmField var created = false
    /**
     * Request code matched in onActivityResult to show the custom-tab toast.
     */
    private val customTabRequestCode = 100
    @JvmField var storageSeekBar: SeekBar? = null
    /**
     * Guards onResume so each LiveData gets its observer only once per activity instance.
     */
    private var spaceObserversAdded = false
    override fun onBillingReady() {}

    /**
     * Falls back to a full-screen ad when billing fails, unless the activity was opened with the
     * PARAM_FROM_CALL_DORADO flag.
     */
    override fun onBillingFailed() {
        if (!fromCallDorado) {
            AdManager.getInstance().showFullAds(this)
        }
    }

    @SuppressLint("NewApi")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes 100 and 201 are handled here, and every other code only reaches super.
        if (requestCode == customTabRequestCode) {
            Toast.makeText(this, "custom chrom open", Toast.LENGTH_LONG).show()
        } else if (requestCode == 201) {
            Log.d("HomeActivity", "Hello onPermissionResult olaaadasfsdzgsgv")
            if (sessionPrefs != null) {
                if (!sessionPrefs!!.sharedPreferences.getBoolean("OverlayPermission", false)) {

                    // The counter check caps the increments. Starting from 2, one more pass stores
                    // 3, and after that 3 <= 2 fails, so the count stops rising. A pass also needs
                    // the stored "OverlayPermission" flag to be false and READ_PHONE_STATE to be
                    // granted (or API below 23).
                    if (overlayPromptCount <= 2) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            overlayPromptCount++
                            // Persist how often the overlay permission was asked for
                            calldoradoPrefs?.let {
                                it.editor.putInt("_cdo_count_3", overlayPromptCount)
                                // commit writes synchronously, so the new count is on disk before
                                // this callback returns.
                                it.editor.commit()
                            }
                            println("Calldorado fun called ask overlay permission Dashboard Page")
                        }
                    }
                }
            }
        }
        // Called for every request code so that fragments and the base activity still receive
        // their results.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears FetchData.isFetching before leaving. super.onBackPressed is not called here, so
     * closing the drawer or the activity is left entirely to AdManager.handleBackPressed.
     */
    override fun onBackPressed() {
        if (FetchData.isFetching) {
            FetchData.isFetching = false
        }
        AdManager.getInstance().handleBackPressed(this, findViewById<DrawerLayout>(R.id.drawer_layout))
    }

    /**
     * Dispatches on the clicked view's id; ids not listed are ignored.
     */
    override fun onClick(view: View) {
        val i = view.id
        when (i) {
            R.id.rl_import -> {
                AppUtils.logEvent(this, "Pending_Imports_dashboard_sliding_anim")
                startActivity(Intent(this, NotificationActivity::class.java).putExtra("from_pending_import", true))
            }
            R.id.anim_cross ->
                notiAlertView?.setVisibility(View.GONE)
            R.id.cv_send_data -> {
                AppUtils.logEvent(this, "Send_Files")
                // Resets DataHelper.intLive to 0 before any send path. The same reset happens
                // before SendActivity is opened from launch extras in onCreate.
                DataHelper.intLive.value = 0
                // On API 23 and above, SendActivity opens only with all permissions. Otherwise a
                // bottom sheet lists each missing grant. Below API 23 the send-side chooser (true)
                // is shown instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasAllPermissions()) {
                        startActivity(Intent(this, SendActivity::class.java))
                    } else {
                        // A new sheet is built and stored in permissionDialog on every tap,
                        // replacing any earlier one.
                        permissionDialog = BottomSheetDialog(this, R.style.BottomSheetDialogNew)
                        permissionDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        permissionDialog?.setContentView(R.layout.permission_layout)

                        permissionDialog?.setCancelable(true)
                        permissionDialog?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                        // Showing a dialog on a finishing activity's window raises
                        // BadTokenException. The isFinishing check plus the catch keep the tap
                        // from crashing the app.
                        if (!isFinishing) {        //*** Check whether activity is running.
                            try {
                                permissionDialog?.show()
                            } catch (e: WindowManager.BadTokenException) {
                                e.printStackTrace()
                            }

                        }
                        val ivPermission = permissionDialog?.findViewById<ImageView>(R.id.iv_permission_top)
                        val tvPermissionSubText = permissionDialog?.findViewById<TextView>(R.id.tv_permission_sub_text)
                        val tvHeaderSubText = permissionDialog?.findViewById<TextView>(R.id.tv_permission_header)
                        val crossClick = permissionDialog?.findViewById<ImageView>(R.id.cross_click)
                        val allow = permissionDialog?.findViewById<TextView>(R.id.allow_doc_permission)
                        ivPermission?.background = ContextCompat.getDrawable(this, R.drawable.ic_no_data)

                        ivPermission?.visibility = View.VISIBLE
                        tvPermissionSubText?.visibility = View.VISIBLE
                        tvHeaderSubText?.visibility = View.VISIBLE
                        tvHeaderSubText?.text = resources.getString(R.string.required_permission)
                        allow?.visibility = View.VISIBLE
                        // Gets one paragraph per missing grant, always in this order: write
                        // settings, storage, contacts, calendar, SMS, call log, location. With
                        // none missing, the sub-text is left empty.
                        val builder = SpannableStringBuilder()

                        if (!Settings.System.canWrite(this)) {
                            val settingString = resources.getString(R.string.settings_desc)
                            val settingTxt = SpannableString(settingString)
                            val startPos = 0
                            // For a text such as "Settings: allow ...", red covers only the first
                            // character "S", and bold covers "Settings", from index 0 up to the
                            // first colon.
                            val endPos = 1
                            settingTxt.setSpan(ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            settingTxt.setSpan(StyleSpan(Typeface.BOLD), startPos, settingString.indexOf(":", 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            builder.append(settingTxt)
                            builder.append("\n")
                            builder.append("\n")
                        }

                        if (!hasStoragePermission()) {
                            val storageString = resources.getString(R.string.storage_desc)
                            appendHighlightedLine(storageString, builder)
                        }

                        if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            val contactString = resources.getString(R.string.contacts_desc)
                            appendHighlightedLine(contactString, builder)
                        }

                        if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            val calendarString = resources.getString(R.string.calendar_desc)
                            appendHighlightedLine(calendarString, builder)
                        }

                        if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                            val smsString = resources.getString(R.string.sms_desc)
                            appendHighlightedLine(smsString, builder)

                        }
                        if (checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            val callLogString = resources.getString(R.string.call_logs_desc)
                            appendHighlightedLine(callLogString, builder)
                        }
                        if (!hasLocationPermission()) {
                            val locationString = resources.getString(R.string.location_desc)
                            appendHighlightedLine(locationString, builder)
                        }
                        tvPermissionSubText?.text = builder
                        // The allow button leads to the write-settings flow and the cross cancels
                        // the sheet; both listeners get this activity.
                        allow?.setOnClickListener(WriteSettingsClickListener(this))
                        crossClick?.setOnClickListener(DialogCancelClickListener(this))

                    }
                } else {
                    showChoosePlatformDialog(true, this)
                }
            }

            R.id.cv_receive_data -> {
                AppUtils.logEvent(this, "Receive_Files")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Receiving checks only write settings, location and storage, fewer than the
                    // hasAllPermissions check used for sending. If any is missing, the base
                    // permission dialog is shown with REQUEST_CONTACTS.
                    if (Settings.System.canWrite(this) && hasLocationPermission() && hasStoragePermission()) {
                        showChoosePlatformDialog(false, this)
                    } else {
                        showPermissionDialog(REQUEST_CONTACTS)
                    }
                } else {
                    showChoosePlatformDialog(false, this)
                }
            }
            R.id.cardview_faq_click -> {
                // Calls setFaqQueryButtonClicked(false) before opening FAQ. onResume sends the
                // feedback mail only when its boolean reads true, and resets it through the same
                // setter.
                sessionPrefs!!.setFaqQueryButtonClicked(false)
                val intent = Intent(this, FAQActivity::class.java)
                startActivity(intent)
            }
            R.id.txt_history -> {
                AppUtils.logEvent(this, "History")
                startActivity(Intent(this, TransferHistoryActivity::class.java))
            }
        }
    }


    /**
     * Order matters here: views and preferences are bound first. The receiver and view model
     * follow, then storage sizes are posted, then the list and listeners are set up. The one-time
     * dialog and launch-extra routing come last, so any activity they start opens on top of a
     * fully built dashboard.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        created = true

        sessionPrefs = PreferenceHelper(this)
        storageSeekBar = findViewById<SeekBar>(R.id.seek_storage)

        calldoradoPrefs = PreferenceStore(this)
        // Restoring the count here makes the cap in onActivityResult hold across app restarts.
        overlayPromptCount = calldoradoPrefs!!.prefs.getInt("_cdo_count_3", 0)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        importLayout = findViewById(R.id.rl_import)
        crossImage = findViewById(R.id.anim_cross)
        notiAlertView = findViewById(R.id.noti_alart_view)

        setSupportActionBar(toolbar)
        setPermissionListener(this)
        AppUtils.logEvent(this, "Dashboard")
        receiverShareBroadcastReceiver = DashboardSendReceiver(this)
        // Listens only for the local "Sharing-initialized" action; DashboardSendReceiver gets this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverShareBroadcastReceiver, IntentFilter("Sharing-initialized"))

        dashboardModel = ViewModelProvider(this).get(DashboardViewModel::class.java)
        // The context stored here is what the free-space measurement below reads back as
        // modelContext.
        dashboardModel.context = this

        // Total size of the internal volume
        var totalBytes = 0L
        // Only the primary (internal shared) volume is measured. The loop breaks after it even if
        // getTotalBytes threw, so no second volume is tried. Without a primary volume, totalBytes
        // stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageStatsManager = getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager
            for (storageVolume in storageManager.storageVolumes) {
                if (!storageVolume.isPrimary) {
                    continue
                }
                val uuid = storageVolume.uuid
                // StorageVolume.getUuid can return null for the primary emulated volume.
                // StorageManager.UUID_DEFAULT is the identifier StorageStatsManager expects for
                // it.
                val storageUuid = if (uuid == null) StorageManager.UUID_DEFAULT else UUID.fromString(uuid)
                try {
                    println("StorageHelper.getTotalInternal storage:" + storageUuid + " : " + storageVolume.getDescription(this) + " : " + storageVolume.state)
                    totalBytes = storageStatsManager.getTotalBytes(storageUuid)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                break
            }
        } else {
            // Before API 29, the size comes from StatFs on the data directory, for example
            // 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes.
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSizeLong
            totalBytes = statFs.blockCountLong * blockSize
        }
        // The formatted text is split on spaces. With exactly two parts, such as "3.8" and "GB",
        // they are joined back with one space. With any other count only the first part is kept.
        val txtTotalLeg = FileUtils.formatFileSize(totalBytes)
        txtTotalLeg.split(" ").let {
            if (it.size == 2) {
                // transferStatus carries the total; TotalSpaceObserver is attached to it in
                // onResume.
                dashboardModel.transferStatus?.setValue("${it[0]} ${it[1]}")
            } else {
                dashboardModel.transferStatus?.setValue("${it[0]}")
            }
        }

        // Free space on the internal volume
        val modelContext = dashboardModel.context!!
        println("StorageHelper.getAvailableMemory " + Build.VERSION.SDK_INT)
        var freeBytes = 0L
        // Same search as the total above, with the same primary-only break, but each volume's
        // description is logged before the primary check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageStatsManager = modelContext.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageManager = modelContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            for (storageVolume in storageManager.storageVolumes) {
                println("StorageHelper.getAvailableInternal " + storageVolume.getDescription(modelContext))
                if (!storageVolume.isPrimary) {
                    continue
                }
                val uuid = storageVolume.uuid
                val storageUuid = if (uuid == null) StorageManager.UUID_DEFAULT else UUID.fromString(uuid)
                try {
                    println("StorageHelper.getTotalInternal storage:" + storageUuid + " : " + storageVolume.getDescription(modelContext) + " : " + storageVolume.state)
                    freeBytes = storageStatsManager.getFreeBytes(storageUuid)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                break
            }
        } else {
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSizeLong
            // availableBlocksLong counts only blocks open to apps, so free space can be smaller
            // than a raw free-block count would give.
            freeBytes = statFs.availableBlocksLong * blockSize
        }
        val txtFreeLeg = FileUtils.formatFileSize(freeBytes)
        txtFreeLeg.split(" ").let {
            if (it.size == 2) {
                dashboardModel.transferMessage?.setValue("${it[0]} ${it[1]}")
            } else {
                dashboardModel.transferMessage?.setValue("${it[0]}")
            }
        }

        // Used is total minus free: 64,000,000,000 − 20,000,000,000 = 44,000,000,000 bytes. If
        // either measurement stayed 0, the difference reflects only the other value.
        val txtUsedLeg = FileUtils.formatFileSize(totalBytes - freeBytes)
        txtUsedLeg.split(" ").let {
            if (it.size == 2) {
                dashboardModel.transferTitle?.setValue("${it[0]} ${it[1]}")
            } else {
                dashboardModel.transferTitle?.setValue("${it[0]}")
            }
        }

        viewTypes = ArrayList()
        viewTypes!!.add("TYPE_VIEW_LIST")
        viewTypes!!.add("TYPE_VIEW_LIST_FNQ")

        val rv = findViewById<RecyclerView>(R.id.rv_dashboard)
        if (null != rv) {
            // Horizontal layout, so the two dashboard pages scroll sideways and the pager
            // indicator below tracks them.
            rv.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        }
        if (viewTypes != null) {
            // The adapter is created only when viewTypes exists, which the lines above always
            // ensure, and is set on the same RecyclerView.
            dashboardAdapter = DashboardAdapter(this, viewTypes!!).apply {
                findViewById<RecyclerView>(R.id.rv_dashboard).adapter = this
            }
        }
        val indicator = findViewById<ScrollingPagerIndicator>(R.id.indicator)
        if (null != indicator) {
            indicator.attachToPager(rv, RecyclerViewAttacher())
        }

        var cardViewSendData = findViewById<CardView>(R.id.cv_send_data)
        if (null != cardViewSendData) {
            cardViewSendData.setOnClickListener(this)
        }
        var cardViewReceiveData = findViewById<CardView>(R.id.cv_receive_data)
        if (null != cardViewReceiveData) {
            cardViewReceiveData.setOnClickListener(this)
        }
        val txtHistory = findViewById<TextView>(R.id.txt_history)
        txtHistory.setOnClickListener(this)
        importLayout?.setOnClickListener(this)
        crossImage?.setOnClickListener(this)
        findViewById<CardView>(R.id.cardview_faq_click).setOnClickListener(this)
        // The banner view from AdManager is added to the "adsbanner" container.
        findViewById<LinearLayout>(R.id.adsbanner).addView(AdManager.getInstance().getBannerView(this))

        // The flag is written right after show, so the dialog appears on the first launch where
        // "isNewFeatureAlert" is false and never again. Since it is not cancelable, only the cross
        // button closes it.
        if (!PrefKeys.prefs.getBoolean("isNewFeatureAlert", false)) {
            val dialog = Dialog(this, R.style.MyDialogTheme)
            val window = dialog.getWindow()
            if (null != window) {
                window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_btn_white))
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_new_feature_alert)
            dialog.setCancelable(false)
            dialog.show()
            AppUtils.logEvent(this, "GA_NEW_FEATURE_PROMPT")
            val crossBtn = dialog.findViewById<View>(R.id.ic_cross) as ImageView
            val txtShareLink = dialog.findViewById<View>(R.id.share_link_btn) as TextView
            val imgCopy = dialog.findViewById<View>(R.id.img_copy) as ImageView
            val txtAppLink = dialog.findViewById<View>(R.id.txt_app_link) as TextView
            crossBtn.setOnClickListener(DialogDismissButtonListener(dialog))
            txtShareLink.setOnClickListener(AppStoreLinkClickListener(this))
            imgCopy.setOnClickListener(CopyLinkClickListener(this))
            txtAppLink.setOnClickListener(OpenAppStoreLinkClickListener(this))

            // apply saves asynchronously; the in-memory value is already true for any later read
            // in this process.
            val editor = PrefKeys.prefs.edit()
            editor.putBoolean("isNewFeatureAlert", true)
            editor.apply()
        }

        // The helper is built and initialized with this activity before the launch extras below
        // can start another screen.
        sharingHelper = SharingHelper(this)
        sharingHelper!!.initialize(this)

        // Two independent routes read the launch intent: PARAM_FROM (together with the CDO flag)
        // and click_value. If both are set, both can start an activity.
        if (null != intent) {
            val type = intent.getStringExtra("click_type")
            val value = intent.getStringExtra("click_value")

            paramFrom = intent.getStringExtra("PARAM_FROM")
            fromCallDorado = intent.getBooleanExtra("PARAM_FROM_CALL_DORADO", false)
            // A null paramFrom passes the first test, because null equals "" is false, but it
            // matches none of the three names, so nothing starts.
            if (fromCallDorado && !paramFrom.equals("")) {
                if (paramFrom.equals("PARAM_FROM_CDO_HISTORY")) {
                    startActivity(Intent(this, TransferHistoryActivity::class.java))
                } else if (paramFrom.equals("PARAM_FROM_CDO_SEND")) {
                    DataHelper.intLive.value = 0
                    startActivity(Intent(this, SendActivity::class.java))
                } else if (paramFrom.equals("PARAM_FROM_CDO_RECEIVED")) {
                    startActivity(Intent(this, ReceiverShareActivity::class.java))
                }
            }

            // Both extras must be present, though only click_value picks the target; an unknown
            // value starts nothing.
            if (type != null && value != null) {
                when (value) {
                    "paused_list" -> {
                        startActivity(Intent(this, NotificationActivity::class.java))
                    }
                    "send_files" -> {
                        DataHelper.intLive.value = 0
                        startActivity(Intent(this, SendActivity::class.java))
                    }
                    "history" -> {
                        startActivity(Intent(this, TransferHistoryActivity::class.java))
                    }
                    "received_files" -> {
                        startActivity(Intent(this, ReceiverShareActivity::class.java))
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        //Unregister receiver when activity is destroyed
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(receiverShareBroadcastReceiver)
    }

    /**
     * Only request 186 is handled, and only the first result is checked. An empty result array,
     * such as a cancelled request, falls to the log branch. A denial raises and commits the
     * counter, then shows a rationale dialog whose title depends on whether the system would still
     * show the prompt.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 186) {
            if (grantResults.size > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                overlayPromptCount++
                calldoradoPrefs?.let {
                    it.editor.putInt("_cdo_count_3", overlayPromptCount)
                    it.editor.commit()
                }


                val title: String
                if (!shouldShowRationale(permissions)) {
                    title = resources.getString(R.string.dont_ask_permission_header)
                } else {
                    title = resources.getString(R.string.phone_permission_header)
                }
                showPermissionRationaleDialog(title, resources.getString(R.string.grant), resources.getString(R.string.deny), object : BaseShareActivity.DialogChoiceListener {
                    override fun onNegative(di: DialogInterface?) {
                        // If the prompt can no longer be shown, the app's details settings page
                        // opens with request 200. Otherwise READ_PHONE_STATE and CALL_PHONE are
                        // requested again under 186, which re-enters this method.
                        if (!shouldShowRationale(permissions)) {
                            val i = Intent()
                            i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            i.data = Uri.fromParts("package", packageName, null)
                            startActivityForResult(i, 200)
                        } else {
                            ActivityCompat.requestPermissions(this@DashboardActivity, arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE), 186)
                        }
                        di?.dismiss()
                    }

                    override fun onPositive(di: DialogInterface?) {

                    }
                })
            } else {
                Log.d("HomeActivity", "Hello onPermissionResult olaaadasfsdzgsgv")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Runs on every return to the dashboard: refreshes shared data, schedules ResumeCheckTask,
     * attaches observers once, resets the list and seek bar, and may send the feedback mail.
     */
    override fun onResume() {
        super.onResume()
        FetchData.refreshData(this)
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // ResumeCheckTask runs on the UI thread after 1000 ms.
        android.os.Handler().postDelayed(ResumeCheckTask(this), 1000)

        val totalSpaceObserver = dashboardModel.transferStatus
        val freeSpaceObserver = dashboardModel.transferMessage
        val usedSpaceObserver = dashboardModel.transferTitle

        // observe with the same owner on each resume would stack extra observers. Because LiveData
        // delivers its latest value to a new observer, the single set attached here still gets the
        // values posted in onCreate.
        if (!spaceObserversAdded) {
            spaceObserversAdded = true
            totalSpaceObserver?.observe(this, TotalSpaceObserver(this))
            freeSpaceObserver?.observe(this, FreeSpaceObserver(this))
            usedSpaceObserver?.observe(this, UsedSpaceObserver(this))
        }

        viewTypes?.clear()
        viewTypes?.add("TYPE_VIEW_LIST")
        viewTypes?.add("TYPE_VIEW_LIST_FNQ")
        // The shared TouchConsumeListener instance is attached to the storage seek bar on every
        // resume.
        storageSeekBar?.setOnTouchListener(TouchConsumeListener.instance)
        findViewById<RecyclerView>(R.id.rv_dashboard)?.scrollToPosition(0)

        val isFeedback = sessionPrefs!!.sharedPreferences.getBoolean("FaqQuaryButtonClick", false)
        if (isFeedback) {
            sessionPrefs!!.setFaqQueryButtonClicked(false)
            val emailIntent = Intent(Intent.ACTION_SEND)
            // The recipient is read from RemoteConfig.adMobOpenId, and the body records the app
            // name, device brand, model and SDK level.
            val to = arrayOf(RemoteConfig.adMobOpenId)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack")
            emailIntent.type = "text/plain"
            val feedbacktext = "Write your issue/query here : \n\n\n\n" + resources.getString(R.string.app_name) + "\n" + "Device Brand:   " + Build.BRAND + "\nDevice Model: " + Build.MODEL + "\nDevice Version: " + android.os.Build.VERSION.SDK_INT
            emailIntent.putExtra(Intent.EXTRA_TEXT, feedbacktext)
            var bestResolve: ResolveInfo? = null
            val activities = packageManager.queryIntentActivities(emailIntent, 0)
            // Keeps the last activity whose package ends in ".gm" or whose name contains "gmail".
            // With no match, the intent stays implicit and the system picks the handler.
            for (info in activities) {
                if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.lowercase().contains("gmail")) bestResolve = info
            }
            if (null != bestResolve) {
                emailIntent.setClassName(bestResolve.activityInfo.packageName, bestResolve.activityInfo.name)
            }
            startActivity(emailIntent)
        }
    }

    /**
     * Builds a six-row popup. Each row listener gets the popup window, so it can act on it after
     * the tap. The final true makes the window focusable, so touches outside it close it.
     */
    fun setPopUpWindow(v: View) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popUpView = inflater.inflate(R.layout.custom_pop_up_menu, null)
        val llPendingImport = popUpView.findViewById<View>(R.id.ll_pending_import) as LinearLayout
        val llFeedback = popUpView.findViewById<View>(R.id.ll_feedback) as LinearLayout
        val llRateUs = popUpView.findViewById<View>(R.id.ll_rate_us) as LinearLayout
        val llFreeApps = popUpView.findViewById<View>(R.id.ll_free_apps) as LinearLayout
        val llShareApp = popUpView.findViewById<View>(R.id.ll_share_app) as LinearLayout
        val llAboutUs = popUpView.findViewById<View>(R.id.ll_about_us) as LinearLayout
        val popUpWindow = PopupWindow(popUpView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        // Show the menu below the anchor view
        popUpWindow.showAsDropDown(v, -10, -90)
        llPendingImport.setOnClickListener(PendingImportsClickListener(this, popUpWindow))
        llFeedback.setOnClickListener(FeedbackClickListener(this, popUpWindow))
        llRateUs.setOnClickListener(RateUsClickListener(this, popUpWindow))
        llFreeApps.setOnClickListener(MoreAppsClickListener(this, popUpWindow))
        llShareApp.setOnClickListener(ShareAppClickListener(this, popUpWindow))
        llAboutUs.setOnClickListener(AboutUsClickListener(this, popUpWindow))
    }

    /**
     * Yes opens the store through PlayStoreOpenListener; No uses the shared DialogCancelListener
     * instance.
     */
    fun singleSharingClick(v: View) {
        val builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        builder.setTitle("Single File Sharing")
        builder.setMessage("Download through Play Store")
        builder.setPositiveButton(resources.getString(R.string.yes), PlayStoreOpenListener(this))
        builder.setNegativeButton(resources.getString(android.R.string.no), DialogCancelListener.instance)
        val alert11 = builder.create()
        alert11.show()
    }
}
