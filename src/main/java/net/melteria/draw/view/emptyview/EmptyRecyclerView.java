/*
 * A list that drives an EmptyDataView. An observer on the current adapter re-checks the item count
 * on each full, insert or remove notice, and the public setters request a specific state. Every
 * request goes through setEmptyState, which compares the count with emptyMinCount, tells the empty
 * view which state to show, and hides the list whenever the empty view takes over. Nothing happens
 * until both an empty view and an adapter are set.
 */
package net.melteria.draw.view.emptyview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.view.ContextMenuRecyclerView;

public class EmptyRecyclerView extends ContextMenuRecyclerView {

    private EmptyDataView emptyView;
    /**
     * Item-range changes and moves are not observed, since they leave the item count as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * Counts at or below this value are treated as empty. With 0, only an adapter with no items is
     * empty; with 2, a list of 2 items still shows the empty state.
     */
    private int emptyMinCount = 0;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 检测列表状态
     *
     * 有数据则显示列表,无数据则显示无数据View
     */
    private void checkIfEmpty() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, false);
    }

    /**
     * 设置无数据等状态
     *
     * @param state      无数据等状态
     * @param forceEmpty true 不考虑条目数量
     *                   false 在不同条目数量下的不同的状态
     */
    private void setEmptyState(NO_DATA_TYPE state, boolean forceEmpty) {
        setEmptyState(state, forceEmpty, false);
    }

    /**
     * 恢复无数据到默认清空
     */
    public void reset() {
        setEmptyState(NO_DATA_TYPE.NONE, false);
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter oldAdapter = getAdapter();
        // The observer is detached from the old adapter first, so that adapter's later
        // notifications no longer toggle this list's state.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // The check runs right away because registering the observer does not report the items the
        // adapter already holds.
        checkIfEmpty();
    }

    public void setEmpty() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, false);
    }

    public void setEmptyForce() {
        setEmptyState(NO_DATA_TYPE.NO_DATA, true);
    }

    public void setEmptyMinCount(int emptyMinCount) {
        this.emptyMinCount = emptyMinCount;
    }

    public void setEmptyView(EmptyDataView emptyView) {
        this.emptyView = emptyView;
    }

    public void setError() {
        setEmptyState(NO_DATA_TYPE.ERROR, false);
    }

    public void setErrorForce() {
        setEmptyState(NO_DATA_TYPE.ERROR, true);
    }

    public void setErrorWithTip() {
        setEmptyState(NO_DATA_TYPE.ERROR, true, true);
    }

    public void setLoading() {
        setEmptyState(NO_DATA_TYPE.LOADING, false);
    }

    public void setNoWriteReadPermission() {
        setEmptyState(NO_DATA_TYPE.NO_WRITE_READ_PERMISSION, true);
    }

    private void setEmptyState(NO_DATA_TYPE state, boolean forceEmpty, boolean showErrorTips) {
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        boolean isEmpty = getAdapter().getItemCount() <= emptyMinCount;
        // forceEmpty shows the requested state whatever the count. For example, setErrorForce on a
        // 30-item adapter still hides the list and shows the error.
        if (forceEmpty) {
            isEmpty = true;
        }

        if (isEmpty) {
            emptyView.showType(state);
        } else {
            emptyView.showType(NO_DATA_TYPE.NONE);
        }

        // The list and the empty view alternate. Whenever isEmpty is true the list is GONE, even
        // for state NONE after reset.
        setVisibility(isEmpty ? GONE : VISIBLE);

    }
}
