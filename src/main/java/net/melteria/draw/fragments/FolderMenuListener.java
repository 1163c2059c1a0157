package net.melteria.draw.fragments;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

class FolderMenuListener implements View.OnClickListener {
    final CloudDeskPicFragment fragment;
    final PopupHelper popup;
    final CloudFolderModel model;

    final int position;

    FolderMenuListener(CloudDeskPicFragment fragment, PopupHelper popup, CloudFolderModel model, int position) {
        this.fragment = fragment;
        this.popup = popup;
        this.model = model;
        this.position = position;
    }

    public void onClick(View view) {
        this.popup.dismiss();
        int id = view.getId();
        if (id == R.id.tv_delete) {
            String message = String.format(ResourceHelper.getString(R.string.ask_delete_folder), this.model.getName());
            (new CommonDialog.Builder(this.fragment.getContext())).setMessage(message).setCancelButton(R.string.cancel, (View.OnClickListener)null).setSureButton(R.string.sure, new DeleteClickListener(this)).create().show();
        } else if (id == R.id.tv_rename) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this.fragment.getContext());
            View contentView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.create_brush_folder_layout, (ViewGroup)null);
            ((TextView)contentView.findViewById(R.id.tv_title)).setText(StringCipher.decrypt(""));
            final EditText nameInput = (EditText)contentView.findViewById(R.id.group_name);
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            if (!TextUtils.isEmpty(this.model.getName())) {
                nameInput.setText(this.model.getName());
            }

            nameInput.setSelection(nameInput.getText().toString().length());
            nameInput.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4.0F), -855051));
            builder.setMessageView(contentView).setCancelButton(R.string.cancel, (View.OnClickListener)null).setSureButton(R.string.sure, new RenameClickListener(this, nameInput)).create().show();
        }

    }
}
