/*
 * Shared helpers for the Robolectric tests: resetting the app and its Firestore data, signing in
 * through UserUtils, seeding the config document and reading users back. idleMain runs the main
 * looper until a condition holds. The dialog helpers find shown dialogs by their texts, so tests
 * can press buttons on the one they expect. Tests call resetApp first, then seedConfig and signIn
 * as needed.
 */
package fenrotix.apps.videopromoter

import android.app.Dialog
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.user.UserUtils
import com.android.billingclient.api.PlayStoreStandIn
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import fenrotix.apps.videopromoter.data.ConfigData
import fenrotix.apps.videopromoter.data.UserData
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A getter, so each use fetches the default instance at that moment rather than one captured
 * before resetApp ran.
 */
val store: FirebaseFirestore get() = FirebaseFirestore.getInstance()

/** Runs the main looper until the condition holds, letting background coroutines finish. */
fun idleMain(timeoutMs: Long = 5000, condition: () -> Boolean = { true }) {
    // The condition is checked after every idle pass, so the default lambda returns after one
    // pass. An unmet condition fails the test once timeoutMs (5000 by default) has passed, polling
    // every 5 ms.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not met in time")
        Thread.sleep(5)
    }
}

/**
 * Creates the manifest's content providers, as the device does when the app's process starts
 * (Robolectric leaves them out); Firebase's init provider sets up FirebaseApp.
 */
fun startHost() {
    val app = RuntimeEnvironment.getApplication()
    // GET_PROVIDERS is needed to get the declared providers together with their authorities.
    for (provider in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
    }
}

/** A started, signed-out app with an empty back end. */
fun resetApp() = runBlocking {
    // Providers must exist before UserUtils.resetFirebase, since Firebase's setup comes from its
    // init provider.
    startHost()
    UserUtils.resetFirebase()
    UserUtils.currentUser = UserData()
    UserUtils.config = ConfigData()
    UserUtils.videoCache.clear()
    UserUtils.videoListValid = true
    UserUtils.priorityExhausted = false
    // Documents are deleted one by one. "version" holds the config and the page marker, so it is
    // emptied too.
    for (collection in listOf("users", "videos", "version")) {
        for (doc in store.collection(collection).get().await().documents) {
            store.collection(collection).document(doc.id).delete().await()
        }
    }
    PlayStoreStandIn.reset()
    // Clears the record of shown dialogs so dialogWith only finds dialogs from the current test.
    ShadowDialog.reset()
}

/** The result the sign-in screen hands back for this Google account. */
fun accountResult(id: String, name: String = "User $id", email: String = "$id@mail.example"): Intent =
    Intent().putExtra("id", id).putExtra("displayName", name).putExtra("email", email)

/** Signs in through the app's own UserUtils.signIn, as MainActivity does. */
fun signIn(id: String, referralCode: String = "") = runBlocking {
    // The account comes from accountResult(id), so the user document is keyed by id; tests read
    // user("me") after signIn("me").
    val idToken = GoogleSignIn.getSignedInAccountFromIntent(accountResult(id)).await().idToken
    UserUtils.signIn(GoogleAuthProvider.getCredential(idToken, null), referralCode)
}

fun seedConfig(config: Map<String, Any> = mapOf()) = runBlocking {
    // The purchase list is always written, because a config without it fails to load. With the map
    // +, keys the caller gives replace the defaults.
    store.collection("version").document("config").set(mapOf("iap_purchases" to listOf<Any>()) + config).await()
}

fun user(id: String): UserData? = runBlocking {
    // Gives null when the document does not exist, which tests use to check deletion.
    store.collection("users").document(id).get().await().toObject(UserData::class.java)
}

/**
 * ShadowDialog keeps every dialog shown, dismissed ones included, so only those still showing are
 * returned.
 */
fun showingDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

fun texts(view: View): List<String> = when {
    // Button and EditText are TextView subclasses, so their texts count too.
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

/** The showing dialog that shows this text. */
fun dialogWith(text: String): Dialog =
    showingDialogs().lastOrNull { texts(it.window!!.decorView).contains(text) } ?: throw AssertionError(
        "no dialog shows \"$text\"; showing: " + showingDialogs().map { texts(it.window!!.decorView) })

fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)
