/*
 * Flags and grace time read from a zone's settings JSON; each value may be null.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class Settings(
    @SerializedName("allows_extensions") val allowsExtensions: Boolean?,
    @SerializedName("allows_stops") val allowsStops: Boolean?,
    @SerializedName("grace_time") val graceTime: Int?
)
