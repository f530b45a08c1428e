/*
 * Gson reply wrapping a Session with a message and status; any field may be null.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class GetSessionResponse(
    @SerializedName("data")
    val data: Session?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
