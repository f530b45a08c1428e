/*
 * Payload object inside a zone detail reply, carrying only the session type.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ZoneDetailDataResponse(
    @SerializedName("session_type") val sessionType: String?
)
