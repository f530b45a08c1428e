/*
 * Extend-session reply holding only a status flag and a message, with no payload.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ExtendSessionResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
