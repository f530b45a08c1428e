/*
 * Models a reply carrying a list of countries plus code, messages and status.
 */
package com.brivebex.pojo.country_city

data class GetCountryResponse(
    val code: Int,
    val data: List<Data>,
    val error: String,
    val msg: String,
    val status: Boolean
) {
    data class Data(
        val code: String,
        val id: Int,
        val name: String
    )
}
