/*
 * Gson shape of a stop-session reply: a message and a boolean status.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class StopSessionResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: Boolean?
)
