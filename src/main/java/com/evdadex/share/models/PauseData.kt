/*
 * Records a paused transfer as one mutable data class: its key, devices, sender platform,
 * category, folder and file data, date and byte progress.
 */
package com.evdadex.share.models

import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FoldersData

/**
 * Sizes start at 0 rather than null, and transferMap starts as a LinkedHashMap behind its HashMap
 * type, so its entries keep insertion order.
 */
data class PauseData(
    var key: String? = null,
    var senderDevice: String? = null,
    var receiverDevice: String? = null,
    var senderPlatform: String? = null,
    var categoryData: CategoryData? = null,
    var foldersData: FoldersData? = null,
    var FileData: com.example.transferdatamodel.models.FileData? = null,
    var transferDate: String? = null,
    var totalTransferSize: Long? = 0L,
    var currentTransferSize: Long? = 0L,
    var shareType:Int = 0,
    var transferMap: HashMap<String, CategoryData>? = LinkedHashMap(),
    var fileList: ArrayList<FileData>? = arrayListOf()
)
