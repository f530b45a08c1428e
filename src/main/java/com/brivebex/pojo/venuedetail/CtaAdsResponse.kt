/*
 * Call-to-action ads reply: a status flag, a message and the Data ad entries, any of which may be
 * null.
 */
package com.brivebex.pojo.venuedetail

import com.google.gson.annotations.SerializedName

data class CtaAdsResponse(
    @SerializedName("data")
    val data: List<Data>? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: Boolean? = null
)
