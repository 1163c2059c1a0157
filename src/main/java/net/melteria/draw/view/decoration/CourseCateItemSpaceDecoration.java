package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.utils.ScreenUtils;

public class CourseCateItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 2;
    private int itemSpace = ScreenUtils.dpToPx(6.0F);

    public CourseCateItemSpaceDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        //每行的第一列在最左边
        if (position % spanCount == 0) {
            outRect.left = itemSpace * 2;
        } else {
            outRect.left = 0;
        }
        outRect.right = itemSpace * 2;
    }
}
