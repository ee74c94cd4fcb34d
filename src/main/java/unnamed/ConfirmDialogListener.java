package unnamed;

import android.content.DialogInterface;
import android.widget.Button;

import toolkit.android.widget.overlay.dialog.DialogCallback;

import app.ui.ids.ViewIds;

/**
 * Kind 0 reports to the host callback and kind 1 presses the host's skip_this button; owner must
 * be a ConfirmDialogAction. The dialog and which arguments are ignored.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    // Selects which action this listener performs
    public final int kind;
    public final Object owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ConfirmDialogAction action = (ConfirmDialogAction) this.owner;
                DialogCallback callback = action.level2.level1.host.callback;
                // With no callback set, the click does nothing.
                if (callback != null) {
                    callback.onResult();
                }

                break;
            // performClick runs the button's listener, so skipping acts like a tap.
            case 1:
                ConfirmDialogAction skipAction = (ConfirmDialogAction) this.owner;
                ((Button) skipAction.level2.level1.host.findCachedViewById(ViewIds.skip_this)).performClick();
                break;
            default:
                throw null;
        }
    }

    public ConfirmDialogListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
