package com.brivebex.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * City of a position for share texts; "" when the geocoder has no answer.
 */
fun getCityFromLocation(context: Context, lat: String?, lng: String?): String? {
    return try {
        val address = Geocoder(context, Locale.getDefault())
            .getFromLocation(lat!!.toDouble(), lng!!.toDouble(), 1)?.firstOrNull()
        address?.locality ?: address?.subAdminArea ?: ""
    } catch (e: Exception) {
        e.showError()
        ""
    }
}

/**
 * Geocodes an address off the main thread; both callbacks are delivered on the main thread.
 */
fun getGeoLocation(context: Context, address: String, onSuccess: (Address) -> Unit, onFailure: () -> Unit) {
    val appContext = context.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    Thread {
        val result = try {
            if (Geocoder.isPresent()) Geocoder(appContext, Locale.getDefault()).getFromLocationName(address, 1)?.firstOrNull() else null
        } catch (e: Exception) {
            e.showError()
            null
        }
        mainHandler.post { if (result != null) onSuccess(result) else onFailure() }
    }.start()
}
