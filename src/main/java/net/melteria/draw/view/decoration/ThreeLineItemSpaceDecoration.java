package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.common.DensityUtil;

/**
 * 三行的上下左右间距
 */
public class ThreeLineItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int smallSpace = DensityUtil.dpToPx(3.0F);
    private int largeSpace = DensityUtil.dpToPx(12.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition <= 2) {
            outRect.top = largeSpace;
        } else {
            outRect.top = smallSpace;
        }

        int itemCount = parent.getAdapter().getItemCount();
        int lastItemPosition = itemCount % 3 == 0 ? itemCount / 3 - 1 : itemCount / 3;
        if (itemPosition >= lastItemPosition * 3) {
            outRect.bottom = largeSpace;
        } else {
            outRect.bottom = smallSpace;
        }

        int itemIndex = itemPosition % 3;
        if (itemIndex == 0) {
            outRect.left = smallSpace;
        } else {
            outRect.left = smallSpace;
        }

        if (itemIndex == 2) {
            outRect.right = smallSpace;
        } else {
            outRect.right = smallSpace;
        }
    }
}
