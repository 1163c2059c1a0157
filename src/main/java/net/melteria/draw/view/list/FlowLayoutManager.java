/*
 * RecyclerView layout manager that places items left to right, wraps to a new row when an item no
 * longer fits, and scrolls the result vertically. onMeasure does the real work: it binds a view
 * for every adapter position, measures it and records its frame in childViews and childRects.
 * onLayoutChildren only places those cached views, shifted up by scrollOffset. scrollVerticallyBy
 * moves the attached children and keeps scrollOffset between 0 and contentHeight minus
 * viewportHeight, so all three methods share that offset and the two heights.
 */
package net.melteria.draw.view.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final String className = this.getClass().getName();
    private SparseArray<View> childViews = new SparseArray();
    private SparseArray<Rect> childRects = new SparseArray();
    private int scrollOffset;
    private int viewportHeight;
    private int viewportWidth;
    private int contentHeight;
    /**
     * When true, scrollVerticallyBy reports the whole requested dy as consumed, even when the
     * content moved less or not at all.
     */
    private boolean reportFullScroll;

    public FlowLayoutManager(Context context, boolean reportFullScroll) {
        this.reportFullScroll = reportFullScroll;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Re-clamps the offset because a new measure pass may have shrunk the content; if the
        // content is shorter than the viewport, the upper bound is negative and max(0, …) pins the
        // offset to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - viewportHeight));
        for (int indx = 0; indx < getItemCount(); indx++) {
            View child = childViews.get(indx);
            Rect frame = childRects.get(indx);
            // Depends on onMeasure having filled childViews and childRects for every position
            // below getItemCount().
            layoutDecorated(child, frame.left, frame.top - scrollOffset, frame.right, frame.bottom - scrollOffset);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int childTop, childLeft, childBottom, childRight;
        // Every position is re-bound and re-added on each measure pass, so the cached views match
        // the current adapter contents.
        removeAndRecycleAllViews(recycler);
        recycler.clear();
        childViews.clear();
        contentHeight = 0;
        viewportWidth = width - getPaddingRight() - getPaddingLeft();
        //相对容器左上角的偏移
        childLeft = getPaddingLeft();
        childTop = getPaddingTop();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            childViews.put(i, child);
        }
        //记录已排布子项的最大底边，换行时作为新一行的顶部
        contentHeight = getPaddingTop();
        for (int i = 0; i < getItemCount(); i++) {
            View child = childViews.get(i);
            int childWidth = getDecoratedMeasuredWidth(child);
            int childHeight = getDecoratedMeasuredHeight(child);
            // Wraps when the item is wider than what is left of the row. With viewportWidth 300
            // and childLeft 250, a 60 px item gives 60 > 50, so it goes to paddingLeft on a new
            // row whose top is the lowest bottom seen so far.
            if (childWidth > viewportWidth - childLeft) {//右侧显示不下了
                childLeft = getPaddingLeft();
                childTop = contentHeight;
            }
            childRight = childLeft + childWidth;
            childBottom = childTop + childHeight;
            Rect rect = new Rect(childLeft, childTop, childRight, childBottom);
            childRects.put(i, rect);
            childLeft = childRight;
            contentHeight = childBottom >= contentHeight ? childBottom : contentHeight;
        }
        // Removes the top padding from the lowest bottom, so paddingTop 8 and a lowest bottom of
        // 88 give a content height of 80.
        contentHeight = contentHeight - getPaddingTop();
        int measuredWidth = width;
        int measuredHeight = height;
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = height;
                break;
            case View.MeasureSpec.AT_MOST:
                // AT_MOST takes the content plus vertical padding, capped at the offered size;
                // content 80 with padding 8 + 8 in a 60 px limit measures 60.
                measuredHeight = contentHeight + getPaddingTop() + getPaddingBottom() > height ? height : contentHeight + getPaddingTop() + getPaddingBottom();
                break;
            default:
                measuredHeight = contentHeight + getPaddingTop() + getPaddingBottom();
                break;
        }
        // The visible height between the paddings (60 - 16 = 44 in that example) is what scrolling
        // is clamped against.
        viewportHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int result = 0;
        if (contentHeight - viewportHeight > 0) {
            int consumed = dy;
            if (scrollOffset + dy < 0) {
                consumed = 0 - scrollOffset;
            } else if (scrollOffset + dy > contentHeight - viewportHeight) {
                consumed = contentHeight - viewportHeight - scrollOffset;
            }
            offsetChildrenVertical(-(consumed));
            scrollOffset += consumed;
            result = consumed;
        }
        // RecyclerView takes the return value as the distance consumed, so returning dy leaves no
        // remainder for nested scrolling or overscroll.
        if (reportFullScroll) return dy;
        return result;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Reports all of dx as consumed without moving any child.
        return dx;
    }
}
