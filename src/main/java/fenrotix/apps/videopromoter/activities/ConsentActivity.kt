/*
 * Asks the user to accept a consent checkbox and does not let them leave with Back until consent
 * is recorded. The done button is enabled only while the box is checked. Pressing it sets
 * consent_accepted, clears consent_accepted_date and calls UserUtils.updateUserCoinData(0) on the
 * IO dispatcher, then closes the screen.
 */
package fenrotix.apps.videopromoter.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import app.ui.ids.ViewIds
import app.account.BaseActivity
import app.promoter.common.account.ConsentDeclineListener
import app.promoter.common.account.ConsentDialogListeners
import app.user.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R

class ConsentActivity: BaseActivity() {
    override fun onConnectionRestored() {

    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun onBackPressed() {
        // Back works normally only after consent; otherwise a dialog offers OKAY or a decline
        // listener bound to this activity.
        if(UserUtils.currentUser.consent_accepted)
            super.onBackPressed()
        else{
                showAlertDialog(object: (AlertDialog.Builder)->Unit{
                    override fun invoke(it: AlertDialog.Builder) {
                        it.setMessage(
                        getString(R.string.consent_dialog_msg)
                        )
                        it.setPositiveButton(
                            getString(R.string.okay), ConsentDialogListeners.OKAY
                        )
                        it.setNegativeButton(
                                getString(R.string.do_not_accept), ConsentDeclineListener(this@ConsentActivity)
                        )

                    }

                })

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.consent_activity)
        // Registered before the pre-check below, so ticking the box for a returning user also
        // enables the done button.
        findViewById<CheckBox>(ViewIds.agree).setOnCheckedChangeListener(
        object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                findViewById<Button>(ViewIds.done).isEnabled = isChecked
            }
        })

        if(UserUtils.currentUser.consent_accepted){
            findViewById<CheckBox>(ViewIds.agree).isChecked = true

        }
        findViewById<Button>(ViewIds.done).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                GlobalScope.launch(Dispatchers.Main) {
                    showProgressDialog(getString(R.string.updating_consent))
                    GlobalScope.async(Dispatchers.IO) {


                        // These fields change on the shared currentUser before
                        // updateUserCoinData(0) runs, so the in-memory user shows consent even if
                        // that call fails.
                        UserUtils.currentUser.consent_accepted = true
                        UserUtils.currentUser.consent_accepted_date = null
                        UserUtils.updateUserCoinData(0)

                    }.await()
                    // The dialog is dismissed and the screen finishes only after the IO work has
                    // completed.
                    dismissProgressDialog()
                    finish()
                }
            }

        })
    }

}
