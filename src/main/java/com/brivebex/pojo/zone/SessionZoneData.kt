/*
 * Zone nested inside a session's JSON, mapped by Gson; its settings object nests in turn.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class SessionZoneData(
    @SerializedName("id") val id: String?,
    @SerializedName("number") val number: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("settings") val settings: Settings?
)
