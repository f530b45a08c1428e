/*
 * Reply to creating a session: a status flag, a message and a nullable SessionData payload.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class CreateSessionResponse (
    @SerializedName("data")
    val data: SessionData?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean?
)
