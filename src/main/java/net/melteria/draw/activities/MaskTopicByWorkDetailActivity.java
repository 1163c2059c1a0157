package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.BlockTopicAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicBlockParam;
import net.melteria.draw.net.param.topic.TopicUnBlockParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import util.common.DensityUtil;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import app.state.ImageConstants;

import app.event.TopicPage;

import app.callback.IndexListener;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

/**
 * 作品详情->屏蔽话题
 */

public class MaskTopicByWorkDetailActivity extends BaseActivity implements ResultCallback<ResultBase> {

    private EmptyRecyclerView recyclerView;

    protected NetContract.Presenter presenter;

    private BlockTopicAdapter adapter;

    private int workId;
    private List<TopicBean.DataBean> topics;


    public static void launch(Context context, int workId, ArrayList<TopicBean.DataBean> topics) {
        Intent intent = new Intent(context, MaskTopicByWorkDetailActivity.class);
        intent.putExtra(StringCipher.decrypt(""), workId);
        intent.putParcelableArrayListExtra(StringCipher.decrypt(""), topics);
        context.startActivity(intent);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            workId = intent.getIntExtra(StringCipher.decrypt(""), 0);
            topics = intent.getParcelableArrayListExtra(StringCipher.decrypt(""));
        }

        adapter = new BlockTopicAdapter(this, new IndexListener() {
            @Override
            public void onIndexSelected(int id) {
                TopicUnBlockParam param = new TopicUnBlockParam(id);
                presenter.post(param);

            }

            @Override
            public void onIndexChanged(int id) {
                TopicBlockParam param = new TopicBlockParam(id);
                presenter.post(param);
            }
        });

        adapter.setBlocks(topics);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initView() {
        presenter = new NetPresenter(this);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new FansDecoration(DensityUtil.dpToPx(6.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onSuccess(IParam param, ResultBase resp) {

        int factionId;
        String strTip;
        boolean isBlock;
        if (101028 == param.code()) {
            factionId = ((TopicBlockParam) param).factionId;
            strTip = ResourceHelper.getString(R.string.block_success);
            isBlock = true;
        } else {
            factionId = ((TopicUnBlockParam) param).factionId;
            strTip = ResourceHelper.getString(R.string.unblock_success);
            isBlock = false;
        }

        List<TopicBean.DataBean> blocks = adapter.getBlocks();
        if (blocks != null) {
            TopicBean.DataBean temp = null;
            for (int i = 0; i < blocks.size(); i++) {
                TopicBean.DataBean item = blocks.get(i);
                if (item.getId() == factionId) {
                    temp = item;
                    break;
                }
            }
            if (temp != null) {
                temp.setBlock(isBlock);
                adapter.notifyDataSetChanged();
            }
        }

        ToastHelper.showText(strTip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getDefault().post(new TopicPage(workId, adapter.getBlocks()));
    }

    @Override
    public void onFail(IParam param, ApiException apiException) {

        if ((101028 == param.code()) &&
                (apiException.getErrorCode() == ImageConstants.HTTP_FORBIDDEN || apiException.getErrorCode() == ImageConstants.HTTP_NOT_FOUND)) {
            PermissionDialogs.showVipMembershipDialog(this, apiException.getErrorCode(), apiException.getErrorMessage(), null, 25, null);
        } else {
            if (!TextUtils.isEmpty(apiException.getErrorMessage())) {
                ToastHelper.showText(apiException.getErrorMessage());
            } else {
                ToastHelper.showRes(R.string.operation_fail);
            }
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_mask_topic_by_work_detail);
    }
}
