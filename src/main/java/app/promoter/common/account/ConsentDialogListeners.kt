package app.promoter.common.account

import android.content.DialogInterface

/**
 * Buttons of the consent screen's back dialog that keep the user on the screen.
 */
enum class ConsentDialogListeners : DialogInterface.OnClickListener {
    OKAY {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
