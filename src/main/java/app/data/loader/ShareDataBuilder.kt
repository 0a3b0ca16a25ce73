/*
 * Turns the current selection into a transfer payload when run as a Callable. It walks
 * DataHelper.selectedData category by category and copies each category and folder with a positive
 * size into new model objects. Into each folder it copies each single-selected file with a
 * positive size. Folder and category item counts and byte totals are then recomputed from the kept
 * files alone. Categories that still have bytes go into DataHelper.sharingDataMap by name. The map
 * is written to JSON with Gson and stored, along with DataHelper.totalFileSize and the current
 * estimate, on the first entry of DataHelper.selectedFiles, which is returned.
 */
package app.data.loader

import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.google.gson.GsonBuilder
import com.evdadex.share.util.FileUtils
import java.util.concurrent.Callable

// Builds sharing data with selected categories, folders, and files for transfer
object ShareDataBuilder : Callable<Any>
{
    /**
     * Requires selectedData to be non-null and selectedFiles to have at least one entry, or the !!
     * or the index throws; a kept file whose totalSizeTxt is null also throws.
     */
    override fun call(): Any 
    {
        val gson    = GsonBuilder().create()
        // Counts kept files, not bytes, for the category being built, and is set back to zero
        // after each category.
        var totalFiles = 0L
        // Starts from zero on every call, before any category is processed.
        DataHelper.totalFileSize = 0L
        // Iterates over an array copy of the keys rather than over the map's live key set.
        for (key in  DataHelper.selectedData?.keys?.toTypedArray()!!)
        {
            val data = DataHelper.selectedData?.get(key)
            // Categories whose source totalSize is zero or less are skipped entirely.
            if ((data!!.totalSize) > 0)
            {
                val cat =  CategoryData()
                cat.isCanceled = data.isCanceled
                cat.isCompleted = data.isCompleted
                cat.currentProgress = data.currentProgress
                cat.isSelection = true
                cat.selectedItems =  data.singleSelectedItems
                cat.selectedSize = data.singleSelectedSize
                cat.selectedSizeTxt = data.singleSelectedSizeTxt
                cat.categoryName = data.categoryName
                cat.import = data.import
                cat.isLoading = data.isLoading
                cat.mediaType = data.mediaType
                cat.sharingStatus = data.sharingStatus
                var categoryfolders =  ArrayList<FoldersData>()

                // Byte total of the kept files across this category's folders.
                var sharingDataSize: Long = 0

                var folders =  data.folderList
                if (folders != null)
                {
                    for (folder in folders)
                    {
                        if ((folder.totalSize) > 0)
                        {
                            val mFolder = FoldersData()
                            mFolder.folderName = folder.folderName
                            mFolder.isCanceled = folder.isCanceled
                            mFolder.isCompleted = folder.isCompleted
                            mFolder.currentProgress = folder.currentProgress
                            mFolder.isSelection = folder.isSelection
                            mFolder.selectedItems = folder.selectedItems
                            mFolder.mediaType = folder.mediaType
                            val sharingDataList = ArrayList<FileData>()
                            var folderTotalFiles: Long = 0
                            var files =  folder.fileDataList
                            if (files != null)
                            {
                                for (file in files)
                                {
                                    // A file is kept only when it is single-selected and its size
                                    // is positive.
                                    if (file.isSingleSelection && (file.totalSize > 0))
                                    {
                                        // This local shadows the category entry of the same name
                                        // for the rest of the loop body.
                                        val data = FileData()
                                        data.fileName = file.fileName
                                        data.filePath = file.filePath
                                        data.fileMimeType = file.fileMimeType
                                        data.isCanceled = file.isCanceled
                                        data.isCompleted = file.isCompleted
                                        data.currentProgress = file.currentProgress
                                        data.selectedItems = file.totalItems
                                        data.totalItems = file.totalItems
                                        data.totalSize = file.totalSize
                                        data.totalSizeTxt = file.totalSizeTxt!!
                                        // When packageName is null, the new FileData keeps its own
                                        // default.
                                        if (file.packageName != null)
                                        {
                                            data.packageName = file.packageName!!
                                        }
                                        data.isSystemApps = file.isSystemApps
                                        data.mediaType = file.mediaType
                                        data.categoryName = file.categoryName

                                        sharingDataList.add(data)

                                        folderTotalFiles += data.totalSize
                                    }

                                }
                            }
                            // Folders with no kept files are dropped; for example, kept files of 4
                            // and 6 bytes give totalItems 2 and totalSize 10.
                            if (sharingDataList.size > 0)
                            {
                                mFolder.totalItems = sharingDataList.size.toLong()
                                mFolder.totalSize = folderTotalFiles
                                mFolder.totalSizeTxt = FileUtils.formatFileSize(folderTotalFiles)
                                mFolder.fileDataList = sharingDataList
                                sharingDataSize += folderTotalFiles
                                totalFiles += sharingDataList.size
                                categoryfolders.add(mFolder)

                            }
                        }
                    }
                }

                // Example: one folder keeping 2 files totalling 10 bytes and another keeping 1
                // file of 5 bytes give totalItems 3 and totalSize 15.
                cat.totalItems = totalFiles
                cat.totalSize = sharingDataSize
                cat.totalSizeTxt = FileUtils.formatFileSize(sharingDataSize)
                cat.folderList = categoryfolders
                totalFiles = 0
                DataHelper.collectFiles(categoryfolders, cat)
                // A category whose folders kept no files ends at size 0 and is not stored, even
                // though its source totalSize was positive.
                if (cat.totalSize > 0)
                {
                    // Entries are keyed by a categoryName that must be non-null; this method does
                    // not clear the map, so a later category with the same name replaces the
                    // entry, and nothing is stored when the map itself is null.
                    DataHelper.sharingDataMap?.put(cat.categoryName!!, cat)
                }
            }
        }
        // Serializes the whole sharingDataMap, including any entries it already held before this
        // call.
        val selectionData = gson.toJson(DataHelper.sharingDataMap)
        // Only the first selectedFiles entry carries the JSON, the total size and the estimate.
        DataHelper.selectedFiles[0].sharingData = selectionData
        DataHelper.selectedFiles[0].totalFileSize = DataHelper.totalFileSize
        DataHelper.selectedFiles[0].estimateTime = DataHelper.estimatedTimeLive.value
        println("DataaHelper totalFileSize ${DataHelper.totalFileSize} ${FileUtils.formatFileSize(DataHelper.totalFileSize)}")
        // Returns the same selectedFiles collection it just updated, typed as Any.
        return DataHelper.selectedFiles
    }
}
