package widget.navigator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 指示器Adapter(相当于ListView的Adapter)
 */
public abstract class NavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * 1.获得总数
     */
    public abstract int getCount();

    /**
     * 2.标签的实例
     */
    public abstract PagerTitleView getTitleView(Context context, int index);

    /**
     * 3.指示器的实例
     */
    public abstract PagerIndicator getIndicator(Context context);

    /**
     * 4.标签宽度在默认状态下的权重
     */
    public float getTitleWeight(Context context, int index) {
        return 1.0f;
    }

}
