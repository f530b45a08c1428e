/*
 * Wraps UserGround entries, which Gson reads from the key userGorunds.
 */
package com.brivebex.pojo.user

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("userGorunds") val userGround : List<UserGround>
)
