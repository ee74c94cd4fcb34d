package toolkit.android.widget.overlay.panel.anim;

import android.view.View;

/** Fades a view in and out, remembering which way it was last sent. */
public class AlphaAnimator {
    public final View view;
    // Whether the view is shown, or being faded in
    public boolean visible;

    public AlphaAnimator(View view) {
        this.view = view;
        this.visible = view.getAlpha() > 0f;
    }

    /** Animates the view's alpha toward alpha; any running fade is replaced. */
    public void animateTo(float alpha) {
        visible = alpha > 0f;
        // start() runs it now, even before the view is attached to a window.
        view.animate().alpha(alpha).start();
    }
}
