/*
 * Checks UserUtils.getVideos against Firestore contents. It covers which stored videos the
 * signed-in user "me" gets, how pages of twenty follow a marker document in "version", and how
 * priority videos are ordered. Each test starts from an emptied store, the default config and a
 * cleared set-aside list, and compares ids in the order returned.
 */
package app.user

import fenrotix.apps.videopromoter.data.ConfigData
import fenrotix.apps.videopromoter.data.VideoData
import fenrotix.apps.videopromoter.resetApp
import fenrotix.apps.videopromoter.seedConfig
import fenrotix.apps.videopromoter.signIn
import fenrotix.apps.videopromoter.store
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserUtilsTest {
    @Before
    fun setUp() {
        resetApp()
        seedConfig()
        signIn("me")
        // Seen videos kept from earlier tests in this process.
        (UserUtils::class.java.getDeclaredField("duplicateVideos").apply { isAccessible = true }.get(UserUtils) as ArrayList<*>).clear()
    }

    private fun put(vararg videos: VideoData) =
        runBlocking { videos.forEach { store.collection("videos").document(it.id).set(it).await() } }

    private fun videos() = runBlocking { UserUtils.getVideos() }.map { it.id }

    private fun marker() = runBlocking { store.collection("version").document("last_video").get().await().get("id") }

    /**
     * Formats each number with two digits, e.g. ids("v", 0..2) gives v00, v01, v02, so string
     * order matches number order.
     */
    private fun ids(prefix: String, range: IntProgression) = range.map { "$prefix%02d".format(it) }

    @Test
    fun ownFinishedAndSeenVideosAreLeftOutSeenOnesBackWhenDuplicatesAreAllowed() {
        put(VideoData("mine", 45, 10, 0, "me"), VideoData("done", 45, 10, 10, "u1"),
            VideoData("seen", 45, 10, 1, "u1", seen_by = arrayListOf("u2", "me")),
            VideoData("other", 45, 10, 1, "u1", seen_by = arrayListOf("u2")), VideoData("new", 45, 10, 0, "u2"))
        // Left out are "mine" (its fifth argument is me), "done" (10 of 10 views reached) and
        // "seen" (me is in seen_by).
        assertEquals(listOf("other", "new"), videos())
        UserUtils.config = ConfigData(allowDuplicate = true)
        // The seen one was set aside by both fetches.
        assertEquals(listOf("other", "new", "seen", "seen"), videos())
    }

    @Test
    fun pagesOfTwentyFollowTheLastVideoMarker() {
        put(*ids("v", 0..20).map { VideoData(it, 45, 10, 0, "u1") }.toTypedArray())
        assertEquals(ids("v", 0..19), videos())
        // The marker holds the last id of the full page. After the short final page it is cleared,
        // and the next call starts over at v00.
        assertEquals("v19", marker())
        assertEquals(listOf("v20"), videos())
        assertEquals(null, marker())
        assertEquals(ids("v", 0..19), videos())
    }

    @Test(timeout = 60000)
    fun priorityVideosComeFirstAcrossPages() {
        UserUtils.config = ConfigData(priorityEnabled = true)
        put(VideoData("plain", 45, 10, 0, "u1"))
        // priority = it + 1 gives p00 priority 1 up to p20 priority 21, so p20 comes first.
        put(*(0..20).map { VideoData("p%02d".format(it), 45, 10, 0, "u1", priority = it + 1) }.toTypedArray())
        // 21 priority videos fill two pages of 20, highest priority first, then the plain list.
        assertEquals(ids("p", 20 downTo 0) + "plain", videos().take(22))
    }
}
