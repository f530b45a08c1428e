/*
 * Request body for extending a session, naming it by quote ID and session ID.
 */
package com.brivebex.pojo.zone

import com.google.gson.annotations.SerializedName

data class ExtendSessionRequest (
    @SerializedName("quote_id")
    val quoteId: String?,
    @SerializedName("session_id")
    val sessionId: String?
)
