/*
 * Base for topic list adapters, counting rows from a nullable items list, where null means zero.
 */
package net.melteria.draw.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class TopicBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
