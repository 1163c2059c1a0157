/*
 * Shows a horizontal strip whose first two positions are fixed cells, add and no watermark, and
 * whose later positions map to items shifted by FIXED_CELLS. Selection is held only as selectedId,
 * with -1 meaning none, and the no-watermark cell is drawn as selected whenever selectedId matches
 * no item. All cells share one structure built in code, a square FrameLayout holding an image, a
 * text and a delete badge, and binding switches which of these show by view type. Taps and deletes
 * go out through WaterMarkAdapterListener; setItems and removeItem report onDataChanged so the
 * owner can refresh.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.model.result.WaterMarkResult;
import util.common.DensityUtil;

/**
 * The user's watermark pictures in a row of square cells: first "add" (upload a new one), then
 * "no watermark", then the pictures. One is selected; in EDIT mode each picture shows a delete badge.
 */
public class WaterMarkSettingAdapter extends RecyclerView.Adapter<WaterMarkSettingAdapter.Holder> {

    /**
     * EDIT shows the delete badge on picture cells; NORMAL hides it.
     */
    public enum WaterMarkAdapterMode {
        NORMAL, EDIT
    }

    public interface WaterMarkAdapterListener {
        /**
         * Position 0 was tapped; the selection is left unchanged.
         */
        void onAddClicked();

        /** null: "no watermark". */
        void onItemSelected(WaterMarkResult.WaterMarkItem watermark);

        /**
         * The adapter does not drop the item itself; removeItem does that when called.
         */
        void onItemDeleteClicked(WaterMarkResult.WaterMarkItem watermark);

        /**
         * Sent by setItems and removeItem, neither of which calls notifyDataSetChanged itself.
         */
        void onDataChanged();
    }

    /** Even gaps between the cells and at both ends of the row. */
    public static class WaterMarkItemHorizontalDecoration extends RecyclerView.ItemDecoration {
        /**
         * In pixels, since outRect offsets are pixels.
         */
        private final int space;

        public WaterMarkItemHorizontalDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // During removal animations this can be RecyclerView.NO_POSITION (-1), which takes the
            // no-left-gap branch.
            int position = parent.getChildAdapterPosition(view);
            // Only the first cell gets a left gap and every cell a right one, so each gap is one
            // space, e.g. space 8 over three cells gives 8, cell, 8, cell, 8, cell, 8.
            outRect.left = position == 0 ? space : 0;
            outRect.right = space;
        }
    }

    private static final int TYPE_ADD = 0;
    private static final int TYPE_NONE = 1;
    private static final int TYPE_WATERMARK = 2;
    /**
     * Count of cells before the pictures; picture i sits at position i + 2.
     */
    private static final int FIXED_CELLS = 2;

    private final Context context;
    private final List<WaterMarkResult.WaterMarkItem> items = new ArrayList<>();
    private final WaterMarkAdapterListener listener;
    /**
     * Width and height of every cell in pixels, as RecyclerView.LayoutParams takes them.
     */
    private final int itemSize;
    private final String noWaterMarkText;
    /**
     * -1 means no picture is selected.
     */
    private int selectedId;
    private WaterMarkAdapterMode mode = WaterMarkAdapterMode.NORMAL;

    /**
     * The selectedId passed in is not checked against items here; setItems does that check.
     */
    public WaterMarkSettingAdapter(Context context, List<WaterMarkResult.WaterMarkItem> items,
                                   WaterMarkAdapterListener listener, int selectedId, int itemSize,
                                   String noWaterMarkText) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        this.listener = listener;
        this.selectedId = selectedId;
        this.itemSize = itemSize;
        this.noWaterMarkText = noWaterMarkText;
    }

    /**
     * Null entries are skipped.
     */
    public void setItems(List<WaterMarkResult.WaterMarkItem> newItems) {
        items.clear();
        if (newItems != null) {
            for (WaterMarkResult.WaterMarkItem item : newItems) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        // A selection missing from the new list resets, e.g. selectedId 12 with new ids [3, 5]
        // becomes -1; onItemSelected is not called for this.
        if (selectedId != -1 && getSelectedItem() == null) {
            selectedId = -1;
        }
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Replaces the first item with the same id; nothing happens when none matches, and no change
     * is reported.
     */
    public void updateItem(WaterMarkResult.WaterMarkItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                return;
            }
        }
    }

    /**
     * Only the first match is removed; if it was the selection, onItemSelected(null) fires before
     * onDataChanged.
     */
    public void removeItem(int watermarkId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == watermarkId) {
                items.remove(i);
                break;
            }
        }
        if (selectedId == watermarkId) {
            selectedId = -1;
            if (listener != null) {
                listener.onItemSelected(null);
            }
        }
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void setMode(WaterMarkAdapterMode mode) {
        this.mode = mode;
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Linear search; null when selectedId is -1 or matches no item.
     */
    public WaterMarkResult.WaterMarkItem getSelectedItem() {
        for (WaterMarkResult.WaterMarkItem item : items) {
            if (item.getId() == selectedId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Even an empty list shows the two fixed cells.
        return items.size() + FIXED_CELLS;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADD;
        }
        return position == 1 ? TYPE_NONE : TYPE_WATERMARK;
    }

    @Override
    public long getItemId(int position) {
        // The fixed cells get -1 and -2, e.g. position 0 gives -1 and position 1 gives -2.
        if (position < FIXED_CELLS) {
            return -1 - position;
        }
        return items.get(position - FIXED_CELLS).getId();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same three children, so bind must set each child's visibility
        // every time.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        int padding = DensityUtil.dpToPx(6.0f);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setPadding(padding, padding, padding, padding);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(12);
        cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int badge = DensityUtil.dpToPx(20.0f);
        ImageView delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_delete);
        // Added last, so the 20dp badge draws over the image and the text in the top-end corner.
        cell.addView(delete, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
        return new Holder(cell, image, text, delete);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int type = getItemViewType(position);
        // null for both fixed cells.
        final WaterMarkResult.WaterMarkItem item = type == TYPE_WATERMARK ? items.get(position - FIXED_CELLS) : null;
        // Add is never selected; no-watermark is selected when no item matches, e.g. selectedId 7
        // with no item of id 7.
        boolean selected = type == TYPE_WATERMARK ? item.getId() == selectedId
                : type == TYPE_NONE && getSelectedItem() == null;
        holder.itemView.setBackground(cellBackground(selected));
        holder.delete.setVisibility(type == TYPE_WATERMARK && mode == WaterMarkAdapterMode.EDIT ? View.VISIBLE : View.GONE);

        if (type == TYPE_ADD) {
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.icon_add_pic);
        } else if (type == TYPE_NONE) {
            holder.image.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(noWaterMarkText);
        } else {
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getFileUrl()).into(holder.image);
        }

        // The listeners capture type and item from this bind, so they act on what the row showed
        // when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_ADD) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                    return;
                }
                // The no-watermark cell sets -1 and a picture sets its id; the full rebind moves
                // the highlight.
                selectedId = item == null ? -1 : item.getId();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item check keeps the fixed cells, whose badge is hidden anyway, from
                // reporting.
                if (listener != null && item != null) {
                    listener.onItemDeleteClicked(item);
                }
            }
        });
    }

    /**
     * A new drawable for each bind: selected cells get a 2dp accent stroke, the others a 1dp
     * light-gray one.
     */
    private GradientDrawable cellBackground(boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtil.dpToPx(4.0f));
        background.setColor(0x11000000);
        if (selected) {
            background.setStroke(DensityUtil.dpToPx(2.0f), ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            background.setStroke(DensityUtil.dpToPx(1.0f), Color.LTGRAY);
        }
        return background;
    }

    /**
     * Holds the children created in onCreateViewHolder, so binding needs no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final ImageView delete;

        Holder(View itemView, ImageView image, TextView text, ImageView delete) {
            super(itemView);
            this.image = image;
            this.text = text;
            this.delete = delete;
        }
    }
}
