/*
 * Callback that receives an access token string once it has been obtained.
 */
package com.brivebex.callback_interface;

public interface GoogleAccessTokenCallback {
    void onAccessTokenReceived(String accessToken);
}
