package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.net.bean.MedalBean;
import net.melteria.draw.utils.GlideUtil;

public class MedalItemAdapter extends RecyclerView.Adapter<MedalItemAdapter.ViewHolder> {

    private Context context;
    private List<MedalBean> medals = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (medals.get(position) != null) {
                GlideUtil.with(context).load(medals.get(position).getPicUrl()).into(holder.image);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (medals == null) {
            return 0;
        }
        return medals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
        }
    }
}
