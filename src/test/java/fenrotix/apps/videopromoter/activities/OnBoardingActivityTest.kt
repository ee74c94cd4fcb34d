/*
 * Robolectric tests of the onboarding activity. One test pages through its two pages and taps
 * Skip. The other builds the activity after signIn. Both expect MainActivity to be the next
 * started activity and the onboarding activity to be finishing.
 */
package fenrotix.apps.videopromoter.activities

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.ui.ids.ViewIds
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.idleMain
import fenrotix.apps.videopromoter.resetApp
import fenrotix.apps.videopromoter.signIn
import fenrotix.apps.videopromoter.string
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun pagesShowAndSkipOpensMainScreen() {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(ViewIds.view_pager)
        assertEquals(2, pager.adapter!!.count)
        // The first page's title is read from the pager's first child, and the second page's title
        // from its second child after paging.
        assertEquals(string(R.string.onboarding_title_watch), pager.getChildAt(0).findViewById<TextView>(ViewIds.welcome_text).text.toString())
        pager.currentItem = 1
        idleMain()
        assertEquals(string(R.string.onboarding_title_promote), pager.getChildAt(1).findViewById<TextView>(ViewIds.welcome_text).text.toString())

        val skip = ArrayList<View>()
        // findViewsWithText matches the shown label, so single() fails the test if no view, or
        // more than one, carries the Skip text.
        activity.window.decorView.findViewsWithText(skip, string(R.string.skip), View.FIND_VIEWS_WITH_TEXT)
        skip.single().performClick()
        // nextStartedActivity comes from the Robolectric shadow: it is the intent given to
        // startActivity, and no real activity is launched.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedInUserGoesStraightToMainScreen() {
        signIn("me")
        // With a user already signed in, the redirect happens during setup() itself, with no tap.
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
