package app.data.loader

import androidx.lifecycle.MutableLiveData
import com.example.transferdatamodel.models.FileData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

object FetchLauncher {
    var isLoading = false
    var totalBytes: Long = 0L
    var keyLiveData = MutableLiveData<String>()
    var loadingLiveData = MutableLiveData<Boolean>()
    var errorLiveData = MutableLiveData<Boolean>()
    /*------------------------------------------------------------------- Function --------------------------------------------------------------------------*/

    fun startFetch(){
        // The reset runs on the IO pool, and its result reaches HashMapConsumer on the main
        // thread.
        Observable.fromCallable(ResetSelectionTask.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HashMapConsumer.instance)
    }

    fun fetchByKey(isChecked: Boolean, key: String) {
        // fromCallable defers the selection work until subscription; the resulting Long reaches
        // SelectedSizeLogger on the main thread.
        val mObservable: Observable<Long> = Observable.fromCallable(SelectAllFilesCallable(isChecked, key))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        mObservable.subscribe(SelectedSizeLogger)
    }

    fun fetchFile(isChecked: Boolean, key: String, fileData: FileData) {
        val mObservable: Observable<Long> = Observable.fromCallable(SelectSingleFileCallable(isChecked, key, fileData))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        mObservable.subscribe(SelectSingleFileLogger.instance)
    }

    /**
     * Each call starts its own IO subscription, so rapid successive toggles may finish in any
     * order.
     */
    fun fetchFolder(isChecked: Boolean, key: String, folderName: String) {
        val mObservable = Observable.fromCallable(SelectFolderTask(isChecked, key, folderName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        mObservable.subscribe(SelectSingleFolderLogger.instance)
    }
}
