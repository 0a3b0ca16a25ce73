package app.data.loader

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.CalendarContract
import android.provider.CallLog
import android.provider.MediaStore
import android.util.Log
import app.media.fetch.MediaColumns
import app.resources.AppUtils
import app.transfer.model.FileEntry
import com.evdadex.share.models.CalendarLogsModel
import com.evdadex.share.util.FileUtils
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.example.transferdatamodel.models.STATUS
import com.galrifen.elnotia.R
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream

/**
 * Scans the device per category and keeps the result in one map keyed by category name, which it
 * publishes through DataHelper (selectedData / categoryDataLive) and whose totals feed
 * DataHelper's size and time labels.
 *
 * fetchAllData builds the map with every category and scans images, videos, audio and documents
 * at once. Apps, contacts, SMS, calendar, call logs and other files are scanned when their row is
 * ticked (CategorySelectListener). Every category has a Fetching flag (scan running) and a Done
 * flag (scan ended, even with an error or nothing found); resetFlags clears them all, so the next
 * fetchAllData scans again. Completions run on the main thread.
 */
object FetchData {
    /** True from fetchAllData until the images and videos scans have both ended. */
    @JvmField var isFetching = false

    @JvmField var imagesFetching = false
    @JvmField var imagesDone = false
    /** Image file threads still running (cleared by FolderMapCleanupRunnable). */
    @JvmField var imagesLoading = false
    @JvmField var videosFetching = false
    @JvmField var videosDone = false
    /** Video file threads still running (cleared by FileCountRunnable). */
    @JvmField var videosLoading = false
    @JvmField var audioFetching = false
    @JvmField var audioDone = false
    @JvmField var documentsFetching = false
    @JvmField var documentsDone = false
    @JvmField var appsFetching = false
    @JvmField var appsDone = false
    @JvmField var contactsFetching = false
    @JvmField var contactsDone = false
    @JvmField var smsFetching = false
    @JvmField var smsDone = false
    @JvmField var callLogsFetching = false
    @JvmField var callLogsDone = false
    @JvmField var calendarFetching = false
    @JvmField var calendarDone = false
    @JvmField var otherFetching = false
    @JvmField var otherDone = false

    // SendActivity's share button checks which scans are still running (together these names
    // cover every category).
    @JvmStatic val IMAGES_FETCHING: Boolean get() = imagesFetching
    @JvmStatic val VIDEOS_FETCHING: Boolean get() = videosFetching
    @JvmStatic val DOCUMENTS_FETCHING: Boolean get() = documentsFetching
    @JvmStatic val APPS_FETCHING: Boolean get() = appsFetching
    @JvmStatic val MEDIA_FETCHING: Boolean get() = audioFetching
    @JvmStatic val OTHERS_FETCHING: Boolean get() = otherFetching
    @JvmStatic val PRIVATE_STATUS_FETCHING: Boolean get() = contactsFetching || smsFetching
    @JvmStatic val FETCH_ALL_FILES_FETCHING: Boolean get() = isFetching
    @JvmStatic val CACHE_ALL_FILES_FETCHING: Boolean get() = callLogsFetching
    @JvmStatic val DatafromMedia_Fetching: Boolean get() = calendarFetching

    /** vCard texts of the last contacts export (ContactsExporter). */
    @JvmField var loadedPaths = ArrayList<String>()
    /** Where the contacts, SMS, call log and calendar exports are written. */
    @JvmField var storageDir: File = File(Environment.getExternalStorageDirectory(), "Backup")
    /** Stream of the contacts export being written. */
    @JvmField var outputStream: FileOutputStream? = null

    /** The scanned categories, keyed by category name, in row order. */
    private var categoryMap = LinkedHashMap<String, CategoryData>()

    private fun initStorage(context: Context) {
        storageDir = context.getExternalFilesDir("Backup") ?: File(context.filesDir, "Backup")
        if (!storageDir.isDirectory) storageDir.mkdirs()
    }

    private fun newCategory(context: Context, nameRes: Int): CategoryData {
        val categoryData = CategoryData()
        categoryData.categoryName = context.getString(nameRes)
        categoryData.sharingStatus = STATUS.Send
        return categoryData
    }

    /**
     * Builds the category map and starts the images, videos, audio and documents scans. Does
     * nothing while a scan runs or after one has ended (until resetFlags), so the selection made on
     * the scanned data is kept.
     */
    @JvmStatic
    fun fetchAllData(context: Context) {
        if (isFetching || imagesFetching || imagesDone) return
        initStorage(context)
        isFetching = true
        categoryMap = LinkedHashMap()
        for (nameRes in intArrayOf(
            R.string.images, R.string.videos, R.string.audio, R.string.documents, R.string.apps,
            R.string.contacts, R.string.sms, R.string.call_logs_title, R.string.calendar, R.string.other
        )) {
            val categoryData = newCategory(context, nameRes)
            categoryData.isLoading = nameRes == R.string.images || nameRes == R.string.videos
            categoryMap[categoryData.categoryName!!] = categoryData
        }
        DataHelper.setDataList(categoryMap, 0L)

        imagesFetching = true
        imagesLoading = true
        val images = newCategory(context, R.string.images)
        val imageThreads = Ref.IntRef().apply { element = 1 }
        val imagesDoneAction = FolderMapCleanupRunnable(Ref.ObjectRef<Any>().apply { element = HashMap<String, Any>() }, Ref.IntRef(), imageThreads, images)
        Completable.fromAction {
            scanFolders(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaColumns.IMAGE_PROJECTION, null, null, images)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnError(LogImagesErrorConsumer.instance)
            .subscribe(imagesDoneAction) { imagesDoneAction.run() }

        videosFetching = true
        videosLoading = true
        val videos = newCategory(context, R.string.videos)
        val videoThreads = Ref.IntRef().apply { element = 1 }
        val videosDoneAction = FileCountRunnable(Ref.IntRef(), videoThreads, videos)
        Completable.fromAction {
            scanFolders(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaColumns.VIDEO_PROJECTION, null, null, videos)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnError(VideoErrorHandler.INSTANCE)
            .subscribe(videosDoneAction) { videosDoneAction.run() }

        fetchAudio(context)
        fetchDocuments(context)
    }

    /** Runs a scan on the IO pool, then onDone on the main thread, also after an error. */
    private fun runScan(tag: String, scan: Action, onDone: Action) {
        Completable.fromAction(scan)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(onDone) {
                Log.e("FetchData", "$tag error " + it.message)
                onDone.run()
            }
    }

    @JvmStatic
    fun fetchAudio(context: Context) {
        if (audioFetching) return
        audioFetching = true
        val audio = newCategory(context, R.string.audio)
        runScan("Audio", {
            scanFolders(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaColumns.AUDIO_PROJECTION, null, null, audio)
        }, {
            audioFetching = false
            audioDone = true
            updateCategoryData(audio)
            checkAllDone()
        })
    }

    @JvmStatic
    fun fetchDocuments(context: Context) {
        if (documentsFetching) return
        documentsFetching = true
        val documents = newCategory(context, R.string.documents)
        runScan("Documents", {
            val mimeTypes = arrayOf(
                "application/pdf", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel"
            )
            val selection = MediaStore.Files.FileColumns.MIME_TYPE + " IN (" + mimeTypes.joinToString(",") { "?" } + ")"
            scanFolders(context, MediaStore.Files.getContentUri("external"), MediaColumns.DOCUMENT_PROJECTION, selection, mimeTypes, documents)
        }, {
            documentsFetching = false
            documentsDone = true
            updateCategoryData(documents)
            checkAllDone()
        })
    }

    /** Other files: MediaFolderLoader groups them by folder; errors go to FetchErrorHandler. */
    @JvmStatic
    fun fetchOther(context: Context) {
        if (otherFetching) return
        otherFetching = true
        val others = newCategory(context, R.string.other)
        val publish = PublishCategoryRunnable(others)
        Completable.fromAction(MediaFolderLoader(context, others))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnError(FetchErrorHandler.INSTANCE)
            .subscribe(publish) { publish.run() }
    }

    /** Writes the call log as JSON (one FileEntry per call) and lists that file as one item. */
    @JvmStatic
    fun fetchCallLogs(context: Context) {
        if (callLogsFetching) return
        initStorage(context)
        callLogsFetching = true
        val callLogs = newCategory(context, R.string.call_logs_title)
        runScan("Call logs", {
            val entries = ArrayList<FileEntry>()
            context.contentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC")?.use { c ->
                while (c.moveToNext()) {
                    val entry = FileEntry()
                    entry.phoneNumber = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.NUMBER))
                    entry.title = c.getString(c.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME))
                    entry.subtitle = when (c.getInt(c.getColumnIndexOrThrow(CallLog.Calls.TYPE))) {
                        CallLog.Calls.INCOMING_TYPE -> "INCOMING"
                        CallLog.Calls.OUTGOING_TYPE -> "OUTGOING"
                        CallLog.Calls.MISSED_TYPE -> "MISSED"
                        else -> null
                    }
                    entry.timestamp = c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DATE))
                    entries.add(entry)
                }
            }
            exportJson(context, "CallLogs", Gson().toJson(entries), callLogs)
        }, {
            callLogsFetching = false
            callLogsDone = true
            addCategory(callLogs)
            showEstimatedTime()
        })
    }

    /** Writes the calendar events as JSON (CalendarLogsModel) and lists that file as one item. */
    @JvmStatic
    fun fetchCalendar(context: Context) {
        if (calendarFetching) return
        initStorage(context)
        calendarFetching = true
        val calendar = newCategory(context, R.string.calendar)
        runScan("Calendar", {
            val events = ArrayList<CalendarLogsModel>()
            val projection = arrayOf(
                CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
                CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.RRULE, CalendarContract.Events.DURATION
            )
            context.contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val event = CalendarLogsModel()
                    event.title = c.getString(0)
                    event.description = c.getString(1)
                    event.dtstart = if (c.isNull(2)) null else c.getLong(2)
                    event.calendarId = if (c.isNull(3)) null else c.getLong(3)
                    event.rule = c.getString(4)
                    event.duration = c.getString(5)
                    events.add(event)
                }
            }
            exportJson(context, "Calendar", Gson().toJson(events), calendar)
        }, {
            calendarFetching = false
            calendarDone = true
            addCategory(calendar)
            showEstimatedTime()
        })
    }

    /**
     * Replaces earlier exports named prefix*, writes json to storageDir/prefix<millis>.json and
     * makes that file the category's only, selected item.
     */
    private fun exportJson(context: Context, prefix: String, json: String, categoryData: CategoryData) {
        storageDir.listFiles()?.forEach { if (it.name.startsWith(prefix)) it.delete() }
        val file = File(storageDir, prefix + System.currentTimeMillis() + ".json")
        file.writeText(json)
        val fileData = FileData()
        fileData.fileName = file.name
        fileData.filePath = file.path
        fileData.categoryName = categoryData.categoryName
        fileData.totalSize = file.length()
        fileData.totalSizeTxt = FileUtils.formatFileSize(fileData.totalSize)
        fileData.totalItems = 1L
        fileData.selectedItems = 1L
        fileData.isSelection = true
        val foldersData = FoldersData()
        foldersData.folderName = categoryData.categoryName
        foldersData.folderPath = storageDir.path
        foldersData.fileDataList = arrayListOf(fileData)
        foldersData.totalSize = fileData.totalSize
        foldersData.selectedSize = fileData.totalSize
        foldersData.totalSizeTxt = fileData.totalSizeTxt
        foldersData.totalItems = 1L
        foldersData.selectedItems = 1L
        foldersData.isSelection = true
        categoryData.folderList.add(foldersData)
        categoryData.totalSize = fileData.totalSize
        categoryData.selectedSize = fileData.totalSize
        categoryData.totalSizeTxt = fileData.totalSizeTxt
        categoryData.totalItems = 1L
        categoryData.selectedItems = 1L
        categoryData.isSelection = true
        categoryData.import = true
    }

    /**
     * Lists the MediaStore rows of one query as folders (grouped by parent directory, keyed and
     * matched by folderPath), every file of more than 0 bytes selected, and sets the category
     * totals.
     */
    private fun scanFolders(
        context: Context, uri: Uri, projection: Array<String>, selection: String?, args: Array<String>?,
        categoryData: CategoryData
    ) {
        val folders = LinkedHashMap<String, FoldersData>()
        val cursor: Cursor? = context.contentResolver.query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")
        cursor?.use { c ->
            val dataColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val sizeColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val mimeColumn = c.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
            val dateColumn = c.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            while (c.moveToNext()) {
                val path = c.getString(dataColumn) ?: continue
                val file = File(path)
                val size = if (c.isNull(sizeColumn)) file.length() else c.getLong(sizeColumn)
                if (size <= 0) continue
                val folderPath = file.parent ?: ""
                val foldersData = folders.getOrPut(folderPath) {
                    FoldersData(File(folderPath).name, folderPath, ArrayList(), folders.size)
                }
                val fileData = FileData()
                fileData.fileName = file.name
                fileData.filePath = path
                fileData.fileMimeType = if (mimeColumn >= 0) c.getString(mimeColumn) else null
                fileData.folderListPosition = foldersData.categoryListPosition
                fileData.categoryName = categoryData.categoryName
                if (dateColumn >= 0) fileData.creationDate = FileUtils.formatDate(c.getLong(dateColumn) * 1000L)
                fileData.totalSize = size
                fileData.totalSizeTxt = FileUtils.formatFileSize(size)
                fileData.totalItems = 1L
                fileData.selectedItems = 1L
                fileData.selectedSize = size
                fileData.isSelection = true
                foldersData.fileDataList!!.add(fileData)
                foldersData.totalSize += size
                foldersData.totalItems += 1
            }
        }
        var totalSize = 0L
        var totalItems = 0L
        for (foldersData in folders.values) {
            foldersData.totalSizeTxt = FileUtils.formatFileSize(foldersData.totalSize)
            foldersData.selectedSize = foldersData.totalSize
            foldersData.selectedItems = foldersData.totalItems
            foldersData.isSelection = true
            totalSize += foldersData.totalSize
            totalItems += foldersData.totalItems
        }
        categoryData.folderList.addAll(folders.values)
        categoryData.totalSize = totalSize
        categoryData.totalSizeTxt = FileUtils.formatFileSize(totalSize)
        categoryData.selectedSize = totalSize
        categoryData.totalItems = totalItems
        categoryData.selectedItems = totalItems
        categoryData.isSelection = totalItems > 0
    }

    private fun publish() {
        DataHelper.selectedData = categoryMap
        DataHelper.categoryDataLive.postValue(categoryMap)
    }

    /** Puts a scanned category into the map (replacing the one of the same name) and republishes. */
    @JvmStatic
    fun addCategory(categoryData: CategoryData) {
        categoryData.isLoading = false
        categoryMap[categoryData.categoryName ?: return] = categoryData
        publish()
    }

    /** Same as addCategory, for the categories fetchAllData scans. */
    @JvmStatic
    fun updateCategoryData(categoryData: CategoryData) {
        addCategory(categoryData)
    }

    /**
     * Marks images and videos done once their file threads have ended; the whole fetch is done
     * when both are. Then refreshes the size and time labels. This runs on a later turn of the main
     * thread: a tab's read of the map made before the result went in comes back first, still sees
     * its scan fetching and asks again (ImageMapObserver, FolderMapObserver).
     */
    @JvmStatic
    fun checkAllDone() = AndroidSchedulers.mainThread().scheduleDirect {
        if (imagesFetching && !imagesLoading) {
            imagesFetching = false
            imagesDone = true
        }
        if (videosFetching && !videosLoading) {
            videosFetching = false
            videosDone = true
        }
        if (!imagesFetching && !videosFetching) isFetching = false
        showEstimatedTime()
    }

    /**
     * Total size of every category and selected size of the selected folders of the selected
     * categories, shown through DataHelper with the estimated transfer time.
     */
    @JvmStatic
    fun showEstimatedTime() {
        var totalSize = 0L
        var selectedSize = 0L
        for (categoryData in categoryMap.values) {
            totalSize += categoryData.totalSize
            if (!categoryData.isSelection) continue
            for (foldersData in categoryData.folderList) {
                if (foldersData.isSelection) selectedSize += foldersData.selectedSize
            }
        }
        DataHelper.setTotalSize(totalSize)
        DataHelper.setSelectedSize(selectedSize)
        DataHelper.updateEstimatedTime(selectedSize)
    }

    /** Clears every fetch flag, so the next fetchAllData or row tick scans again. */
    @JvmStatic
    fun resetFlags() {
        isFetching = false
        imagesFetching = false; imagesDone = false; imagesLoading = false
        videosFetching = false; videosDone = false; videosLoading = false
        audioFetching = false; audioDone = false
        documentsFetching = false; documentsDone = false
        appsFetching = false; appsDone = false
        contactsFetching = false; contactsDone = false
        smsFetching = false; smsDone = false
        callLogsFetching = false; callLogsDone = false
        calendarFetching = false; calendarDone = false
        otherFetching = false; otherDone = false
    }

    /**
     * Stores in "import_pending" whether a received transfer still holds contacts, SMS, call logs
     * or calendar data that was not imported (the same test as the pending-imports list).
     */
    @JvmStatic
    fun loadPendingImportList(context: Context) {
        var pending = false
        val history = AppUtils.getTransferHistory(context)
        if (history != null) {
            for (transferDataHistory in history) {
                val listMap = transferDataHistory.listMap ?: continue
                for (list in listMap.values) {
                    for (transferData in list ?: continue) {
                        if (!transferData.importData && transferData.shareType == 2 &&
                            transferData.sendDataMap?.keys?.any { it == "Calender" || it == "Calendar" || it == "Contacts" || it == "Call Logs" || it == "SMS" } == true
                        ) pending = true
                    }
                }
            }
        }
        PreferenceHelper(context).setImportPending(pending)
    }

    /** The dashboard's resume refresh: the pending-import flag it shows the alert from. */
    @JvmStatic
    fun refreshData(context: Context) {
        loadPendingImportList(context)
    }
}
