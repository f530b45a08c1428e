/*
 * Account deletion reply; both fields are nullable, so missing JSON keys stay null.
 */
package com.brivebex.pojo.user

import com.google.gson.annotations.SerializedName

data class DeleteAccountResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("status") val status: Boolean?
)
