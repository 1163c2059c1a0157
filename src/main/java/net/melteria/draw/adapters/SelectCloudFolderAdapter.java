/*
 * Lists cloud folders with their name and file count and lets the user pick one, which is marked
 * by a different stroke color. The selection is held as a CloudFolderModel and matched by id, so a
 * different object with the same id counts as selected. A tap on a row sets the selection and
 * redraws every row, and getSelectedFolder returns the pick. The folder list and the selection can
 * also be set from outside, and those setters do not redraw.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class SelectCloudFolderAdapter extends RecyclerView.Adapter<SelectCloudFolderAdapter.FolderViewHolder> implements View.OnClickListener{

    private ArrayList<CloudFolderModel> folders;
    private Context context;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    private CloudFolderModel selectedFolder;

    public SelectCloudFolderAdapter(Context context) {
        this.context = context;

        // Both backgrounds share a 3dp rounded shape, the item_clor fill and a 1dp stroke; only
        // the stroke color differs, the theme's cloud folder stroke color for normal rows and the
        // accent color for the selected one.
        int bgCol = ThemeUtils.resolveContextAttr(context, R.attr.item_clor).data;
        this.normalBackground = DrawableFactory
                .strokedRoundDrawable(ScreenUtils.dip2px(3f), bgCol, ScreenUtils.dip2px(1f), ThemeUtils.resolveContextAttr(context, R.attr.cloud_folder_bg_stroke_color).data);
        this.selectedBackground = DrawableFactory
                .strokedRoundDrawable(ScreenUtils.dip2px(3f), bgCol, ScreenUtils.dip2px(1f), ThemeHelper.getAccentColor(context));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView arrow;
        TextView groupName;
        TextView countText;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.arrow = itemView.findViewById(R.id.iv_arror);
            this.groupName = itemView.findViewById(R.id.tv_group_name);
            this.countText = itemView.findViewById(R.id.tv_count);
            ImageView more = itemView.findViewById(R.id.iv_more);
            // Set to INVISIBLE rather than GONE, so the more icon keeps its space in the layout.
            more.setVisibility(View.INVISIBLE);
        }
    }

    public CloudFolderModel getSelectedFolder() {
        return selectedFolder;
    }

    /**
     * Creates the list on first use and appends to it, and a null argument adds nothing; rows on
     * screen change only after the adapter is notified.
     */
    public void addFolders(ArrayList<CloudFolderModel> folders) {
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        if (folders != null) {
            this.folders.addAll(folders);
        }
    }

    /**
     * Same lazy creation as addFolders; a null folder is ignored.
     */
    public void addFolder(CloudFolderModel folder) {
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
        if (folder != null) {
            this.folders.add(folder);
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show at the
     * next bind.
     */
    public ArrayList<CloudFolderModel> getFolders() {
        return this.folders;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        CloudFolderModel folder = this.folders.get(position);
        holder.groupName.setText(folder.getName());
        // The count is concatenated into a String, because setText with an int would be read as a
        // resource id.
        holder.countText.setText(folder.getFileCount() + "");
        if (this.selectedFolder != null && this.selectedFolder.getId() == folder.getId()) {
            holder.itemView.setBackground(this.selectedBackground);
        } else {
            holder.itemView.setBackground(this.normalBackground);
        }
        holder.itemView.setTag(folder);
        // The adapter listens on every bound row, and onClick reads the folder back from the tag
        // set above.
        holder.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_folder_cloud, parent, false);
        return new FolderViewHolder(view);
    }

    public void setFolders(ArrayList<CloudFolderModel> folders) {
        this.folders = folders;
    }

    public void setSelectedFolder(CloudFolderModel selectedFolder) {
        this.selectedFolder = selectedFolder;
    }

    @Override
    public int getItemCount() {
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override
    public void onClick(View v) {
        // Only a view with the id layout_folder_cloud and a CloudFolderModel tag changes the
        // selection, so the row layout's root must carry that id.
        if(v.getId() == R.id.layout_folder_cloud){
            if(v.getTag() instanceof CloudFolderModel){
                CloudFolderModel folder = (CloudFolderModel)v.getTag();
                if(this.selectedFolder == null){
                    this.selectedFolder = folder;
                    this.notifyDataSetChanged();
                }else{
                    // Tapping the folder that is already selected keeps it selected and skips the
                    // redraw, so a tap never clears the selection.
                    if(this.selectedFolder.getId() != folder.getId()){
                        this.selectedFolder = folder;
                        this.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
