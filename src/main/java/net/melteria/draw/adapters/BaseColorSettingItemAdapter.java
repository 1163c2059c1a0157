/*
 * Shows one column of a colour palette as square swatches, always at least 20 even when fewer
 * colours are given. A marker appears on the swatch whose column and position match the shared
 * selectedPoint. The adapter is the click listener for every swatch: it reads the position from
 * the view tag set at bind, writes column and position into selectedPoint, and reports them with
 * the colour through OnColorSelectedListener unless clickLocked is set. selectedPoint is read
 * without a null check in both bind and click, so it must be set first. It is changed in place,
 * and the adapter does not refresh itself after a click.
 */
package net.melteria.draw.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import util.common.DensityUtil;

public class BaseColorSettingItemAdapter extends RecyclerView.Adapter<BaseColorSettingItemAdapter.ColorViewHolder> implements View.OnClickListener {
    /**
     * Compared with selectedPoint.x to decide whether this column holds the marked swatch, and
     * written into it on click.
     */
    private int selectedColumn = -1;
    private int[] colors;
    private Activity activity;
    private BaseColorSettingItemAdapter.OnColorSelectedListener listener;
    private boolean clickLocked;
    private Point selectedPoint;

    public BaseColorSettingItemAdapter(Activity activity, int[] colors, BaseColorSettingItemAdapter.OnColorSelectedListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    public void setClickLocked(boolean locked) {
        clickLocked = locked;
    }


    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // -20000000 marks an empty slot: positions past the colours array, and entries holding
        // that value, are drawn transparent with a 1px outline.
        int color = -20000000;

        if (colors != null && position < colors.length) {
            color = colors[position];
        }
        int strokeWidth = 0;
        if (color == -20000000) {
            color = ResourceHelper.getColor(R.color.transparent);
            strokeWidth = 1;
        }
        Drawable drawable = holder.bgView.getBackground();
        // Only a GradientDrawable background is recoloured; the outline colour comes from the
        // theme attribute all_line_gray.
        if (drawable != null && drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            Resources.Theme theme = activity.getTheme();
            TypedValue value = new TypedValue();
            theme.resolveAttribute(R.attr.all_line_gray, value, true);
            gradientDrawable.setColor(color);
            // Real colours get stroke width 0, so only empty slots show an outline.
            gradientDrawable.setStroke(strokeWidth, value.data);
        }

        if (selectedPoint.x == selectedColumn && selectedPoint.y == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }


        int win_width = ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(40f);
        // Sized for ten swatches with nine 4dp gaps per row. Example: a 1080 px screen at density
        // 3 gives 1080 - 120 = 960, then (960 - 108) / 10 = 85 px.
        int item_height = (win_width - DensityUtil.dp2px(4f) * 9) / 10;
        ViewGroup.LayoutParams layoutParams = holder.bgView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        layoutParams.width = item_height;
        layoutParams.height = item_height;
        holder.bgView.setLayoutParams(layoutParams);

        // The position is kept on the swatch view so the shared onClick can tell which swatch was
        // tapped.
        holder.baseColorView.setTag(position);

    }

    @Override
    public BaseColorSettingItemAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.color_view_for_base_color, parent, false);
        return new BaseColorSettingItemAdapter.ColorViewHolder(itemView);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }


    public void setSelectedPoint(Point selectedPoint) {
        this.selectedPoint = selectedPoint;
    }

    public void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    @Override
    public int getItemCount() {
        // Example: 12 colours give 20 tiles, the last 8 of them empty; 25 colours give 25.
        return Math.max(colors == null ? 0 : colors.length, 20);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 回调接口
    public interface OnColorSelectedListener {
        void onColorSelected(Point point, int color);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_color) {
            if (clickLocked) {
                return;
            }
            // The tag set in onBindViewHolder identifies the swatch, since one listener serves
            // every holder.
            int position = (int) v.getTag();

            if (listener != null) {
                // Writes into the shared Point the caller passed in, so the caller's reference
                // sees the new selection. The marker moves only when the adapter is refreshed.
                selectedPoint.y = position;
                selectedPoint.x = selectedColumn;
                int color = 0;

                if (colors != null && position < colors.length) {
                    color = colors[position];
                }

                // Empty slots, and entries holding the sentinel, are reported as colour 0.
                listener.onColorSelected(selectedPoint, color == -20000000 ? 0 : color);
            }
        }


    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View baseColorView;
        View selectedView;
        View bgView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            baseColorView = itemView.findViewById(R.id.base_color);
            selectedView = itemView.findViewById(R.id.base_color_sel);

            bgView = itemView.findViewById(R.id.bg_view);

            // One listener object serves all swatches; onClick filters on the base_color id.
            baseColorView.setOnClickListener(BaseColorSettingItemAdapter.this);
        }
    }
}
