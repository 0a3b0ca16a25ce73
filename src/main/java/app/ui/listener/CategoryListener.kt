/*
 * Callbacks from a category list to its host: opening a category, changing a category's selection,
 * switching folders and selecting a media item.
 */
package app.ui.listener

import com.example.transferdatamodel.models.FoldersData

interface CategoryListener {
    fun onCategoryOpened(key: String, categoryType: String)
    fun onDataSelectionChanged(key: String, total: Int, totalSize: Int, isSelected: Boolean)

    fun onFolderChanged(position: Int, folderName: String, foldersData: FoldersData)

    fun onMediaItemSelected(mediaType: String, filePath: String, position: Int)
}
