/*
 * Lists zones as rows built from the item_zone layout, each row showing a zone's name and code;
 * items and clickListener come from BaseAdapter.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.model.ZoneBean;

public class ZoneAdapter extends BaseAdapter<ZoneBean, ZoneAdapter.ZoneViewHolder> {

    public ZoneAdapter(Context context) {
        super(context, R.layout.item_zone);
    }

    @Override
    protected ZoneViewHolder createViewHolder(View itemView) {
        return new ZoneViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ZoneViewHolder holder, int position) {
        ZoneBean zone = items.get(position);
        holder.nameView.setText(zone.getName());
        holder.codeView.setText(zone.getCode());
        // Tags the row with its ZoneBean so that the shared click listener can read the clicked
        // zone from the view instead of from a position.
        holder.itemView.setTag(zone);
        holder.itemView.setOnClickListener(clickListener);
    }

    class ZoneViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, codeView;

        /**
         * Looks up both text views once, so binding does not repeat findViewById.
         */
        public ZoneViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_country);
            codeView = itemView.findViewById(R.id.tv_code);
        }
    }
}
