/*
 * Holds a category name, its folders and import and loading flags, with loading defaulting to
 * true.
 */
package com.example.transferdatamodel.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class CategoryData(

    @SerializedName("categoryType")
    var categoryName: String? = null,

    var folderList: ArrayList<FoldersData> = arrayListOf(),

    @SerializedName("imports")
    var import: Boolean = false,

    var isLoading: Boolean = true,

    ):BaseDataModel()
