/*
 * Smoke test of the app's first screen under Robolectric, with native graphics so that drawing
 * produces real pixels. It takes the launcher activity from the package manager unless the
 * start.activity property names another. It starts that activity, gathers the visible texts and
 * renders the decor view to a PNG. Only the default launcher is asserted on: it must be
 * OnBoardingActivity showing its watch title.
 */
package fenrotix.apps.videopromoter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fenrotix.apps.videopromoter.activities.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: opens the manifest's launcher activity (or -Dstart.activity=<class>), prints
 * the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun launcherShowsOnboarding() {
        resetApp()
        val app = RuntimeEnvironment.getApplication()
        // The launch intent's component is the activity the manifest marks as launcher; either !!
        // fails the test if none is declared.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        val name = System.getProperty("start.activity", launcher)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, Intent().setClassName(app, name)).setup().get()
        idleMain()
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        println("On screen (" + name + "): " + texts.joinToString(" | "))
        // createBitmap rejects a zero width or height, so this relies on setup having laid out the
        // decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // When another activity is named, the run only prints the texts and saves the picture.
        if (name == launcher) {
            assertEquals(OnBoardingActivity::class.java.name, launcher)
            assertTrue(texts.toString(), texts.contains(app.getString(R.string.onboarding_title_watch)))
        }
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // A view that is invisible or gone skips its whole subtree, so text inside hidden
        // containers is not reported.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
