/*
 * Defers a fragment's data loading until it is both prepared and visible to the user. initData
 * marks it prepared and onDestroyView clears both flags, while each visibility change calls
 * lazyLoad when visible or lazyUnload when hidden after a load.
 */
package net.melteria.draw.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import net.melteria.draw.theme.fragment.BaseFragment;

import app.crypto.StringCipher;

public abstract class MLazyLoadFragment extends BaseFragment {
    protected boolean isPrepared = false;
    protected boolean isLoaded = false;
    protected final String fragmentTag = StringCipher.decrypt("PAAUHS0fAA0oBgAXHRUPGg==");

    protected boolean lazyEnabled = true;

    private void lazyLoadIfVisible() {
        if (!isPrepared)
            return;

        // isLoaded is never cleared in this method, so every later show loads again and every hide
        // after the first load unloads again.
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoaded = true;
        } else if (isLoaded) {
            lazyUnload();
        }
    }

    @Override
    protected void initData() {
        isPrepared = true;
        lazyLoadIfVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view waits for initData before loading again.
        isPrepared = false;
        isLoaded = false;
    }

    /**
     * 这里通过判断可视，来控制是否需要加载数据
     * 可见，则加载数据 不可见则不加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadIfVisible();
    }

    /**
     * 懒加载卸载数据
     */
    protected void lazyUnload() {

    }

    /**
     * 页面可见时加载数据
     */
    protected abstract void lazyLoad();
}
