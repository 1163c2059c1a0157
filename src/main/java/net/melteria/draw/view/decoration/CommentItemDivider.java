package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class CommentItemDivider extends HorizontalDividerItemDecoration {

    protected CommentItemDivider() {
        super(null);
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        return position == 0 ? new Rect() : super.getDividerBound(position, parent, child);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (position != 0)
            super.setItemOffsets(outRect, position, parent);
    }
}
