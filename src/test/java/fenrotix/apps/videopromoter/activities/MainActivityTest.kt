/*
 * Tests MainActivity: Google sign-in answered through the sign-in screen's result, and referral
 * credit. It also covers the signed-in screen's profile, coins, video cache and prompts, and the
 * report shown when user or config data can't be read. Further tests cover tab switching before
 * and after recreation, the drawer items, log out, account deletion and the chosen language. Each
 * test starts from resetApp and a default config. Signed-in state is judged by which of
 * signed_in_view and signed_out_view is visible.
 */
package fenrotix.apps.videopromoter.activities

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ids.ViewIds
import app.user.UserUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.accountResult
import fenrotix.apps.videopromoter.data.UserData
import fenrotix.apps.videopromoter.data.VersionData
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        resetApp()
        seedConfig()
    }

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun signedIn(activity: MainActivity) =
        activity.findViewById<View>(ViewIds.signed_in_view).visibility == View.VISIBLE

    /** Taps Google sign-in and answers the sign-in screen with this result. */
    private fun signInThroughScreen(activity: MainActivity, result: android.content.Intent?) {
        activity.findViewById<View>(ViewIds.google_signin).performClick()
        // The Google button starts an activity for a result. The test takes that request and
        // answers it with RESULT_OK and the given extras; a null intent is how a cancelled sign-in
        // is sent.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        idleMain()
    }

    private fun enterReferralCode(code: String) {
        val dialog = dialogWith(string(R.string.referral_prompt)) as AlertDialog
        // Looks the field up through the dialog, since it lives in the dialog's window, not the
        // activity's.
        dialog.findViewById<EditText>(R.id.edit1)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signInWithReferralCodeCreditsBothUsers() {
        // friend holds 10 coins and the code FRIEND01 before the newcomer signs in.
        runBlocking { store.collection("users").document("friend").set(UserData(id = "friend", coins = 10, referral_code = "FRIEND01")).await() }
        val activity = open()
        assertFalse(signedIn(activity))

        signInThroughScreen(activity, accountResult("newcomer", "New Comer"))
        enterReferralCode("FRIEND01")
        idleMain { signedIn(activity) }

        val newcomer = user("newcomer")!!
        assertEquals("New Comer", newcomer.name)
        // Both sides get 300: the newcomer starts with 300 and friend goes from 10 to 310. The
        // newcomer's own code is 8 characters long and differs from the one used.
        assertEquals(300, newcomer.coins)
        assertEquals("friend", newcomer.referred_by)
        assertEquals(8, newcomer.referral_code.length)
        assertNotEquals("FRIEND01", newcomer.referral_code)
        assertEquals(310, user("friend")!!.coins)
    }

    @Test
    fun signedInMainScreenLoads() {
        // iapEnabled false hides the coins tab, checked below by action_coins missing from the
        // bottom menu.
        seedConfig(mapOf("iapEnabled" to false))
        runBlocking {
            // The stable_version message is expected to appear in a dialog; the test waits for
            // that text only.
            store.collection("version").document("stable_version").set(VersionData(31, "Please update")).await()
            store.collection("videos").document("vid1").set(VideoData("vid1", 60, 10, 0, "someone")).await()
        }
        signIn("me")
        // Written to memory and to the store before opening, so the header is expected to show 42.
        UserUtils.currentUser.coins = 42
        runBlocking { store.collection("users").document("me").set(UserUtils.currentUser).await() }

        val activity = open()
        idleMain { UserUtils.videoCache.isNotEmpty() }
        // A further idle lets the screen bind once the cache has filled.
        idleMain()

        assertTrue(signedIn(activity))
        assertEquals("User me", activity.findViewById<TextView>(ViewIds.profile_name).text.toString())
        assertEquals("me@mail.example", activity.findViewById<TextView>(ViewIds.profile_email).text.toString())
        assertEquals("42", activity.findViewById<TextView>(ViewIds.coins).text.toString())
        assertEquals(listOf("vid1"), UserUtils.videoCache.map { it.id })
        val tabs = activity.findViewById<BottomNavigationView>(ViewIds.bottom_navigation)
        assertNull(tabs.menu.findItem(R.id.action_coins))
        // The version check reads in the background: wait for its dialog.
        idleMain { runCatching { dialogWith("Please update") }.isSuccess }
        // The consent prompt leads to the consent screen.
        (dialogWith(string(R.string.consent_required)) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        assertEquals(ConsentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The tabs switch fragments.
        tabs.selectedItemId = R.id.action_promote
        idleMain()
        // Tag "2" is the promote tab's fragment and "1" the watch tab's; switching hides the
        // previous one.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("2")!!.isVisible)
        assertFalse(activity.supportFragmentManager.findFragmentByTag("1")!!.isVisible)
    }

    @Test
    fun unreadableUserDataOrConfigIsReported() {
        signIn("ghost")
        // Signed in but with no user document, so loading the user fails.
        runBlocking { store.collection("users").document("ghost").delete().await() }
        open()
        idleMain { runCatching { dialogWith(string(R.string.error_getting_data)) }.isSuccess }
        // A config without its purchase list fails to load: the wait ends with the same report.
        ShadowDialog.reset()
        runBlocking { store.collection("version").document("config").set(mapOf("iapEnabled" to true)).await() }
        signIn("me")
        open()
        idleMain { runCatching { dialogWith(string(R.string.error_getting_data)) }.isSuccess }
        // The getting_data dialog is gone once the error shows.
        assertTrue(runCatching { dialogWith(string(R.string.getting_data)) }.isFailure)
    }

    @Test
    fun tabsStillSwitchAfterTheScreenIsRecreated() {
        signIn("me")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleMain { controller.get().findViewById<TextView>(ViewIds.profile_name).text == "User me" }
        // recreate builds a new activity instance, which loads the profile again, so the test
        // waits for the name once more.
        val activity = controller.recreate().get()
        idleMain { activity.findViewById<TextView>(ViewIds.profile_name).text == "User me" }
        activity.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = R.id.action_promote
        idleMain()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("2")!!.isVisible)
    }

    @Test
    fun logOutReturnsToSignIn() {
        signIn("me")
        val activity = open()
        idleMain { UserUtils.currentUser.id == "me" }
        activity.findViewById<NavigationView>(ViewIds.navigation_view).menu.performIdentifierAction(R.id.logout, 0)
        // Logging out from the drawer takes effect at once, with no idling.
        assertFalse(UserUtils.signedIn)
        assertFalse(signedIn(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.signed_out_view).visibility)
    }

    @Test
    fun deleteAccountRemovesUserAndVideos() {
        signIn("me")
        // With false, setVideoData stores myvid for me directly, without going through the
        // activity.
        runBlocking { UserUtils.setVideoData(VideoData("myvid", 45, 10), false) }
        assertTrue(runBlocking { store.collection("videos").document("myvid").get().await().exists() })
        val activity = open()
        idleMain { UserUtils.currentUser.id == "me" }
        activity.findViewById<NavigationView>(ViewIds.navigation_view).menu.performIdentifierAction(R.id.delete_account, 0)
        (dialogWith(string(R.string.delete_account_msg)) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain { !signedIn(activity) }
        assertNull(user("me"))
        assertFalse(runBlocking { store.collection("videos").document("myvid").get().await().exists() })
        assertFalse(UserUtils.signedIn)
    }

    @Test
    fun drawerOpensScreensMailAndBrowser() {
        signIn("me")
        val activity = open()
        idleMain { UserUtils.currentUser.id == "me" }
        val menu = activity.findViewById<NavigationView>(ViewIds.navigation_view).menu
        val opened = listOf(R.id.consent, R.id.share, R.id.language, R.id.contact_us, R.id.privacy_policy).map {
            menu.performIdentifierAction(it, 0)
            val intent = shadowOf(activity).nextStartedActivity
            // Screens are compared by short class name. The mail and browser items start intents
            // without a component, so their data URI is compared instead.
            intent.component?.shortClassName ?: intent.data.toString()
        }
        assertEquals(listOf(".activities.ConsentActivity", ".activities.ShareActivity", ".activities.LanguageActivity",
            "mailto:contact@mail.example", "https://policy.example/home"), opened)
    }

    @Test
    fun referralCreditIsGivenOnce() {
        runBlocking { store.collection("users").document("friend").set(UserData(id = "friend", referral_code = "FRIEND01")).await() }
        signIn("me", "FRIEND01")
        UserUtils.resetFirebase()
        signIn("me", "FRIEND01")
        signIn("other", "UNKNOWN1")
        // The credit is given once. me and friend each hold 300 after two sign-ins with the same
        // code, the second after UserUtils.resetFirebase, and an unknown code leaves other at 0.
        assertEquals(300, user("me")!!.coins)
        assertEquals(300, user("friend")!!.coins)
        assertEquals(0, user("other")!!.coins)
    }

    @Test
    fun cancelledSignInSaysSo() {
        val activity = open()
        // A null result means a cancelled sign-in, which shows signin_error and leaves the app
        // signed out.
        signInThroughScreen(activity, null)
        dialogWith(string(R.string.signin_error))
        assertFalse(signedIn(activity))
        assertFalse(UserUtils.signedIn)
    }

    @Test
    fun chosenLanguageShowsOnTheSignedOutScreen() {
        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        // Picking Indonesian and pressing select starts MainActivity; the test builds MainActivity
        // from that started intent.
        language.findViewById<RadioButton>(R.id.indonesia).performClick()
        language.findViewById<Button>(R.id.select).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(language).nextStartedActivity).setup().get()
        // The sign-in button must show its text in the chosen language.
        assertEquals("Masuk dengan Google", main.findViewById<TextView>(ViewIds.google_signin).text.toString())
    }
}
