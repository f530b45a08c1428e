/*
 * Callback that reports a single chosen Zone to its listener.
 */
package com.brivebex.callback_interface

import com.brivebex.pojo.zone.Zone

interface ZoneSelectListener {
    fun onZoneSelected(zone: Zone)
}
