/*
 * A Robolectric test of the promote tab and the screens it opens. promoteTab opens MainActivity on
 * the promote fragment. promote enters a link in the add dialog and returns the intent it started,
 * if any, and open launches AddVideoActivity with that intent. The tests check which links yield a
 * video id, that submitting the form stores the video and charges coins, that the user's own video
 * opens its analysis, and that the channel link is saved, opened, and reported when nothing can
 * open it.
 */
package app.coins

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.ids.ViewIds
import app.user.UserUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.AddVideoActivity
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
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Before
    fun setUp() {
        resetApp()
        // The ratio divides the cost: 50 views × 90 seconds / 10 = 450 coins.
        seedConfig(mapOf("coinRatio" to 10))
        signIn("me")
    }

    /** The main screen, loaded, on the promote tab. */
    private fun promoteTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The promote fragment is found by tag "2". The wait ends once it exists.
        idleMain { main.supportFragmentManager.findFragmentByTag("2") != null }
        main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = R.id.action_promote
        idleMain()
        return main
    }

    /** Taps add, enters the link and confirms; the started intent, if any. */
    private fun promote(main: MainActivity, link: String): Intent? {
        main.findViewById<View>(ViewIds.add_video).performClick()
        val dialog = dialogWith(string(R.string.promote_video_instructions)) as AlertDialog
        dialog.findViewById<EditText>(R.id.edit1)!!.setText(link)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        // Null when the link was refused and no activity was started.
        return shadowOf(main).nextStartedActivity
    }

    private fun open(intent: Intent): ActivityController<AddVideoActivity> =
        Robolectric.buildActivity(AddVideoActivity::class.java, intent).setup()

    @Test
    fun promoteStoresVideoAndSpendsCoins() {
        UserUtils.currentUser.coins = 500
        // Stores the 500 coins where the form reads the user, before it opens.
        runBlocking { store.collection("users").document("me").set(UserUtils.currentUser).await() }
        // The v parameter gives the id vid42. The trailing t parameter is dropped.
        val form = open(promote(promoteTab(), "https://www.youtube.com/watch?v=vid42&t=3")!!).get()
        form.findViewById<android.widget.Spinner>(ViewIds.views_spinner).setSelection(1)
        form.findViewById<android.widget.Spinner>(ViewIds.time_spinner).setSelection(2)
        // Lets the selection callbacks reach SpinnerListener, which sets the form's views and
        // duration.
        idleMain()
        form.findViewById<View>(ViewIds.done).performClick()
        idleMain { form.isFinishing }
        val video = runBlocking { store.collection("videos").document("vid42").get().await().toObject(VideoData::class.java)!! }
        assertEquals(listOf(50, 90, "me"), listOf(video.views, video.duration, video.user_Id))
        // 500 - 450 leaves 50 coins.
        assertEquals(500 - 50 * 90 / 10, user("me")!!.coins)
        assertEquals(listOf("vid42"), user("me")!!.videos)
    }

    @Test
    fun linkFormsGiveTheVideoId() {
        val main = promoteTab()
        // Short, mobile, videos and embed links. Each test link carries extra query or fragment
        // text that must not end up in the id.
        val ids = listOf("https://youtu.be/aaa?t=1", "https://m.youtube.com/watch?v=bbb#x",
            "https://www.youtube.com/videos/ccc", "https://www.youtube.com/embed/ddd").map {
            promote(main, it)!!.getStringExtra("VIDEO_ID")
        }
        assertEquals(listOf("aaa", "bbb", "ccc", "ddd"), ids)
        // A channel link starts no activity and shows the wrong-link message instead.
        assertEquals(null, promote(main, "https://www.youtube.com/channel/xyz"))
        dialogWith(string(R.string.video_url_is_not_correct))
    }

    @Test
    fun myVideoOpensItsAnalysis() {
        runBlocking {
            // Stored inactive with an error and can_enable set, and added to the user's videos so
            // the list shows it.
            store.collection("videos").document("v1").set(VideoData("v1", 45, 10, 3, "me", active = false,
                error_message = "Not embeddable", can_enable = true)).await()
            UserUtils.currentUser.videos.add("v1")
            store.collection("users").document("me").set(UserUtils.currentUser).await()
        }
        val main = promoteTab()
        val list = main.findViewById<RecyclerView>(ViewIds.videos_list)
        idleMain { list.childCount == 1 }
        assertNotNull(list.getChildAt(0).findViewById<View>(ViewIds.video_image))
        list.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Opening one's own video passes JUST_DATA, so the form opens as the analysis.
        assertEquals(true, intent.getBooleanExtra("JUST_DATA", false))
        val analysis = open(intent).get()
        val seen = analysis.findViewById<TextView>(ViewIds.seen_data)
        idleMain { seen.text.isNotEmpty() }
        assertEquals("3/10", seen.text.toString())
        // The expected 135 is 45 × 3 from the stored values.
        assertEquals("135", analysis.findViewById<TextView>(ViewIds.duration_data).text.toString())
        assertEquals("Not embeddable", analysis.findViewById<TextView>(ViewIds.playback_error).text.toString())
        // An inactive video that can be enabled shows its error and enable-again button and hides
        // promote-again.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(ViewIds.playback_error,
            ViewIds.enable_again, ViewIds.promote_again).map { analysis.findViewById<View>(it).visibility })
    }

    @Test
    fun channelLinkIsSavedOpenedAndAWrongOneSaidSo() {
        val main = promoteTab()
        val edit = main.findViewById<EditText>(ViewIds.profile_channel)
        val cta = main.findViewById<View>(ViewIds.profile_channel_cta)
        // With no saved channel link, the edit box shows and the open button is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(edit.visibility, cta.visibility))
        edit.setText("https://channel.example/me")
        main.findViewById<View>(ViewIds.setoredit_profile).performClick()
        idleMain { user("me")!!.channel_link == "https://channel.example/me" }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(edit.visibility, cta.visibility))
        cta.performClick()
        assertEquals("https://channel.example/me", shadowOf(main).nextStartedActivity.dataString)
        // Editing again starts from the saved link.
        main.findViewById<View>(ViewIds.setoredit_profile).performClick()
        // Editing again refills the box with the saved link, and the next tap saves it again.
        assertEquals("https://channel.example/me", edit.text.toString())
        main.findViewById<View>(ViewIds.setoredit_profile).performClick()
        // Makes startActivity throw when no activity resolves the intent, so the tap below takes
        // the failure path and shows the incorrect-link message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        cta.performClick()
        dialogWith(string(R.string.incorrect_link_title))
    }
}
