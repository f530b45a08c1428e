/*
 * Gson target for one entry of AdDataObject's ad list. Every property is nullable and defaults to
 * null, so the constructor can be called with no arguments at all, and JSON keys that are absent
 * stay null.
 */
package com.brivebex.pojo

import com.google.gson.annotations.SerializedName

data class IAccessNativeAd(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("advertisement_id")
        val advertisementId: Int? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("cta_button_name")
        val ctaButtonName: String? = null,
        @SerializedName("icon_image")
        val iconImage: String? = null,
        @SerializedName("banner_image")
        val bannerImage: String? = null,
        @SerializedName("link")
        val link: String? = null
)
