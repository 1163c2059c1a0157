/*
 * Binds FileEntity rows whose name, size and file type are already stored on the entity, with no
 * File or DocumentFile inspection. Each row shows the name, the formatted size, an image thumbnail
 * or a type icon, and a checkbox reflecting selection. Taps are forwarded to the LoginHelper2
 * listener using the row's adapter position at click time.
 */
package com.bravinex.filepicker.filepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.filepicker.filepicker.model.FileEntity;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

import app.file.FileUtils;

import listener.LoginHelper2;

public class CommonFileAdapter extends RecyclerView.Adapter<FilePickerViewHolder> {
    private Context context;
    private List<FileEntity> entities;
    private LoginHelper2 itemClickListener;


    public CommonFileAdapter(Context context, List<FileEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    public void setItemClickListener(LoginHelper2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(FilePickerViewHolder holder, int position) {
        final FileEntity fileEntity = entities.get(position);
        holder.nameText.setText(fileEntity.getName());

        // getSize is a string: Long.parseLong throws NumberFormatException if it is null or
        // non-numeric.
        holder.detailText.setText(FileUtils.formatFileSize(Long.parseLong(fileEntity.getSize())));

        // Unlike AllFileAdapter, no default icon is used here, so every entity needs a non-null
        // file type.
        String typeCode = fileEntity.getFileType().getCode();

        holder.chooseIcon.setSelected(fileEntity.isSelected());

        // "IMG" entries show a thumbnail loaded from their path; other types use the icon resource
        // from their file type.
        if (typeCode.equals("IMG")) {
            try {
                GlideUtil.with(context)
                        .load(new File(fileEntity.getPath()))
                        .into(holder.typeIcon);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        } else {
            holder.typeIcon.setImageResource(fileEntity.getFileType().getIconRes());
        }
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (itemClickListener != null) {
                                                       // The position is read when clicked, not captured at
                                                       // bind time, so it still matches after the list
                                                       // shifts.
                                                       itemClickListener.onItemClick(holder.getAdapterPosition());
                                                   }
                                               }
                                           }
        );
    }

    @Override
    public FilePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false);
        return new FilePickerViewHolder(view, context);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
