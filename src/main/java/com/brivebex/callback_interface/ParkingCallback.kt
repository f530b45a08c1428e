/*
 * Receives the parking flow's events: zone choice, vehicle number choice, payment request.
 */
package com.brivebex.callback_interface

import com.brivebex.pojo.zone.QuoteData
import com.brivebex.pojo.zone.Zone

interface ParkingCallback {
    fun onZoneSelected(zone: Zone)
    fun onVehicleSelected(number : String)
    fun makePayment(quoteData: QuoteData)
}
