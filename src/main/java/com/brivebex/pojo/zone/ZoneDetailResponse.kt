/*
 * Gson shape of a zone detail reply: the data payload plus a message and boolean status.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ZoneDetailResponse(
    @SerializedName("data") val data: ZoneDetailDataResponse?,
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: Boolean?
)
