/*
 * A kotlinx-serializable record of one file's name, path, MIME type and transfer options,
 * extending BaseDataModel.
 */
package com.example.transferdatamodel.models

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a decoder accepts input that omits any of them, and the
 * no-argument constructor yields folderListPosition -1.
 */
@Serializable
data class FileData(
    var fileName: String?=null,
    var filePath: String?=null,
    var fileMimeType: String?=null,

    var folderListPosition:Int=-1,
    var categoryName:String?="",
    var finalTransferHashMap:String?="",
    var isSystemApps :Boolean?=false,
    var packageName: String? = "",
    var iosReceivePlatform: Boolean = false,
) : BaseDataModel()
