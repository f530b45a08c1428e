/*
 * Gson fills this from a paged ad response; keys that the JSON lacks are left null, or 0 for
 * total.
 */
package com.brivebex.pojo

import com.google.gson.annotations.SerializedName

data class AdDataObject(
        @SerializedName("total")
        val total: Int,
        @SerializedName("current_page")
        val currentPage: Int?,
        @SerializedName("last_page")
        val lastPage: Int?,
        @SerializedName("data")
        val adsList: List<IAccessNativeAd>?
)
