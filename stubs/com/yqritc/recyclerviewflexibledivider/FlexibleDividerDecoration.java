// Stand-in for recyclerview-flexibledivider (com.yqritc, not served): dividers between RecyclerView items, of a
// colour and size, with margins.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    protected final Paint paint = new Paint();
    protected final int size;
    protected final int startMargin;
    protected final int endMargin;
    protected final boolean showLastDivider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = builder.size;
        startMargin = builder.startMargin;
        endMargin = builder.endMargin;
        showLastDivider = builder.showLastDivider;
    }

    /** Whether the item at this child gets a divider after it: all but the last, unless asked. */
    protected boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return showLastDivider || adapter == null || position < adapter.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            c.drawRect(getDividerBound(parent.getChildAdapterPosition(child), parent, child), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            setItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Where the divider after the item at position is drawn. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /** The room the divider after the item at position takes. */
    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        int color = 0xFFE0E0E0;
        int size;
        int startMargin;
        int endMargin;
        boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
            size = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T margin(int start, int end) {
            startMargin = start;
            endMargin = end;
            return (T) this;
        }

        public T margin(int margin) { return margin(margin, margin); }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }
    }
}
