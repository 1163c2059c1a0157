// Stand-in for SmartRefreshLayout 1.x ClassicsFooter (not served): a spinner shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.SpinnerView;

public class ClassicsFooter extends SpinnerView implements RefreshFooter {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        // Only stored; nothing here reads it, while the library's layout moves the footer by this
        // style.
        spinnerStyle = style;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLoadStart() {
        showWorking(true);
    }

    @Override
    public void onLoadFinish() {
        showWorking(false);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progress.setVisibility(noMoreData ? INVISIBLE : VISIBLE);
    }
}
