/*
 * Confirm handler of the delete dialog: it asks the fragment's host activity to delete the folder
 * held by the menu listener, passing 3.
 */
package net.melteria.draw.fragments;

import android.view.View;

class DeleteFolderClickListener implements View.OnClickListener {
    final MoreMenuClickListener menuListener;

    DeleteFolderClickListener(MoreMenuClickListener moreMenuClickListener) {
        this.menuListener = moreMenuClickListener;
    }

    @Override
    public void onClick(View view) {
        this.menuListener.fragment.getCloudDeskActivity().deleteFolder(this.menuListener.model, 3);
    }
}
