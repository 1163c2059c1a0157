/*
 * Dismiss listener for the color-balance range popup; onDismiss is empty, so closing the popup has
 * no side effect.
 */
package net.melteria.draw.activities;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ColorBalancePopupClickListener listener;

    PopupDismissListener(ColorBalancePopupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {

    }
}
