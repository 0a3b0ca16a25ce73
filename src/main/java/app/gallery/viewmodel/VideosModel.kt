/*
 * Keeps observable video gallery state. observeSendData takes one value from
 * DataHelper.categoryDataLive and hands it to ImageMapObserver through ObserveOnce.
 * loadVideoFolderMap turns the folders of the "Videos" entry in categoryMap into GalleryViewModel
 * entries, plus an item count and a selected size. owner must be set before observeSendData runs.
 * categoryMap needs a "Videos" entry, or the load publishes empty results.
 */
package app.gallery.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.loader.DataHelper
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.example.transferdatamodel.models.GalleryViewModel
import java.util.HashMap
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideosModel: ViewModel(){
    var galleryMap = MutableLiveData<HashMap<String, GalleryViewModel>>()
    @JvmField var categoryMap = MutableLiveData<HashMap<String, CategoryData>>()
    var totalSize = MutableLiveData<Long>()
    var selectionCount = MutableLiveData<Int>()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var owner: LifecycleOwner
    fun observeSendData() {
        val liveData = DataHelper.categoryDataLive
        // ObserveOnce detaches after the first emission, so later category updates do not reach
        // ImageMapObserver.
        liveData.observe(owner, ObserveOnce(ImageMapObserver(this), liveData))
    }

    // Builds one gallery entry per video folder, keyed by folder path
    fun loadVideoFolderMap() {
        viewModelScope.launch(Dispatchers.Default) {
            var size = 0L
            var tempCount = 0
            val categoryData = categoryMap.value?.get("Videos")
            // LinkedHashMap keeps folders in the order the category lists them.
            val galleryDataMap = LinkedHashMap<String, GalleryViewModel>()
            categoryData?.folderList?.forEach { f: FoldersData ->
                val list = arrayListOf<FileData>()
                val galleryViewModel = galleryDataMap[f.folderName.toString()] ?: GalleryViewModel()
                f.fileDataList?.let { list.addAll(it) }
                // singleSelectedItems is summed into totalSize and totalItems into selectionCount.
                // For example, folders with totalItems 3 and 5 give 8.
                size += f.singleSelectedItems
                galleryViewModel.isFolderView = true
                galleryViewModel.foldersData = f
                galleryViewModel.fileDataList = list
                galleryViewModel.headerTitle = f.folderName
                galleryViewModel.isSelection = f.isSingleSelection
                // A repeated folderPath overwrites the earlier entry, but its counts are still
                // added.
                galleryDataMap.put(f.folderPath.toString(), galleryViewModel)
                tempCount += f.totalItems.toInt()
            }
            // All three values are set on Main in one step, so observers see consistent totals.
            withContext(Dispatchers.Main) {
                galleryMap.value = galleryDataMap
                selectionCount.value = tempCount
                totalSize.value = size
            }
        }
    }
}
