/*
 * Adds equal spacing around items in a grid of spanCount columns. Each horizontal gap is split
 * between the two neighbouring items, so every column ends up with the same total inset. With
 * includeEdge, spacing is also added at the outer left, right, top and bottom. Without it,
 * includeTop and includeBottom can add spacing above the first row and below the last.
 */
package net.melteria.draw.album.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean includeTop;
    private boolean includeBottom;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, false, false);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop, boolean includeBottom) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // The column index assumes each item takes one span and that rows fill from left to right.
        int column = position % spanCount; // item column
        if (includeEdge) {
            //左右
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges, column 0 gets no left inset and the last column no right inset. With
            // spanCount 3 and spacing 30, the columns get 0/20, 10/10 and 20/0, which still leaves
            // 30 between neighbours.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; //spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (includeTop || position >= spanCount) {
                outRect.top = spacing; // item top
            }
            if(includeBottom){
                if(parent.getAdapter()!=null) {
                    //底部
                    int count = parent.getAdapter().getItemCount();
                    // rows ends up as the index of the last row. For 7 items in 3 columns it is 2,
                    // so positions 6 and up get bottom spacing. For 6 items it is 2-1=1, so
                    // positions 3 to 5 get it.
                    int rows = count/spanCount;
                    if (count % spanCount == 0) {
                        rows -= 1;
                    }
                    if(position>=spanCount*rows){
                        outRect.bottom=spacing;
                    }
                }
            }
        }
    }
}
