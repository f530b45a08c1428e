/*
 * Gson target for a rate reply: a status flag, a message and RateData.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class RateResponse(
    @SerializedName("data")
    val data: RateData?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
