/*
 * Robolectric tests of the messaging service. Messages are built as RemoteMessage bundles and
 * delivered to onMessageReceived, and the notification posted with id 0 is read back from the
 * shadow NotificationManager. Token tests check the stored user after onNewToken, after the
 * UserDataListener callback, and after signing out. The TemporaryFolder rule gives each test its
 * own picture files, and each test gets a fresh service after resetApp.
 */
package fenrotix.apps.videopromoter.services

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Color
import android.os.Bundle
import app.user.UserUtils
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.RemoteMessage
import fenrotix.apps.videopromoter.activities.MainActivity
import fenrotix.apps.videopromoter.idleMain
import fenrotix.apps.videopromoter.resetApp
import fenrotix.apps.videopromoter.signIn
import fenrotix.apps.videopromoter.user
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @get:Rule
    val dir = TemporaryFolder()
    private lateinit var service: MyFirebaseMessagingService

    @Before
    fun setUp() {
        resetApp()
        service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
    }

    /** Delivers a message with a notification part and a picture_url; returns what is shown. */
    private fun deliver(picture: File): Notification {
        val bundle = Bundle()
        // Keys under gcm.notification. form the notification part of the message, and "e" set to
        // "1" marks that part as present; without them the message is data-only, as
        // dataOnlyMessageShowsNothing checks.
        for ((key, value) in listOf("e" to "1", "title" to "New videos", "body" to "Watch and earn")) {
            bundle.putString("gcm.notification.$key", value)
        }
        // picture_url is a file URI inside the temporary folder, so reading the picture needs no
        // network.
        bundle.putString("picture_url", picture.toURI().toString())
        service.onMessageReceived(RemoteMessage(bundle))
        return shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(0)
    }

    @Test
    fun messageIsShownWithItsPicture() {
        val png = dir.newFile("picture.png")
        // A 4 by 2 RGB image written as PNG gives a real, decodable picture file.
        ImageIO.write(BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png)
        val shown = deliver(png)
        assertEquals("New videos", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Watch and earn", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // From Android 8 the channel carries the sound and the light.
        val channel = service.getSystemService(NotificationManager::class.java).getNotificationChannel(shown.channelId)
        assertEquals("my_channel_id", channel.id)
        assertNotNull(channel.sound)
        assertTrue(channel.shouldShowLights())
        assertEquals(Color.RED, channel.lightColor)
        // With FLAG_AUTO_CANCEL set, tapping the notification also dismisses it.
        assertTrue(shown.flags and Notification.FLAG_AUTO_CANCEL != 0)
        assertNotNull(shown.getLargeIcon())
        assertEquals(Color.RED, shown.color)
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // EXTRA_PICTURE is filled only when a big-picture style with a decoded bitmap was applied.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun unreadablePictureIsLeftOut() {
        // A missing file still gives a notification with its title, only without the picture.
        val shown = deliver(File(dir.root, "missing.png"))
        assertEquals("New videos", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE))
        val text = dir.newFile("picture.txt").apply { writeText("no picture") }
        // A file that exists but is not an image is left out the same way.
        assertNull(deliver(text).extras.get(Notification.EXTRA_PICTURE))
    }

    @Test
    fun dataOnlyMessageShowsNothing() {
        // This bundle has no gcm.notification keys, so it has no notification part and nothing is
        // posted, even though picture_url is present.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("picture_url", "") }))
        assertNull(shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(0))
    }

    @Test
    fun tokensAreSavedOnTheSignedInUserOnly() {
        signIn("me")
        service.onNewToken("token1")
        // The token is saved off the calling thread, so the test idles until the stored user shows
        // it.
        idleMain { user("me")!!.fcm_token == "token1" }
        // Tasks.forResult gives a task that has already completed, so onComplete sees token2 at
        // once.
        UserUtils.UserDataListener.onComplete(Tasks.forResult(object : InstanceIdResult {
            override fun getId() = "id"
            override fun getToken() = "token2"
        }))
        idleMain { user("me")!!.fcm_token == "token2" }
        // Logging out keeps the last user's data in memory, but no token is written for it.
        UserUtils.resetFirebase()
        // runBlocking waits for the suspend call to return, so the assertion that follows cannot
        // run before a write of token3 would have happened.
        runBlocking { UserUtils.updateFCMToken("token3") }
        assertEquals("token2", user("me")!!.fcm_token)
    }
}
