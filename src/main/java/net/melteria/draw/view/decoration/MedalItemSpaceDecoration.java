package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MedalItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public MedalItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //每个格子都设一个顶部和右边的间距
        outRect.top = space;
        outRect.right = space;
    }
}
