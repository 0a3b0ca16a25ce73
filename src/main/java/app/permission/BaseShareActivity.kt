/*
 * Hosts the transfer screens' bottom sheets and alert dialogs, stacks fragments into
 * R.id.container, and leads the user through runtime, all-files-access, location and
 * write-settings permissions. Permission flows start at requestStoragePermission or
 * showPermissionDialog, which keep the caller's ResettableListener in permissionListener. They end
 * in onRequestPermissionsResult or onActivityResult. Those handlers re-read the real grant state
 * and then do one of three things: notify that listener (clearViewCache or reset), show a
 * rationale dialog, or open a settings screen that reports back and starts the loop again. The
 * dialog helpers skip show() while the activity is finishing and log show failures instead of
 * throwing.
 */
package app.permission

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galrifen.elnotia.R

import app.billing2.RemoteConfig
import app.data.loader.DataHelper
import app.handler.AdManager
import app.resources.AppUtils
import app.transfer.callback.TransferListener
import app.transfer.callback2.TransferControl
import app.ui.listener.ResettableListener
import app.ui.listener.SelectionChangeListener

/**
 * Subclasses inherit the dialog, fragment and permission helpers; each helper uses this activity
 * as the dialog context and as the receiver of permission and settings results.
 */
abstract class BaseShareActivity : AppCompatActivity() {



    /**
     * Shows a bottom sheet for picking the other device's platform; isSender only switches the
     * three captions between the send and receive strings, while both platform buttons also
     * receive isSender and platformSelectionListener and decide what follows.
     */
    open fun showChoosePlatformDialog(isSender: Boolean, platformSelectionListener: SelectionChangeListener){
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bottomSheetDialog.setContentView(R.layout.dialog_choose_platform)
        bottomSheetDialog.setCancelable(true)
        val sheetDialog = bottomSheetDialog.behavior
        // Setting the expanded state before show() opens the sheet at full height instead of its
        // peek height.
        sheetDialog?.state = BottomSheetBehavior.STATE_EXPANDED
        // Nothing is shown once the activity is finishing, and a BadTokenException from a dead
        // window is only logged; the views below are wired in every case, even if the sheet never
        // appears.
        if (!isFinishing) {
            try {
                bottomSheetDialog.show()
            } catch (badToken: WindowManager.BadTokenException){
                badToken.printStackTrace()
            }
        }
        // Logged on every call, including calls where show() was skipped.
        AppUtils.logEvent(this, "GA_CHOOSE_PLATFORM_PROMPT")
        val adView = bottomSheetDialog.findViewById<LinearLayout>(R.id.adsbanner)
        val iButton: RelativeLayout? = bottomSheetDialog.findViewById(R.id.btn_ios)
        val aButton: RelativeLayout? = bottomSheetDialog.findViewById(R.id.btn_android)
        val txtAndroid: TextView? = bottomSheetDialog.findViewById(R.id.txt_android_share)
        val txtIos: TextView? = bottomSheetDialog.findViewById(R.id.txt_ios_share)
        val iCross: ImageView? = bottomSheetDialog.findViewById(R.id.ic_cross)
        val txtPlatform: TextView? = bottomSheetDialog.findViewById(R.id.txt_choose_platform)
        val shareLink: TextView? = bottomSheetDialog.findViewById(R.id.share_link_btn)

        val imgCopy: ImageView? = bottomSheetDialog.findViewById(R.id.img_copy)
        val txtAppLink: TextView? = bottomSheetDialog.findViewById(R.id.txt_app_link)

        // A banner from AdManager is added to the sheet's adsbanner container on each call; if the
        // container is missing the banner is not added.
        adView?.addView(AdManager.getInstance().getBannerView(this))
        if (isSender) {
            txtPlatform?.text = getString(R.string.choose_platform_send_data)
            txtAndroid?.text = getString(R.string.transfer_new_android_phone)
            txtIos?.text = getString(R.string.transfer_new_iphone)
        } else {
            txtPlatform?.text = getString(R.string.choose_platform_receive_data)
            txtAndroid?.text = getString(R.string.receive_old_android_phone)
            txtIos?.text = getString(R.string.receive_old_iphone)
        }
        iCross?.setOnClickListener(DialogCloseClickListener(bottomSheetDialog))

        // The iOS and Android rows get different listener classes, both holding isSender, this
        // activity, the selection listener and the sheet; the link-sharing, copy and app-link
        // views only receive this activity.
        iButton?.setOnClickListener(TransferTypeClickListener(isSender, this, platformSelectionListener, bottomSheetDialog))
        aButton?.setOnClickListener(TransferToAndroidClickListener(platformSelectionListener, isSender, this, bottomSheetDialog))
        shareLink?.setOnClickListener(AppStoreShareClickListener(this))
        imgCopy?.setOnClickListener(CopyAppStoreLinkClickListener(this))
        txtAppLink?.setOnClickListener(OpenAppStoreClickListener(this))
    }

    /**
     * Shows the sharing-type sheet; its three rows and the down arrow each get their own listener,
     * and the rows' listeners hold sharingActionListener together with the sheet.
     */
    open fun showSharingTypeDialog(context: Context, sharingActionListener: TransferListener){
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogNew)
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bottomSheetDialog.setContentView(R.layout.dialog_choose_sharing_type)
        bottomSheetDialog.setCancelable(true)
        if (!isFinishing) {
            try {
                bottomSheetDialog.show()
            } catch (badToken: WindowManager.BadTokenException){
                badToken.printStackTrace()
            }
        }

        val closeLayout = bottomSheetDialog.findViewById<RelativeLayout>(R.id.rl_phone_switch)
        val receiveLayout = bottomSheetDialog.findViewById<RelativeLayout>(R.id.rl_receive)
        val sendLayout = bottomSheetDialog.findViewById<RelativeLayout>(R.id.rl_send)
        val imgDown = bottomSheetDialog.findViewById<ImageView>(R.id.img_down)

        imgDown?.setOnClickListener(DialogDismissClickListener(bottomSheetDialog))
        closeLayout?.setOnClickListener(SharingCloseClickListener(sharingActionListener, bottomSheetDialog))
        receiveLayout?.setOnClickListener(SharingShareClickListener(sharingActionListener, bottomSheetDialog))
        sendLayout?.setOnClickListener(SharingSendClickListener(sharingActionListener, bottomSheetDialog))
    }

    /**
     * Adds the fragment on top of whatever R.id.container already holds and records a back-stack
     * entry named after its simple class name, so Back removes it again; the same name is also the
     * fragment tag.
     */
    fun showFragment(fragment: Fragment) {

        addBackStackListenerOnce()

        val transaction = supportFragmentManager.beginTransaction()
        val className = fragment.javaClass.simpleName
        transaction.addToBackStack(className)
        supportFragmentManager.backStackEntryCount
        transaction.add(R.id.container, fragment, fragment.javaClass.simpleName)
        transaction.commit()
    }
    /**
     * Like showFragment, but replace() removes the fragments currently in R.id.container before
     * adding this one; popping the entry brings them back.
     */
    fun showFragmentInSecondContainer(fragment: Fragment) {

        addBackStackListenerOnce()

        val transaction = supportFragmentManager.beginTransaction()
        val className = fragment.javaClass.simpleName
        transaction.addToBackStack(className)
        supportFragmentManager.backStackEntryCount
        transaction.replace(R.id.container, fragment, fragment.javaClass.simpleName)
        transaction.commit()
    }

    fun getBackStackCount(): Int = supportFragmentManager.backStackEntryCount

    /**
     * Stays null until the first fragment is shown; once set, it marks that a listener is already
     * registered with the fragment manager.
     */
    private var backStackListener: BackStackListener? = null

    /**
     * Registers one BackStackListener per activity instance; without the null check every
     * showFragment call would add another listener, and each back-stack change would reach all of
     * them.
     */
    private fun addBackStackListenerOnce() {
        if (backStackListener == null) {
            backStackListener = BackStackListener(this)
            supportFragmentManager.addOnBackStackChangedListener(backStackListener!!)
        }
    }

    /**
     * Sends the toolbar Up arrow through normal Back handling, so a fragment on the back stack is
     * popped before the activity closes; returning true marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Copies DataHelper.intLive's current value into mode; while that value is null, mode keeps
     * what it had, which is DEFAULT_MODE (0) if nothing set it.
     */
    fun loadStoredMode() {
      val m = DataHelper.intLive.value
        if (m != null) {
            mode = m
        }
    }

    var screenTag: String = ""
    var progressDialog : Dialog? = null
    /**
     * Kept by requestStoragePermission so that retries after a settings screen or a rationale
     * dialog pass the same value back in.
     */
    private var cancelOnDeny : Boolean = false

    /**
     * Runtime permissions that hasAllPermissions and requestStoragePermission check on Android 6
     * to 10.
     */
    private val allPermissions = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.READ_SMS,
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * The same list without WRITE_EXTERNAL_STORAGE: on Android 11 and later, storage depends on
     * all-files access (Environment.isExternalStorageManager), so only these are checked and
     * requested at runtime.
     */
    private val dataPermissions = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.READ_SMS,
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    @JvmField val storageAndLocationPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Shared by the runtime request in requestStoragePermission and by the app-details settings
     * screen opened from its denial dialog, so both onRequestPermissionsResult and
     * onActivityResult branch on it.
     */
    private val REQUEST_STORAGE = 201

    /**
     * Instance fields rather than constants; onRequestPermissionsResult compares incoming codes
     * against them, and a settings screen opened for one of them reports back under that same
     * code.
     */
    @JvmField val REQUEST_WRITE_SETTINGS = 101
    @JvmField val REQUEST_CONTACTS = 102
    @JvmField val REQUEST_CALENDAR = 103
    @JvmField val REQUEST_FILES_ACCESS = 104


    /**
     * Starts at DEFAULT_MODE and changes only through loadStoredMode or callers writing this
     * public field.
     */
    @JvmField var mode = DEFAULT_MODE
    /**
     * Set by setPermissionListener or requestStoragePermission; the result handlers call
     * clearViewCache or reset on it, and while it is null those calls do nothing.
     */
    @JvmField var permissionListener: ResettableListener? = null
    
    /**
     * Holds the sheet from the most recent showPermissionDialog call.
     */
    @JvmField var permissionDialog: BottomSheetDialog? = null
    internal var pendingText: String = ""

    /**
     * Receives the two button presses of showPermissionRationaleDialog; the dialog argument is
     * nullable, so implementations dismiss it with a safe call.
     */
    interface DialogChoiceListener {
        fun onPositive(dialog: DialogInterface?)
        fun onNegative(dialog: DialogInterface?)
    }
    /**
     * Opens the system screen that lets this package modify system settings; the outcome arrives
     * in onActivityResult under requestCode, and only Settings.System.canWrite tells whether
     * access was given.
     */
    fun requestWriteSettings(requestCode: Int) {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.packageName))
        startActivityForResult(intent, requestCode)
    }

    fun hasLocationPermission() =
        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * On Android 11+ this is true only with all-files access plus every dataPermissions entry. On
     * 6 to 10 every allPermissions entry must be granted. Below 6 permissions are granted at
     * install, so it returns true. Each loop stops at the first missing permission.
     */
    fun hasAllPermissions() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Environment.isExternalStorageManager()) {
            var allGranted = true
            for (permission in dataPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }
            allGranted

        } else false
    }
    else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var allGranted = true
            for (permission in allPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }
            allGranted

        } else true
    }

    fun hasStoragePermission() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED


    /**
     * Builds the permission sheet, whose text lists only what is still missing, always in the
     * order write-settings, storage, location. The Allow button's listener receives requestCode,
     * and the sheet is kept in permissionDialog.
     */
    open fun showPermissionDialog(requestCode: Int) {
        permissionDialog = BottomSheetDialog(this, R.style.BottomSheetDialogNew)
        permissionDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        permissionDialog!!.setContentView(R.layout.permission_layout)
        permissionDialog!!.setCancelable(true)
        val sheetDialog = permissionDialog!!.behavior
         sheetDialog?.state = BottomSheetBehavior.STATE_EXPANDED
        if (!isFinishing) {
            try {
                permissionDialog!!.show()
            } catch (badToken: WindowManager.BadTokenException) {
                badToken.printStackTrace()
            }
        }

        val permissionImageView = permissionDialog?.findViewById<ImageView>(R.id.iv_permission_top)
        val permissionTextView = permissionDialog?.findViewById<TextView>(R.id.tv_permission_sub_text)
        val permissionHeader = permissionDialog?.findViewById<TextView>(R.id.tv_permission_header)
        val allowPermission = permissionDialog?.findViewById<TextView>(R.id.allow_doc_permission)
        val closePermission = permissionDialog?.findViewById<ImageView>(R.id.cross_click)

        permissionImageView?.background = ContextCompat.getDrawable(this, R.drawable.ic_no_data)
        permissionImageView?.visibility = View.VISIBLE
        permissionTextView?.visibility = View.VISIBLE
        permissionHeader?.visibility = View.VISIBLE
        permissionHeader?.text = getString(R.string.required_permission)
        allowPermission?.visibility = View.VISIBLE

        val spannableStringBuilder = SpannableStringBuilder()
        // Example: with write-settings already allowed but storage and location missing, the text
        // holds two highlighted paragraphs; with everything granted it stays empty.
        if (!Settings.System.canWrite(this))
            appendHighlightedLine(getString(R.string.settings_desc), spannableStringBuilder)

        if (!hasStoragePermission())
            appendHighlightedLine(getString(R.string.storage_desc), spannableStringBuilder)

        if (!hasLocationPermission())
            appendHighlightedLine(getString(R.string.location_desc), spannableStringBuilder)

        permissionTextView?.text = spannableStringBuilder

        allowPermission?.setOnClickListener(LocationPermissionClickListener(this, requestCode))

        closePermission?.setOnClickListener(DialogCancelButtonListener(this))
    }

    /**
     * Returns true as soon as any permission wants a rationale, skipping later entries; an empty
     * array gives false. Example: READ_SMS false, then READ_CALENDAR true, gives true. After a
     * denial, false means the system will not show the request again, and the result handlers use
     * that to choose the app-details settings path.
     */
    fun shouldShowRationale(permissions: Array<out String>): Boolean {
        var show = false
        for (permission in permissions) {
            show = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
            if (show) break
        }
        return show
    }

    /**
     * Shows a cancellable alert whose buttons forward to listener through ButtonListener and
     * ButtonClickListener. Touches outside do not close it, but Back still cancels it. Nothing is
     * shown while finishing, and errors from setup or show are logged.
     */
    open fun showPermissionRationaleDialog(msg: String, positiveBtn: String?, negativeBtn: String?, listener: DialogChoiceListener) {

        val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogCustom)
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        alertBuilder.setMessage("" + msg)
        alertBuilder.setCancelable(true)
        alertBuilder.setPositiveButton(positiveBtn, ButtonListener(listener))
        alertBuilder.setNegativeButton(negativeBtn, ButtonClickListener(listener))
        alertBuilder.setOnCancelListener(NoOpCancelListener.INSTANCE)
        val alert11 = alertBuilder.create()
        try {
            alert11.setCanceledOnTouchOutside(false)
            if (!isFinishing) {
                alert11.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern with string resource ids and a framework AlertDialog: the positive button, the
     * negative button and a Back cancel each get their own wrapper around the nullable
     * TransferControl, and a null listener reaches the wrappers unchanged.
     */
    open fun showConfirmDialog(messageId: Int, confirmId: Int, cancelId: Int, listener: TransferControl?) {
        val message = getString(messageId)
        val confirm = getString(confirmId)
        val cancel = getString(cancelId)
        val alertBuilder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        alertBuilder.setMessage("" + message)
        alertBuilder.setCancelable(true)
        alertBuilder.setPositiveButton(confirm, CallbackConfirmListener(listener))
        alertBuilder.setNegativeButton(cancel, CallbackDismissClickListener(listener))
        alertBuilder.setOnCancelListener(CallbackCancelClickListener(listener))
        val alert11 = alertBuilder.create()
        try {
            alert11.setCanceledOnTouchOutside(false)
            if (!isFinishing) {
                alert11.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One-button version of showConfirmDialog: only the confirm button and a Back cancel reach
     * listener.
     */
    open fun showMessageDialog(messageId: Int, confirmId: Int, listener: TransferControl?) {
        val message = getString(messageId)
        val confirm = getString(confirmId)
        val alertBuilder = AlertDialog.Builder(this, R.style.MyDialogTheme)
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
        alertBuilder.setMessage("" + message)
        alertBuilder.setCancelable(true)
        alertBuilder.setPositiveButton(confirm, CallbackConfirmClickListener(listener))
        alertBuilder.setOnCancelListener(CallbackCancelListener(listener))
        val alert11 = alertBuilder.create()
        try {
            alert11.setCanceledOnTouchOutside(false)
            if (!isFinishing) {
                alert11.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks whether to cancel the transfer. It passes a TransferCancelListener whose acknowledge()
     * does one of two things: with isMainActivity true, it broadcasts a cancel interrupt and
     * finishes this activity; otherwise it calls FetchLauncher.startFetch().
     */
    fun confirmCancelTransfer(context: Context, isMainActivity: Boolean) = showConfirmDialog(R.string.cancel_transfer, R.string.yes, R.string.no, TransferCancelListener(isMainActivity, this, context))
    /**
     * Dismisses any earlier progress dialog first, so progressDialog only refers to the newest
     * one; a failed dismiss is ignored and a failed show is logged.
     */
    open fun showProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
        }
        try {
            progressDialog = Dialog(this, R.style.TransDialog)
            progressDialog?.setContentView(R.layout.progress_dialog)
            progressDialog?.setCancelable(true)
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes true to showInterstitial only when RemoteConfig.contactUrl equals "1" exactly; any
     * other value passes false.
     */
    fun showAdIfEnabled() {
        if(RemoteConfig.contactUrl == "1") {
            AdManager.getInstance().showInterstitial(this, true)

        }else{
            AdManager.getInstance().showInterstitial(this, false)
        }
    }
    /**
     * Dismisses the dialog only while it is showing; any exception from the check or from dismiss
     * is swallowed.
     */
    open fun dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog?.isShowing!!) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    open fun shareLink(context: Context, linkURL: String) {

        // The shared text is RemoteConfig.developerEmail, a space, then the link. It is kept
        // apart from pendingText, which tracks the fragment on top.
        val shareText = """${RemoteConfig.developerEmail} $linkURL"""

        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        // Html.fromHtml turns markup and entities in the text into plain characters before it goes
        // into EXTRA_TEXT.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText).toString())
        // NEW_TASK lets a context that is not an activity start the chooser.
        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(Intent.createChooser(sendIntent, "Share using"))
    }
    /**
     * Opens url in whichever app handles VIEW; if no app can, the exception is only logged.
     */
    open fun openUrl(url: String) {
        try {
            val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
            startActivity(viewIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Puts text on the clipboard as plain text labelled "Copied Text"; the toast uses this
     * activity, whatever context is passed in.
     */
    open fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        val clip = android.content.ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show()
    }

    /**
     * Appends text as one paragraph followed by a blank line: the first character turns red and
     * everything before the first ':' turns bold. The text needs a ':' after its first character,
     * because indexOf returns -1 otherwise and setSpan rejects a negative end. Example: "Storage:
     * needed" gets a red S and a bold "Storage".
     */
    fun appendHighlightedLine(text: String, builder: SpannableStringBuilder) {
        val redSpannableString = SpannableString(text)
        redSpannableString.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        redSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, text.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(redSpannableString)
        builder.append("\n")
        builder.append("\n")
    }

    fun setPermissionListener(listener: ResettableListener) {
        this.permissionListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Stores listener and cancelOnDeny, then takes one of three paths. If everything is granted,
     * it calls listener.clearViewCache() at once. Missing runtime permissions are requested under
     * REQUEST_STORAGE. On Android 11+ without all-files access, the settings screen opens under
     * 1001. Results of the last two paths arrive in onRequestPermissionsResult and
     * onActivityResult.
     */
    fun requestStoragePermission(listener: ResettableListener, cancelOnDeny: Boolean) {
        this.permissionListener = listener
        this.cancelOnDeny = cancelOnDeny
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With all-files access already granted, only the runtime data permissions remain to
            // be checked.
            if (Environment.isExternalStorageManager()) {
                var allGranted = true
                for (permission in dataPermissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false
                        break
                    }
                }
                if (allGranted) listener.clearViewCache()
                else
                    ActivityCompat.requestPermissions(this, dataPermissions, REQUEST_STORAGE)
            }
            else {
                // The package-specific all-files screen is tried first; if starting it throws, the
                // general all-files screen opens instead, still under 1001.
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.data = Uri.parse(java.lang.String.format("package:%s", this.applicationContext.packageName))
                    this.startActivityForResult(intent, 1001)
                }
                catch (e: Exception) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    this.startActivityForResult(intent, 1001)
                }
            }
        } else {
            // Android 6 to 10 use the full runtime list, including WRITE_EXTERNAL_STORAGE; below 6
            // the listener is notified at once because permissions are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var allGranted = true
                for (permission in allPermissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false
                        break
                    }
                }
                if (allGranted) listener.clearViewCache()
                else
                    ActivityCompat.requestPermissions(this, allPermissions, REQUEST_STORAGE)
            }
            else listener.clearViewCache()
        }
    }

    /**
     * Sends an in-process broadcast with action "Sharing-Interupt" and the boolean extra
     * "isCanceled"; receivers must register for that exact spelling through LocalBroadcastManager.
     */
    fun sendSharingInterrupt(context: Context, isCancel: Boolean) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("Sharing-Interupt").putExtra("isCanceled", isCancel))
    }
    /**
     * On Android 11+ it opens the all-files settings screen under requestCode, and does nothing if
     * access is already granted, so then no result arrives. Below 11 it requests read and write
     * storage at runtime, and the answer comes to onRequestPermissionsResult.
     */
    fun requestAllFilesAccess(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.addCategory("android.intent.category.DEFAULT")
                    intent.data = Uri.parse(java.lang.String.format("package:%s", this.applicationContext.packageName))
                    this.startActivityForResult(intent, requestCode)
                } catch (e: Exception) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    this.startActivityForResult(intent, requestCode)
                }
            }
        } else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }

    /**
     * Settings screens do not report through resultCode whether anything was granted, so each
     * branch re-reads the grant state itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 200 continues through clearViewCache when hasAllPermissions holds and otherwise
        // closes this activity.
        if (requestCode == 200) {
            if (hasAllPermissions()) {
                permissionListener?.clearViewCache()
            } else {
                finish()
            }
        } else if (requestCode == 1001) {
            // Back from the all-files-access settings screen
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If all-files access is now granted, the code either calls reset() or requests
                // the remaining data permissions under REQUEST_STORAGE. If not, a dialog offers
                // finishAffinity on the positive button and another requestStoragePermission round
                // on the negative one. Below Android 11 a 1001 result changes nothing.
                if (Environment.isExternalStorageManager()) {
                    var allGranted = true
                    for (permission in dataPermissions) {
                        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false
                            break
                        }
                    }
                    if (allGranted) permissionListener?.reset()
                    else
                        ActivityCompat.requestPermissions(this, dataPermissions, REQUEST_STORAGE)
                }
                else {
                    showPermissionRationaleDialog(getString(R.string.manage_external_storage_permission), getString(R.string.allow), getString(R.string.exit),
                            object : DialogChoiceListener {

                                override fun onPositive(dialog: DialogInterface?) {
                                    dialog?.dismiss()
                                    finishAffinity()
                                }

                                override fun onNegative(dialog: DialogInterface?) {
                                    permissionListener?.let { requestStoragePermission(it, cancelOnDeny) }
                                    dialog?.dismiss()
                                }
                            })
                }
            }
        } else if (requestCode == REQUEST_FILES_ACCESS) {
            // Once hasAllPermissions holds, reset() is called; until then the flow restarts with
            // cancelOnDeny forced to false.
            if (hasAllPermissions()) permissionListener?.reset()
            else permissionListener?.let { requestStoragePermission(it, false) }
        } else if (requestCode == REQUEST_STORAGE) {
            // Reached when the user returns from the app-details screen opened after a denial; it
            // retries with the stored cancelOnDeny until everything is granted, then calls
            // reset().
            if (hasAllPermissions()) permissionListener?.reset()
            else permissionListener?.let { requestStoragePermission(it, cancelOnDeny) }
        }
    }

    /**
     * Empty grantResults, which an interrupted request gives, are ignored. Each branch re-checks
     * the real state with the has* methods instead of reading grantResults. On denial, a rationale
     * dialog shows the don't-ask-again message when shouldShowRationale is false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            if (requestCode == REQUEST_STORAGE) {
                if (!hasAllPermissions()) {
                    val message = if (!shouldShowRationale(permissions))
                        getString(R.string.dont_ask_permission_header)
                    else getString(R.string.permission_header)
                    // The positive button only dismisses. The negative button opens this app's
                    // details settings when no rationale is expected, because a new request would
                    // then be refused without a prompt, and otherwise asks again with the same
                    // permissions and code.
                    showPermissionRationaleDialog(message, getString(R.string.grant), getString(R.string.deny),
                            object : DialogChoiceListener {

                                override fun onPositive(dialog: DialogInterface?) {
                                    dialog?.dismiss()
                                }

                                override fun onNegative(dialog: DialogInterface?) {
                                    if (!shouldShowRationale(permissions)) {
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        intent.data = Uri.fromParts("package", this@BaseShareActivity.packageName, null)
                                        this@BaseShareActivity.startActivityForResult(intent, requestCode)
                                    } else {
                                        this@BaseShareActivity.requestPermissions(permissions, requestCode)
                                    }
                                    dialog?.dismiss()
                                }
                            })
                } else {
                    permissionListener?.reset()
                }
            }
            else if (requestCode == REQUEST_WRITE_SETTINGS) {
                // This branch decides on hasStoragePermission(); with storage available, the
                // listener's clearViewCache is called.
                if (!hasStoragePermission()) {
                    val message = if (!shouldShowRationale(permissions))
                        getString(R.string.dont_ask_permission_header)
                    else getString(R.string.permission_header)
                    showPermissionRationaleDialog(message, getString(R.string.grant), getString(R.string.deny),
                            object : DialogChoiceListener {

                                override fun onPositive(dialog: DialogInterface?) {
                                    dialog?.dismiss()
                                }

                                override fun onNegative(dialog: DialogInterface?) {
                                    if (!shouldShowRationale(permissions)) {
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        intent.data = Uri.fromParts("package", this@BaseShareActivity.packageName, null)
                                        this@BaseShareActivity.startActivityForResult(intent, this@BaseShareActivity.REQUEST_WRITE_SETTINGS)
                                    }
                                    else this@BaseShareActivity.requestPermissions(permissions, this@BaseShareActivity.REQUEST_WRITE_SETTINGS)
                                    dialog?.dismiss()
                                }
                            })
                } else {
                    permissionListener?.clearViewCache()
                }
            }
            else if (requestCode == REQUEST_CONTACTS || requestCode == REQUEST_CALENDAR) {
                // Contacts and calendar results go through a chain of checks that stops at the
                // first gap: first location, through a rationale dialog; then storage, through
                // all-files settings on Android 11+ and a dialog below that; then write-settings.
                // Only REQUEST_CALENDAR notifies the listener once all three are present;
                // REQUEST_CONTACTS has no final call here.
                if (!hasLocationPermission()) {
                    val message = if (!shouldShowRationale(permissions))
                        getString(R.string.dont_ask_permission_header)
                    else getString(R.string.permission_header)
                    showPermissionRationaleDialog(message, getString(R.string.grant), getString(R.string.deny),
                            object : DialogChoiceListener {

                                override fun onPositive(dialog: DialogInterface?) {
                                    dialog?.dismiss()
                                }

                                override fun onNegative(dialog: DialogInterface?) {
                                    if (!shouldShowRationale(permissions)) {
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        intent.data = Uri.fromParts("package", this@BaseShareActivity.packageName, null)
                                        this@BaseShareActivity.startActivityForResult(intent, requestCode)
                                    }
                                    else this@BaseShareActivity.requestPermissions(permissions, requestCode)
                                    dialog?.dismiss()
                                }
                            })
                }
                else if (!hasStoragePermission()) {
                    // requestAllFilesAccess reuses the incoming code, so the settings screen
                    // reports back under REQUEST_CONTACTS or REQUEST_CALENDAR.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) requestAllFilesAccess(requestCode)
                    else {
                        val message = if (!shouldShowRationale(permissions))
                            getString(R.string.dont_ask_permission_header)
                        else getString(R.string.permission_header)
                        showPermissionRationaleDialog(message, getString(R.string.grant), getString(R.string.deny),
                                object : DialogChoiceListener {

                                    override fun onPositive(dialog: DialogInterface?) {
                                        dialog?.dismiss()
                                    }

                                    override fun onNegative(dialog: DialogInterface?) {
                                        if (!shouldShowRationale(permissions)) {
                                            val intent = Intent()
                                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            intent.data = Uri.fromParts("package", this@BaseShareActivity.packageName, null)
                                            this@BaseShareActivity.startActivityForResult(intent, requestCode)
                                        }
                                        else this@BaseShareActivity.requestPermissions(permissions, requestCode)
                                        dialog?.dismiss()
                                    }
                                })
                    }
                }
                else {
                    if (!Settings.System.canWrite(this)) {
                        // The write-settings screen also reports back to onActivityResult under
                        // this same code.
                        this@BaseShareActivity.requestWriteSettings(requestCode)
                    }
                    else if (requestCode == REQUEST_CALENDAR) {
                        permissionListener?.clearViewCache()
                    }
                }
            }
        }
    }
    companion object {
        const val DEFAULT_MODE = 0

    }
}
