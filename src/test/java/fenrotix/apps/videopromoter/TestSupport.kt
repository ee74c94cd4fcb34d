package fenrotix.apps.videopromoter

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, letting background coroutines finish. */
fun idleMain(timeoutMs: Long = 5000, condition: () -> Boolean = { true }) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not met in time")
        Thread.sleep(5)
    }
}
