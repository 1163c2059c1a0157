/*
 * Handles taps in the folder more-options popup: it first dismisses the popup, then opens a rename
 * dialog or a delete confirmation for its folder. The rename dialog's confirm button goes to
 * RenameFolderClickListener together with the name field, and the delete dialog's goes to
 * DeleteFolderClickListener. Both read the fragment, the folder and the position from this
 * listener's fields.
 */
package net.melteria.draw.fragments;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.PopupHelper;

import util.common.DensityUtil;

import theme.DrawableFactory;

import app.crypto.StringCipher;

class MoreMenuClickListener implements View.OnClickListener {
    final CloudFolderModel model;
    final int position;
    final CloudDeskDraftFragment fragment;
    final PopupHelper popup;

    MoreMenuClickListener(CloudDeskDraftFragment cloudDeskDraftFragment, PopupHelper popupHelper, CloudFolderModel folderModel, int position) {
        this.fragment = cloudDeskDraftFragment;
        this.popup = popupHelper;
        this.model = folderModel;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
        int id = view.getId();
        // Any id other than rename and delete only dismisses the popup.
        if (id != R.id.tv_delete) {
            if (id == R.id.tv_rename) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this.fragment.getContext());
                View inflate = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.create_brush_folder_layout, null);
                ((TextView) inflate.findViewById(R.id.tv_title)).setText(StringCipher.decrypt("mOzng8nPhtLqkfH9l9fR"));
                final EditText nameInput = (EditText) inflate.findViewById(R.id.group_name);
                // Names are limited to 16 characters. The field is prefilled with the current name
                // when there is one, and the cursor is placed at its end.
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if (!TextUtils.isEmpty(this.model.getName())) {
                    nameInput.setText(this.model.getName());
                }
                nameInput.setSelection(nameInput.getText().toString().length());
                // The field gets a solid rounded background with a 4 dp radius and the color value
                // -855051.
                nameInput.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4.0f), -855051));
                builder.setMessageView(inflate).setCancelButton(R.string.cancel, null).setSureButton(R.string.sure, new RenameFolderClickListener(this, nameInput)).create().show();
            }
        } else {
            // The folder name is filled into the ask_delete_folder text; the cancel button has no
            // listener.
            String format = String.format(ResourceHelper.getString(R.string.ask_delete_folder), this.model.getName());
            new CommonDialog.Builder(this.fragment.getContext()).setMessage(format).setCancelButton(R.string.cancel, null).setSureButton(R.string.sure, new DeleteFolderClickListener(this)).create().show();
        }
    }
}
