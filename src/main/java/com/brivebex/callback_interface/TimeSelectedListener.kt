/*
 * Callback that reports a chosen duration in minutes to its listener.
 */
package com.brivebex.callback_interface

interface TimeSelectedListener {
     fun onTimeSelected(minutes : Int )
}
