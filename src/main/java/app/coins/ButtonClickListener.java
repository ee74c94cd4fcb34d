/*
 * Click handler that asks its coins fragment to start the billing connection whenever the attached
 * view is tapped.
 */
package app.coins;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final CoinsFragment fragment;

    public ButtonClickListener(CoinsFragment coinsFragment) {
        this.fragment = coinsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startBillingConnection();
    }
}
