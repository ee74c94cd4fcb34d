package unnamed;

import android.content.DialogInterface;

import toolkit.android.widget.overlay.dialog.DialogCallback;

import app.coins.VideoViewFragment;
import app.ui.ids.ViewIds;

/**
 * Kind 0 reports to the fragment's callback and kind 1 presses its skip_this button; owner must
 * be the VideoViewFragment. The dialog and which arguments are ignored.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    // Selects which action this listener performs
    public final int kind;
    public final Object owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                VideoViewFragment fragment = (VideoViewFragment) this.owner;
                DialogCallback callback = fragment.callback;
                // With no callback set, the click does nothing.
                if (callback != null) {
                    callback.onResult();
                }

                break;
            // performClick runs the button's listener, so skipping acts like a tap.
            case 1:
                VideoViewFragment skipFragment = (VideoViewFragment) this.owner;
                skipFragment.findCachedView(ViewIds.skip_this).performClick();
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
