/*
 * Mutable holder that collects a parking session's choices. Every field starts null except
 * bookingMinutes, which starts at 0, so readers must handle values that are not yet set.
 */
package com.brivebex.pojo.zone

import java.util.Date

class ParkingData {
    var selectedZone: Zone? = null
    var sessionType: String? = null
    var number: String? = null
    var rateList: List<Rate>? = null
    var country: String? = null
    var state: String? = null
    var bookingMinutes: Int = 0
    var startTime: String? = null
    var quote: QuoteData? = null
    var paymentToken: String? = null
    var sessionId: String? = null
    var endTime: Date? = null
}
