/*
 * Drives the watch tab of MainActivity under Robolectric, with Firestore holding the videos and
 * the player's WebView fed through its YouTubePlayerBridge JavaScript interface. Each test seeds
 * videos, signs in as "me" and opens the tab with open or watch. play then pushes a length and a
 * playback second through the bridge and reads back the countdown. The tests check coin credit and
 * view records in the store, autoplay on and off, skipping to the empty state and refetching, the
 * uploader's channel link and player errors. web and page are only set by watch, so play needs
 * watch to have run first.
 */
package app.coins

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ids.ViewIds
import app.user.UserUtils
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity
import fenrotix.apps.videopromoter.data.VideoData
import fenrotix.apps.videopromoter.dialogWith
import fenrotix.apps.videopromoter.idleMain
import fenrotix.apps.videopromoter.resetApp
import fenrotix.apps.videopromoter.seedConfig
import fenrotix.apps.videopromoter.signIn
import fenrotix.apps.videopromoter.store
import fenrotix.apps.videopromoter.string
import fenrotix.apps.videopromoter.user
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoViewFragmentTest {
    private lateinit var activity: MainActivity
    /**
     * Set by watch only; tests that call open alone must not touch web or page.
     */
    private lateinit var web: WebView
    private lateinit var page: YouTubePlayerBridge

    @Before
    fun setUp() {
        resetApp()
        seedConfig()
    }

    private fun open(vararg videos: VideoData) {
        // Each video is written under its own id before sign-in and before the activity starts, so
        // the first fetch already sees it.
        runBlocking { videos.forEach { store.collection("videos").document(it.id).set(it).await() } }
        signIn("me")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fragment "1" is the watch tab. Waiting for its view means its layout, with the player
        // and the no-video panel, exists before tests look up ids.
        idleMain { activity.supportFragmentManager.findFragmentByTag("1")?.view != null }
    }

    /** Opens the watch tab; the device reports its network, the player's page loads and is ready. */
    private fun watch(vararg videos: VideoData) {
        open(*videos)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleMain()
        web = webView(view(ViewIds.youtube_player_view))!!
        // The player registers the bridge on the WebView under this name. Calling its send methods
        // plays the page's JavaScript part, so the tests control the length, the time and any
        // errors directly.
        page = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady()
        // API-ready comes before ready. The idle that follows lets the app load the first video,
        // which test one checks as loadVideo('v1', 0.0).
        page.sendReady()
        idleMain()
    }

    /**
     * Walks the view tree depth-first and returns the first WebView found, or null when the
     * subtree has none, since the WebView may sit below the player view.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    private fun view(id: Int): View = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun click(id: Int) = view(id).performClick()

    /** The page reports the video's length and the second it plays; returns the countdown. */
    private fun play(length: Int, second: Float): String {
        // Both values go over as strings, the form the page's JavaScript sends them in.
        page.sendVideoDuration("$length")
        page.sendVideoCurrentTime("$second")
        idleMain()
        // The countdown follows the stored duration, not the page's length. With v1 stored at 45
        // seconds, play(100, 10f) gives "35".
        return text(ViewIds.duration_left)
    }

    /**
     * dialogWith throws when nothing matches; runCatching turns that into false, so this can serve
     * as an idleMain condition.
     */
    private fun showing(text: String) = runCatching { dialogWith(text) }.isSuccess

    @Test
    fun watchingToTheEndCreditsCoinsRecordsTheViewAndPlaysTheNext() {
        watch(VideoData("v1", 45, 1, 0, "u1"), VideoData("v2", 60, 10, 0, "u2"))
        assertEquals("javascript:loadVideo('v1', 0.0)", shadowOf(web).lastLoadedUrl)
        assertEquals("35", play(100, 10f))
        // Second 44.8 of a 45-second video counts as the end. v1 asked for one view, so it ends
        // with one view, inactive and seen by me.
        play(100, 44.8f)
        idleMain { text(ViewIds.coins) == "30" }
        val v1 = runBlocking { store.collection("videos").document("v1").get().await().toObject(VideoData::class.java)!! }
        assertEquals(listOf("me"), v1.seen_by)
        assertEquals(1, v1.current_View)
        assertFalse(v1.active)
        assertEquals(30, user("me")!!.coins)
        // Autoplay went on to v2, whose uploader removes it; the page's shorter length ends it.
        assertEquals("40", play(50, 20f))
        runBlocking { store.collection("videos").document("v2").delete().await() }
        play(50, 49.8f)
        // Coins go from 30 to 70 even though v2's document was deleted during play.
        idleMain { text(ViewIds.coins) == "70" }
        assertEquals(70, user("me")!!.coins)
    }

    @Test
    fun withAutoplayOffCongratulationsLetTheVideoPlayOn() {
        watch(VideoData("v1", 45, 10, 0, "u1"))
        // One click on this view switches autoplay off. With it on, the end of a video or an error
        // moves straight to the next one.
        click(ViewIds.autoplay_on)
        // Second 45 equals v1's stored length, which ends the video.
        play(100, 45f)
        idleMain { showing("You have won 30 coins") }
        // The page is paused while the dialog shows. OK resumes the same video instead of moving
        // on, so the no-video panel stays hidden.
        assertEquals("javascript:pauseVideo()", shadowOf(web).lastLoadedUrl)
        (dialogWith(string(R.string.congrats)) as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idleMain()
        assertEquals("javascript:playVideo()", shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, view(ViewIds.no_video).visibility)
    }

    @Test
    fun skipPastTheLastShowsNoVideoUntilMoreAreFetched() {
        watch(VideoData("v1", 45, 10, 0, "u1"))
        // v1 was the only video, so one skip leaves nothing to play.
        click(ViewIds.skip_this)
        assertEquals(View.VISIBLE, view(ViewIds.no_video).visibility)
        assertEquals(View.GONE, view(ViewIds.youtube_player_view).visibility)
        // Fewer than 10 were left, so the list was fetched again from its start, once for both presses.
        click(ViewIds.skip_this)
        // Waits for the refetch, which brings in two entries.
        idleMain { UserUtils.videoCache.size == 2 }
        // A real pause gives a late background fetch time to land; the size still being 2
        // afterwards is what the check relies on.
        Thread.sleep(300)
        idleMain()
        assertEquals(2, UserUtils.videoCache.size)
        click(ViewIds.skip_this)
        assertEquals(View.GONE, view(ViewIds.no_video).visibility)
        // 45 - 5 = 40, so a 45-second video from the refetched list is playing.
        assertEquals("40", play(100, 5f))
    }

    @Test
    fun noVideosAtAllShowsNoVideo() {
        open()
        // With no videos stored, the tab shows the empty panel and no player; watch is not used
        // because there is no page to drive.
        assertEquals(View.VISIBLE, view(ViewIds.no_video).visibility)
        assertEquals(View.GONE, view(ViewIds.youtube_player_view).visibility)
    }

    @Test
    fun uploaderPictureOpensTheChannelOrSaysTheLinkIsWrong() {
        watch(VideoData("v1", 45, 10, 0, "u1", "https://channel.example/u1", "https://pic.example/u1"),
            VideoData("v2", 60, 10, 0, "u2", "channel u2", "https://pic.example/u2"))
        click(ViewIds.video_user_pic)
        // The first uploader's link is a URL and starts a view intent that carries it as data.
        assertEquals("https://channel.example/u1", shadowOf(activity).nextStartedActivity.dataString)
        click(ViewIds.skip_this)
        // From here Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, so v2's link, which is not a URL, cannot open and the app shows a dialog.
        shadowOf(activity.application).checkActivities(true)
        click(ViewIds.video_user_pic)
        dialogWith(string(R.string.incorrect_channel_link))
    }

    @Test
    fun playerErrorSkipsOrOffersSkip() {
        watch(VideoData("v1", 45, 10, 0, "u1"), VideoData("v2", 60, 10, 0, "u2"), VideoData("v3", 90, 10, 0, "u3"))
        // With autoplay on, error 100 skips straight to v2: its 60 seconds minus 10 give "50".
        page.sendError("100")
        idleMain()
        assertEquals("50", play(100, 10f))
        click(ViewIds.autoplay_on)
        // With autoplay off, error 150 asks before skipping. Accepting moves to v3, whose 90
        // seconds minus 10 give "80".
        page.sendError("150")
        idleMain()
        (dialogWith(string(R.string.error_playing_video)) as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        assertEquals("80", play(100, 10f))
    }
}
