package fenrotix.apps.videopromoter.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import b.c.c.y.b_2
import b.c.c.y.x

import com.google.firebase.messaging.FirebaseMessagingService

import g.g.e.g_2
import g.g.e.i_2

import java.io.IOException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity
import app.user.UserUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * The token update runs on the IO dispatcher, off the thread that delivers the new token.
     */
    override fun a(token: String) {
        GlobalScope.launch(Dispatchers.IO) {
            //Handling Token when it gets Changed
            UserUtils.updateFCMToken(token)
        }
    }

    override fun a(remoteMessage: b_2) {
        // Lazily build the notification part of the message
        if (remoteMessage.g_4 == null && x.a(remoteMessage.e)) {
            // Stored on the message, so later reads reuse it; it stays null if the bundle fails
            // the check.
            remoteMessage.g_4 = b_2.a(x(remoteMessage.e), null)
        }
        val notification: b_2.a? = remoteMessage.g_4
        // Lazily build the data map, skipping reserved keys
        if (remoteMessage.f == null) {
            val bundle: Bundle = remoteMessage.e
            val arrayMap = g.e.a<String, String>()
            for (str in bundle.keySet()) {
                val obj = bundle[str]
                if (obj is String) {
                    val str2 = obj
                    // Only String values are kept, and transport keys are dropped, so the map
                    // holds just the sender's payload.
                    if (!str.startsWith("google.") && !str.startsWith("gcm.") && !str.equals("from") && !str.equals(
                            "message_type"
                        ) && !str.equals("collapse_key")
                    ) {
                        arrayMap[str] = str2
                    }
                }
            }
            remoteMessage.f = arrayMap
        }
        val data: Map<String, String> = remoteMessage.f
        // A message without a notification part throws here.
        notification!!

        //Building the Notification
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg)
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // With FLAG_ONE_SHOT the intent can be sent only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        val builder = i_2(this, "channel_id")
        builder.b(notification.a)
        builder.a(notification.b)
        builder.a(true)
        builder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.f = pendingIntent
        builder.j = i_2.c(notification.a)
        builder.a(bitmap)
        builder.C = Color.RED
        builder.a(Color.RED, 1000, 300)
        builder.O.defaults = Notification.DEFAULT_VIBRATE
        builder.O.icon = R.drawable.bg
        try {
            val url = data["picture_url"]
            // A missing or empty picture_url skips the big picture. The download blocks this
            // callback, and an IOException leaves the notification without the image.
            if (url != null && url != "") {
                val input = URL(url).openConnection().getInputStream()
                val decodeStream: Bitmap = BitmapFactory.decodeStream(input)
                val notificationStyle = g_2()
                notificationStyle.d = decodeStream
                notificationStyle.b = i_2.c(notification.b)
                notificationStyle.c = true
                builder.a(notificationStyle)
            }
        } catch (th: IOException) {
            th.printStackTrace()
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating a channel whose id already exists is allowed,
        // so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                getString(R.string.my_channel_id),
                "channel_name",
                3
            )
            notificationChannel.description = "channel description"
            notificationChannel.setShowBadge(true)
            notificationChannel.canShowBadge()
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The fixed id 0 makes each new message replace the previous one.
        notificationManager.notify(0, builder.a())
    }
}
