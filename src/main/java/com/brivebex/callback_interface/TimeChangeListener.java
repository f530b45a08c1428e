/*
 * Callback that reports a changed time as a single int value.
 */
package com.brivebex.callback_interface;

public interface TimeChangeListener {
    public void onTimeChanged(int time);
}
