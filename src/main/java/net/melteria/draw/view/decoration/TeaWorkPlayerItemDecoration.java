package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.common.DensityUtil;

public class TeaWorkPlayerItemDecoration extends RecyclerView.ItemDecoration {
    private int space = DensityUtil.dpToPx(15.0F);


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            outRect.left = 0;
        } else {
            outRect.left = space;
        }

        if (itemPosition == (parent.getAdapter().getItemCount() - 1)) {
            outRect.right = 0;
        } else {
            outRect.right = space;
        }
    }
}
