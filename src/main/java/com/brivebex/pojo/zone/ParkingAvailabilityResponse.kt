/*
 * Gson reply saying whether a zone is available, plus message and status, each null when absent.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ParkingAvailabilityResponse(
    @SerializedName("zone_available")
    val zoneAvailable: Boolean?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
