/*
 * Contract for views that show a list's empty state and accept an empty-state image.
 */
package net.melteria.draw.view.emptyview;

import android.graphics.drawable.Drawable;

public interface EmptyDataView {
    /**
     * 设置各类空数据的布局与显示逻辑等
     *
     * @param type 要显示的状态
     */
    void showType(NO_DATA_TYPE type);

    void setEmptyDrawable(Drawable d);
}
