/*
 * Callback that hands back one result as an untyped Object, which callers must cast.
 */
package com.brivebex.callback_interface;

public interface CallbackListener {
    public void onCallback(Object result);
}
