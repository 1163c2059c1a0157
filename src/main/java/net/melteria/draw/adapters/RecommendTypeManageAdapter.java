package net.melteria.draw.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.model.result.RecommendType;
import net.melteria.draw.utils.ScreenUtils;

import theme.ThemeUtils;
import theme.DrawableFactory;

public class RecommendTypeManageAdapter extends RecyclerView.Adapter<RecommendTypeManageAdapter.ViewHolder> {
    public static int minSize = 100;

    private Context context;
    private ArrayList<RecommendType> types;
    private View.OnLongClickListener longClickListener;

    public RecommendTypeManageAdapter(Context context, ArrayList<RecommendType> types) {
        this.context = context;
        this.types = types;
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (types == null) return;
        if (types.size() < minSize) {
            if(toPosition == 0 || toPosition == 1){
                return;
            }
        }
        int pos = toPosition;
        if(toPosition >= types.size()){
            pos = types.size() - 1;
        }
        if (fromPosition > pos) {
            types.add(pos, types.get(fromPosition));
            types.remove(fromPosition + 1);
        } else {
            types.add(pos + 1, types.get(fromPosition));
            types.remove(fromPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public ArrayList<RecommendType> getTypes(){
        return types;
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
        if(type.getId() == 1 || type.getId() == 2){//id 为 1、2 的类型不响应长按
            holder.enabled = false;
            holder.itemView.setOnLongClickListener(null);
            holder.nameView.setTextColor(ThemeUtils.resolveContextAttr(context, R.attr.found_recommend_type_item_cant_text_color).data);
        }else {
            holder.enabled = true;
            holder.nameView.setTextColor(holder.defaultTextColors);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(longClickListener != null){
                        longClickListener.onLongClick(v);
                    }
                    return false;
                }
            });
        }

        holder.nameView.setText(type.getName());
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public void setTypes(ArrayList<RecommendType> types) {
        this.types = types;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        public boolean enabled = true;
        ColorStateList defaultTextColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.type_name_tv);
            defaultTextColors = nameView.getTextColors();
            itemView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6f), ThemeUtils.resolveContextAttr(context, R.attr.found_recommend_type_item_bg_color).data));
        }
    }
}
