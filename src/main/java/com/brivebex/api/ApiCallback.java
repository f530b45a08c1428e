/*
 * Receives API call outcomes tagged by request type: a parsed success response, a failure with an
 * optional message, or a logout signal.
 */
package com.brivebex.api;

import com.brivebex.utils.Constants;

import javax.annotation.Nullable;

import okhttp3.RequestBody;

public interface ApiCallback {
    void onSuccess(Constants.API_TYPE type, Object response);
    default void onSuccess(Constants.API_TYPE type, Object body, RequestBody requestBody) {}
    void onFailure(Constants.API_TYPE type, @Nullable String message);
    void onLogout();

}
