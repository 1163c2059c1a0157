package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.BaseDataActivity;
import net.melteria.draw.R;
import net.melteria.draw.adapters.WalletGiftItemAdapter;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.WalletGiftBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.wallet.LoveMeParam;

import app.collect.UserActions;

/**
 * 钱包礼物列表
 */
public class WalletGiftListActivity extends BaseDataActivity implements ResultCallback<WalletGiftBean> {
    protected NetContract.Presenter presenter;
    @Override
    protected void loadData() {
        LoveMeParam param = new LoveMeParam(currentPage);
        presenter.post(param);
    }

    @Override
    protected void initContentViews() {
        presenter = new NetPresenter(this);
        this.title = getString(R.string.wallet_gift_list);

        adapter = new WalletGiftItemAdapter(this);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUser bean = (WalletGiftBean.DataBean) v.getTag();
                UserActions.openUserCenter(WalletGiftListActivity.this, bean.getId());
            }
        });
    }

    @Override
    public void onSuccess(IParam param, WalletGiftBean result) {
        super.finishLoading();
        if(102002 == param.code()){
            if(currentPage == 1){
                adapter.setItems(result.getData());
                adapter.notifyDataSetChanged();
            }else{
                if(result.getData().size()>0){
                    adapter.addItems(result.getData());
                    adapter.notifyDataSetChanged();
                }else{
                    smart_refresh_layout.setLoadmoreFinished(true);
                }
            }

            if(adapter.getItemCount()==0) {
                recyclerView.setEmpty();
            }
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        super.finishLoading();
        recyclerView.setError();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
