/*
 * Binds a list of FileEntity rows in which each entry's source may be a plain File or a
 * DocumentFile, reading name, directory flag and size from whichever it is. Directories get a
 * folder icon, an optional configured label and no size or checkbox. Other entries get a type icon
 * or image thumbnail, a formatted size and a checkbox mirroring their selection state. Row taps
 * are passed to the LoginHelper2 listener as the row's current adapter position.
 */
package com.bravinex.filepicker.filepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.filepicker.filepicker.model.FileEntity;

import java.io.File;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;

import app.file.FileUtils;

import listener.LoginHelper2;

import picker.FilePickerConfig;

public class AllFileAdapter extends RecyclerView.Adapter<FilePickerViewHolder> {
    private List<FileEntity> entities;
    private Context context;
    private LoginHelper2 itemClickListener;

    public AllFileAdapter(Context context, List<FileEntity> entities) {
        this.entities = entities;
        this.context = context;
    }

    public void setItemClickListener(LoginHelper2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(FilePickerViewHolder holder, int position) {
        // If the source is neither File nor DocumentFile, the row is treated as a non-directory
        // with an empty name and size 0.
        final FileEntity fileEntity = entities.get(position);
        boolean isDirectory = false;
        long fileSize = 0L;
        String fileName = "";
        Object obj = fileEntity.getSource();
        if (obj instanceof File) {
            File file = (File) obj;
            fileName = file.getName();
            isDirectory = file.isDirectory();
            // Size is read only for non-directories; directories keep 0, which is never shown
            // because their detail text is hidden.
            if (!isDirectory) {
                fileSize = file.length();
            }
        } else if (obj instanceof DocumentFile) {
            DocumentFile docFile = (DocumentFile) obj;
            String name = docFile.getName();
            // DocumentFile.getName can return null, so it is replaced with an empty string before
            // equals and setText use it.
            if (name == null) {
                name = "";
            }
            fileName = name;
            boolean isDir = docFile.isDirectory();
            isDirectory = isDir;
            if (!isDirectory) {
                fileSize = docFile.length();
            }
        }
        if (isDirectory) {
            String realName = fileName;
            // Append the configured label of a known folder to its name
            for (String key : FilePickerConfig.getInstance().folderLabels.keySet()) {
                // Map keys are unique, so at most one can match; for a folder named "X" with label
                // "Y" the row reads "X  |  Y".
                if (realName.equals(key)) {
                    realName += "  |  " + FilePickerConfig.getInstance().folderLabels.get(key);
                    break;
                }
            }
            holder.nameText.setText(realName);
            holder.typeIcon.setImageResource(R.mipmap.file_picker_folder);
            // Holders are recycled, so the file branch below must set these views back to VISIBLE.
            holder.chooseIcon.setVisibility(View.GONE);
            holder.detailText.setVisibility(View.GONE);
        } else {
            holder.nameText.setText(fileName);

            // A null file type falls back to the default icon rather than failing.
            if (fileEntity.getFileType() != null) {
                if (fileEntity.getFileType().getCode().equals("IMG")) {
                    try {
                        // The thumbnail is loaded from getPath, not from the source object read
                        // above.
                        GlideUtil.with(context)
                                .load(new File(fileEntity.getPath()))
                                .into(holder.typeIcon);
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.typeIcon.setImageResource(fileEntity.getFileType().getIconRes());
                }
            } else {
                holder.typeIcon.setImageResource(R.mipmap.file_picker_def);
            }
            holder.chooseIcon.setVisibility(View.VISIBLE);
            holder.detailText.setVisibility(View.VISIBLE);

            // fileSize comes from the source branch above.
            holder.detailText.setText(FileUtils.formatFileSize(fileSize));

            // Selected state on the checkbox view sets which look its drawable shows.
            holder.chooseIcon.setSelected(fileEntity.isSelected());
        }

        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (itemClickListener != null) {
                                                       // getAdapterPosition is read at click time, so the
                                                       // index stays correct after items move; RecyclerView
                                                       // gives NO_POSITION (-1) if the row was removed.
                                                       itemClickListener.onItemClick(holder.getAdapterPosition());
                                                   }
                                               }
                                           }
        );
    }

    @Override
    public FilePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false);
        return new FilePickerViewHolder(view, context);
    }

    public void setEntities(List<FileEntity> entities) {
        // Only the list reference is swapped; this method sends no change notification.
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        // entities must be non-null, both here and after setEntities.
        return entities.size();
    }
}
