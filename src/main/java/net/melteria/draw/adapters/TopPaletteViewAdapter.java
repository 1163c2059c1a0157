/*
 * Shows the current palette's colours as a row of swatches and reports a released swatch to a
 * ColorSelectListener. The colours come from PaletteManager at construction, or later from a given
 * colour model, and always pass through its validity filter before being stored. Rows read from
 * that array by position, so the array and the item count stay in step.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.view.ClickAnimRelativeLayout;

import app.state.PaletteManager;

public class TopPaletteViewAdapter extends RecyclerView.Adapter<TopPaletteViewAdapter.MyViewHolder> implements View.OnClickListener {

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    private Context context;

    private ColorSelectListener listener;

    /**
     * Filtered palette colours. getItemCount treats null as an empty list.
     */
    private int[] colors;

    public TopPaletteViewAdapter(Context context) {
        this.context = context;
        // Loads from the current palette so the adapter has data before any model is supplied.
        loadColors(null);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.color_pick_rect_for_color_top_palette, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Drawable drawable = holder.colorView.getBackground();
        // Only a GradientDrawable background is tinted. Any other background type keeps its own
        // look.
        if(drawable != null) {
            if(drawable instanceof GradientDrawable) {
                ((GradientDrawable)holder.colorView.getBackground()).setColor(colors[position]);
            }
        }
        // Stores the colour as an Integer tag so other code holding the view can read the swatch's
        // colour.
        holder.clickLayout.setTag(Integer.valueOf(colors[position]));
        // Selection fires on the animated layout's release rather than a plain click. With no
        // listener set, the release is ignored.
        holder.clickLayout.setClickListener(new ClickAnimRelativeLayout.ClickAnimListener() {
            @Override
            public void onRelease() {
                if(listener != null){
                    listener.onColorSelected(colors[position]);
                }
            }
        });
    }

    /**
     * 加载颜色，如果色盘为空的话，则读取当前色盘
     */
    public void loadColors(BaseColorModel colorModel) {
        int[] color_src;
        if (colorModel == null){
            color_src = PaletteManager.getInstance().getCurrentColorModel().getColors();
        } else {
            color_src = colorModel.getColors();
        }
        // Replaces the whole array. The RecyclerView is not told here, so rows already drawn stay
        // as they are until a refresh.
        colors = PaletteManager.getInstance().filterValidColors(color_src);
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.length;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View colorView;
        Button coverButton;
        ClickAnimRelativeLayout clickLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.basic_color);
            coverButton = itemView.findViewById(R.id.cover_btn);
            clickLayout = itemView.findViewById(R.id.clickAnimRelativeLayout);
        }
    }
}
