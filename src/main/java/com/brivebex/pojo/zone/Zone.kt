/*
 * Zone id and number from JSON; here the number is a Long.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class Zone(
    @SerializedName("zone_id") val id: String?,
    @SerializedName("zone_number") val number: Long?
)
