/*
 * One ad id, serialized as advertisement_id, inside an AdRequestCombined.
 */
package com.brivebex.pojo

import com.google.gson.annotations.SerializedName

data class AdRequest(
        @SerializedName("advertisement_id")
        val advertisementId: Int
)
