/*
 * Models a reply listing states, each holding only a code and a name.
 */
package com.brivebex.pojo.country_city

data class GetStateResponse(
    val code: Int,
    val data: List<Data>,
    val error: String,
    val msg: String,
    val status: Boolean
) {
    data class Data(
        val code: String,
        val name: String
    )
}
