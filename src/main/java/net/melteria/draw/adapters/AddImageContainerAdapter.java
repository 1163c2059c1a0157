/*
 * Shows up to maxCount picked image paths as grid tiles, followed by one add tile while the list
 * is below that cap. Every bind sets the tile height from the screen width, the side padding, the
 * spacing and the column count. A tap on the add tile goes to OnAddClickListener, and the clear
 * icon removes that image and rebinds the whole list. The list is created lazily by addImage or
 * getImageList, and getImageList returns the live list. addImage only appends and does not notify,
 * so the caller must refresh the adapter before the new tile appears.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ScreenUtils;

import util.common.DensityUtil;

public class AddImageContainerAdapter extends RecyclerView.Adapter<AddImageContainerAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<String> imageList;
    private OnAddClickListener listener;

    /**
     * Caps the number of tiles: once the list holds maxCount paths, getItemCount returns maxCount
     * and the add tile is no longer shown.
     */
    private int maxCount = 3;
    /**
     * spacingDp, paddingDp and columnCount feed only the tile height worked out in
     * onBindViewHolder, and they can be changed through setGridConfig.
     */
    private int spacingDp = 12;
    private int paddingDp = 40;
    private int columnCount = 5;


    public AddImageContainerAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_add_img_for_manualverification, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * Any position below the list size shows an image with its clear icon, and every other
     * position is the add tile. Both branches set the image, scale type and clear visibility
     * because holders are recycled between the two kinds of tile.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //判断位置是否是需显示添加按钮的位置
        if (imageList == null) {
            //不显示清除按钮，显示添加按钮
            showAddButton(holder);
        } else {
            // A position equal to the list size is the trailing add slot that getItemCount
            // reserves.
            if (position < imageList.size()) {
                //可以显示数据,显示图片
                try {
                    GlideUtil.with(activity)
                            .load(imageList.get(position))
                            .into(holder.reportView);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                // CENTER_CROP fills the tile with the photo. showAddButton switches back to
                // CENTER_INSIDE, so a recycled tile does not keep the wrong mode.
                holder.reportView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.clearView.setVisibility(View.VISIBLE);

            } else {
                showAddButton(holder);
            }
        }

        //按列数平分可用宽度，作为每项的高度
        int realWidth = ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(paddingDp);

        // Example: a 1080 px screen at density 3 has 40dp padding of 120 px, leaving 960 px; four
        // 12dp gaps take 144 px, and (960 - 144) / 5 = 163 px. The integer division drops the
        // remainder.
        int iconWidth = (realWidth - (columnCount - 1) * DensityUtil.dp2px(spacingDp)) / columnCount;


        RecyclerView.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.bgView.getLayoutParams();

        //如果没有则给一个默认值
        if (layoutParams == null) {
            layoutParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // Only the height is set, and the grid span supplies the width, so the tile is square only
        // when the span width matches this value.
        layoutParams.height = iconWidth;
        holder.bgView.setLayoutParams(layoutParams);


        //监听点击事件
        holder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // index stays -1 only on the add tile, so a tap on an existing image calls
                    // nothing.
                    int index = -1;
                    if (imageList != null) {
                        if (position < imageList.size()) {
                            index = position;
                        }
                    }

                    if (index == -1) {
                        //点击添加
                        listener.onAddClick();
                    }
                }
            }
        });

        //取消图片按钮事件
        holder.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(position);
            }
        });

    }

    /**
     * Positions outside the list are ignored. notifyDataSetChanged rebinds every tile, so the add
     * tile comes back when the count drops below maxCount.
     */
    private void removeImage(int position) {
        if (imageList == null) {
            return;
        }

        if (position >= 0 && position < imageList.size()) {
            imageList.remove(position);
            notifyDataSetChanged();
        }

    }


    /**
     * 显示图片添加按钮
     */
    private void showAddButton(MyViewHolder holder) {
        holder.reportView.setImageResource(R.drawable.icon_add_pic);
        holder.reportView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        //不能显示清除按钮
        holder.clearView.setVisibility(View.GONE);

    }


    /**
     * 添加图片数据
     */
    public void addImage(String imagePath) {
        // Appends without checking maxCount; if the list grows past the cap, getItemCount shows
        // only the first maxCount paths.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.add(imagePath);

    }

    public ArrayList<String> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Examples with maxCount 3: a null list gives 1 (only the add tile), 2 paths give 3 (two
     * images plus add), and 3 or more paths give 3 with no add tile.
     */
    @Override
    public int getItemCount() {
        int count = 1;
        if (imageList != null) {
            if (imageList.size() < maxCount) {
                count = imageList.size() + 1;
            } else {
                count = maxCount;
            }

        }

        return count;
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


    /**
     * The new values take effect only on later binds, so call this before data is shown or refresh
     * afterwards.
     */
    public void setGridConfig(int spacingDp, int paddingDp, int columnCount) {
        this.spacingDp = spacingDp;
        this.paddingDp = paddingDp;
        this.columnCount = columnCount;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView reportView;
        ImageView clearView;
        FrameLayout bgView;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bgView = (FrameLayout) itemView.findViewById(R.id.bg_view);
            reportView = (ImageView) itemView.findViewById(R.id.iv_jubao);
            clearView = (ImageView) itemView.findViewById(R.id.iv_clear);
        }
    }
}
