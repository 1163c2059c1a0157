/*
 * Lists the user's devices and lets the user delete one. initData sends a list request through the
 * presenter and sets up the RecyclerView. A row click opens a confirm dialog that posts a delete
 * request, and onSuccess dispatches on the request's code. Both requests share one presenter and
 * one loading dialog. A successful delete sends a fresh list request, so the list is rebuilt from
 * the next reply. The presenter is destroyed in onDestroy.
 */
package net.melteria.draw.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DeviceAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.DevicesBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.security.DeviceDelParam;
import net.melteria.draw.net.param.security.DeviceListParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * The presenter is built with this activity as its callback, so every request's reply arrives
 * here, and onSuccess and onFail must tell the requests apart by param.code().
 */
public class DeviceManagerActivity extends BaseActivity implements ResultCallback<ResultBase> {
    /**
     * 工具栏
     */
    @BindView(R.id.rl_top_content)
    TopBar rl_top_content;
    @BindView(R.id.recylerview)
    EmptyRecyclerView recylerview;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;
    /**
     * Assigned only in initData and released in onDestroy; both the list request and the delete
     * request go through it.
     */
    private NetContract.Presenter presenter;
    DeviceAdapter adapter;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_device_manager);
        // Binding comes after setContentView because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }


    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showBaseLoadingDialog(true, true, StringCipher.decrypt("lszNgf3YhOPOnNzNXl5P"));
        presenter = new NetPresenter(this);
        //请求设备列表
        DeviceListParam deviceListParam = new DeviceListParam();
        presenter.get(deviceListParam);

        final TypedValue tv = new TypedValue();
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .color(tv.data)
                .sizeResId(R.dimen.divider)
                .build();
        recylerview.setLayoutManager(new LinearLayoutManager(this));
        recylerview.addItemDecoration(divider);
        recylerview.setEmptyView(view_no_data);
        adapter = new DeviceAdapter(this);
        // The handler expects each clicked view's tag to hold that row's DevicesBean.DataBean, and
        // casts it back to know which device to delete.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesBean.DataBean itme = (DevicesBean.DataBean) v.getTag();
                showDeleteConfirmDialog(itme);

            }
        });
        recylerview.setAdapter(adapter);

    }

    @Override
    protected void initView() {
    }

    @Override
    public void onSuccess(IParam param, ResultBase model) {
        switch (param.code()) {
            // The model is cast to DevicesBean, so this code must belong to the list reply; the
            // whole returned list replaces the adapter's items each time.
            case 100002:
                DevicesBean deviceLoginBean = (DevicesBean) model;
                adapter.setItems(deviceLoginBean.getData());
                adapter.notifyDataSetChanged();

                break;
            // After a delete succeeds, the row is not removed locally; the list is requested again
            // and the adapter is refilled when that reply reaches the case above.
            case 100003:
                DeviceListParam deviceListParam = new DeviceListParam();
                presenter.get(deviceListParam);
                ToastHelper.showToast(StringCipher.decrypt("lenOjfjUh+H+kevv"), ToastHelper.ToastType.INFO);

                break;

        }
        // This runs for every code, including codes that match no case, so the dialog opened for
        // either request is closed. The new list request sent in the delete branch runs without
        // reopening it.
        dismissBaseLoadingDialog();
    }

    //销毁页面
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // A failure of either request closes the dialog and shows the exception's message, and the
        // list keeps its previous items.
        dismissBaseLoadingDialog();
        ToastHelper.showToast(e.getMessage(), ToastHelper.ToastType.ERROR);
    }


    // 弹出一个删除询问对话框
    private void showDeleteConfirmDialog(final DevicesBean.DataBean device) {
        //提示删除
        new AlertDialog.Builder(this)
                .setTitle(R.string.hint)
                .setCancelable(true)//按返回键可以取消
                .setMessage(StringCipher.decrypt("l8DAgc/qhOHOnfjUmN7fi8Dmn932"))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showBaseLoadingDialog(true, true, StringCipher.decrypt("lszNgf3YhOHOnfjUXl5P"));
                        // The delete request carries the device's id together with
                        // AppState.shareText; its reply comes back to onSuccess.
                        DeviceDelParam deviceDelParam = new DeviceDelParam(device.getId(), AppState.shareText);
                        presenter.post(deviceDelParam);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringCipher.decrypt("le74gtf4"), new DialogInterface.OnClickListener() {
                    // An empty handler is enough, because an AlertDialog button closes the dialog
                    // on its own.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }
}
