/*
 * Copies the number picked in either of AddVideoActivity's two spinners onto its views or duration
 * field, telling them apart by the spinner's id.
 */
package app.promoter.common.account

import android.view.View
import android.widget.AdapterView
import app.ui.ids.ViewIds
import fenrotix.apps.videopromoter.activities.AddVideoActivity

/**
 * Takes the views and the duration picked in the add form's two spinners.
 */
class SpinnerListener(private val activity: AddVideoActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The item's text must parse as an Int. Picking "50" sets 50, and non-numeric text throws
        // NumberFormatException.
        val value = parent.getItemAtPosition(position).toString().toInt()
        // Selections from spinners with any other id are ignored.
        when (parent.id) {
            ViewIds.views_spinner -> activity.views = value
            ViewIds.time_spinner -> activity.duration = value
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
