/*
 * Robolectric tests of the consent, share and language screens, each run as the signed-in user
 * after resetApp and seedConfig. The private helpers take an activity through its lifecycle, tap
 * the one Button found by its label, and answer the dialog that Back shows. Results are checked
 * through the stored user, the clipboard, the intent the activity started and the saved language
 * preference.
 */
package fenrotix.apps.videopromoter.activities

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ids.ViewIds
import app.user.UserUtils
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.dialogWith
import fenrotix.apps.videopromoter.idleMain
import fenrotix.apps.videopromoter.resetApp
import fenrotix.apps.videopromoter.seedConfig
import fenrotix.apps.videopromoter.signIn
import fenrotix.apps.videopromoter.string
import fenrotix.apps.videopromoter.user
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() {
        resetApp()
        seedConfig()
        signIn("me")
    }

    /**
     * reified T lets the call pass T::class.java to Robolectric; setup() takes the activity
     * through create, start and resume before get() returns it.
     */
    private inline fun <reified T : Activity> open(): T = Robolectric.buildActivity(T::class.java).setup().get()

    /**
     * Collects every view whose text matches the label and keeps the single Button; single fails
     * if no Button or more than one carries that text, so a TextView with the same words is
     * ignored.
     */
    private fun click(activity: Activity, text: Int) = ArrayList<View>().also {
        activity.window.decorView.findViewsWithText(it, string(text), View.FIND_VIEWS_WITH_TEXT)
    }.single { it is Button }.performClick()

    /**
     * Back shows the consent dialog, found by its message text; the button argument is one of the
     * DialogInterface BUTTON_ constants.
     */
    private fun answerBack(activity: Activity, button: Int) {
        activity.onBackPressed()
        (dialogWith(string(R.string.consent_dialog_msg)) as AlertDialog).getButton(button).performClick()
        idleMain()
    }

    @Test
    fun consentIsStoredWithServerTime() {
        val activity = open<ConsentActivity>()
        val done = activity.findViewById<Button>(ViewIds.done)
        // Done starts disabled and is expected to become enabled only once the agree box is
        // checked.
        assertFalse(done.isEnabled)
        activity.findViewById<CheckBox>(ViewIds.agree).performClick()
        done.performClick()
        // The user is read back only after the activity has begun to finish.
        idleMain { activity.isFinishing }
        assertTrue(user("me")!!.consent_accepted)
        assertNotNull(user("me")!!.consent_accepted_date)
        // A second ConsentActivity shows the saved consent: the box is checked and Done is
        // enabled.
        val again = open<ConsentActivity>()
        assertTrue(again.findViewById<CheckBox>(ViewIds.agree).isChecked)
        assertTrue(again.findViewById<Button>(ViewIds.done).isEnabled)
    }

    @Test
    fun backBeforeConsentOffersStayingOrLeaving() {
        val activity = open<ConsentActivity>()
        // The positive answer keeps the screen open and the negative one finishes it, so the
        // positive answer must come first; in the other order the activity would already be
        // finishing.
        answerBack(activity, DialogInterface.BUTTON_POSITIVE)
        assertFalse(activity.isFinishing)
        answerBack(activity, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareShowsCopiesAndSendsTheCode() {
        // The code is read before the screen opens, then compared with the shown text, the
        // clipboard and the shared message.
        val code = UserUtils.currentUser.referral_code
        val activity = open<ShareActivity>()
        assertEquals(code, activity.findViewById<TextView>(ViewIds.referal_code).text.toString())
        click(activity, R.string.copy)
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(activity, R.string.share_now)
        // Share starts a chooser, and the message itself is the intent held in the chooser's
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text doubles as the assertion message, so a failure prints it; it must hold the code
        // followed by a space and end with the app's package id.
        assertTrue(text, text.contains("Use my code $code ") && text.endsWith("details?id=fenrotix.apps.videopromoter"))
    }

    @Test
    fun pickedLanguageIsSavedAndApplied() {
        // The preference is written directly, with mode 0 (private), to stand for a language
        // picked earlier.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("languagepreference", 0)
        prefs.edit().putString("Language", "de").commit()
        // MainActivity is kept as a controller so that a new intent can later be delivered to this
        // same instance.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = open<LanguageActivity>()
        // The saved "de" appears as the German button being checked.
        assertTrue(activity.findViewById<RadioButton>(R.id.german).isChecked)
        activity.findViewById<RadioButton>(R.id.french).performClick()
        activity.findViewById<Button>(R.id.select).performClick()
        assertEquals("fr", prefs.getString("Language", null))
        // MainActivity is single-task: the running one gets the intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // newIntent hands the language screen's intent to the running MainActivity.
        main.newIntent(intent)
        assertEquals("fr", main.get().resources.configuration.locales[0].language)
        // A fresh MainActivity also opens in French, so the language also reaches activities
        // started after the pick, not only the one that got the intent.
        assertEquals("fr", open<MainActivity>().resources.configuration.locales[0].language)
        // Select with the saved language still checked keeps it.
        open<LanguageActivity>().findViewById<Button>(R.id.select).performClick()
        assertEquals("fr", prefs.getString("Language", null))
    }
}
