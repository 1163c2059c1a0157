package net.melteria.draw.fragments;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    DeleteClickListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void onClick(View view) {
        this.menuListener.fragment.getCloudDeskActivity().deleteFolder(this.menuListener.model, 2);
    }
}
