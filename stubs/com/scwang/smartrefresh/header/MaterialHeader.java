// Stand-in for SmartRefreshLayout 1.x header MaterialHeader (not served): a spinner shown while pulling down and refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.SpinnerView;

public class MaterialHeader extends SpinnerView implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        showPull(percent);
    }

    @Override
    public void onRefreshStart() {
        showWorking(true);
    }

    @Override
    public void onRefreshFinish() {
        showWorking(false);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        setColors(colors);
    }
}
