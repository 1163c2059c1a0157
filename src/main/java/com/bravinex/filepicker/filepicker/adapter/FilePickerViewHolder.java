/*
 * Looks up the row's icon, name, detail, checkbox and root views once per inflated item so both
 * adapters can bind without repeated findViewById calls. The fields are protected so adapters in
 * this package can set them directly.
 */
package com.bravinex.filepicker.filepicker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;

import theme.DrawableFactory;

public class FilePickerViewHolder extends RecyclerView.ViewHolder {

    protected ImageView typeIcon;
    protected TextView nameText;
    protected TextView detailText;
    protected ImageView chooseIcon;
    protected RelativeLayout itemRoot;

    public FilePickerViewHolder(View view, Context context) {
        super(view);

        typeIcon = (ImageView) view.findViewById(R.id.iv_type);
        itemRoot = (RelativeLayout) view.findViewById(R.id.layout_item_root);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        chooseIcon = (ImageView) view.findViewById(R.id.iv_choose);

        // The checkbox drawable is set once here; adapters only toggle setSelected on this view
        // for each bind.
        chooseIcon.setImageDrawable(DrawableFactory.checkboxDrawable(context));

    }
}
