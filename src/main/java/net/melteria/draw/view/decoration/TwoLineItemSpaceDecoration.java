package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;

/**
 * 两行的上下左右间距
 */
public class TwoLineItemSpaceDecoration extends RecyclerView.ItemDecoration {
    int halfSpace = DrawApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = halfSpace;
        outRect.right = halfSpace;
        outRect.top = halfSpace * 2;
    }
}
