/*
 * Request body for account deletion; the password field is nullable.
 */
package com.brivebex.pojo.user

import com.google.gson.annotations.SerializedName

data class DeleteAccountRequest(
    @SerializedName("is_social") val isSocial: Boolean,
    @SerializedName("password") val password: String?
)
