/*
 * Gson-mapped API reply that holds an optional zone list, a message and a status flag, each of
 * which may be absent.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ZonesResponse(
    @SerializedName("data")
    val data: List<Zone>?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
