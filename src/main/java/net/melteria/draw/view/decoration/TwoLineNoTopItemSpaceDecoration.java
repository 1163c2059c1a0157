package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;

/**
 * 两行的间距, 位置在topThreshold之前的item没有顶部间距
 */
public class TwoLineNoTopItemSpaceDecoration extends RecyclerView.ItemDecoration {
    int space = DrawApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space);
    //表明第几个元素以后的item顶部间距不同
    private int topThreshold;

    public TwoLineNoTopItemSpaceDecoration(int topThreshold) {
        this.topThreshold = topThreshold;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.right = outRect.left = space;
        int itemIndex = parent.getChildAdapterPosition(view);
        if (itemIndex < topThreshold) {
            outRect.top = 0;
        } else {
            outRect.top = space * 2;
        }
    }
}
