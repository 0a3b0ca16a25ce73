/*
 * Keeps the current selection of categories, folders and files as process-wide state, together
 * with their sizes and the estimated transfer time, and exposes these values as LiveData for
 * screens to observe. Most loader methods wrap their work in a Callable, run it on the RxJava io
 * scheduler and deliver the result on the Android main thread, so any LiveData a loader returns is
 * handed back before that work has finished. setDataList seeds selectedData first. loadFiles then
 * runs a builder that fills selectedFiles and sharingDataMap, and passes the resulting list to
 * TransferManager. insertCallLog and addContact write directly into the system call log and
 * contacts providers.
 */
package app.data.loader

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.transfer.TransferManager
import app.ui.listener.SelectAllListener
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R
import com.evdadex.share.util.FileUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

object DataHelper {
    /**
     * Full category map set by setDataList; SelectedDataCollector dereferences it with !!, so it
     * must be set before loadFiles runs without sharing.
     */
    @JvmField var selectedData: HashMap<String, CategoryData>? = null
    @JvmField var categoryDataLive: MutableLiveData<HashMap<String, CategoryData>> = MutableLiveData()
    @JvmField var estimatedTimeLive: MutableLiveData<String> = MutableLiveData()
    /**
     * Categories chosen for transfer. SelectedDataCollector adds to it only when it is already
     * non-null, and loadFiles reports all-selected exactly when it is non-empty.
     */
    @JvmField var sharingDataMap: MutableMap<String, CategoryData>? = null
    @JvmField var totalSize = 0L
    @JvmField var selectedSize = 0L
    /**
     * Running sum of file sizes added by collectFiles; setDataList and SelectedDataCollector reset
     * it before a new pass.
     */
    @JvmField var totalFileSize = 0L
    @JvmField var totalSizeLive: MutableLiveData<String> = MutableLiveData()
    @JvmField var selectedSizeLive: MutableLiveData<String> = MutableLiveData()
    /**
     * Holds the formatted selected size and total size joined as "selected / total" by
     * updateSummary.
     */
    @JvmField var selectionSummaryLive: MutableLiveData<String> = MutableLiveData()
    @JvmField var keyLive: MutableLiveData<String> = MutableLiveData()
    @JvmField var fileLive: MutableLiveData<String> = MutableLiveData()
    @JvmField var progressLive: MutableLiveData<String> = MutableLiveData()
    @JvmField var secondLive: MutableLiveData<String> = MutableLiveData()
    @JvmField var intLive: MutableLiveData<Int> = MutableLiveData()
    @JvmField var categoryLive: MutableLiveData<CategoryData> = MutableLiveData()
    @JvmField var folderLive: MutableLiveData<FoldersData> = MutableLiveData()
    @JvmField var fileDataLive: MutableLiveData<FileData> = MutableLiveData()
    /**
     * Flat list of files to transfer. collectFiles appends to it, and only setDataList empties it.
     */
    @JvmField var selectedFiles = ArrayList<com.evdadex.share.models.FileData>()
    @JvmField var selectedFileLive: MutableLiveData<com.evdadex.share.models.FileData> = MutableLiveData()

    /**
     * Adds one call-log entry with zero duration, marked as new, with empty cached name and label.
     * It returns silently, without inserting, when the resolver is null or WRITE_CALL_LOG is not
     * granted.
     */
    @JvmStatic fun insertCallLog(
        resolver: ContentResolver?,
        strNum: String,
        type: String?,
        date: Long,
        mContext: Context
    ) {
        var num = strNum
        // Codes 1, 2 and 3 match CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE; any
        // other or null type is stored as 0.
        val typeCode = when (type) {
            "INCOMING" -> 1
            "OUTGOING" -> 2
            "MISSED" -> 3
            else -> 0
        }

        // strip every dash from the number
        while (num.contains("-")) {
            // Each pass removes only the first remaining dash, so "12-34-5" becomes "1234-5" and
            // then "12345".
            val dashIndex = num.indexOf("-")
            num = num.substring(0, dashIndex) + num.substring(dashIndex + 1, num.length)
        }
        val values = ContentValues()
        values.put(CallLog.Calls.NUMBER, num)
        values.put(CallLog.Calls.DATE, (date))
        values.put(CallLog.Calls.DURATION, (0))
        values.put(CallLog.Calls.TYPE, (typeCode))
        values.put(CallLog.Calls.NEW, (1))
        values.put(CallLog.Calls.CACHED_NAME, "")
        values.put(CallLog.Calls.CACHED_NUMBER_TYPE, (0))
        values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "")
        // The values are built before this check, but nothing is written unless both the resolver
        // and the permission are present.
        if (resolver == null || ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.WRITE_CALL_LOG
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        resolver.insert(CallLog.Calls.CONTENT_URI, values)
    }


    /**
     * Builds the transfer file list in the background under a progress dialog, then publishes the
     * list to TransferManager. Afterwards it tells the listener whether anything ended up in
     * sharingDataMap.
     */
    @JvmStatic fun loadFiles(
        mContext: Context,
        isSharing: Boolean,
        onFetchAllFilesListener: SelectAllListener
    ) {
        val dialog = ProgressDialog(mContext, R.style.MyDialogTheme)
        dialog.setTitle("Smart Switch Lite")
        dialog.setMessage("Preparing data, please wait...")
        // When sharing, ShareDataBuilder is used; otherwise SelectedDataCollector flattens
        // selectedData into selectedFiles. fromCallable emits that single result and then
        // completes, or calls onError if the callable throws.
        val task: Observable<Any> =
            if (isSharing) Observable.fromCallable(ShareDataBuilder) else Observable.fromCallable(SelectedDataCollector)
        // The callable runs on an io thread while the callbacks run on the main thread, where the
        // dialog may be dismissed.
        val job = task.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val jobResult = job.doOnSubscribe(ProgressDialogConsumer(dialog))
        TransferManager.appContext = mContext
        // TransferManager gets the context and the sharing flag before the work is subscribed.
        TransferManager.defaultFalse = isSharing
        jobResult.doOnDispose(DismissDialogTask(dialog))
            .subscribe(object : Observer<Any> {
                // On failure the listener still gets true if sharingDataMap already has entries,
                // and the dialog is dismissed unconditionally.
                override fun onError(e: Throwable) {
                    if (DataHelper.sharingDataMap.isNullOrEmpty()) onFetchAllFilesListener.setAllSelected(
                        false
                    ) else onFetchAllFilesListener.setAllSelected(true)
                    dialog.dismiss()
                }

                override fun onNext(t: Any) {
                    // A null result is replaced by an empty list. Only the first element carries
                    // the sharing flag, so an empty list carries none.
                    var fileArrayList = t as ArrayList<com.evdadex.share.models.FileData>?
                    if (fileArrayList == null) fileArrayList = ArrayList()
                    if (fileArrayList.size > 0) fileArrayList[0].sharingType = isSharing
                    TransferManager.appContext = mContext
                    TransferManager.fileDataList = fileArrayList
                    TransferManager.fileListLive.setValue(fileArrayList)
                    TransferManager.appContext = mContext
                    // The category map passed on is the same sharingDataMap the builder filled,
                    // cast to HashMap.
                    TransferManager.setCategoryMap(DataHelper.sharingDataMap as HashMap<String, CategoryData>?)
                }

                // onComplete follows the single onNext, so by now TransferManager already holds
                // the list; the dialog is dismissed only if it is still showing.
                override fun onComplete() {
                    if (dialog.isShowing) dialog.dismiss()
                    if (DataHelper.sharingDataMap.isNullOrEmpty()) onFetchAllFilesListener.setAllSelected(
                        false
                    ) else onFetchAllFilesListener.setAllSelected(true)
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Starts FolderSelectionCountCallable for this category key and folder position. Errors are
     * logged by ThrowableLogger, and the result goes to MessageConsumer on the main thread;
     * progressLive is returned at once.
     */
    @JvmStatic fun loadCategory(key: String, position: Int): MutableLiveData<String> {
        Single.fromCallable(FolderSelectionCountCallable(key, position)).subscribeOn(Schedulers.io())
            .doOnError(ThrowableLogger.INSTANCE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageConsumer.INSTANCE)
        return progressLive
    }

    /**
     * Runs FolderSizeTextCallable on io and hands its string to StringConsumer on the main thread;
     * secondLive is returned immediately.
     */
    @JvmStatic fun loadFolderData(key: String, position: Int, mContext: Context): MutableLiveData<String> {
        Single.fromCallable(FolderSizeTextCallable(key, position, mContext)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StringConsumer.INSTANCE)
        return secondLive
    }

    /**
     * Runs SelectionCountCallable for the key and returns keyLive before that callable completes.
     */
    @JvmStatic fun loadSummary(key: String): MutableLiveData<String> {
        Single.fromCallable(SelectionCountCallable(key)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(LogStringConsumer.instance)
        return keyLive
    }

    /**
     * Runs SizeSummaryCallable for the key and returns fileLive before that callable completes.
     */
    @JvmStatic fun loadDetail(key: String): MutableLiveData<String> {
        Single.fromCallable(SizeSummaryCallable(key)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TagStringConsumer.instance)
        return fileLive
    }

    /**
     * Inserts a local raw contact with a given name and a mobile number as one batch, returning
     * false if applyBatch throws any exception.
     */
    @JvmStatic fun addContact(contactAdder: ContentResolver, name: String?, phone: String?): Boolean {
        val ops = ArrayList<ContentProviderOperation>()
        // Null account type and name create a raw contact that is not tied to any account.
        ops.add(
            ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build()
        )
        // The back reference to operation 0 fills RAW_CONTACT_ID with the id produced by the first
        // insert, so this row and the phone row attach to that contact.
        ops.add(
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, name)
                .build()
        )
        ops.add(
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build()
        )
        return try {
            contactAdder.applyBatch(ContactsContract.AUTHORITY, ops)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Fire-and-forget: runs RemoveFileSizeTask for one file at the given folder and file
     * positions, and passes its result to LongValueConsumer on the main thread.
     */
    @JvmStatic fun loadTransferInfo(key: String, folderPosition: Int, filePosition: Int, mContext: Context) {
        val single = Single.fromCallable(RemoveFileSizeTask(key, folderPosition, filePosition, mContext))
        val ioSingle = single.subscribeOn(Schedulers.io())
        val mainSingle = ioSingle.observeOn(AndroidSchedulers.mainThread())
        mainSingle.subscribe(LongValueConsumer.instance)
    }

    @JvmStatic fun loadStatus(
        key: String,
        mediaType: Int,
        folderPosition: Int,
        filePosition: Int,
        mContext: Context
    ) {
        // Runs RemoveFileTask for one file of the given media type; ResultIgnoringConsumer
        // receives the result on the main thread.
        Single.fromCallable(RemoveFileTask(key, mediaType, folderPosition, filePosition, mContext))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultIgnoringConsumer.instance)
    }

    /**
     * Replaces the whole selection, so selectedFiles is emptied and totalFileSize restarts from
     * fileSize. postValue may be called from any thread; observers see the map later on the main
     * thread.
     */
    @JvmStatic fun setDataList(dataList: HashMap<String, CategoryData>, fileSize: Long) {
        selectedData = dataList
        categoryDataLive.postValue(dataList)
        selectedFiles.clear()
        totalFileSize = fileSize
    }

    @JvmStatic fun setEstimatedTime(time: String) {
        // setValue must be called on the main thread, so this method and every caller of it must
        // be too.
        estimatedTimeLive.setValue(time)
    }

    /**
     * Negative sizes are clamped to 0 before formatting. selectedSizeLive is updated before
     * updateSummary reads it.
     */
    @JvmStatic fun setSelectedSize(size: Long) {
        selectedSize = size
        if (selectedSize < 0) selectedSize = 0
        selectedSizeLive.setValue(FileUtils.formatFileSize(selectedSize))
        println("DataaHelper selectedDataSize " + selectedSize + " " + FileUtils.formatFileSize(selectedSize) + " " + selectedSizeLive.value)
        updateSummary()
    }

    /**
     * Flattens the folders of one category into selectedFiles, recording each file's folder and
     * file index and the category name. Only files that exist on disk are considered.
     */
    @JvmStatic fun collectFiles(list: ArrayList<FoldersData>, newCategoryData: CategoryData) {
        list.forEachIndexed { _, foldersData ->
            foldersData.fileDataList?.forEachIndexed { _, _ ->
            }
        }
        // index and fileIndex are positions within the list passed in, which is the filtered copy
        // built by SelectedDataCollector, not the original selection.
        list.forEachIndexed { index, foldersData ->
            foldersData.fileDataList!!.forEachIndexed { fileIndex, fileData ->
                val fileName = "${fileData.filePath}"
                val file = File(fileData.filePath)
                val dataToSend = com.evdadex.share.models.FileData()
                dataToSend.filePath = fileData.filePath
                dataToSend.folderName = foldersData.folderName
                dataToSend.categoryData = newCategoryData.categoryName
                dataToSend.selectedFilePosition = fileIndex
                dataToSend.selectedFolderPosition = index
                dataToSend.filePath = fileData.filePath
                dataToSend.fileName = file.name
                // A path that does not exist adds nothing, neither to totalFileSize nor to
                // selectedFiles.
                if (file.exists()) {
                    val path = "${dataToSend.filePath}"
                    dataToSend.isCanceled = false
                    dataToSend.fileSize = fileData.totalSize
                    dataToSend.transferProgress = 0
                    dataToSend.isCompleted = false
                    dataToSend.transferTxt = null
                    dataToSend.packageName = fileData.packageName
                    dataToSend.mediaType = FileUtils.getMediaType(file)
                    // The size is added before the positive-size check, so a zero-size file adds 0
                    // to the total and is left out of the list.
                    totalFileSize += dataToSend.fileSize
                    if (dataToSend.fileSize > 0) {
                        Log.d("FetchData FilePath3", newCategoryData.categoryName!!)
                        selectedFiles.add(dataToSend)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the summary from the two formatted LiveData values; main thread only, because it
     * uses setValue.
     */
    @JvmStatic fun updateSummary() {
        println("DataaHelper selectedDataSize 111 " + selectedSize + " " + FileUtils.formatFileSize(
            selectedSize
        ) + " " + selectedSizeLive.value)
        selectionSummaryLive.setValue("${selectedSizeLive.value} / ${totalSizeLive.value}")
    }

    /**
     * Stores the raw total, publishes it formatted, then refreshes the summary so it uses the new
     * total.
     */
    @JvmStatic fun setTotalSize(size: Long) {
        totalSize = size
        totalSizeLive.setValue(FileUtils.formatFileSize(totalSize))
        updateSummary()
    }

    /**
     * Converts a byte count into "h hr m Min s Sec" text, dropping leading zero units, and
     * publishes it through setEstimatedTime.
     */
    @JvmStatic fun updateEstimatedTime(bytes: Long) {
        var bytes = bytes
        val text: String
        // Negative input is treated as zero and reported as "0 Sec".
        if (bytes < 0) {
            bytes = 0
        }
        if (bytes == 0L) {
            setEstimatedTime("0 Sec")
            return
        }
        // estimate at a fixed rate of 4 * 1024 * 1000 bytes per second
        val totalSeconds = bytes / 1024 / 4 / 1000
        val seconds = (totalSeconds % 60).toInt()
        val minutes = (totalSeconds / 60 % 60).toInt()
        // For 3725 seconds: hours = 1, minutes = 62 % 60 = 2, seconds = 5, so the text is "1 hr 2
        // Min 5 Sec".
        val hours = (totalSeconds / 3600).toInt()
        if (hours != 0) {
            text = "$hours hr $minutes Min $seconds Sec"
        } else if (minutes != 0) {
            text = "$minutes Min $seconds Sec"
        } else {
            text = "$seconds Sec"
        }
        setEstimatedTime(text)
    }

    @JvmStatic fun loadSharingStatus(
        key: String,
        folderPosition: Int,
        filePosition: Int,
        selected: Boolean,
        mContext: Context
    ) {
        // Runs SelectFileTask to mark one file as selected or unselected; SelectedSizeConsumer
        // receives the result on the main thread.
        Single.fromCallable(SelectFileTask(key, folderPosition, filePosition, selected, mContext))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SelectedSizeConsumer.instance)
    }

}
