/*
 * Wraps one payment token; the default allows Payment() with a null token.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class Payment constructor(
    @SerializedName("token")
    val token: String? = null
)
