package net.melteria.draw.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class RecommendSettingAdapter extends RecyclerView.Adapter<RecommendSettingAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RecommendType> types;
    private View.OnClickListener itemClickListener;

    public RecommendSettingAdapter(Context context, ArrayList<RecommendType> types, View.OnClickListener itemClickListener) {
        this.context = context;
        this.types = types;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend_type_manage, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecommendType type = types.get(position);
        holder.nameView.setText(type.getName());
        if(type.isSelected()){
            holder.itemView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6f), ThemeHelper.getAccentColor(context)));
            holder.nameView.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6f), ThemeUtils.resolveContextAttr(context, R.attr.found_recommend_type_item_bg_color).data));
            holder.nameView.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.name_text_color).data);
        }
        holder.itemView.setTag(type);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        public boolean enabled = true;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.type_name_tv);
        }
    }
}
