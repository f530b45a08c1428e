/*
 * Request body sending UserGround entries, serialized under the JSON key get_around_id.
 */
package com.brivebex.pojo.user

import com.google.gson.annotations.SerializedName

data class GetAroundUpdateRequest(
    @SerializedName("get_around_id") val userGround : List<UserGround>
)
