/*
 * Lets a RecyclerView show a context menu on long press and report which adapter item was pressed.
 * showContextMenuForChild finds the item's position from the pressed view or from an item view
 * stored in its tag, stores a RecyclerContextMenuInfo with that position and the adapter's item
 * id, and only then calls the superclass. getContextMenuInfo hands that stored object to the menu
 * callbacks.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;

/**
 * 支持长按弹出ContextMenu的RecyclerView，菜单信息为{@link RecyclerContextMenuInfo}。
 */
public class ContextMenuRecyclerView extends RecyclerView {

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaced on each long press that finds a position; otherwise it keeps the previous value, or
     * null.
     */
    private RecyclerContextMenuInfo recyclerContextMenuInfo;

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return recyclerContextMenuInfo;
    }

    /**
     * 是针对itemview的某个子view还是针对itemview本身而触发长按弹出ContextMenu
     * 0:针对itemview本身
     * 1:itemview的某个子view本身
     */
    private int contextMenuType = 0;

    /**
     * 设置ContextMenu的类型
     *
     * @param type 0:针对itemview本身
     *             1:itemview的某个子view本身
     */
    public void setContextMenuType(int type) {
        contextMenuType = type;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Any exception, such as a missing tag or a view that is not a direct child, ends up at
        // the final return true.
        try {
            int position = -1;
            if (contextMenuType == 0) {
                // getChildPosition resolves only a direct child of this RecyclerView, so with type
                // 0 the long-pressed view must be the item view itself.
                position = this.getChildPosition(originalView);
            } else if (contextMenuType == 1) {
                //ContextMenu是针对某个子view弹出的menu，
                //所以使用tag中保存的itemview来确定position
                View view = (View) originalView.getTag(R.id.qq_item_message);
                position = this.getChildPosition(view);
            }

            if (position >= 0) {
                long id = this.getAdapter().getItemId(position);
                recyclerContextMenuInfo = new RecyclerContextMenuInfo(position, id);
                return super.showContextMenuForChild(originalView);
            }
        } catch (Exception e) {

        }
        // Reports the long press as handled without calling super, so no menu appears when no
        // position was found.
        return true;
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.itemId = id;
        }

        /**
         * The adapter position of the long clicked item.
         */
        public final int position;

        /**
         * The row id of the long clicked item.
         */
        public final long itemId;
    }


}
