package net.melteria.draw.theme.fragment;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import net.melteria.draw.net.NetContract;

public abstract class BaseNetFragment extends BaseFragment {
    protected NetContract.Presenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract NetContract.Presenter createPresenter();

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeId) {
    }
}
