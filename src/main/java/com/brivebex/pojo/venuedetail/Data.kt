/*
 * One call-to-action ad with its title, icon image and link, plus the places it is attached to.
 */
package com.brivebex.pojo.venuedetail

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers must null-check each one before use.
 */
data class Data(
    @SerializedName("advertisement_place")
    val advertisementPlace: List<AdvertisementPlace>? = null,
    @SerializedName("icon_image")
    val iconImage: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("title")
    val title: String? = null
)
