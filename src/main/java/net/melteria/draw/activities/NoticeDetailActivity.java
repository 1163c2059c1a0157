package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicNoticeBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicNoticeDelParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AtTextView;
import net.melteria.draw.view.TopBar;

import app.event.IdNamePair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseActivity implements ResultCallback<ResultBase> {

    public static final String EXTRA_NOTICE = StringCipher.decrypt("");
    public static final String EXTRA_POSITION = StringCipher.decrypt("");
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_content)
    AtTextView tv_content;
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    private int mode;
    private TopicNoticeBean notice;
    private NetContract.Presenter presenter;

    public static final void start(Context context, TopicNoticeBean notice, int position) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(EXTRA_NOTICE, notice);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    private void showDeleteDialog() {
        new CommonDialog.Builder(this)
                .setMessage(StringCipher.decrypt(""))
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicNoticeDelParam param = new TopicNoticeDelParam(notice.getId());
                        presenter.postForm(param);
                    }
                }).setMessageGravity(Gravity.CENTER)
                .create().show();
    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeAddActivity.start(NoticeDetailActivity.this, notice);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        Intent intent = getIntent();
        notice = intent.getParcelableExtra(EXTRA_NOTICE);
        mode = intent.getIntExtra(EXTRA_POSITION, 0);
        if (mode >= 2) {
            if(notice.getStatus()!=2){
                tv_edit.setVisibility(View.VISIBLE);
            }

            topBar.setRightText(getString(R.string.delete));
        }
        tv_title.setText(notice.getTitle());
        tv_time.setText(notice.getEditTime());
        tv_content.setLinkSource(VerifyLinkSource.NOTICE);
        tv_content.setAtText(notice.getContent(), true, false, false, false, true);
    }

    @Override
    public void onSuccess(IParam param, ResultBase data) {
        if (101021 == param.code()) {
            EventBus.getDefault().post(new IdNamePair(0, "", ""));
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(IdNamePair bean) {
        notice.setTitle(bean.invitedName);
        notice.setContent(bean.inviteCode);
        tv_title.setText(bean.invitedName);
        tv_content.setAtText(bean.inviteCode, true, false, false, false, true);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_notice_detail);
    }
}
