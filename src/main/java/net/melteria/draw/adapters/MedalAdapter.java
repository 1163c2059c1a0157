package net.melteria.draw.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.MedalBean;
import net.melteria.draw.utils.GlideUtil;

import app.state.AppState;

public class MedalAdapter extends BaseAdapter<MedalBean, MedalAdapter.ViewHolder> {

    private int selectedId;

    public MedalAdapter(Context context) {
        super(context, R.layout.item_medal);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MedalBean bean = items.get(position);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setTag(bean);
        try {
            if (bean.isIsGetted()) {
                GlideUtil.with(context).load(bean.getPicUrl()).into(holder.medalImage);
            } else {
                GlideUtil.with(context).load(bean.getPicGrayUrl()).into(holder.medalImage);
            }
            if (AppState.currentUser.getId() == selectedId) {
                if (bean.isIsGetted() && !bean.isTopLevel()) {
                    holder.upgradeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.upgradeImage.setVisibility(View.GONE);
                }
            }
            holder.nameText.setText(bean.getName());

        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView medalImage;
        private ImageView upgradeImage;
        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            medalImage = itemView.findViewById(R.id.iv_medal);
            upgradeImage = itemView.findViewById(R.id.iv_medal_upgrade);
            nameText = itemView.findViewById(R.id.tv_name);

        }
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
