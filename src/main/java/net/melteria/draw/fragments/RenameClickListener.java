package net.melteria.draw.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class RenameClickListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    final EditText nameInput;

    RenameClickListener(FolderMenuListener menuListener, EditText nameInput) {
        this.menuListener = menuListener;
        this.nameInput = nameInput;
    }

    public void onClick(View view) {
        String name = this.nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show(StringCipher.decrypt(""));
        } else {
            this.menuListener.fragment.renameFileItem(2, 1, this.menuListener.model.getId(), name, this.menuListener.position);
        }

    }
}
