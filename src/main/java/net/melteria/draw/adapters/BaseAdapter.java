/*
 * Generic base for list adapters: it holds the item list and one layout resource, and
 * onCreateViewHolder inflates that layout and hands it to the subclass's createViewHolder.
 * Subclasses supply binding and can attach the stored click and long-click listeners;
 * applyClickListener attaches the click one. The list is created lazily and changed in place. None
 * of the mutators notify RecyclerView, so callers must refresh after changing items.
 */
package net.melteria.draw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> items;
    private int layoutResId;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;


    public BaseAdapter(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * layoutResId stays 0 with this constructor, so a subclass built this way has no layout for
     * the inherited onCreateViewHolder to inflate and has to override it.
     */
    public BaseAdapter(Context context) {
        this.context = context;
    }

    public BaseAdapter(Context context, @LayoutRes int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected abstract VH createViewHolder(View view);

    public List<T> getItems() {
        return items;
    }

    /**
     * Forces the view clickable and sets the shared listener, which every bound view receives; a
     * null clickListener clears any earlier handler.
     */
    protected void applyClickListener(@NonNull View bindView) {
        if (!bindView.isClickable()) {
            bindView.setClickable(true);
        }
        bindView.setOnClickListener(clickListener);
    }

    /**
     * Appends to the existing list; the argument must not be null, since addAll is called on it
     * directly.
     */
    public void addItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Removes the first element equal to item under equals; a missing item leaves the list
     * unchanged.
     */
    public void removeItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.remove(item);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, because RecyclerView
        // attaches the view itself.
        return createViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false)
        );
    }
}
