/*
 * Gson envelope whose "data" object reuses the listing's place Datum, so a notification is read
 * with the same fields; status and message have no getters.
 */
package com.brivebex.pojo.notifications;

import com.brivebex.pojo.iaccessplacelisting.Datum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationBase {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Datum data;

    public Datum getData() {
        return data;
    }
}
