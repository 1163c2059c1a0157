/*
 * Bare RecyclerView holder that only wraps the item view and adds no fields.
 */
package net.melteria.draw.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WorkDetailViewHolder extends RecyclerView.ViewHolder {

    public WorkDetailViewHolder(View itemView) {
        super(itemView);
    }
}
