/*
 * Configures RecyclerView drag-and-drop for an ItemTouchAdapter. Items are dragged after a long
 * press, along one axis chosen by the horizontal flag, and swiping is disabled. Moves between
 * items of the same view type go to onItemMove. Every selection-state change goes to onItemSwiped,
 * and the end of an interaction goes to onItemClear.
 */
package net.melteria.draw.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ui.touch.ItemTouchAdapter;

public class CustomTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter adapter;
    private boolean horizontal;

    public CustomTouchHelperCallback(ItemTouchAdapter adapter, boolean horizontal) {
        this.adapter = adapter;
        this.horizontal = horizontal;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // ItemTouchHelper calls clearView when a drag ends, so the adapter can reset the dragged
        // item's look.
        adapter.onItemClear();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With swiping off, the swipe flags below never start a swipe and onSwiped stays empty.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;

        // Horizontal lists drag along start/end; vertical lists drag up/down.
        if (horizontal) {
            dragFlags = ItemTouchHelper.START | ItemTouchHelper.END;// 支持水平方向上拖动
            swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        } else {//item布局方向
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // 支持垂直方向上拖动
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refusing moves across view types keeps items from being dropped among a different kind
        // of row.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move was applied; the adapter is expected to
        // move the item itself.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Also called on release, with ACTION_STATE_IDLE and a null holder, so the adapter sees
        // both the start and the end of a drag.
        adapter.onItemSwiped(viewHolder, actionState);
    }
}
