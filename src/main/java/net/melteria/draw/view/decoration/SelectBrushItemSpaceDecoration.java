package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;

/**
 * 选择笔刷列表中item与item之间的下间距
 */
public class SelectBrushItemSpaceDecoration extends RecyclerView.ItemDecoration {
    int bottomSpace = ResourceHelper.getDimensionPixelSize(R.dimen.dp_2);

    public SelectBrushItemSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomSpace;
    }
}
