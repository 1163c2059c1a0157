package net.melteria.draw.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RightItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public RightItemSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //每个格子都设一个右边的间距
        outRect.right = space;
    }
}
