/*
 * Records what one sender device delivered: the received categories, the transfer date, the total
 * size and a key.
 */
package com.evdadex.share.models

import com.example.transferdatamodel.models.CategoryData

/**
 * categoryData starts as an empty list and cannot be null.
 */
data class ReceivedFilesData(
    var senderDevice: String? = null,
    var categoryData: ArrayList<CategoryData> = arrayListOf(),
    var transferDate: String? = null,
    var totalTransferSize: Long? = 0L,
    var key: String? = null
)
