/*
 * Request body for a parking quote, mapped to snake_case JSON keys: operation type, zone, start
 * time and duration, vehicle, space number and session. Every field is nullable.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class QuoteRequest(
    @SerializedName("operation_type")
    val operationType: String?,
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("zone_id")
    val zoneId: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("vehicle")
    val vehicle: Vehicle?,
    @SerializedName("space_number")
    val spaceNumber: String?,
    @SerializedName("session_id")
    val sessionId: String?
)
