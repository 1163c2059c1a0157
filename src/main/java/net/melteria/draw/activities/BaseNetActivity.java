package net.melteria.draw.activities;

import net.melteria.draw.net.NetContract;

public abstract class BaseNetActivity extends BaseActivity {

    protected NetContract.Presenter presenter;

    @Override
    protected void init() {
        super.init();
        presenter = createPresenter();
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    abstract NetContract.Presenter createPresenter();
}
