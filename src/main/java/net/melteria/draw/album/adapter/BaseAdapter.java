/*
 * Generic base that keeps the item list and attaches click and long-click handlers to each bound
 * row. Each handler forwards the holder's current adapter position. Subclasses create their own
 * holders and must call super.onBindViewHolder to get the handlers.
 */
package net.melteria.draw.album.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.util.ClickThrottle;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Plain clicks go through ClickThrottle so rapid taps can be dropped; long clicks are not
     * throttled.
     */
    protected boolean isClickEnabled(){
        return ClickThrottle.isClickAllowed();
    }
    @Override
    public int getItemCount() {
        // items must be assigned before the RecyclerView asks for the count, because null is not
        // handled here.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemClickListener != null && isClickEnabled()) {

                    // The position is read at tap time, not bind time, so it follows later inserts
                    // and removals. RecyclerView reports NO_POSITION (-1) for a holder being
                    // removed.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());

                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                    // The long press is consumed only when a listener handles it; otherwise
                    // returning false lets the event go on to other handlers.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public interface OnItemClickListener {

        /**
         * 回调点击事件
         */
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {

        /**
         * 回调长按事件
         */
        void onItemLongClick(View view, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        protected BaseViewHolder() {
            super(null);
        }
    }
}
