/*
 * Gson model tying one advertisement to a Google place ID; each Data ad entry holds a list of
 * these.
 */
package com.brivebex.pojo.venuedetail

import com.google.gson.annotations.SerializedName

data class AdvertisementPlace(
    @SerializedName("advertisement_id")
    val advertisementId: Int? = null,
    @SerializedName("google_place_id")
    val googlePlaceId: String? = null,
    @SerializedName("id")
    val id: Int? = null
)
