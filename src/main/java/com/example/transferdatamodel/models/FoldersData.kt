/*
 * A serializable folder record holding a name, a path and a file list, with categoryListPosition
 * defaulting to -1.
 */
package com.example.transferdatamodel.models

import kotlinx.serialization.Serializable

@Serializable
data class FoldersData(
    var folderName: String? = null,
    var folderPath: String? = null,
    var fileDataList: ArrayList<FileData>? = ArrayList(),
    var categoryListPosition: Int = -1
) : BaseDataModel()
