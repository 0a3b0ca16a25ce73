/*
 * Run by loadFiles on an io thread when not sharing, this builds the transfer list from
 * DataHelper.selectedData. It copies each selected category, folder and file with a positive size
 * into new objects and recomputes their item counts and sizes from the copied children only. For
 * each category, DataHelper.collectFiles then appends the surviving files to selectedFiles, and
 * categories with content go into sharingDataMap. The JSON of that map, the total size and the
 * current estimate are attached to the first file of the returned list. It expects selectedData to
 * have been set, as setDataList does, and reads the estimate set by updateEstimatedTime.
 */
package app.data.loader

import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.google.gson.GsonBuilder
import com.evdadex.share.util.FileUtils
import java.util.concurrent.Callable

object SelectedDataCollector : Callable<Any> {

    override fun call(): Any {
        val gson = GsonBuilder().create()
        var categoryTotalFiles = 0L
        // Reset so that collectFiles sums only this pass; otherwise sizes from an earlier run
        // would be added again.
        DataHelper.totalFileSize = 0L
        // Iterates a snapshot array of the keys; the !! throws if selectedData is null.
        for (selectKey in DataHelper.selectedData?.keys?.toTypedArray()!!) {
            val categoryData = DataHelper.selectedData?.get(selectKey)!!
            if (categoryData.isSelection && (categoryData.totalSize > 0)) {
                val newCategoryData = CategoryData()
                newCategoryData.isCanceled = categoryData.isCanceled
                newCategoryData.isCompleted = categoryData.isCompleted
                newCategoryData.currentProgress = categoryData.currentProgress
                newCategoryData.isSelection = categoryData.isSelection
                newCategoryData.selectedItems = categoryData.selectedItems
                newCategoryData.selectedSize = categoryData.selectedSize
                newCategoryData.selectedSizeTxt = categoryData.selectedSizeTxt
                newCategoryData.categoryName = categoryData.categoryName
                newCategoryData.`import` = categoryData.`import`
                newCategoryData.isLoading = categoryData.isLoading
                newCategoryData.mediaType = categoryData.mediaType
                newCategoryData.sharingStatus = categoryData.sharingStatus
                val folders = ArrayList<FoldersData>()
                var categorySelectedSize = 0L
                // Reset for each category so that its totalItems counts only its own copied files.
                categoryTotalFiles = 0
                if (categoryData.folderList != null) {
                    for (data in categoryData.folderList!!) {
                        // Folders that are unselected or empty are dropped entirely, with none of
                        // their files examined.
                        if (data.isSelection && (data.totalSize > 0)) {
                            val newF = FoldersData()
                            newF.folderName = data.folderName
                            newF.isCanceled = data.isCanceled
                            newF.isCompleted = data.isCompleted
                            newF.currentProgress = data.currentProgress
                            newF.isSelection = data.isSelection
                            newF.selectedItems = data.selectedItems
                            newF.mediaType = data.mediaType
                            val files = ArrayList<FileData>()
                            var selectedFileSize = 0L
                            if (data.fileDataList != null) {
                                for (data1 in data.fileDataList!!) {
                                    // A file is kept only if it is selected and has a positive
                                    // size.
                                    if (data1.isSelection && (data1.totalSize > 0)) {
                                        val newFileData = FileData()
                                        newFileData.fileName = data1.fileName
                                        newFileData.filePath = data1.filePath
                                        newFileData.fileMimeType = data1.fileMimeType
                                        newFileData.isCanceled = data1.isCanceled
                                        newFileData.isCompleted = data1.isCompleted
                                        newFileData.currentProgress = data1.currentProgress
                                        newFileData.selectedItems = data1.totalItems
                                        newFileData.totalItems = data1.totalItems
                                        newFileData.totalSize = data1.totalSize
                                        newFileData.totalSizeTxt = data1.totalSizeTxt!!
                                        data1.packageName?.let { newFileData.packageName = it }
                                        newFileData.isSystemApps = data1.isSystemApps
                                        newFileData.mediaType = data1.mediaType
                                        newFileData.categoryName = data1.categoryName
                                        files.add(newFileData)
                                        selectedFileSize += newFileData.totalSize
                                    }
                                }
                            }
                            // Totals come from the kept files: a folder with a selected 100-byte
                            // file and an unselected 50-byte file gets totalItems 1 and totalSize
                            // 100.
                            newF.totalItems = files.size.toLong()
                            newF.totalSize = selectedFileSize
                            newF.totalSizeTxt = FileUtils.formatFileSize(newF.totalSize)
                            newF.fileDataList = files
                            categorySelectedSize += selectedFileSize
                            categoryTotalFiles += files.size
                            folders.add(newF)
                        }
                    }
                }
                newCategoryData.totalItems = categoryTotalFiles
                newCategoryData.totalSize = categorySelectedSize
                newCategoryData.totalSizeTxt = FileUtils.formatFileSize(newCategoryData.totalSize)
                newCategoryData.folderList = folders
                // Appends this category's existing files to DataHelper.selectedFiles and adds
                // their sizes to totalFileSize; the list is not cleared here.
                DataHelper.collectFiles(folders, newCategoryData)
                // Categories whose kept folders add up to zero bytes are not added, and nothing is
                // stored when sharingDataMap is null.
                if (newCategoryData.totalSize > 0) DataHelper.sharingDataMap?.let {
                    it.put(
                        newCategoryData.categoryName!!,
                        newCategoryData
                    )
                }
            }
        }
        // The JSON covers every category accumulated in sharingDataMap, including entries left
        // from before this pass.
        val json = gson.toJson(DataHelper.sharingDataMap)
        // Only the first element of the shared list carries the JSON, the total size and the
        // estimate; estimateTime is null until updateEstimatedTime has set a value.
        DataHelper.selectedFiles[0].sharingData = json
        DataHelper.selectedFiles[0].totalFileSize = DataHelper.totalFileSize
        DataHelper.selectedFiles[0].estimateTime = DataHelper.estimatedTimeLive.value
        println(
            "DataaHelper totalFileSize " + DataHelper.totalFileSize + " "
                    + FileUtils.formatFileSize(DataHelper.totalFileSize)
        )
        // Returns the shared DataHelper.selectedFiles list itself, which loadFiles then hands to
        // TransferManager.
        return DataHelper.selectedFiles
    }
}
