/*
 * Shows the categories of one received transfer in two lists and imports a tapped category's file
 * into this phone's call log, contacts, SMS inbox or calendar. onCreate reads the transfer key
 * from the intent, attaches two CategoryImportAdapter instances to two RecyclerViews and starts
 * loadReceivedFilesCoroutine on an IO coroutine. onCategoryAction picks an importer from the file
 * path and checks permissions first; Messages go through a confirmation dialog and then
 * onActivityResult. Each loader parses the file on Dispatchers.IO and writes through the
 * ContentResolver. It then returns to the main thread, dismisses the progress dialog and calls
 * setImportingResult, which clears the category's import flag and saves the transfer's import
 * history.
 */
package com.galrifen.elnotia.ui.activities

import android.Manifest
import android.app.role.RoleManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Telephony
import android.util.Log
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handler.AdManager
import app.resources.AppUtils
import app.data.loader.DataHelper
import app.transfer.model.FileEntry
import app.sharing.adapter.CategoryImportAdapter
import app.permission.BaseShareActivity
import app.permission.DefaultSmsRoleCallback
import app.permission.loadReceivedFilesCoroutine
import com.example.transferdatamodel.models.CategoryData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galrifen.elnotia.R
import com.evdadex.share.models.CalendarLogsModel
import com.evdadex.share.models.SMS
import com.evdadex.share.models.TransferDataHistory
import com.evdadex.share.models.TransferFileData
import ezvcard.Ezvcard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Type
import java.util.TimeZone

/**
 * Also acts as the click listener passed to both adapters, so taps on either list arrive in
 * onCategoryAction with the adapter position.
 */
class ReceivedFilesActivity : BaseShareActivity(), CategoryImportAdapter.CategoryClickListener {
    /**
     * Backs rv_category_import; setImportingResult indexes it by the tapped position and scans
     * every entry's `import` flag to decide whether the whole transfer is done.
     */
    var importCategories: ArrayList<CategoryData>? = null
    /**
     * Backs rv_category_received through the second adapter; nothing in this class changes it
     * after onCreate.
     */
    var receivedCategories: ArrayList<CategoryData>? = null
    /**
     * Both adapters are created only when the intent carries "key"; with no key they stay
     * uninitialised, and any later access to them throws.
     */
    lateinit var receivedFilesAdapter: CategoryImportAdapter
    lateinit var receivedFilesAdapterReceived: CategoryImportAdapter
    /**
     * Identifies the transfer; it is passed to both adapters and used in setImportingResult as the
     * map key into transferHistory and for the notify and save calls.
     */
    var transferKey: String? = null
    /**
     * Holds the last result handed to setImportingResult; a true value is what lets that method
     * update flags and history.
     */
    var importing: Boolean = false
    /**
     * Set together with pendingFilePath by the Messages branch, before any dialog or permission
     * prompt, so that onActivityResult can start loadSms with the same row later.
     */
    var pendingImportIndex: Int = 0
    var pendingFilePath: String? = null
    /**
     * Captured when Messages is tapped, before any role change; below Android Q, loadSms puts this
     * package into the change-default-SMS intent.
     */
    var defaultSmsPackage: String? = null
    var fromTransferHistory: Boolean = false
    var fromPendingImport: Boolean = false
    var transferHistories: ArrayList<TransferDataHistory>? = null
    var receivedFileList: ArrayList<TransferFileData>? = null
    /**
     * Read by setImportingResult: its getListMap entry for transferKey supplies the sender record
     * whose import flags are updated and then saved.
     */
    var transferHistory: TransferDataHistory? = null

    /**
     * The order of steps matters: the category lists exist and the adapters are built on them
     * before the loader coroutine starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_received_files)
        setSupportActionBar(findViewById<Toolbar?>(R.id.toolbar))

        transferKey = getIntent().getStringExtra("key")
        fromTransferHistory = getIntent().getBooleanExtra("fromTransferHistory", false)
        fromPendingImport = getIntent().getBooleanExtra("isFromPendingImport", false)


        importCategories = ArrayList<CategoryData>()
        receivedCategories = ArrayList<CategoryData>()
        // Only this guard decides whether the adapters exist; the RecyclerViews still get layout
        // managers without one, so they show nothing.
        if (transferKey != null)
            receivedFilesAdapter =
                CategoryImportAdapter(
                    this,
                    transferKey!!,
                    importCategories!!,
                    this, fromTransferHistory
                )
        if (transferKey != null)
            receivedFilesAdapterReceived =
                CategoryImportAdapter(this, transferKey!!, receivedCategories!!, this, fromTransferHistory)
        findViewById<RecyclerView>(R.id.rv_category_import)
            .setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        if (transferKey != null)
            findViewById<RecyclerView>(R.id.rv_category_import).setAdapter(receivedFilesAdapter)
        findViewById<RecyclerView>(R.id.rv_category_received)
            .setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        if (transferKey != null)
            findViewById<RecyclerView>(R.id.rv_category_received).setAdapter(receivedFilesAdapterReceived)
        AppUtils.logEvent(this, "Received_Files_Open")
        // The adapters already hold importCategories and receivedCategories, so they are built on
        // these same list instances before loading begins.
        CoroutineScope(Dispatchers.IO).launch {
            loadReceivedFilesCoroutine()
        }
        val adsbanner = findViewById<LinearLayout?>(R.id.adsbanner)
        if (adsbanner != null) {
            adsbanner.addView(AdManager.getInstance().getBannerView(this))
        }
        // The banner view is added before initAds is called, so the layout gets the view even if
        // ads load later.
        AdManager.getInstance().initAds(this, false)
    }

    /**
     * The home (up) button closes the screen; the call still falls through to super, so its return
     * value decides whether the event counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        println("ReceivedFilesActivity.onRequestPermissionsResult dsasjkghs " + requestCode + " " + permissions)
        // A toast appears only when some permission in a code-100 request was refused; an empty
        // grantResults array, as from a cancelled prompt, shows nothing.
        if (requestCode == 100 && grantResults.any { it != PackageManager.PERMISSION_GRANTED })
            Toast.makeText(this, "Permission denied, nothing was imported", Toast.LENGTH_SHORT).show()
    }

    /**
     * Matching uses substrings in a fixed order, and the first branch that matches wins: a path
     * containing both "CallLogs" and "Contacts" is imported as call logs. A path matching no
     * keyword does nothing.
     */
    override fun onCategoryAction(filePath: String, position: Int) {
        if (filePath.contains("CallLogs")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the WRITE permission is checked, but both READ and WRITE are requested, so
                // a grant of READ alone still leads back to the request.
                if (checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    loadCallLogs(filePath, position)
                } else {
                    // All permission requests use code 100. onRequestPermissionsResult imports nothing
                    // (a refusal is reported), so after a grant the user has to tap the category again.
                    ActivityCompat.requestPermissions(
                        this, arrayOf<String>(
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.WRITE_CALL_LOG
                        ), 100
                    )
                }
            } else {
                loadCallLogs(filePath, position)
            }
        } else if (filePath.contains("Contacts")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    loadContacts(filePath, position)
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf<String>(
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS
                        ), 100
                    )
                }
            } else {
                loadContacts(filePath, position)
            }
        } else if (filePath.contains("Messages")) {
            // These are stored before the permission check, so a later tap on another Messages row
            // replaces them.
            pendingImportIndex = position
            pendingFilePath = filePath
            defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permission here leads only to the confirmation dialog; the actual import starts
                // from onActivityResult with request code 101 and RESULT_OK.
                if (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                    showConfirmDialog(
                        R.string.default_sms_alert, R.string.ok, R.string.cancel,
                        DefaultSmsRoleCallback(this)
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf<String>(Manifest.permission.READ_SMS), 100
                    )
                }
            } else {
                showConfirmDialog(
                    R.string.default_sms_alert, R.string.ok, R.string.cancel,
                    DefaultSmsRoleCallback(this)
                )
            }
        } else if (filePath.contains("Calendar")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    loadCalendar(filePath, position)
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf<String>(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                        ), 100
                    )
                }
            } else {
                loadCalendar(filePath, position)
            }
        }
    }

    /**
     * Reads the whole file as text and parses it with Gson as a list of CalendarLogsModel, then
     * inserts one Events row per entry. An empty file makes Gson return null, and assigning that
     * to the non-null list type throws, so the result is false. Rows inserted before a failure
     * stay in place: with three entries and the second null, the first is inserted, log!! throws
     * on the second, and the toast still says "No file found".
     */
    fun loadCalendar(filePath: String, position: Int) {
        showProgressDialog()
        AppUtils.logEvent(this, "Calendar_Import")
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                Log.e("TASK", "Started background task")
                var isSuccess = false
                try {
                    val file = File(filePath)
                    val fileReader = FileReader(file)
                    val bufferedReader = BufferedReader(fileReader)
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while ((bufferedReader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line).append("\n")
                    }
                    bufferedReader.close()
                    val jsonString = stringBuilder.toString()
                    Log.d("MainActivity", jsonString)
                    val gson = Gson()
                    val listType: Type? = object : TypeToken<List<CalendarLogsModel>?>() {}.getType()
                    val calenderList: MutableList<CalendarLogsModel?> = gson.fromJson<MutableList<CalendarLogsModel?>>(jsonString, listType)
                    // The sender's calendar id means nothing here: events go into a calendar of this phone.
                    val localCalendarId = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
                        ?.use { if (it.moveToFirst()) it.getLong(0) else null }
                    for (log in calenderList) {
                        val values = ContentValues().apply {
                            put(CalendarContract.Events.DTSTART, log!!.getDtstart())
                            put(CalendarContract.Events.TITLE, log.getTitle())
                            put(CalendarContract.Events.DESCRIPTION, log.getDescription())
                            // Always the timezone of this device, not of the sending device, so
                            // DTSTART values are read in the local zone.
                            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                            put(CalendarContract.Events.CALENDAR_ID, localCalendarId ?: log.getCalendarId())
                            put(CalendarContract.Events.RRULE, log.getRule())
                            put(CalendarContract.Events.DURATION, log.getDuration())
                            // Marks every imported event as having an alarm, whatever the source
                            // entry contains.
                            put(CalendarContract.Events.HAS_ALARM, 1)
                        }
                        getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values)
                    }
                    isSuccess = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after both success and failure, so the progress dialog stays up about one
                // second longer than the import itself.
                Thread.sleep(1000)
                isSuccess
            }
            dismissProgressDialog()
            // Any exception, including a parse error or a failed insert, ends up here as the same
            // "No file found" message.
            if (!result) {
                setImportingResult(false, position)
                Toast.makeText(this@ReceivedFilesActivity, "No file found", Toast.LENGTH_SHORT)
                    .show()
            } else {
                setImportingResult(true, position)
                Toast.makeText(
                    this@ReceivedFilesActivity,
                    "Importing calendar successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Follows the same read, Gson parse and background pattern as loadCalendar, but each FileEntry
     * is handed to DataHelper.insertCallLog with its phoneNumber, subtitle and timestamp. An empty
     * or null file fails the same way, through the non-null list type.
     */
    fun loadCallLogs(filePath: String, position: Int) {
        showProgressDialog()
        AppUtils.logEvent(this, "Call_Logs_Import")
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                Log.e("TASK", "Started background task")
                var isSuccess = false
                try {
                    val file = File(filePath)
                    val fileReader = FileReader(file)
                    val bufferedReader = BufferedReader(fileReader)
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while ((bufferedReader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line).append("\n")
                    }
                    bufferedReader.close()
                    // This response will have Json Format String
                    val jsonString = stringBuilder.toString()
                    val gson = Gson()
                    val listType = object : TypeToken<MutableList<FileEntry?>?>() {
                    }.getType()

                    val calenderList: MutableList<FileEntry> =
                        gson.fromJson<MutableList<FileEntry>>(jsonString, listType)
                    // Insertion stops at the first exception; entries written before it remain,
                    // and the row is reported as failed.
                    for (item in calenderList) {
                        DataHelper.insertCallLog(
                            getContentResolver(),
                            item.phoneNumber,
                            item.subtitle,
                            item.timestamp,
                            this@ReceivedFilesActivity
                        )
                    }
                    isSuccess = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Thread.sleep(1000)
                isSuccess
            }
            dismissProgressDialog()
            if (!result) {
                setImportingResult(false, position)
                Toast.makeText(this@ReceivedFilesActivity, "No file found", Toast.LENGTH_SHORT)
                    .show()
            } else {
                setImportingResult(true, position)
                Toast.makeText(
                    this@ReceivedFilesActivity,
                    "Importing call logs successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Parses every vCard in the file with ez-vcard and adds one contact per telephone number. A
     * card with two numbers gives two addContact calls with the same name, and a card with no
     * number adds nothing. Unlike the other loaders, there is no one-second delay here.
     */
    fun loadContacts(filePath: String, position: Int) {
        showProgressDialog()
        AppUtils.logEvent(this, "Contacts_Import")
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                Log.e("TASK", "Started background task")
                var isSuccess = false
                try {
                    val contacts =
                        Ezvcard.parse(File(filePath)).all()
                    for (contact in contacts) {
                        for (telephoneNumber in contact.getTelephoneNumbers()) {
                            // Get individual contact details
                            val number = telephoneNumber.text
                            // With no formatted name, the number is also used as the display name
                            // passed to addContact.
                            if (contact.getFormattedName() != null && contact.getFormattedName().getValue() != null) {
                                val name: String
                                name = contact.getFormattedName().getValue()
                                DataHelper.addContact(
                                    getContentResolver(),
                                    name,
                                    number
                                )
                            } else {
                                DataHelper.addContact(
                                    getContentResolver(),
                                    number,
                                    number
                                )
                            }
                        }
                    }
                    isSuccess = true
                } catch (e: java.lang.Exception) {
                    // Some exceptions have no message, so toString gives the log a non-null text
                    // in either case.
                    val message = e.message ?: e.toString()
                    Log.e("ReceivedFilesActivity", message)
                    e.printStackTrace()
                }

                isSuccess
            }
            dismissProgressDialog()
            if (!result) {
                setImportingResult(false, position)
                Toast.makeText(this@ReceivedFilesActivity, "No file found", Toast.LENGTH_SHORT)
                    .show()
            } else {
                setImportingResult(true, position)
                Toast.makeText(
                    this@ReceivedFilesActivity,
                    "Importing contacts successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Parses the file as a list of SMS and inserts each one into the SMS inbox with READ set to 0,
     * using the sender's address, text and _time. All messages go to the inbox and arrive unread,
     * whatever their original box or state. It runs from onActivityResult and is started only
     * after the user has confirmed in the Messages dialog.
     */
    fun loadSms(filePath: String, position: Int) {
        showProgressDialog()
        AppUtils.logEvent(this, "Sms_Import")
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                Log.e("TASK", "Started background task")
                var isSuccess = false
                try {
                    val file = File(filePath)
                    val fileReader = FileReader(file)
                    val bufferedReader = BufferedReader(fileReader)
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while ((bufferedReader.readLine().also { line = it }) != null) {
                        stringBuilder.append(line).append("\n")
                    }
                    bufferedReader.close()
                    val jsonString = stringBuilder.toString()
                    Log.d("MainActivity", jsonString)
                    val gson = Gson()
                    val listType: Type? = object : TypeToken<List<SMS?>?>() {}.getType()
                    val smsList: MutableList<SMS?> = gson.fromJson(jsonString, listType)
                    for (sms in smsList) {
                        val values = ContentValues().apply {
                            put(Telephony.Sms.ADDRESS, sms!!.getAddress())
                            put(Telephony.Sms.BODY, sms.getMsg())
                            put(Telephony.Sms.DATE, sms._time)
                            put(Telephony.Sms.READ, 0)
                        }
                        getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values)
                    }
                    isSuccess = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Thread.sleep(1000)
                isSuccess
            }
            dismissProgressDialog()

            // Ask for the default SMS app role after the import
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager =
                    getSystemService(RoleManager::class.java) as RoleManager
                // On Q and later, the prompt is skipped when this app already holds ROLE_SMS.
                if (!roleManager.isRoleHeld(RoleManager.ROLE_SMS)) {
                    val roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS)
                    // Request code 102, not 101: a RESULT_OK from this prompt must not start
                    // loadSms again.
                    startActivityForResult(roleRequestIntent, 102)
                }
            } else {
                // Below Q, the change-default screen is always started, naming the package
                // captured in onCategoryAction.
                val intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsPackage)
                startActivityForResult(intent, 102)
            }

            if (!result) {
                setImportingResult(false, position)
                Toast.makeText(this@ReceivedFilesActivity, "No file found", Toast.LENGTH_SHORT)
                    .show()
            } else {
                setImportingResult(true, position)
                Toast.makeText(
                    this@ReceivedFilesActivity,
                    "Importing sms successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Does nothing when both transferHistory and transferKey are null. With result false it only
     * stores false in importing. With true, it clears the tapped category's `import` flag,
     * refreshes the list, and then, if no category still has `import` set, marks the sender record
     * as imported. Example: three flagged categories, two imported leaves one flagged and the
     * transfer unmarked; importing the third marks it.
     */
    fun setImportingResult(result: Boolean, position: Int) {
        if (transferHistory == null && transferKey == null) {
            return
        }
        val senderDataList =
            transferHistory?.getListMap()?.get(transferKey)
        var senderData: TransferFileData? = null
        if (senderDataList != null)
            // Only the first TransferFileData for this key is updated; any further entries in the
            // list are left as they are.
            senderData = senderDataList[0]
        this.importing = result
        if (importing) {
            // Guards the index read below, which assumes that position is a valid index into
            // importCategories.
            if (importCategories!!.isEmpty()) return
            var importRemain = false
            val categoryData = importCategories!![position]
            categoryData.`import` = false
            receivedFilesAdapter.notifyDataSetChanged()
            for (importCategory in importCategories!!) {
                if (importCategory.`import`) {
                    importRemain = true
                }
            }
            // Mark the transfer as imported once no category is left to import
            if (importRemain.not()) {
                if (transferHistory != null && transferKey != null) {
                    senderData?.setImportData(true)
                }
            }
            // Clears the sender-side entry whose key equals categoryName as well, so the saved
            // history matches the list; a missing entry is skipped through the safe calls.
            senderData?.getSendDataMap()?.get(categoryData.categoryName)?.`import` = false
            // Listeners are notified before the history is saved, and both calls run even when
            // other categories remain to import.
            AppUtils.notifyImportChanged(this, transferKey)
            AppUtils.saveImportHistory(this, transferHistory, transferKey)
        }
    }

    /**
     * Only request code 101 is handled. With RESULT_OK it imports the file and position stored by
     * the Messages branch; any other result code shows a refusal toast. Other request codes,
     * including 102, fall through with no effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The progress dialog is shown before the null check, so it also appears when
            // pendingFilePath is null and no load starts.
            showProgressDialog()
            if (pendingFilePath != null) loadSms(pendingFilePath!!, pendingImportIndex)
        } else if (requestCode == 101) {
            Toast.makeText(this, "Not the default SMS app, messages were not imported", Toast.LENGTH_SHORT).show()
        }
    }
}
