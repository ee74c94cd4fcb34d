/*
 * Receives Firebase Cloud Messaging events. A refreshed registration token is handed to UserUtils
 * on an IO coroutine. Each message with a notification part is shown as a system notification that
 * opens MainActivity. A picture_url in the data payload adds a big-picture style. On Android O and
 * later, the channel named by my_channel_id is created before posting.
 */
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

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity
import app.user.UserUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // The update runs in a coroutine not tied to this service's lifecycle, so it can outlive
        // the callback.
        GlobalScope.launch(Dispatchers.IO) {
            //Handling Token when it gets Changed
            UserUtils.updateFCMToken(token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification: RemoteMessage.Notification? = remoteMessage.notification
        // The data map leaves out the transport keys (google.*, gcm.*, from, message_type,
        // collapse_key), so it holds just the sender's payload.
        val data: Map<String, String> = remoteMessage.data
        // A message without a notification part (data only) shows nothing.
        if (notification == null) return

        //Building the Notification
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg)
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are finished rather than
        // another copy being pushed on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 0 with an equal intent resolves to the same PendingIntent each time, and
        // FLAG_ONE_SHOT lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        // This channel id must match the channel created below, or Android O and later will not
        // show the notification.
        val builder = NotificationCompat.Builder(this, getString(R.string.my_channel_id))
        builder.setContentTitle(notification.title)
        builder.setContentText(notification.body)
        builder.setAutoCancel(true)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.setContentIntent(pendingIntent)
        builder.setContentInfo(notification.title)
        builder.setLargeIcon(bitmap)
        builder.setColor(Color.RED)
        // The light stays on 1000 ms and off 300 ms; on Android O and later, the channel's light
        // and vibration settings apply instead of these builder values.
        builder.setLights(Color.RED, 1000, 300)
        builder.setDefaults(Notification.DEFAULT_VIBRATE)
        builder.setSmallIcon(R.drawable.bg)
        try {
            val url = data["picture_url"]
            // A missing or empty picture_url skips the big picture. The download blocks this
            // callback, and an IOException or content that is no image leaves the notification
            // without the image.
            if (url != null && url != "") {
                val input = URL(url).openConnection().getInputStream()
                // use closes the stream even when decoding fails; decodeStream's null for
                // non-image bytes becomes an IOException, so the catch handles both cases alike.
                val picture: Bitmap = input.use { BitmapFactory.decodeStream(it) } ?: throw IOException("no image at $url")
                val notificationStyle = NotificationCompat.BigPictureStyle()
                notificationStyle.bigPicture(picture)
                notificationStyle.setSummaryText(notification.body)
                builder.setStyle(notificationStyle)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists only updates its name and description, so the
        // light, vibration and badge settings take effect only on first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                getString(R.string.my_channel_id),
                "channel_name",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = "channel description"
            notificationChannel.setShowBadge(true)
            notificationChannel.canShowBadge()
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // The values alternate off and on times in ms: wait 100, vibrate 200, wait 300,
            // vibrate 400, wait 500.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // With the fixed id 0, each new message replaces the notification still shown instead of
        // adding another.
        notificationManager.notify(0, builder.build())
    }
}
