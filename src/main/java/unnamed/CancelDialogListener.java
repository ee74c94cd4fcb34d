/*
 * Routes a dialog button press on a VideoViewFragment to one of two actions chosen by kind: kind 0
 * notifies the fragment's callback, and kind 1 clicks its cached skip_this view.
 */
package unnamed;

import android.content.DialogInterface;

import toolkit.android.widget.overlay.dialog.DialogCallback;

import app.coins.VideoViewFragment;
import app.ui.ids.ViewIds;

/**
 * Dispatches like ConfirmDialogListener; owner must be the VideoViewFragment, and the pressed
 * button is ignored.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    // Selects which action this listener performs
    public final int kind;
    public final Object owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only kind picks the action, so one class serves both buttons.
        switch (kind) {
            case 0: {
                DialogCallback cb = ((VideoViewFragment) owner).callback;
                // The callback may be unset, and then the press does nothing.
                if (cb != null) cb.onResult();
                break;
            }
            case 1: {
                ((VideoViewFragment) owner).findCachedView(ViewIds.skip_this).performClick();
                break;
            }
            default:
                // Any kind other than 0 or 1 throws a NullPointerException when clicked, not when
                // constructed.
                throw null;
        }
    }

    public CancelDialogListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
