/*
 * Confirm handler of the rename dialog. An empty name shows a StringCipher.decrypt toast and
 * stops. Otherwise the fragment's renameFileItem is called with 3, 1, the folder id, the new name
 * and the adapter position.
 */
package net.melteria.draw.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class RenameFolderClickListener implements View.OnClickListener {
    final EditText nameInput;
    final MoreMenuClickListener menuListener;

    RenameFolderClickListener(MoreMenuClickListener moreMenuClickListener, EditText nameInput) {
        this.menuListener = moreMenuClickListener;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View view) {
        String name = this.nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show(StringCipher.decrypt("mM7ZjN/jhOzLnOz5l9jeid/llfHki9n2"));
            return;
        }
        this.menuListener.fragment.renameFileItem(3, 1, this.menuListener.model.getId(), name, this.menuListener.position);
    }
}
