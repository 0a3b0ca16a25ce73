/*
 * Builds the gallery rows for the "Images" category. observeCategoryMap takes only the first
 * category data from DataHelper, stores it and starts loadImagesFolderMap. That method works on a
 * background dispatcher, making one GalleryViewModel per folder, or per creation date when byDate
 * is set. It then publishes the rows and both counts on the main thread. owner must be assigned
 * before observeCategoryMap is called.
 */
package app.gallery.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.loader.DataHelper
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.example.transferdatamodel.models.GalleryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagesViewModel : ViewModel() {
    var imagesFolderMap = MutableLiveData<HashMap<String, GalleryViewModel>>()
    @JvmField var categoryMap = MutableLiveData<HashMap<String,CategoryData>>()
    var selectedCount = MutableLiveData<Long>()
    var selectedImageCount = MutableLiveData<Int>()
    /** Date view (MainActivity's view-type item): one row per creation date instead of per folder. */
    @JvmField var byDate = false

    lateinit var owner : LifecycleOwner

    fun observeCategoryMap(){
        // Observe the category data only once, then stop listening
        val categoryDataLive = DataHelper.categoryDataLive
        // The wrapper removes itself after the first delivery, so later category updates need
        // loadImagesFolderMap to be called directly.
        categoryDataLive.observe(owner, ObserveOnceWrapper(Observer{
            categoryMap.value = it

            loadImagesFolderMap()

        }, categoryDataLive))
    }

    fun loadImagesFolderMap(){
        viewModelScope.launch(Dispatchers.Default){
            var selectedImages = 0
            var selectedImagesFilesCount = 0L

            val categoryData = categoryMap.value?.get("Images")
            val gaMap = LinkedHashMap<String, GalleryViewModel>()

            val imagesFolderList = categoryData?.folderList

            if (imagesFolderList != null){
                for (imageFolder in imagesFolderList){
                    val imagesList = imageFolder.fileDataList

                    val imageFilesCurrentFolder = ArrayList<FileData>()

                    var galleryData = gaMap["${imageFolder.folderName}"]

                    if (galleryData == null){
                        galleryData = GalleryViewModel()
                    }
                    if (imagesList != null){

                        for (file in imagesList!!){
                            imageFilesCurrentFolder.add(file)
                        }
                    }

                    // selectedCount sums each folder's singleSelectedItems; selectedImageCount
                    // instead sums totalItems.
                    selectedImagesFilesCount += imageFolder.singleSelectedItems

                    galleryData.isFolderView = true
                    galleryData!!.foldersData = imageFolder
                    galleryData!!.fileDataList = imageFilesCurrentFolder
                    galleryData!!.headerTitle = imageFolder.folderName
                    galleryData!!.isSelection = imageFolder.isSingleSelection

                    // Keyed by folder path, so two folders sharing a name stay separate rows, kept
                    // in folder order.
                    gaMap["${imageFolder.folderPath}"] = galleryData

                    selectedImages = selectedImages.plus(imageFolder.totalItems.toInt())
                }
            }
            // Date mode rebuilds the rows from the same folders; the counts summed above are left
            // unchanged.
            if (byDate) {
                // a date row is no folder view: its box selects every image of that date
                val days = LinkedHashMap<String, GalleryViewModel>()
                imagesFolderList?.forEach { folder -> folder.fileDataList?.forEach { file ->
                    val day = days.getOrPut(file.creationDate) { GalleryViewModel(file.creationDate, FoldersData(file.creationDate), ArrayList(), false, true) }
                    day.fileDataList?.add(file)
                    // Example: two files of one date sized 100 and 200 add 2 to totalItems and 300
                    // to totalSize.
                    day.foldersData!!.totalItems++
                    day.foldersData!!.totalSize += file.totalSize
                    // The row can stay selected only if it started selected and every file of that
                    // date is single-selected; one unselected file clears it for good.
                    day.isSelection = day.isSelection == true && file.isSingleSelection
                } }
                gaMap.clear()
                gaMap.putAll(days)
            }

            // LiveData values must be set on the main thread, so the results are handed back
            // there.
            withContext(Dispatchers.Main){

                imagesFolderMap.value = gaMap

                selectedImageCount.value = selectedImages
                selectedCount.value = selectedImagesFilesCount

            }

        }
    }
}
