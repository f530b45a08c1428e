/*
 * Empty interface that declares no methods.
 */
package com.brivebex.callback_interface;

public interface DeleteItemCallBackListener {
}
