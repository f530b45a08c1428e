/*
 * Gson maps the JSON keys data, message and status to nullable fields, so a missing key reads as
 * null.
 */
package com.brivebex.pojo

import com.google.gson.annotations.SerializedName

data class IAccessNativeAdsResponse (
        @SerializedName("data")
        val responseData:AdDataObject?,
        @SerializedName("message")
        val message:String?,
        @SerializedName("status")
        val status:Boolean?
)
