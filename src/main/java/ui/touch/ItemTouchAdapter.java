package ui.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchAdapter {

    // 实现这个方法来处理行项目在新的位置。
    boolean onItemMove(int fromPosition, int toPosition);

    // 实现这个方法来处理项目视图滑动后
    void onItemSwiped(RecyclerView.ViewHolder holder, int position);

    void onItemClear();
}
