/*
 * Implements the home screen where the user picks files to share and starts a send or receive.
 * onCreate builds the tabbed pager (history plus four media categories), the drawer, the toolbar
 * and the bubble navigation bar, and registers LiveData observers and a local broadcast receiver
 * that launches SendActivity. The send and receive buttons check the write-settings, location and
 * storage permissions before they load files or open the platform dialog. The callbacks from that
 * flow set TransferSigner.placeholder, start a transfer activity and swap the bottom bar. The
 * displayed "0 Bytes" text in txt_selected_size is the shared test for an empty selection, used by
 * both onBackPressed and the single-send button.
 */
package com.galrifen.elnotia.singlesharing.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.NotificationActivity
import com.galrifen.elnotia.ui.activities.TransferHistoryActivity
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity
import com.galrifen.elnotia.ui.activities.send.SendActivity
import com.evdadex.share.activity.ReceiverShareActivity
import com.evdadex.share.activity.SenderDeviceActivity

import engine.app.ui.AboutUsActivity

import app.ui.main.observer.ActivityHolder
import app.ui.main.observer.AlbumFragment
import app.ui.main.observer.BubbleNavPageListener
import app.ui.main.observer.ResumeRunnable
import app.ui.main.observer.SharingButtonObserver
import app.ui.main.observer.TotalSizeObserver
import app.ui.main.observer.ViewPagerObserver
import app.files.adapters.TabPagerAdapter
import app.files.fragments.AudioFragment
import app.files.fragments.DocFragment
import app.files.fragments.ImagesFragment
import app.files.fragments.TransferHistoryFragment
import app.files.fragments.VideosFragment
import app.gallery.viewmodel.MessageViewModel
import app.gallery.viewmodel.TitleObserver
import app.permission.BaseShareActivity
import app.ui.listener.ResettableListener
import app.ui.listener.SelectAllListener
import app.ui.listener.SelectionChangeListener
import app.transfer.TransferSigner
import app.sharing.lite.ui.callback.TransferListener
import app.callbacks.BillingStateListener
import app.data.loader.DataHelper
import app.data.loader.FetchData
import app.data.loader.FetchLauncher
import app.data.loader.PreferenceHelper
import app.resources.AppUtils
import app.handler.RateDialog
import app.ads3.FeedbackDialog
import engine.base.billing.SharingHelper
import app.billing2.RemoteConfig
import app.handler.AdManager

import java.util.Objects

/**
 * Implements the drawer, click and several app listener interfaces so that it can hand itself to
 * the views, the helpers and the base class as their single callback target.
 */
class MainActivity : BaseShareActivity(),
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        SelectionChangeListener,
        SelectAllListener, TransferListener, BillingStateListener, ResettableListener {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it is nullable so that
     * onDestroy skips unregistering when it was never assigned.
     */
    private var sharingReceiver: BroadcastReceiver? = null
    @JvmField var prefs: PreferenceHelper? = null
    @JvmField var notiIcon: ImageView? = null
    @JvmField var notiAlertView: RelativeLayout? = null
    private var importLayout: RelativeLayout? = null
    private var animCross: ImageView? = null
    @JvmField var animation: Animation? = null
    /**
     * Captured in onCreateOptionsMenu; nothing else in this class reads it.
     */
    private var optionsMenu: Menu? = null
    /**
     * Built in onCreate, then re-synced in onPostCreate and given every configuration change, so
     * the hamburger icon keeps matching the drawer state.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Page order is fixed in onCreate: 0 history, 1 images, 2 videos, 3 audio, 4 documents.
     * onOptionsItemSelected and the deep-link handling depend on these indices.
     */
    @JvmField var pagerAdapter: TabPagerAdapter? = null
    private var viewModel: MessageViewModel? = null
    private var adsHelper: SharingHelper? = null
    /**
     * Both values come from the launch intent in onCreate. fromDorado defaults to false and, when
     * it is true, suppresses the interstitial in onBillingFailed.
     */
    private var fromParam: String? = null
    private var fromDorado = false

    /**
     * Set to true right after the layout is inflated, before any listener or observer is attached.
     */
    @JvmField var created = false

    companion object {
        const val REQUEST_NONE = 0
    }

    /**
     * Below API 23, runtime permissions do not exist, so the platform dialog opens at once. From
     * API 23 on, it needs write-settings, location and storage together; if any one is missing,
     * the permission dialog opens with REQUEST_CONTACTS instead.
     */
    override fun startReceive() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showChoosePlatformDialog(false, this)
        } else {
            if (Settings.System.canWrite(this) && hasLocationPermission() && hasStoragePermission()) {
                showChoosePlatformDialog(false, this)
            } else {
                showPermissionDialog(REQUEST_CONTACTS)
            }
        }
    }

    /**
     * Sets the static TransferSigner.placeholder before starting the activity, so the tag is
     * already in place when that activity starts. It then calls FetchLauncher.startFetch and hides
     * the total-size bar in favour of the sharing buttons, which is the reverse of onFinish.
     */
    override fun setFolderSelected(sender: Boolean) {
        if(sender) {
            TransferSigner.placeholder = "ANDROID_SENDER";
            startActivity(Intent(this@MainActivity, SenderDeviceActivity::class.java))
        } else {
            TransferSigner.placeholder = "ANDROID_RECEIVER";
            startActivity(Intent(this@MainActivity, ReceiverShareActivity::class.java))
        }
        FetchLauncher.startFetch()
        findViewById<RelativeLayout>(R.id.rl_total_selected_size).visibility =
            View.GONE
        findViewById<LinearLayout>(R.id.ll_sharing_btn).visibility =
            View.VISIBLE

    }

    /**
     * Passes the three strings as fragment arguments. onBackPressed finds this fragment only if it
     * was added under the tag AlbumFragment's simple class name.
     */
    @SuppressLint("CommitTransaction")
    fun openFolderFragment(
        folderPath: String,
        folderName: String,
        categoryName: String
    ) {
        val fragment: Fragment = AlbumFragment()
        val args = Bundle()
        args.putString("folder_path", folderPath)
        args.putString("folder_name", folderName)
        args.putString("category_name", categoryName)
        fragment.arguments = args
        showFragmentInSecondContainer(fragment)
    }

    /**
     * Follows the same steps as setFolderSelected: set the placeholder, start the activity, call
     * startFetch, then swap the bottom bar. Only the pair of placeholder values differs.
     */
    override fun setFileSelected(sender: Boolean) {
        if(sender) {
            TransferSigner.placeholder = "IOS_SENDER";
            startActivity(Intent(this@MainActivity, ReceiverShareActivity::class.java))
        } else {
            TransferSigner.placeholder = "IOS_RECEIVER";
            startActivity(Intent(this@MainActivity, ReceiverShareActivity::class.java))
        }
        FetchLauncher.startFetch()
        findViewById<RelativeLayout>(R.id.rl_total_selected_size).visibility =
            View.GONE
        findViewById<LinearLayout>(R.id.ll_sharing_btn).visibility =
            View.VISIBLE

    }

    /**
     * Does nothing unless write-settings, location and storage are all granted. When they are, it
     * loads files with the same arguments as the single-send button.
     */
    override fun reset() {
        println("MainActivity.onSendPermissionGranted olaola kale kale uuu 002")
        if (Settings.System.canWrite(this)) {
            // Proceed with media handling
            if (hasLocationPermission() && hasStoragePermission())
                DataHelper.loadFiles(this@MainActivity, true, this)
        }
    }

    override fun onBillingReady() {

    }

    /**
     * Has the same permission gate as reset, but ends in startReceive, which checks the same
     * permissions again before it opens the platform dialog.
     */
    override fun clearViewCache() {
        println("MainActivity.onSendPermissionGranted olaola kale kale uuu 001")
        if (Settings.System.canWrite(this)) {
            // Proceed with media handling
            if (hasLocationPermission() && hasStoragePermission())
                startReceive()
        }

    }

    /**
     * An activity opened with PARAM_FROM_CALL_DORADO set to true never shows this interstitial.
     */
    override fun onBillingFailed() {
        if (!fromDorado) {
            AdManager.getInstance().showInterstitial(this)
        }
    }

    /**
     * Request code 101 is the code onCreate uses to launch TutorialSingleActivity. Only RESULT_OK
     * goes on to the sharing-type dialog; a cancelled tutorial leaves the screen with no dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {

            if (resultCode == Activity.RESULT_OK) {
                showSharingTypeDialog(this, sharingTypeActions())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBackPressed() {
        // 1. Handle Full-Screen Fragment container first
        val folderFragment = supportFragmentManager.findFragmentByTag(AlbumFragment::class.java.getSimpleName())
        if (folderFragment != null && folderFragment.isVisible()) {
            // A changed selection inside the album is reported by posting true to errorLiveData.
            // onCreate observes that LiveData through ViewPagerObserver, so the main pages can
            // react once the fragment closes.
            if ((folderFragment as AlbumFragment).selectionChanged) {
                val errorLiveData = FetchLauncher.errorLiveData
                if (errorLiveData != null) {
                    errorLiveData.value = true
                }
            }
            // The removal commits asynchronously. The return ends this back press here, so the
            // drawer, transfer and exit steps do not run in the same press.
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(folderFragment)
            fragmentTransaction.commit()
            return
        }

        // 2. Close Drawer if open
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawers()
            return
        }

        // 3. Transferring and Cancel Confirmation
        if (!findViewById<TextView>(R.id.txt_selected_size).text.equals("0 Bytes")) {
            confirmCancelTransfer(this@MainActivity,false)
            return
        }

        // The fetch flag and the byte total are cleared only on the exit path, after every earlier
        // step has declined to handle the press.
        if (FetchData.isFetching) {
            FetchData.isFetching = false
        }
        FetchLauncher.totalBytes = 0L

        // 4. Main Activity: Exit determination
        AdManager.getInstance().showExitAd(this, findViewById<DrawerLayout>(R.id.drawer_layout))
    }

    /**
     * Closes the drawer before handling the item and always returns true, which marks the tapped
     * item as handled and selected. IDs that match no branch are still consumed.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        when (item.itemId) {
            R.id.nav_transfer_data -> {
                AppUtils.trackEvent(this@MainActivity, "History")
                startActivity(Intent(this@MainActivity, TransferHistoryActivity::class.java))
            }
            R.id.nav_pending_imports -> {
                AppUtils.trackEvent(this@MainActivity, "Pending_Imports")
                // Without storage permission, the tap only requests all-files access with
                // REQUEST_WRITE_SETTINGS; nothing opens afterwards from this path.
                if (hasStoragePermission()) {
                    startActivity(Intent(this@MainActivity, NotificationActivity::class.java).putExtra("from_pending_import", true))
                } else {
                    requestAllFilesAccess(REQUEST_WRITE_SETTINGS)
                }
            }
            R.id.nav_pause_list -> {
                AppUtils.trackEvent(this@MainActivity, "Paused_List")
                startActivity(Intent(this@MainActivity, NotificationActivity::class.java).putExtra("from_pending_import", false))
            }
            R.id.nav_share -> {
                AppUtils.trackEvent(this@MainActivity, "Share_App")
                // The text is developerEmail followed by a space and developerName. Html.fromHtml
                // then turns any markup in those remote values into plain text before it goes into
                // EXTRA_TEXT.
                val appName = RemoteConfig.developerName
                val appPackageName = RemoteConfig.developerEmail
                val intentMessage = "$appPackageName $appName"
                val launchIntent = Intent(Intent.ACTION_SEND)
                launchIntent.type = "text/plain"
                launchIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(intentMessage).toString())
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(Intent.createChooser(launchIntent, "Share using"))
            }
            R.id.nav_rate -> {
                AppUtils.trackEvent(this@MainActivity, "Notification_Drawer_Rate_Us")
                RateDialog().show(true, this)
            }
            R.id.nav_feedback -> {
                AppUtils.trackEvent(this@MainActivity, "Feedback")
                val feedbackDialog = FeedbackDialog()
                feedbackDialog.show(this)
            }
            R.id.nav_about -> {
                AppUtils.trackEvent(this@MainActivity, "About_Us")
                Objects.requireNonNull(AdManager.getInstance())
                packageName
                startActivity(Intent(this@MainActivity, AboutUsActivity::class.java))
            }
            R.id.nav_get_free_apps -> {
                AppUtils.trackEvent(this@MainActivity, "More_Apps")
                // Any exception, such as a missing browser or an unparsable URL, is only printed,
                // and the drawer stays closed.
                try {
                    val url = RemoteConfig.developerUrl
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.nav_caller_id -> {
                // This item only records the analytics event.
                AppUtils.trackEvent(this@MainActivity, "GA_CDO_SETTNG")
            }
            R.id.nav_upgrade_premium -> {
                AppUtils.trackEvent(this@MainActivity, "Remove_Ads")
                AdManager.getInstance().showPremiumScreen(this@MainActivity)
            }
        }
        return true
    }

    /**
     * FetchData.resetFlags runs on every destroy, including configuration-driven recreation,
     * before the broadcast receiver is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        FetchData.resetFlags()
        sharingReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Below API 23, files load without checking whether anything is selected. From API 23
            // on, all three permissions must be granted, and the displayed size must differ from
            // "0 Bytes"; otherwise a toast asks for a selection.
            R.id.btn_send_single -> {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Granted automatically onInstall
                    DataHelper.loadFiles(this@MainActivity, true, this)
                } else {

                    if (Settings.System.canWrite(this) && hasLocationPermission() && hasStoragePermission()) {
                        // Only check if there are actually selected files
                        if (findViewById<TextView>(R.id.txt_selected_size).text.toString() != "0 Bytes") {
                            DataHelper.loadFiles(this@MainActivity, true, this)
                        } else {
                            Toast.makeText(this,"Select Files First", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        showPermissionDialog(REQUEST_CONTACTS)
                    }


                }
            }
            R.id.btn_phone_switch -> {
                startActivity(Intent(this@MainActivity, DashboardActivity::class.java))
            }
            // Follows the same permission gate as single send, but a denial uses REQUEST_CALENDAR
            // where the send path uses REQUEST_CONTACTS.
            R.id.btn_receive -> {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Granted automatically onInstall
                    startReceive()
                } else {

                    if (Settings.System.canWrite(this) && hasLocationPermission() && hasStoragePermission()) {
                        startReceive()
                    } else {
                        showPermissionDialog(REQUEST_CALENDAR)
                    }


                }
            }
            R.id.btn_send -> {
                // Goes through onFinish, which shows the total-size bar and hides the sharing
                // buttons.
                onFinish()
            }
            R.id.iv_cancel_selection -> {
                FetchLauncher.startFetch()
            }
            // Both views open pending imports. The v?.id check picks which analytics event is
            // recorded.
            R.id.iv_noti_icon, R.id.rl_import -> {
                if (v?.id == R.id.rl_import) AppUtils.trackEvent(this@MainActivity, "Pending_Imports_dashboard_sliding_anim")
                else AppUtils.trackEvent(this@MainActivity, "Pending_Imports_dashboard_top_icon")
                startActivity(Intent(this@MainActivity, NotificationActivity::class.java).putExtra("from_pending_import", true))
            }
            R.id.anim_cross -> {
                // Only hides the alert view; no state is stored, so it can appear again when the
                // next event sets it visible.
                notiAlertView?.visibility = View.GONE
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncing after restore makes the toggle icon match a drawer that was restored open or
        // closed.
        drawerToggle?.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle?.let {

            it.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        created = true
        
        // Broadcast receiver for sharing events
        sharingReceiver = object : BroadcastReceiver() {
            // Maps the SharingType extra to DataHelper.intLive: "Send" becomes 1, "Resume" becomes
            // 0, and anything else, including a missing extra, becomes 2. SendActivity is started
            // in every case, after the value has been set.
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.getStringExtra("SharingType")) {
                    "Send" -> {
                        DataHelper.intLive.value = 1
                    }
                    "Resume" -> {
                        DataHelper.intLive.value = 0
                    }
                    else -> {
                        DataHelper.intLive.value = 2
                    }
                }

                startActivity(Intent(this@MainActivity, SendActivity::class.java))
            }
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this process with the action
        // "Sharing-initialized".
        LocalBroadcastManager.getInstance(this).registerReceiver(sharingReceiver!!, IntentFilter("Sharing-initialized"))
        
        prefs = PreferenceHelper(this)
        val tabLayout = findViewById<TabLayout>(R.id.dash_tab_layout)
        notiIcon = findViewById(R.id.iv_noti_icon)
        notiAlertView = findViewById(R.id.noti_alart_view)
        importLayout = findViewById(R.id.rl_import)
        animCross = findViewById(R.id.anim_cross)

        // The view model is retained across recreation. keyLiveData is nullable, so when it is
        // null no TitleObserver is attached and titles are never updated.
        viewModel = ViewModelProvider(this@MainActivity).get(MessageViewModel::class.java).apply {
            lifecycleOwner = this@MainActivity
            FetchLauncher.keyLiveData?.observe(this@MainActivity, TitleObserver(this))
        }

        // Drawer initialization
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // This constructor, which takes the toolbar, makes the toggle handle the toolbar's
        // navigation click and open or close the drawer.
        drawerToggle = ActionBarDrawerToggle(
            this, findViewById(R.id.drawer_layout), findViewById<MaterialToolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.addDrawerListener(drawerToggle!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        drawerToggle?.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // A null tint list keeps each drawer icon's own colours instead of the default theme tint.
        findViewById<NavigationView>(R.id.nav_view).setItemIconTintList(null)

        // Listeners
        findViewById<LinearLayout>(R.id.btn_phone_switch).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_receive).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_send).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_send_single).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_cancel_selection).setOnClickListener(this)
        notiIcon?.setOnClickListener(this)
        importLayout?.setOnClickListener(this)
        animCross?.setOnClickListener(this)

        setPermissionListener(this)
        // Starts every new activity instance from intLive 0, the same value as a "Resume"
        // broadcast.
        DataHelper.intLive.value = 0
        
        // fragments and titles are appended in pairs, so index i in one list matches index i in
        // the other. The history page gets an empty title.
        val adapter = TabPagerAdapter(supportFragmentManager, 0).also { pagerAdapter = it }
        adapter.fragments.add(TransferHistoryFragment())
        adapter.titles.add("")
        pagerAdapter?.apply {
            fragments.add(ImagesFragment())
            titles.add("Images")
        }
        pagerAdapter?.apply {
            fragments.add(VideosFragment())
            titles.add("Videos")
        }
        pagerAdapter?.apply {
            fragments.add(AudioFragment())
            titles.add("Audio")
        }
        pagerAdapter?.apply {
            fragments.add(DocFragment())
            titles.add("Documents")
        }

        findViewById<ViewPager>(R.id.viewPager)!!.adapter = pagerAdapter
        // A limit of 5 covers every other page from any position, so all five fragments stay
        // attached once they are created.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = 5
        // Opens on Images, index 1, and sets the bubble bar to the same index. The two listeners
        // registered below keep the pager and the bar in step afterwards.
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1
        findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(1)

        val rlMain = findViewById<RelativeLayout>(R.id.rl_main)
        rlMain?.setBackgroundColor(ContextCompat.getColor(this, R.color.card_bg_image))

        findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation)
            .setNavigationChangeListener(ActivityHolder(this))

        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(BubbleNavPageListener(this))

        // Registering the observers with this activity ties them to its lifecycle. Each
        // FetchLauncher LiveData is nullable, so a null one gets no observer.
        viewModel?.messageData?.observe(this@MainActivity, TotalSizeObserver(this))
        viewModel?.let { vm ->
            FetchLauncher.errorLiveData?.observe(this@MainActivity, ViewPagerObserver(this))
            FetchLauncher.loadingLiveData?.observe(this@MainActivity, SharingButtonObserver(this))
        }

        // Show Tutorial or Platform Selection Dialog
        if (prefs != null && !prefs!!.sharedPreferences.getBoolean("single_tutorial", false)) {
            // First time or tutorial not seen: show tutorial which will auto-show platform dialog upon completion
            startActivityForResult(Intent(this, TutorialSingleActivity::class.java), 101)
        } else {
            // Tutorial already seen: show platform selection directly
            showSharingTypeDialog(this, sharingTypeActions())
        }

        // Banner insertion and SharingHelper initialization run after the tutorial or dialog
        // decision, so they run on every launch.
        findViewById<LinearLayout>(R.id.adsbanner).addView(AdManager.getInstance().getBannerView(this))
        adsHelper = SharingHelper(this)
        adsHelper!!.initialize(this)

        // Processing Intent parameters
        if (intent != null) {
            // Both click extras must be present for the deep-link block below. click_type is only
            // checked for null and is not used otherwise.
            val clickType = intent.getStringExtra("click_type")
            val clickValue = intent.getStringExtra("click_value")
            fromParam = intent.getStringExtra("PARAM_FROM")
            fromDorado = intent.getBooleanExtra("PARAM_FROM_CALL_DORADO", false)
            // The PARAM_FROM value is matched with contains, and the first match wins. For
            // example, a value that holds both PARAM_FROM_CDO_HISTORY and PARAM_FROM_CDO_SEND
            // opens history only.
            if (fromDorado && fromParam != null) {
                when {
                    fromParam!!.contains("PARAM_FROM_CDO_HISTORY") -> {
                        startActivity(Intent(this@MainActivity, TransferHistoryActivity::class.java))
                    }
                    fromParam!!.contains("PARAM_FROM_CDO_SEND") -> {
                        // intLive is set to 0 before SendActivity starts, the same as the
                        // send_files deep link below.
                        DataHelper.intLive.value = 0
                        startActivity(Intent(this@MainActivity, SendActivity::class.java))
                    }
                    fromParam!!.contains("PARAM_FROM_CDO_RECEIVED") -> {
                        startActivity(Intent(this@MainActivity, ReceiverShareActivity::class.java))
                    }
                }
            }
            if (clickType != null && clickValue != null) {
                // The outer list also accepts the two tools_ values, but the inner when has no
                // branch for them, so they match and then do nothing.
                when (clickValue) {
                    "dashboard_history", "history", "paused_list", "send_files", "received_files",
                    "tools_delete_photo_recovery", "tools_app_recovery",
                    "dashboard_images", "dashboard_videos", "dashboard_audios", "dashboard_docs" -> {
                        when(clickValue){
                            "dashboard_history", "history" -> {
                                // The pager index and the bubble bar index are set to the same
                                // value, following the page order fixed in onCreate.
                                findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
                                findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(0)
                            }
                            "dashboard_images" -> {
                                findViewById<ViewPager>(R.id.viewPager)?.currentItem = 1
                                findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(1)
                            }
                            "dashboard_videos" -> {
                                findViewById<ViewPager>(R.id.viewPager)?.currentItem = 2
                                findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(2)
                            }
                            "dashboard_audios" -> {
                                findViewById<ViewPager>(R.id.viewPager)?.currentItem = 3
                                findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(3)
                            }
                            "dashboard_docs" -> {
                                findViewById<ViewPager>(R.id.viewPager)?.currentItem = 4
                                findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(4)
                            }
                            "send_files" -> {
                                DataHelper.intLive.value = 0
                                startActivity(Intent(this@MainActivity, SendActivity::class.java))
                            }
                            "received_files" -> startActivity(Intent(this@MainActivity, ReceiverShareActivity::class.java))
                            "paused_list" -> startActivity(Intent(this@MainActivity, NotificationActivity::class.java))
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        // The menu holds the item that onOptionsItemSelected toggles; returning the super result
        // lets the default handling decide whether the menu shows.
        menuInflater.inflate(R.menu.menu_sharing_type, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /** The view-type item switches the Images tab between folders and dates (select all images of a date). */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The safe cast yields null when the adapter is missing or page 1 is not an
        // ImagesFragment, and that null sends the call to the default handling.
        val images = (pagerAdapter?.fragments?.get(1) as? ImagesFragment)?.viewModel
        if (item.itemId != R.id.action_sharing_type || images == null) return super.onOptionsItemSelected(item)
        // Flips the mode, then shows the icon of the other mode: byDate true shows the folder-view
        // icon, and false shows the file-view icon.
        images.byDate = !images.byDate
        item.setIcon(if (images.byDate) R.drawable.ic_folder_view_type else R.drawable.ic_file_view_type)
        // Reloads the image grouping under the new mode, then jumps to the Images page so the
        // change is in view.
        images.loadImagesFolderMap()
        findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        return true
    }

    override fun setAllSelected(checked: Boolean) {
        // The checked argument is ignored; every call opens the platform dialog with true, whereas
        // startReceive passes false.
        showChoosePlatformDialog(true,this)
    }

    override fun onResume() {
        super.onResume()
        FetchData.loadPendingImportList(this)
        // Handler() binds to the calling thread's looper, here the main thread, so ResumeRunnable
        // runs on the UI thread about 1000 ms after each resume.
        android.os.Handler().postDelayed(ResumeRunnable(this), 1000)
        // Below API 23, data is never fetched here. isLoading is set before fetchAllData so that
        // observers reading it see a load in progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasStoragePermission()) {
            FetchLauncher.isLoading = true
            FetchData.fetchAllData(this)
        }
    }

    override fun openDashboard() {
        startActivity(Intent(this@MainActivity, DashboardActivity::class.java))
    }

    override fun onFinish() {
        // Reverses the bar swap done in setFolderSelected and setFileSelected: the total-size bar
        // shows again and the sharing buttons hide.
        findViewById<RelativeLayout>(R.id.rl_total_selected_size).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_sharing_btn).visibility = View.GONE
    }
}
