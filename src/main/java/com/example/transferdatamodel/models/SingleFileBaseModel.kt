package com.example.transferdatamodel.models

/**
 * Selection state of the single-sharing tabs (images, videos, audio, documents), kept apart from
 * BaseDataModel's isSelection/selectedItems/selectedSize, which the multi-category Send flow uses.
 */
open class SingleFileBaseModel(
    var isSingleSelection: Boolean = false,
    var singleSelectedItems: Long = 0,
    var singleSelectedSize: Long = 0,
    var singleSelectedSizeTxt: String? = ""
) : java.io.Serializable
