package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftRightItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public LeftRightItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //每个格子都设一个右边和底部的间距
        outRect.bottom = space;
        outRect.right = space;
    }
}
