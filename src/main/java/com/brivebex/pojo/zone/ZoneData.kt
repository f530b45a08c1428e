/*
 * Zone number and name from JSON; the number here is a string.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ZoneData(
    @SerializedName("zone_number") val number: String?,
    @SerializedName("zone_name") val name: String
)
