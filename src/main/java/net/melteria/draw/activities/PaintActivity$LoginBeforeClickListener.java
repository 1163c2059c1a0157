/*
 * Click handler that refreshes the login first and publishes the picture only from the callback's
 * success path, carrying the stored publish type through to it.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.utils.LoginHelper;

class PaintActivity$LoginBeforeClickListener implements View.OnClickListener {
    final PaintActivity activity;

    final int type;

    PaintActivity$LoginBeforeClickListener(PaintActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        LoginHelper.getInstance().refreshLogin(new PaintActivity$LoginBeforeClickListener$LoginInfoCallback(this));
    }
}
