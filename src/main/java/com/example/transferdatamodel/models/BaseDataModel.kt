/*
 * Holds transfer progress as a mutable, serializable record: byte and item counts with size text,
 * a progress value, completion and cancel flags, selection state and a sharing status.
 */
package com.example.transferdatamodel.models

/**
 * Every parameter has a default, so a new instance starts at zero counts, "0 KB" text and
 * STATUS.Send, and kotlinx serialization treats each field as optional when decoding.
 */
@kotlinx.serialization.Serializable
open class BaseDataModel(
    var currentTransferredSize: Long = 0,
    var totalSize: Long = 0,
    var selectedSize: Long = 0,
    var currentTransferredItems: Long = 0,
    var selectedItems: Long = 0,
    var totalItems: Long = 0,
    var currentProgress: Int = 0,
    var isCompleted: Boolean = false,
    var isCanceled: Boolean = false,
    var currentTransferredSizeTxt: String? = "0 KB",
    var totalSizeTxt: String? = "",
    var selectedSizeTxt: String? = "",
    var mediaType: Int = 0,
    var isSelection: Boolean = false,
    var isCompared: Boolean = false,
    var sharingStatus: STATUS = STATUS.Send,
    var creationDate: String = ""
) : SingleFileBaseModel()
