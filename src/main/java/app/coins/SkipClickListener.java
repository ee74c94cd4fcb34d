/*
 * Dialog button handler that simulates a tap on the video fragment's skip_this view, so the dialog
 * reuses that view's click logic.
 */
package app.coins;

import android.content.DialogInterface;

import app.ui.ids.ViewIds;

public final class SkipClickListener implements DialogInterface.OnClickListener {
    public final VideoViewFragment host;

    public SkipClickListener(VideoViewFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.host.findCachedView(ViewIds.skip_this).performClick();
    }
}
