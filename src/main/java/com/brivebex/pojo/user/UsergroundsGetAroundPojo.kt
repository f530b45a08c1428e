/*
 * Top-level reply wrapping a Data holder of UserGround entries, a message and status.
 */
package com.brivebex.pojo.user

import com.google.gson.annotations.SerializedName

data class UsergroundsGetAroundPojo(
    @SerializedName("data") val data : Data,
    @SerializedName("message") val message : String,
    @SerializedName("status") val status : Boolean
)
