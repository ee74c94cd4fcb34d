/*
 * Base class for the app's screens. attachBaseContext swaps in the saved language before any
 * resources are read. onResume wires and registers a connectivity receiver whose callbacks raise
 * or clear one offline dialog, and onPause unregisters it, so only the resumed screen reacts. One
 * progress dialog is reused across show and dismiss calls, while alerts are built fresh from
 * AlertBuilder blocks, which showConsentDialog and checkVersion also use.
 */
package app.account

import android.app.ProgressDialog
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.connectivity.ConnectivityReceiver
import app.user.UserUtils
import com.google.firebase.analytics.FirebaseAnalytics
import fenrotix.apps.videopromoter.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Base of every screen: analytics, the progress and alert dialogs, the saved language and the
 * connectivity watch while resumed.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created on first use, after the activity is attached, because getInstance is given this
     * activity as its context.
     */
    val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    private var progressDialog: ProgressDialog? = null
    /**
     * Remembered so a repeated disconnect shows no second dialog, and so a reconnect knows whether
     * there is anything to dismiss.
     */
    private var offlineDialog: AlertDialog? = null
    private val connectivityReceiver = ConnectivityReceiver()

    /** Called when the network comes back after it was lost while this screen was resumed. */
    abstract fun onConnectionRestored()

    /** An alert builder whose title and message can also be set as properties. */
    class AlertBuilder(context: Context) : AlertDialog.Builder(context) {
        var title: CharSequence? = null
            set(value) { field = value; setTitle(value) }
        var message: CharSequence? = null
            set(value) { field = value; setMessage(value) }
    }

    /**
     * Applies the language saved by LanguageActivity; called again on an attached activity, it
     * updates the resources in place.
     */
    override fun attachBaseContext(newBase: Context) {
        // An empty default or an empty saved value leaves the device locale in place.
        val language = newBase.getSharedPreferences("languagepreference", Context.MODE_PRIVATE).getString("Language", "")
        val configuration = Configuration(newBase.resources.configuration)
        if (!language.isNullOrEmpty()) configuration.setLocale(Locale(language))
        // Before attach the base context is still null, so the localized context is attached.
        // Afterwards only the resources can be updated.
        if (baseContext == null) {
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    override fun onResume() {
        super.onResume()
        connectivityReceiver.onDisconnected = {
            if (offlineDialog?.isShowing != true) {
                offlineDialog = AlertDialog.Builder(this).setMessage(getString(R.string.no_internet)).setCancelable(false).show()
            }
        }
        // Only a reconnect that follows a shown offline dialog counts as restored. A connected
        // broadcast with no dialog up calls nothing.
        connectivityReceiver.onConnected = {
            if (offlineDialog?.isShowing == true) {
                offlineDialog?.dismiss()
                onConnectionRestored()
            }
        }
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onPause() {
        // Unregistering here keeps it paired with the registration in onResume. Unregistering a
        // receiver that is not registered throws.
        unregisterReceiver(connectivityReceiver)
        super.onPause()
    }

    fun showProgressDialog(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(message)
        if (!isFinishing) progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    fun showAlertDialog(block: AlertBuilder.() -> Unit) {
        if (isFinishing) return
        val builder = AlertBuilder(this)
        builder.block()
        builder.create().show()
    }

    fun showConsentDialog(action: ConsentDialogAction) {
        // ConsentDialogAction takes the builder as a plain parameter. Kotlin accepts it where the
        // AlertBuilder receiver block is expected, since AlertBuilder is an AlertDialog.Builder.
        showAlertDialog(action)
    }

    /** Tells the user about a newer stable version, with its message. */
    fun checkVersion() {
        GlobalScope.launch(Dispatchers.Main) {
            // Any failure of the IO call becomes an empty message, and an empty message shows no
            // dialog.
            val message = try {
                withContext(Dispatchers.IO) { UserUtils.isStableVersion() }
            } catch (e: Exception) {
                ""
            }
            if (message.isNotEmpty()) {
                showAlertDialog {
                    setTitle(getString(R.string.new_version))
                    setMessage(message)
                }
            }
        }
    }
}
