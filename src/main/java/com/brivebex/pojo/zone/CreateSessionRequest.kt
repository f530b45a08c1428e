/*
 * Request body for creating a session from a quote ID and zone ID, with a nested Payment and the
 * receipt email, all non-null.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class CreateSessionRequest(
    @SerializedName("quote_id")
    val quoteId: String,
    @SerializedName("zone_id")
    val zoneId: String,
    @SerializedName("payment")
    val payment: Payment,
    @SerializedName("receipt_email")
    val receiptEmail: String,
)
