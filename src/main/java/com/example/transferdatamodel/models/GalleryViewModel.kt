/*
 * Groups a title, a folder, a file list and two nullable flags, defaulting to folder view without
 * selection.
 */
package com.example.transferdatamodel.models

data class GalleryViewModel(
    var headerTitle: String? = null,
    var foldersData: FoldersData? = FoldersData(),
    var fileDataList: ArrayList<FileData>? = ArrayList(),
    var isFolderView: Boolean? = true,
    var isSelection: Boolean? = false
)
