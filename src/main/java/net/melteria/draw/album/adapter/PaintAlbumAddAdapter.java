/*
 * Lists PAThemeModel colours as swatches where a tap selects one theme among the attached rows.
 * onBindViewHolder fills the swatch colour and restores the selection overlay from the model.
 * selectTheme walks the RecyclerView's attached children, selecting the tapped theme and clearing
 * the others in both model and view.
 */
package net.melteria.draw.album.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.album.model.PAThemeModel;

public class PaintAlbumAddAdapter extends RecyclerView.Adapter<PaintAlbumAddAdapter.ThemeViewHolder> {

    private List<PAThemeModel> themes;

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_theme_layout, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeViewHolder holder, final int position) {
        final PAThemeModel theme = themes.get(position);
        final String color = theme.getColor();
        // parseColor throws IllegalArgumentException if the colour string is not in a form it
        // accepts.
        holder.themeImage.setBackgroundColor(Color.parseColor(color));
        holder.themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured at bind time.
                selectTheme(holder, position, theme);
            }
        });

        // 复用的holder需要重置选中状态
        holder.foreView.setSelected(theme.isSeleted());
    }

    public void selectTheme(ThemeViewHolder holder, int position, PAThemeModel theme) {
        // Works only while the row is attached to a RecyclerView; otherwise nothing changes, not
        // even the tapped theme.
        ViewParent parent = holder.itemView.getParent();
        if (parent instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) parent;
            // Only attached children are visited, and only FrameLayout roots are treated as theme
            // rows.
            for (int i = 0; i < rv.getChildCount(); i++) {
                View v = rv.getChildAt(i);
                if (v instanceof FrameLayout) {
                    FrameLayout f = (FrameLayout) v;
                    if (f == holder.itemView) {
                        theme.setSeleted(true);
                        holder.foreView.setSelected(true);
                    } else {
                        // 子view下标与数据位置不同，按adapter位置取数据
                        int childPosition = rv.getChildAdapterPosition(f);
                        // Children being removed report NO_POSITION (-1) and are skipped, which
                        // keeps themes.get from throwing.
                        if (childPosition != RecyclerView.NO_POSITION && themes.get(childPosition) != null) {
                            themes.get(childPosition).setSeleted(false);
                        }
                        // The overlay is cleared even when no model was found for the child, so
                        // every other visible row shows as unselected.
                        f.findViewById(R.id.theme_foreview).setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 both for a null list and for an empty one.
        return themes != null && themes.size() >= 1 ? themes.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same default type, so every holder is a ThemeViewHolder.
        return super.getItemViewType(position);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private ImageView themeImage;
        private View foreView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.theme_iv);
            foreView = itemView.findViewById(R.id.theme_foreview);
        }
    }
}
