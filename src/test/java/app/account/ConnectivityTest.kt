/*
 * A Robolectric test of BaseActivity's connectivity handling. A minimal Screen subclass counts
 * onConnectionRestored calls. The network helper sets the shadow ConnectivityManager's active
 * network and broadcasts CONNECTIVITY_ACTION. The test drives a loss, a return, and a loss after
 * pausing.
 */
package app.account

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.net.NetworkInfo.State
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.dialogWith
import fenrotix.apps.videopromoter.idleMain
import fenrotix.apps.videopromoter.resetApp
import fenrotix.apps.videopromoter.showingDialogs
import fenrotix.apps.videopromoter.string
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {

    /** A screen that counts the restored connections it is told of. */
    class Screen : BaseActivity() {
        var restored = 0
        override fun onConnectionRestored() {
            restored++
        }
    }

    /**
     * A null state clears the active network. Otherwise the State is matched to the DetailedState
     * of the same name, which holds for CONNECTED and DISCONNECTED.
     */
    private fun network(state: State?) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            state?.let { ShadowNetworkInfo.newInstance(DetailedState.valueOf(it.name), ConnectivityManager.TYPE_WIFI, 0, true, it) })
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Lets the broadcast reach the receiver before the test checks dialogs.
        idleMain()
    }

    @Test
    fun lostNetworkIsToldAndItsReturnRestores() {
        resetApp()
        val screen = Robolectric.buildActivity(Screen::class.java).setup()
        network(State.DISCONNECTED)
        dialogWith(string(R.string.no_internet))
        network(State.CONNECTED)
        assertTrue(showingDialogs().isEmpty())
        // Counted once, because the offline dialog was up when the connection came back.
        assertEquals(1, screen.get().restored)
        // A paused screen no longer listens.
        screen.pause()
        // The receiver was unregistered in onPause, so dropping the network raises no dialog.
        network(null)
        assertTrue(showingDialogs().isEmpty())
    }
}
