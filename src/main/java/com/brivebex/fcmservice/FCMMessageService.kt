/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * HomeActivity. onMessageReceived logs the data and passes it to sendNotification only when an
 * AuthToken preference is stored. sendNotification builds the launch intent, wraps it in a
 * PendingIntent and posts it through the lazily created manager and builder. The notification id
 * counter lives in the companion object, so every instance of the service in the process shares
 * it.
 */
package com.brivebex.fcmservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brivebex.R
import com.brivebex.activity.HomeActivity
import com.brivebex.utils.SharedPrefHelper
import com.brivebex.utils.logD
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.Random

class FCMMessageService : FirebaseMessagingService() {

    var disposable: Disposable? = null


    /**
     * On first use on Android O and later, this creates the high-importance channel that the
     * builder posts to; older versions have no channels.
     */
    private val notificationManager: NotificationManager
            by lazy {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (getSystemService(NotificationManager::class.java)).apply {
                        createNotificationChannel(NotificationChannel(NOTIFICATION_CHANNEL_ID,
                                NOTIFICATION_CHANNEL_NAME,
                                NotificationManager.IMPORTANCE_HIGH))
                    }
                } else {
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                }
            }

    /**
     * The same builder is reused for every message, so each call must set every field it needs.
     */
    private val notificationBuilder: NotificationCompat.Builder by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .apply { setChannelId(NOTIFICATION_CHANNEL_ID) }
        else
            NotificationCompat.Builder(this)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        remoteMessage.data.logD(TAG)
        val data = remoteMessage.data
        if (SharedPrefHelper.getPref(this, "AuthToken", null) != null) {
            sendNotification(data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * If the type key holds a non-empty value, the whole data map goes into the deeplink extra as
     * a HashMap; a missing or empty type yields only the NOTIFICATION extra. For example, type
     * profile with title Hi passes both entries on.
     */
    private fun sendNotification(remoteDataMap: Map<String, String>) {
        val intent = Intent(this, HomeActivity::class.java).apply {
//            Clears all activities above the activity referred
// & brings referred activity(intent) to front
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        if (remoteDataMap.containsKey(NOTIFICATION_KEY_TYPE)) {
            if (!remoteDataMap[NOTIFICATION_KEY_TYPE].isNullOrEmpty()) {
                intent.putExtras(Bundle().apply {
                    putSerializable(EXTRA_KEY_DEEPLINK, HashMap(remoteDataMap))
                })
            } else {
                intent.putExtra("NOTIFICATION", "NOTIFICATION")

            }
        } else {
            intent.putExtra("NOTIFICATION", "NOTIFICATION")
        }

        // A random request code below 543254 usually keeps separate notifications from sharing one
        // PendingIntent. Android S and later get FLAG_MUTABLE, and older versions get
        // FLAG_ONE_SHOT.
        val resultPendingIntent = PendingIntent.getActivity(this, Random().nextInt(543254), intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT)

        notificationBuilder.apply {
            setSmallIcon(R.mipmap.status_app_icon_white)
            setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
            // A missing title falls back to the app name, and a missing body falls back to an
            // empty string.
            setContentTitle(remoteDataMap[NOTIFICATION_KEY_TYPE_TITLE] ?: resources.getString(R.string.app_name))
            setContentText(remoteDataMap[NOTIFICATION_KEY_BODY] ?: "")
            setAutoCancel(true)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            setContentIntent(resultPendingIntent)
            setDefaults(Notification.DEFAULT_ALL)
            setPriority(NotificationCompat.PRIORITY_MAX)

        }

        // The counter resets to 0 once it passes 1073741824, so ids stay within Int range while
        // incrementing. Each post uses the current value and then increments it.
        if (NOTIFICATION_ID > 1073741824) {
            NOTIFICATION_ID = 0
        }
        notificationManager.notify(NOTIFICATION_ID++, notificationBuilder.build())

    }

    companion object {
        val TAG: String = "FCMMessageService"
        var NOTIFICATION_ID = 0

        const val NOTIFICATION_KEY_TYPE = "type"
        const val NOTIFICATION_KEY_TYPE_TITLE = "title"


        private const val NOTIFICATION_CHANNEL_NAME = "iAccessLife"

        const val NOTIFICATION_KEY_BODY = "body"
        const val EXTRA_KEY_BRANCH_DATA = "branch_data"
        const val NOTIFICATION_KEY_TYPE_VALUE = "type_value"
        const val EXTRA_KEY_DEEPLINK = "deeplink"
        private const val NOTIFICATION_CHANNEL_ID = "99901"
        const val EDIT_PROFILE_DEEP_LINK = "edit_profile"
        const val ACTIVITY_DASHBOARD_DEEP_LINK = "activity_dashboard"
    }

    /**
     * Deep link type strings; EDIT_PROFILE and ACTIVITY_DASHBOARD take their values from the
     * companion constants.
     */
    enum class NotificationType(val type: String) {
        PROFILE(type = "profile"),
        FAVORITE(type = "fav"),
        SEARCH(type = "search"),
        LOCATION_PROFILE(type = "location_profile"),
        LOCATION(type = "location"),
        CATEGORY(type = "category"),
        EXTERNAL_LINK(type = "external_link"),
        EDIT_PROFILE(type = EDIT_PROFILE_DEEP_LINK),
        REVIEW_ON_APP_STORE(type = "review_on_app_store"),
        ACTIVITY_DASHBOARD(type = ACTIVITY_DASHBOARD_DEEP_LINK)
    }


}
