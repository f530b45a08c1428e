/*
 * Describes one session parsed from JSON by Gson, nesting the zone and its settings; all fields
 * nullable.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class SessionData(
    @SerializedName("id") val id: String?,
    @SerializedName("reference_id") val referenceId: String?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("zone") val zone: SessionZoneData?
)
