package com.brivebex.enums

/**
 * Parking screen states, declared in the order zone, vehicle, time, payment.
 */
enum class ParkingFragmentMode {
    SELECT_ZONE,
    SELECT_VEHICLE,
    SELECT_TIME,
    PAYMENT
}
