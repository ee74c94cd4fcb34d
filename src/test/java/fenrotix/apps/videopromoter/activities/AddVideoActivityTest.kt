/*
 * Tests AddVideoActivity, which submits a video for promotion and, with JUST_DATA, shows a stored
 * video's analysis with actions to promote it again, re-enable it or delete it. Each test starts
 * with coinRatio 10, user "me" signed in with 1000 coins, and the config loaded into UserUtils.
 * Results are checked by reading the video and user documents back from Firestore. Costs follow
 * duration × views / coinRatio with integer division, e.g. 45 × 25 / 10 = 112 coins.
 */
package fenrotix.apps.videopromoter.activities

import android.content.DialogInterface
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
import fenrotix.apps.videopromoter.data.ResultData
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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddVideoActivityTest {

    @Before
    fun setUp() {
        resetApp()
        seedConfig(mapOf("coinRatio" to 10))
        signIn("me")
        // Loads the seeded config, coinRatio included, into UserUtils before any activity reads
        // it.
        runBlocking { UserUtils.getConfigData() }
        coins(1000)
    }

    private fun coins(n: Int) = runBlocking {
        // Keeps the in-memory user and the stored document equal, so whichever one the activity
        // reads shows n coins.
        UserUtils.currentUser.coins = n
        store.collection("users").document("me").set(UserUtils.currentUser).await()
    }

    private fun storeVideo(v: VideoData) = runBlocking {
        store.collection("videos").document(v.id).set(v).await()
        // The id also goes into the user's videos list; deleteAsksThenRemovesTheVideo checks that
        // deletion takes it out again.
        UserUtils.currentUser.videos.add(v.id)
        store.collection("users").document("me").set(UserUtils.currentUser).await()
    }

    private fun video(id: String) =
        runBlocking { store.collection("videos").document(id).get().await().toObject(VideoData::class.java) }

    /** The form for a new video, or with justData the analysis as a tap in My videos opens it. */
    private fun open(id: String, justData: Boolean = false): AddVideoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddVideoActivity::class.java).putExtra("VIDEO_ID", id)
        if (justData) intent.putExtra("JUST_DATA", true)
        val activity = Robolectric.buildActivity(AddVideoActivity::class.java, intent).setup().get()
        // The analysis arrives in the background; non-empty seen_data text means it is in.
        if (justData) idleMain { activity.findViewById<TextView>(ViewIds.seen_data).text.isNotEmpty() }
        return activity
    }

    private fun click(activity: AddVideoActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling after each click lets the dialogs and background writes it starts run.
        idleMain()
    }

    private fun visibility(activity: AddVideoActivity, id: Int) = activity.findViewById<View>(id).visibility

    @Test
    fun promoteAgainAddsViewsAtTheVideosDuration() {
        storeVideo(VideoData("v1", 45, 10, 3, "me", active = false))
        val activity = open("v1", true)
        click(activity, ViewIds.promote_again)
        // For an unfinished video the duration can't be picked: the spinner is hidden and the
        // stored 45 is shown.
        assertEquals(View.GONE, visibility(activity, ViewIds.time_spinner))
        assertEquals("45", activity.findViewById<TextView>(ViewIds.time_duration).text.toString())
        click(activity, ViewIds.done)
        idleMain { activity.isFinishing }
        // 10 + 25 = 35 views at the kept 45 seconds, and the video turns active; 1000 - 112 leaves
        // 888 coins.
        assertEquals(listOf(35, 45, true), video("v1")!!.run { listOf(views, duration, active) })
        assertEquals(1000 - 45 * 25 / 10, user("me")!!.coins)
    }

    @Test
    fun finishedVideoIsPromotedAgainWithADurationToPick() {
        // 10 of 10 views means finished, so promoting again opens the full add form with the
        // duration spinner, unlike the unfinished case above.
        storeVideo(VideoData("v1", 45, 10, 10, "me"))
        val activity = open("v1", true)
        assertEquals(View.VISIBLE, visibility(activity, ViewIds.promote_again))
        click(activity, ViewIds.promote_again)
        assertEquals(View.VISIBLE, visibility(activity, ViewIds.add_video))
        assertEquals(View.VISIBLE, visibility(activity, ViewIds.time_spinner))
    }

    @Test
    fun enableAgainReactivatesTheVideo() {
        storeVideo(VideoData("v1", 45, 10, 3, "me", active = false, can_enable = true))
        val activity = open("v1", true)
        click(activity, ViewIds.enable_again)
        idleMain { activity.isFinishing }
        // Re-enabling uses up can_enable: afterwards the video is active and can_enable is false.
        assertEquals(listOf(true, false), video("v1")!!.run { listOf(active, can_enable) })
    }

    @Test
    fun deleteAsksThenRemovesTheVideo() {
        storeVideo(VideoData("v1", 45, 10, 10, "me"))
        val activity = open("v1", true)
        click(activity, ViewIds.delete_video)
        (dialogWith(string(R.string.delete_video_msg)) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain { activity.isFinishing }
        assertNull(video("v1"))
        assertEquals(listOf<String>(), user("me")!!.videos)
    }

    @Test
    fun doneNeedsMoreCoinsThanTheCost() {
        // 112 coins, exactly the cost, are refused. One more coin is enough and leaves 1 after
        // paying.
        coins(45 * 25 / 10)
        val activity = open("v1")
        click(activity, ViewIds.done)
        dialogWith(string(R.string.sorry_less_coin))
        assertNull(video("v1"))
        coins(45 * 25 / 10 + 1)
        // Same activity, not reopened, so the coin check uses the balance at the moment of the
        // click.
        click(activity, ViewIds.done)
        idleMain { activity.isFinishing }
        assertEquals(listOf(25, 45), video("v1")!!.run { listOf(views, duration) })
        assertEquals(1, user("me")!!.coins)
    }

    @Test
    fun storedVideoIsRefusedUnlessDeep() {
        storeVideo(VideoData("v1", 45, 10, 3, "me", seen_by = arrayListOf("u1", "u2", "u3")))
        val activity = open("v1")
        click(activity, ViewIds.done)
        // The existing-video check answers in the background, so the test waits for its dialog; v1
        // keeps 10 views and no coins are spent.
        idleMain { runCatching { dialogWith("Video Already Exists") }.isSuccess }
        assertFalse(activity.isFinishing)
        assertEquals(10, video("v1")!!.views)
        assertEquals(1000, user("me")!!.coins)
        // With true as the second argument, setVideoData adds 20 views to the stored 10 and keeps
        // current_View and seen_by. It charges 45 × 20 / 10 = 90 coins, leaving 910.
        assertEquals(ResultData(true, ""), runBlocking { UserUtils.setVideoData(VideoData("v1", 45, 20), true) })
        assertEquals(listOf(30, 3, listOf("u1", "u2", "u3")), video("v1")!!.run { listOf(views, current_View, seen_by) })
        assertEquals(1000 - 45 * 20 / 10, user("me")!!.coins)
    }

    /**
     * Returns the first WebView in a depth-first walk of the view tree, or null.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test
    fun playerErrorBlocksDone() {
        val activity = open("v1")
        // The network's broadcast starts the player's page, which reports a missing video.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleMain()
        val page = webView(activity.findViewById(ViewIds.youtube_player_view))!!
        (shadowOf(page).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).sendError("100")
        // After error 100 from the page, done shows error_in_video and stores nothing.
        idleMain()
        click(activity, ViewIds.done)
        dialogWith(string(R.string.error_in_video))
        assertNull(video("v1"))
    }
}
