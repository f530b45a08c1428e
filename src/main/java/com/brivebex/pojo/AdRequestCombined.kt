/*
 * Wraps AdRequest items under "ads"; it starts empty and is filled in place.
 */
package com.brivebex.pojo

import com.google.gson.annotations.SerializedName

data class AdRequestCombined(
        @SerializedName("ads")
        val ads: MutableList<AdRequest> = mutableListOf()
)
