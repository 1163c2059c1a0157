// Stand-in for MagicIndicator's CommonNavigator (not served): a row of titles from a NavigatorAdapter with an
// indicator over them; the selected title and the indicator follow the pager. Adjust mode spreads the titles
// over the width, else they keep their size and the row scrolls to keep the selected one in view.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import java.util.ArrayList;
import java.util.List;

import widget.indicator.PositionData;
import widget.navigator.MeasurableTitleView;
import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private PagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();
    private int selected;
    private int scrolledPosition;
    private float scrolledOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }

        @Override
        public void onInvalidated() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NavigatorAdapter newAdapter) {
        if (adapter == newAdapter) {
            return;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public PagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        return (PagerTitleView) titleContainer.getChildAt(index);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void init() {
        removeAllViews();
        positions.clear();
        Context context = getContext();
        FrameLayout row = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(titleContainer, new FrameLayout.LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adapter == null) {
            indicator = null;
            return;
        }
        for (int i = 0; i < count(); i++) {
            PagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(context, i))
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            row.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (selected >= count()) {
            selected = Math.max(0, count() - 1);
        }
        applySelection();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof MeasurableTitleView) {
                MeasurableTitleView m = (MeasurableTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positions.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageScrolled(scrolledPosition, scrolledOffset, 0);
        }
        scrollToSelected();
    }

    private void applySelection() {
        for (int i = 0; i < count(); i++) {
            PagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == selected) {
                title.onSelected(i, count());
            } else {
                title.onDeselected(i, count());
            }
        }
    }

    /**
     * The row scrolls only on layout and on page selection, not while the pager is dragged, unlike
     * the library, which by default scrolls the row along with the drag.
     */
    private void scrollToSelected() {
        if (scrollView == null || selected >= positions.size()) {
            return;
        }
        PositionData data = positions.get(selected);
        scrollView.smoothScrollTo(data.horizontalCenter() - scrollView.getWidth() / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrolledPosition = position;
        scrolledOffset = positionOffset;
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        PagerTitleView leaving = getPagerTitleView(position);
        PagerTitleView entering = getPagerTitleView(position + 1);
        if (leaving != null) {
            // Always passes true for left to right, whichever way the pager is moving, where the
            // library works out the direction from the scroll.
            leaving.onLeave(position, count(), positionOffset, true);
        }
        if (entering != null) {
            entering.onEnter(position + 1, count(), positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        scrolledPosition = position;
        scrolledOffset = 0;
        applySelection();
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
