package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DrawIdeaDetailMemberAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.idea.DrawIdeaMemberResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.DrawIdeaMembersParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.NumberFormatUtils;

import com.bumptech.glide.request.RequestOptions;

import app.state.RoundedRectTransform;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import app.collect.LoginGuard;

public class DrawIdeaDetail2Activity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {
    public static final String DETAIL_EXTRA = StringCipher.decrypt("");

    @BindView(R.id.img_head)
    ImageView img_head;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_workCount)
    TextView tv_workCount;
    @BindView(R.id.tv_readCount)
    TextView tv_readCount;

    @BindView(R.id.tv_memberCount)
    TextView tv_memberCount;

    @BindView(R.id.container_members)
    View container_members;
    @BindView(R.id.container_member_count)
    View container_member_count;
    @BindView(R.id.rv_members)
    RecyclerView rv_members;
    @BindView(R.id.iv_members)
    ImageView iv_members;

    private DrawIdeaDetailResult.DrawIdeaDetail detail;


    private DrawIdeaDetailMemberAdapter memberAdapter;
    private NetContract.Presenter presenter;

    private void loadMembers() {
        DrawIdeaMembersParam param = new DrawIdeaMembersParam(detail.getIdea().getId(), 1, "");
        presenter.get(param);
    }

    public static void start(Context context, DrawIdeaDetailResult.DrawIdeaDetail detail) {
        Intent intent = new Intent(context, DrawIdeaDetail2Activity.class);
        intent.putExtra(DETAIL_EXTRA, detail);
        context.startActivity(intent);
    }


    private void loadCover(String coverUrl) {

        RequestOptions requestOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        try {
            GlideUtil.with(this).load(coverUrl)
                    .apply(requestOptions1.clone().transform(new RoundedRectTransform(8))).into(img_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    private void showIdeaInfo() {
        if (detail == null) {
            return;
        }
        DrawIdea idea = detail.getIdea();

        loadCover(idea.getCoverUrl());
        tv_title.setText(idea.getName());

        tv_readCount.setText(NumberFormatUtils.formatTenThousands(idea.getMemberCount()) + StringCipher.decrypt(""));
        tv_memberCount.setText(NumberFormatUtils.formatTenThousands(idea.getSubscriberCount()) + StringCipher.decrypt(""));
        tv_workCount.setText(NumberFormatUtils.formatTenThousands(idea.getWorkCount()) + StringCipher.decrypt(""));

    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        container_member_count.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        detail = getIntent().getParcelableExtra(DETAIL_EXTRA);
        if (detail == null || detail.getIdea() == null) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            finish();
            return;
        }

        memberAdapter = new DrawIdeaDetailMemberAdapter(this);
        rv_members.setAdapter(memberAdapter);

        showIdeaInfo();

        loadMembers();

    }

    @Override
    protected void initView() {
        rv_members.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (106015 == param.code()) {
            if (result instanceof DrawIdeaMemberResult) {
                DrawIdeaMemberResult memberResult = (DrawIdeaMemberResult) result;
                memberAdapter.setItems(memberResult.getData());
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_member_count:
                if (LoginGuard.requireLogin(this)) return;
                Intent intent = new Intent(this, DrawIdeaMembersActivity.class);
                intent.putExtra(StringCipher.decrypt(""), detail);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (-1002 == e.getErrorCode()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        } else if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draw_idea_detail2);
        presenter = new NetPresenter(this);
    }
}
