/*
 * Builds the app's main screen and switches it between a signed-in layout and a signed-out layout
 * based on UserUtils.signedIn. On the signed-in path, setView sets up the drawer and runs a
 * main-thread coroutine. It loads user data, config and videos one after another on the IO
 * dispatcher, then adds three tab fragments that the bottom-navigation listener swaps by
 * hide/show. On the signed-out path, a Google sign-in button starts an activity for result.
 * onActivityResult turns the returned account into a credential, and firebaseSignIn asks for a
 * referral code, signs in, and calls setView again. Logout and refreshView also re-run setView,
 * and updateCoins keeps the toolbar balance in step with the current user.
 */
package fenrotix.apps.videopromoter.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account.BaseActivity
import app.account.ConsentDialogAction
import app.account.DeleteAccountListener
import app.coins.CoinsFragment
import app.coins.HomeFragment
import app.coins.VideoViewFragment
import app.user.CircleImageTransform
import app.user.UserUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GoogleAuthProvider
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.main_activity.*
import kotlinx.android.synthetic.main.toolbar.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R

/**
 * Also handles drawer item clicks through NavigationView.OnNavigationItemSelectedListener; that
 * listener is only registered on the signed-in path of setView.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener{

    /** What the delete-account confirmation reaches the screen through. */
    class DeleteAccountDialog(val activity: MainActivity)

    companion object {
        /**
         * Lets code that holds only an activity reference rebuild the screen by re-running
         * setView.
         */
        fun refreshView(activity: MainActivity) {
            activity.setView()
        }
    }

    /**
     * The three tab fragments are created once per activity instance, so every setView call and
     * every tab switch works on these same objects.
     */
    private val fragmentManager : FragmentManager = supportFragmentManager
    private val viewFragment : Fragment = VideoViewFragment()
    private val promoteFragment : Fragment = HomeFragment()
    private val coinsFragment : Fragment = CoinsFragment()
    /**
     * Starts as viewFragment because setView adds that fragment last and leaves it shown. Each tab
     * switch hides currentFragment, so this field must always name the fragment that is actually
     * visible.
     */
    private var currentFragment : Fragment = viewFragment

    private lateinit var googleSignInOptions : GoogleSignInOptions
    private lateinit var googleSignInClient : GoogleSignInClient
    /**
     * Stays null until the signed-in path builds it; onOptionsItemSelected checks it with a safe
     * call, so signed-out menu clicks fall through to super.
     */
    private var drawerToggle : ActionBarDrawerToggle? = null

    /**
     * The request code given to startActivityForResult for Google sign-in; onActivityResult
     * handles a result only when its code matches this one.
     */
    private val signInRequestCode = 109

    /**
     * Each branch hides the visible fragment, shows the chosen one, records it in currentFragment
     * and logs a Current_Screen event naming the tab. Returning false for an unknown id leaves the
     * selection unchanged.
     */
    private val tabSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener{
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_promote -> {
                    fragmentManager.beginTransaction().hide(currentFragment).show(promoteFragment).commit()
                    currentFragment = promoteFragment
                    val params = Bundle()
                    params.putString("Current_Tab", "Promote_Tab")
                    firebaseAnalytics.logEvent("Current_Screen", params)
                    return true
                }
                R.id.action_view -> {
                    fragmentManager.beginTransaction().hide(currentFragment).show(viewFragment).commit()
                    currentFragment = viewFragment
                    val params = Bundle()
                    params.putString("Current_Tab", "View_Tab")
                    firebaseAnalytics.logEvent("Current_Screen", params)
                    return true
                }
                R.id.action_coins -> {
                    fragmentManager.beginTransaction().hide(currentFragment).show(coinsFragment).commit()
                    currentFragment = coinsFragment
                    val params = Bundle()
                    params.putString("Current_Tab", "Coins_Tab")
                    firebaseAnalytics.logEvent("Current_Screen", params)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Runs from onCreate, after a successful sign-in, after logout and through refreshView. For
     * that reason each branch sets the visibility of both the signed-in and signed-out views.
     */
    fun setView(){
        toolbar.title.text = getString(R.string.toolbar_title)
        setSupportActionBar(toolbar.toolbar)
        if(UserUtils.signedIn){
            signed_in_view.visibility = View.VISIBLE
            signed_out_view.visibility = View.GONE

            navigation_view.setNavigationItemSelectedListener(this)
            drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close)
            drawerToggle!!.syncState()
            drawerToggle?.isDrawerIndicatorEnabled = true
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            // The coroutine runs on Main, and each IO step is awaited in turn. So user data loads
            // before config, the config check comes before videos, and all view changes happen on
            // the main thread.
            GlobalScope.launch (Dispatchers.Main){
                showProgressDialog(getString(R.string.getting_data))
                try{
                    // Only this result decides the success branch below; the config and video
                    // calls return no status here.
                    var success = GlobalScope.async(Dispatchers.IO) {
                        UserUtils.getUserData()
                    }.await()
                    GlobalScope.async(Dispatchers.IO) {
                        UserUtils.getConfigData()
                    }.await()
                    // The coins item is removed before the tab listener is attached, so with
                    // in-app purchases disabled the coins tab can never be selected.
                    if(!UserUtils.config.iapEnabled){
                        bottom_navigation.menu.removeItem(R.id.action_coins)
                    }
                    val videos = GlobalScope.async(Dispatchers.IO) {
                        UserUtils.getVideos()
                    }.await()
                    firebaseAnalytics.setUserId(UserUtils.currentUser.id)
                    UserUtils.videoCache.addAll(videos)
                    //Invoke the code after completing all the asynchronous cache request

                    dismissProgressDialog()
                    bottom_navigation.setOnNavigationItemSelectedListener(tabSelectedListener)
                    bottom_navigation.menu.findItem(R.id.action_view).isChecked = true
                    // Tag "3" belongs to the coins fragment, so if it is already registered none
                    // of the three adds run again. The isAdded checks guard each add on its own.
                    // The view fragment is added last and not hidden, which matches
                    // currentFragment and the checked View item.
                    if (fragmentManager.findFragmentByTag("3") == null) {
                        if(!coinsFragment.isAdded) {
                            fragmentManager.beginTransaction()
                                .add(R.id.main_content, coinsFragment, "3").hide(coinsFragment).commit()
                        }
                        if(!promoteFragment.isAdded) {
                            fragmentManager.beginTransaction()
                                .add(R.id.main_content, promoteFragment, "2").hide(promoteFragment).commit()
                        }
                        if(!viewFragment.isAdded) {
                            fragmentManager.beginTransaction()
                                .add(R.id.main_content, viewFragment, "1").commit()
                        }
                    }

                    // When user data failed to load, the tabs are still set up, but the profile
                    // header, coin count and consent check are skipped.
                    if(!success){
                        showAlertDialog {
                            setTitle(getString(R.string.error_getting_data))
                        }
                    } else {
                        if(UserUtils.currentUser.profile_pic.isNotEmpty()){
                            // Any exception from the image load is swallowed here, so a bad
                            // picture never reaches the outer catch and its data-error dialog.
                            // Placeholder and error both use the launcher icon.
                            try {
                                val picasso = Picasso.with(baseContext)
                                val requestCreator = picasso.load(UserUtils.currentUser.profile_pic)
                                requestCreator.placeholder(R.mipmap.ic_launcher)
                                requestCreator.error(R.mipmap.ic_launcher)
                                requestCreator.transform(CircleImageTransform())
                                requestCreator.into(profile_image)
                            }catch (e : Exception){}
                        }

                        profile_name.text = UserUtils.currentUser.name
                        profile_email.text = UserUtils.currentUser.email
                        // Called only after currentUser has been filled in, so the toolbar shows
                        // the loaded balance.
                        updateCoins()

                        //check consent
                        if(!UserUtils.currentUser.consent_accepted){
                            showConsentDialog(ConsentDialogAction(this@MainActivity))
                        }
                    }
                } catch (e : Exception){
                    dismissProgressDialog()
                    showAlertDialog {
                        setTitle(getString(R.string.error_getting_data))
                    }
                }
                // Runs whether loading succeeded or threw, since the catch above takes every
                // exception.
                checkVersion()
            }
        } else{
            signed_in_view.visibility = View.GONE
            signed_out_view.visibility = View.VISIBLE
            // The up button is hidden; a drawerToggle built by an earlier signed-in call is not
            // cleared.
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            updateCoins()
            // requestIdToken makes the returned account carry the ID token that onActivityResult
            // turns into a Firebase credential.
            googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

            googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)
            google_signin.setOnClickListener {
                val intent : Intent = googleSignInClient.signInIntent
                startActivityForResult(intent, signInRequestCode)
            }

        }

    }

    /**
     * Reads currentUser.coins, so on the signed-in path the result depends on user data having
     * been loaded.
     */
    fun updateCoins(){
        if(UserUtils.signedIn) {
            toolbar.coins.visibility = View.VISIBLE
            toolbar.coin_img.visibility = View.VISIBLE
            toolbar.coins.text = UserUtils.currentUser.coins.toString()
        } else {
            toolbar.coins.visibility = View.GONE
            toolbar.coin_img.visibility = View.GONE
        }
    }

    /**
     * Asks for an optional referral code, then signs in with the Google credential and rebuilds
     * the screen.
     */
    fun firebaseSignIn(credential: AuthCredential) {
        // Inflated with no parent because the dialog hosts the view through setView.
        val dialogLayout = layoutInflater.inflate(R.layout.custom_dialog, null)
        showAlertDialog {
            setMessage(getString(R.string.referral_prompt))
            setView(dialogLayout)
            // The dialog can't be cancelled, so sign-in only continues through the OK button. An
            // untouched field gives an empty referral code after trimming.
            setCancelable(false)
            setPositiveButton(getString(R.string.okay)) { _, _ ->
                val referralCode = dialogLayout.findViewById<EditText>(R.id.edit1).text.toString().trim()
                GlobalScope.launch(Dispatchers.Main) {
                    val result = GlobalScope.async(Dispatchers.IO) {
                        UserUtils.signIn(credential, referralCode)
                    }.await()
                    // This dismisses the progress dialog that onActivityResult opened; it stays up
                    // behind the referral prompt until signIn returns.
                    dismissProgressDialog()
                    if (result.success) {
                        // setView then rebuilds the screen according to the new sign-in state.
                        setView()
                    } else {
                        showAlertDialog {
                            setTitle(getString(R.string.try_again))
                            setMessage(getString(R.string.signin_error))
                        }
                    }
                }
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results with any other request code are left to super.
        if (requestCode == signInRequestCode) {
            // On success this dialog is dismissed by firebaseSignIn after the network call; on
            // ApiException it is dismissed in the catch below.
            showProgressDialog(getString(R.string.signing_you_in))
            val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled. The
                // catch logs the exception message as the failure reason.
                val account = task.getResult(ApiException::class.java)!!
                val idToken = account.idToken
                // Only the ID token is used; the access-token argument is null.
                val credential = GoogleAuthProvider.getCredential(idToken, null)
                firebaseSignIn(credential)
            } catch (e: ApiException) {
                dismissProgressDialog()
                val bundle = Bundle()
                bundle.putString("Signin_Status", "Signin_Fail")
                bundle.putString("Fail_Reason", e.message)
                firebaseAnalytics.logEvent("Google_Signin_Clicked", bundle)
                val alertDialogBuilder =
                    AlertDialog.Builder(this)
                alertDialogBuilder.setTitle(getString(R.string.try_again))
                alertDialogBuilder.setMessage(getString(R.string.signin_error))
                    .create().show()
            }
        }
    }

    /**
     * When the drawer is open, back closes it instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // No fragments are restored: setView adds this instance's own under their tags.
        super.onCreate(null)
        setContentView(R.layout.main_activity)
        setView()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        super.attachBaseContext(baseContext)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // When signed in, the toggle takes the home button click to open or close the drawer and
        // the method returns true.
        if (drawerToggle?.onOptionsItemSelected(menuItem) == true) {
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Refreshes the toolbar balance each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateCoins()
    }


    /**
     * Every item, including an unmatched id, ends with the drawer closed and a return of true.
     */
    override fun onNavigationItemSelected(item : MenuItem): Boolean {
        when(item.itemId) {
            R.id.consent -> {
                startActivity(Intent(baseContext, ConsentActivity::class.java))
            }
            R.id.delete_account -> {
                showAlertDialog{
                    setMessage(getString(R.string.delete_account_msg))
                    // The listener receives the activity wrapped in DeleteAccountDialog, and it
                    // runs only when the user presses the confirm button.
                    setPositiveButton(getString(R.string.delete_account), DeleteAccountListener(DeleteAccountDialog(this@MainActivity)))
                }
            }
            R.id.share -> {
                startActivity(Intent(baseContext, ShareActivity::class.java))
            }
            R.id.language -> {
                startActivity(Intent(baseContext, LanguageActivity::class.java))
            }
            R.id.contact_us -> {
                val intent = Intent(Intent.ACTION_SENDTO).apply{
                    data = Uri.parse("mailto:contact@mail.example")
                }
                startActivity(intent)
            }
            R.id.privacy_policy -> {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://policy.example/home")
                }
                startActivity(intent)
            }
            R.id.logout -> {
                // After the reset, setView rebuilds the screen from UserUtils.signedIn and updates
                // the coin display.
                UserUtils.resetFirebase()
                setView()
            }
        }
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        return true
    }

    /**
     * Restoring the connection triggers no action on this screen.
     */
    override fun onConnectionRestored() {
    }
}
