package net.melteria.draw.view.cloud;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.adapters.CloudItemAdapter;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import app.crypto.StringCipher;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements PinnedHeader {
  private Rect headerBounds = null;
  private Rect actionBounds = null;
  private int pinnedPosition = RecyclerView.NO_POSITION;

  private void measureHeader(View child, RecyclerView parent) {
    if (child.isLayoutRequested()) {
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
      if (layoutParams != null) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth()
            - layoutParams.leftMargin - layoutParams.rightMargin, View.MeasureSpec.EXACTLY);
        int heightSpec;
        if (layoutParams.height > 0) {
          heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
          heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(widthSpec, heightSpec);
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
      } else {
        throw new NullPointerException(StringCipher.decrypt(""));
      }
    }
  }

  private int findPinnedPosition(int position, CloudItemAdapter adapter) {
    for (int i = position; i >= 0; i--) {
      if (adapter.isFolderAt(i)) {
        return i;
      }
    }

    return RecyclerView.NO_POSITION;
  }

  @Override
  public int getPinnedPosition() {
    return pinnedPosition;
  }

  @Override
  public Rect getHeaderBounds() {
    return headerBounds;
  }

  @Override
  public Rect getActionBounds() {
    return actionBounds;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view,
      RecyclerView parent, RecyclerView.State state) {
    if (parent.getAdapter() instanceof CloudItemAdapter) {
      int position = parent.getChildLayoutPosition(view);
      CloudItemAdapter adapter = (CloudItemAdapter) parent.getAdapter();
      if (adapter.getItemViewType(position) == 1) {
        outRect.top = ResourceHelper.getDimensionPixelSize(R.dimen.dp_8);
      } else {
        outRect.top = 0;
      }
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);

    RecyclerView.Adapter<? extends RecyclerView.ViewHolder> tempAdapter = parent.getAdapter();
    if (tempAdapter instanceof CloudItemAdapter && parent.getChildCount() > 0) {
      CloudItemAdapter adapter = (CloudItemAdapter) tempAdapter;

      // 获取最顶部Item的位置
      View topItem = parent.getChildAt(0);
      int topPosition = parent.getChildAdapterPosition(topItem);
      int topPinnedPosition = findPinnedPosition(topPosition, adapter);
      pinnedPosition = topPinnedPosition;
      if (topPinnedPosition != RecyclerView.NO_POSITION) {
        // 获取到悬浮的viewType
        int topPinnedViewType = adapter.getItemViewType(topPinnedPosition);
        // 创建viewHolder, 并且绑定数据
        RecyclerView.ViewHolder topHolder = adapter.onCreateViewHolder(parent, topPinnedViewType);
        adapter.onBindViewHolder(topHolder, topPinnedPosition);
        View topPinned = topHolder.itemView;
        measureHeader(topPinned, parent);

        // Y轴需要移动的距离
        int translateY = 0;
        // 遍历recyclerview的所有子项
        for (int i = 0; i < parent.getChildCount(); i++) {
          // 如果子项是header
          if (adapter.isFolderAt(
              parent.getChildAdapterPosition(parent.getChildAt(i)))) {
            // 以recyclerview左侧顶部为(0，0)坐标原点，获取到当前header顶部的y值
            int nextTop = parent.getChildAt(i).getTop();
            // 推动当前置顶的悬浮header移动
            int pinViewHeight = topPinned.getHeight();
            if (nextTop < pinViewHeight && nextTop > 0) {
              // nextTop < pinViewHeight，也就是2个header相碰
              // nextTop > 0，是为了避免nextTop < 0时，translateY < 0的情况，这时translateY应该等于0
              translateY = nextTop - pinViewHeight;
            }
          }
        }

        if (!adapter.isPlaceholderAt(topPinnedPosition)) {
          // 利用canvas偏移和裁剪，来模拟实现粘性header
          int saveCount = canvas.save();
          RecyclerView.LayoutParams layoutParams =
              (RecyclerView.LayoutParams) topPinned.getLayoutParams();
          if (layoutParams != null) {
            // 偏移
            canvas.translate(layoutParams.leftMargin, translateY);
            // 在通过裁剪来限制显示范围
            canvas.clipRect(0, 0, parent.getWidth(),
                topPinned.getMeasuredHeight());
            topPinned.draw(canvas);
            canvas.restoreToCount(saveCount);

            if (headerBounds == null) {
              headerBounds = new Rect();
            }
            headerBounds.set(0, 0, parent.getWidth(),
                topPinned.getMeasuredHeight() + translateY);

            if (actionBounds == null) {
              actionBounds = new Rect();
            }
            actionBounds.set(parent.getWidth() - ScreenUtils.dpToPx(40.0F), 0, parent.getWidth(),
                topPinned.getMeasuredHeight() + translateY);
          } else {
            throw new NullPointerException(StringCipher.decrypt(""));
          }
        }
      } else {
        headerBounds = null;
        actionBounds = null;
      }
    }
  }
}
