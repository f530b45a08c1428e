/*
 * One row's heading and detail text, both reassignable, tagged with a fixed ParkingFragmentMode.
 */
package com.brivebex.pojo.zone

import com.brivebex.enums.ParkingFragmentMode

data class ParkingAdapterData(var heading: String, var detail: String, val mode: ParkingFragmentMode)
