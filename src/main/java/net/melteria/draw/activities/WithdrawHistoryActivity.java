/*
 * Pages through the withdrawal history: loadData posts a request for currentPage through the
 * presenter, and onSuccess or onFail updates the list and ends the loading state. The first page
 * replaces the adapter's items, later pages append to them, and an empty later page marks
 * load-more as finished. The presenter is created in initContentViews and released in onDestroy.
 */
package net.melteria.draw.activities;

import net.melteria.draw.BaseDataActivity;
import net.melteria.draw.R;
import net.melteria.draw.adapters.WithdrawHistoryAdapter;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.WithdrawHistoryBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.wallet.ApplyListParam;

public class WithdrawHistoryActivity extends BaseDataActivity implements ResultCallback<WithdrawHistoryBean> {
    protected NetContract.Presenter presenter;

    @Override
    protected void loadData() {
        ApplyListParam param = new ApplyListParam(currentPage);
        presenter.post(param);
    }

    @Override
    protected void initContentViews() {
        presenter = new NetPresenter(this);
        title = getString(R.string.wallet_draw_history);
        adapter = new WithdrawHistoryAdapter(this);
    }

    @Override
    public void onSuccess(IParam param, WithdrawHistoryBean data) {
        super.finishLoading();
        switch (param.code()) {
            case 102003:
                // Example: page 1 returning 0 items sets an empty list, so the item count is 0 and
                // the empty state shows. Page 3 returning 0 items leaves the list unchanged and
                // stops further load-more.
                if (currentPage == 1) {
                    adapter.setItems(data.getData());
                    adapter.notifyDataSetChanged();

                } else if (data.getData().size() > 0) {
                    adapter.addItems(data.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    smart_refresh_layout.setLoadmoreFinished(true);
                }

                if (adapter.getItemCount() == 0) {
                    recyclerView.setEmpty();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running when initContentViews never created the presenter.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        super.finishLoading();
        recyclerView.setError();
    }
}
