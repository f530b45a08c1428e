/*
 * Gson target for a quote reply: a status flag, a message and a QuoteData payload.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class QuoteResponse(
    @SerializedName("data")
    val data: QuoteData?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
