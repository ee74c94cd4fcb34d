/*
 * Routes a view click to one of four actions on the PanelState held in target, picked by kind:
 * flip the alpha animation, toggle activation through its state controller, or forward the click
 * to the panel's secondary or primary listener. The clicked view itself is never used.
 */
package unnamed;

import android.view.View;

import toolkit.android.widget.overlay.panel.PanelState;
import toolkit.android.widget.overlay.panel.anim.AlphaAnimator;

public final class ClickRouter implements View.OnClickListener {
    // Selects which panel action this listener performs
    public final int kind;
    /**
     * Cast to PanelState on each click, so a wrong type fails only then, with ClassCastException.
     */
    public final Object target;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                PanelState panel = (PanelState) target;
                AlphaAnimator animator = panel.alphaAnimator;
                // Flips the fade target: when visible is true the panel animates to alpha 0,
                // otherwise to 1.
                animator.animateTo(animator.visible ? 0f : 1f);
                break;
            case 1:
                PanelState togglePanel = (PanelState) target;
                // The current active flag picks the opposite controller call, so each press
                // toggles the state.
                if (togglePanel.active) {
                    togglePanel.stateController.deactivate();
                } else {
                    togglePanel.stateController.activate();
                }

                break;
            case 2:
                PanelState secondaryPanel = (PanelState) target;
                // Passes the panel's own view, not the clicked one, to its listener.
                secondaryPanel.secondaryClickListener.onClick(secondaryPanel.secondaryView);
                break;
            case 3:
                PanelState primaryPanel = (PanelState) target;
                primaryPanel.primaryClickListener.onClick(primaryPanel.primaryView);
                break;
            default:
                // Kinds outside 0 to 3 throw NullPointerException.
                throw null;
        }
    }

    public ClickRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
