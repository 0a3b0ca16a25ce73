/*
 * Starts selection work off the main thread. Each function wraps a task in
 * Observable.fromCallable, runs it on the io scheduler and delivers its single result on the
 * Android main thread to a shared subscriber. The task runs only once subscribed, and in RxJava a
 * callable that returns null produces an error instead of an item. The object also holds a loading
 * flag, a byte total and several LiveData holders.
 */
package app.data.loader

import androidx.lifecycle.MutableLiveData
import com.example.transferdatamodel.models.FileData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

object FetchLauncher {
    @JvmField var isLoading = false
    @JvmField var totalBytes: Long = 0L
    @JvmField var keyLiveData = MutableLiveData<String>()
    @JvmField var loadingLiveData = MutableLiveData<Boolean>()
    @JvmField var errorLiveData = MutableLiveData<Boolean>()
    /*------------------------------------------------------------------- Function --------------------------------------------------------------------------*/

    @JvmStatic fun startFetch(){
        Observable.fromCallable(ResetSelectionTask.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HashMapConsumer.instance)
    }

    @JvmStatic fun fetchByKey(isChecked: Boolean, key: String) {
        // The callable does not run until the subscribe call below.
        val mObservable: Observable<Unit> = Observable.fromCallable(SelectAllFilesCallable(isChecked, key))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        mObservable.subscribe(SelectedSizeLogger.INSTANCE)
    }

    @JvmStatic fun fetchFile(isChecked: Boolean, key: String, fileData: FileData) {
        val mObservable: Observable<Unit> = Observable.fromCallable(SelectSingleFileCallable(isChecked, key, fileData))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        mObservable.subscribe(SelectSingleFileLogger.instance)
    }

    @JvmStatic fun fetchFolder(isChecked: Boolean, key: String, folderName: String) {
        val mObservable = Observable.fromCallable(SelectFolderTask(isChecked, key, folderName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        mObservable.subscribe(SelectSingleFolderLogger.instance)
    }
}
