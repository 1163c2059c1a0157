package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.common.DensityUtil;

public class FansDecoration extends RecyclerView.ItemDecoration {
    private int space = DensityUtil.dpToPx(8.0F);

    public FansDecoration() {

    }

    /**
     * 使用自定义的间距
     *
     * @param space 间距
     */
    public FansDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            outRect.top = space * 2;
        } else {
            outRect.top = space;
        }

        if (itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = space * 2;
        } else {
            outRect.bottom = space;
        }
    }
}
