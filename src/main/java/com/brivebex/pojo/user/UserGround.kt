/*
 * One UserGround JSON entry; its primary and selected flags are mutable Ints.
 */
package com.brivebex.pojo.user

import com.google.gson.annotations.SerializedName

data class UserGround(
    @SerializedName("id") val id: Int,
    @SerializedName("image") val image: String?,
    @SerializedName("is_primary") var isPrimary: Int = -1,
    @SerializedName("is_selected") var isSelected: Int = -1,
    @SerializedName("name") val name: String,
    @SerializedName("slug") val slug: String?,
    @SerializedName("user_around_id") val userAroundId: Int? = null
)
