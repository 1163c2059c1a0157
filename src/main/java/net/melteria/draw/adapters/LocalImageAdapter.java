package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.ImageFolder;
import net.melteria.draw.model.ImageInfo;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.AppState;

import app.event.OpenCameraEvent;

import app.crypto.StringCipher;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.ViewHolder> {

    private Context context;
    private ImageFolder folder;
    private int itemSize;
    private RequestOptions requestOptions;

    private long maxFileSize;

    private OnImageSelectListener listener;

    private ArrayList<Integer> selectedPositions;
    private ArrayList<ImageInfo> selectedInfos;
    private int maxSelect;
    private boolean showNumber = false;

    private boolean checkValidity = false;

    public LocalImageAdapter(Context context, int padding, int maxSelect, boolean checkValidity) {
        this.context = context;
        this.checkValidity = checkValidity;
        int columnCount = 3;
        itemSize = (int) ((AppState.screenWidth - ScreenUtils.dpToPx(10) * 2 - padding * 2) / (float) columnCount);
        requestOptions = new RequestOptions().override(itemSize, itemSize).diskCacheStrategy(DiskCacheStrategy.NONE);
        this.maxSelect = maxSelect;
    }

    // return false means selection failure
    private boolean toggleSelection(int position) {
        if (selectedPositions == null) {
            selectedPositions = new ArrayList<>();
        }
        if (selectedInfos == null) {
            selectedInfos = new ArrayList<>();
        }
        if (!selectedPositions.contains(position)) {
            if (selectedPositions.size() >= maxSelect) {
                if (maxSelect == 1) {
                    if (checkFileSize(position)) {
                        selectedPositions.clear();
                        selectedPositions.add(position);
                        selectedInfos.clear();
                        selectedInfos.add(folder.getDatas().get(position - 1));
                    }
                } else {
                    return false;
                }
            } else {
                if (checkFileSize(position)) {
                    selectedPositions.add(position);
                    selectedInfos.add(folder.getDatas().get(position - 1));
                }
            }

        } else {
            selectedPositions.remove(Integer.valueOf(position));
            selectedInfos.remove(folder.getDatas().get(position - 1));
        }
        return true;
    }

    private boolean checkFileSize(int position) {
        if (maxFileSize > 0) {
            if (position - 1 >= 0 && position - 1 < folder.getDatas().size()) {
                ImageInfo info = folder.getDatas().get(position - 1);
                String path = info.editPath == null ? info.path : info.editPath;
                File file = new File(path);
                if (file.exists() && file.length() > maxFileSize) {
                    // show tips
                    CommonDialog dialog = new CommonDialog.Builder(context).setMessage(String.format(ResourceHelper.getString(R.string.single_img_max_size), FileHelper.formatSize(maxFileSize)))
                            .setMiddleButton(R.string.sure, null)
                            .create();
                    dialog.show();
                    return false;
                }
            }
        }
        return true;
    }

    public ArrayList<ImageInfo> getSelectedInfos() {
        return selectedInfos;
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @NonNull
    @Override
    public LocalImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_image, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemSize);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalImageAdapter.ViewHolder holder, int position) {
        holder.coverView.setVisibility(View.GONE);
        holder.numText.setVisibility(View.GONE);
        if (position == 0) {
            holder.image.setImageResource(R.drawable.ic_camera);
            holder.checkButton.setVisibility(View.GONE);
            holder.checkButton.setOnClickListener(null);
            holder.tvCamera.setVisibility(View.VISIBLE);
        } else {
            holder.tvCamera.setVisibility(View.GONE);
            ImageInfo info = folder.getDatas().get(position - 1);
            try {
                GlideUtil.with(context)
                        .asBitmap()
                        .load(StringCipher.decrypt("") + (info.editPath == null ? info.path : info.editPath))
                        .apply(requestOptions)
                        .into(holder.image);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            holder.checkButton.setVisibility(View.VISIBLE);

            if (selectedPositions != null && selectedPositions.contains(position)) {
                holder.checkButton.setSelected(true);
                if (showNumber) {
                    holder.coverView.setVisibility(View.VISIBLE);
                    int selectIndex = selectedPositions.indexOf(position);
                    holder.numText.setText(String.valueOf(selectIndex + 1));
                    holder.numText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.checkButton.setSelected(false);
            }
            holder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkValidity && position - 1 >= 0 && position - 1 < folder.getDatas().size()) {
                        ImageInfo info = folder.getDatas().get(position - 1);
                        String path = info.editPath == null ? info.path : info.editPath;
                        File file = new File(path);
                        if (file.exists() && !ImageUtils.isValidImage(path)) {
                            return;
                        }
                    }
                    boolean changed = toggleSelection(position);
                    if (changed) {
                        if (listener != null) {
                            listener.onSelectionChanged(selectedPositions != null ? selectedPositions.size() : 0);
                        }
                    } else {
                        // selection failure
                        ToastHelper.show(String.format(ResourceHelper.getString(R.string.max_sel_img), maxSelect));
                    }
                    notifyDataSetChanged();
                }
            });
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    OpenCameraEvent event = new OpenCameraEvent();
                    EventBus.getDefault().post(event);
                } else {
                    if (listener != null) {
                        listener.onPreview(position);
                    }
                }
            }
        });


    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCamera;
        ImageView image;
        ImageView checkButton;
        View coverView;
        TextView numText;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCamera = itemView.findViewById(R.id.tv_camera);
            image = itemView.findViewById(R.id.imageView);
            checkButton = itemView.findViewById(R.id.checkbtn);
            coverView = itemView.findViewById(R.id.cover_view);
            numText = itemView.findViewById(R.id.tv_num);

            checkButton.setImageDrawable(DrawableFactory.checkboxDrawable(context));
            image.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4), ThemeUtils.resolveContextAttr(context, R.attr.replied_comment_bg).data));
        }
    }

    public void setListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folder == null ? 1 : folder.getDatas() == null ? 1 : folder.getDatas().size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFolder(ImageFolder folder) {
        this.folder = folder;
        selectedInfos = null;
        selectedPositions = null;
        //clear selection
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }

    public void restoreSelection(ArrayList<Integer> positions) {
        if (positions != null) {
            selectedPositions = new ArrayList<>();
            selectedInfos = new ArrayList<>();
            for (Integer position : positions) {
                // Add offset 1
                toggleSelection(position + 1);
            }

        } else {
            selectedPositions = null;
            selectedInfos = null;
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedPositions == null ? 0 : selectedPositions.size());
        }
    }

    public void setShowNumber(boolean show) {
        showNumber = show;
    }

    public interface OnImageSelectListener {
        void onSelectionChanged(int selectionSize);

        void onPreview(int current);
    }
}
