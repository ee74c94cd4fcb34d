package toolkit.android.widget.overlay.panel;

import android.view.View;

import toolkit.android.widget.overlay.panel.anim.AlphaAnimator;

/** The state of an overlay panel and the listeners of its two buttons. */
public class PanelState {
    public AlphaAnimator alphaAnimator;
    public boolean active;
    public final StateController stateController = new StateController();
    public View.OnClickListener primaryClickListener;
    public View primaryView;
    public View.OnClickListener secondaryClickListener;
    public View secondaryView;

    /** Switches this panel's active state. */
    public final class StateController {
        public void activate() {
            active = true;
        }

        public void deactivate() {
            active = false;
        }
    }
}
