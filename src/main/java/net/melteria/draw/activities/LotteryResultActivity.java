package net.melteria.draw.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.LotteryResultAdapter;
import net.melteria.draw.model.CommentImageInfo;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.LotteryBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.comment.CatchPeopleParam;
import net.melteria.draw.net.param.comment.CatchPeopleResultParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.collect.UserActions;
import app.crypto.StringCipher;

/**
 * 抽奖
 */
public class LotteryResultActivity extends BaseActivity implements ResultCallback<ResultBase> {

    protected NetContract.Presenter presenter;

    @BindView(R.id.recyclerView)
    protected EmptyRecyclerView recyclerView;
    @BindView(R.id.topBar)
    protected TopBar topBar;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;

    @BindView(R.id.tv_top)
    TextView tv_top;
    LotteryResultAdapter adapter;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_lottery_result);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        adapter = new LotteryResultAdapter(this);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.comment_head:
                        LotteryBean.DataBean item = (LotteryBean.DataBean) view.getTag();
                        UserActions.openUserCenter(LotteryResultActivity.this, item.getId());
                        break;
                    case R.id.iv_comment_pic: {
                        if (view.getTag() instanceof CommentImageInfo) {
                            CommentImageInfo imageInfo = (CommentImageInfo) view.getTag();
                            {
                                String targetPath = imageInfo.getImageUrl();
                                if (TextUtils.isEmpty(targetPath))
                                    targetPath = imageInfo.getPreviewUrl();
                                ArrayList<ImageData> images = new ArrayList<>();
                                ImageData imageData = new ImageData();
                                imageData.path = targetPath;
                                images.add(imageData);

                                Rect rect = new Rect();
                                ArrayList<ViewData> viewDataList = new ArrayList<>();
                                ViewData viewData = new ViewData();
                                viewData.left = rect.left;
                                viewData.top = rect.top;
                                viewData.position = 0;
                                viewData.width = rect.width();
                                viewData.height = rect.height();
                                viewDataList.add(viewData);

                                ImagePreviewBuilder.create().setMaxSize(81)
                                        .setImageDataList(images)
                                        .setStartPosition(0)
                                        .setLoop(false)
                                        .setRestoreStyle(RestoreStyle.PLAIN)
                                        .setViewDataList(viewDataList)
                                        .setFullScreen(false)
                                        .showWithAnim(mActivity, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.PLAIN);
                            }
                        }
                    }
                    break;

                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.divider)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view_no_data);
        Intent intent = getIntent();
        int workId = intent.getIntExtra(LotteryActivity.EXTRA_WORK_ID, -1);
        int count = intent.getIntExtra(LotteryActivity.EXTRA_COUNT, 1);
        int filter = intent.getIntExtra(LotteryActivity.EXTRA_FILTER, 1);
        CatchPeopleParam param = new CatchPeopleParam(workId, 1, count, filter);
        presenter.post(param);
    }

    @Override
    protected void initView() {
        topBar.setTitle(getString(R.string.work_catch_people));
        topBar.setRightText(getString(R.string.publish_work));
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LotteryBean.DataBean> items = adapter.getItems();
                submitCatchResult(items);
            }
        });
    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onSuccess(IParam param, ResultBase o) {
        if (103006 == param.code()) {//抽到的用户
            LotteryBean userList = (LotteryBean) o;
            if (userList.getData().isEmpty()) {
                recyclerView.setEmpty();
                return;
            }
            tv_top.setVisibility(View.VISIBLE);
            adapter.setItems(userList.getData());
            adapter.notifyDataSetChanged();
        } else if (103007 == param.code()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            finish();
        }
    }

    /**
     * 提交抽中结果
     */
    public void submitCatchResult(List<LotteryBean.DataBean> list) {
        if (list == null) return;
        String title = DateUtils.formatMillis(System.currentTimeMillis(), StringCipher.decrypt("")) + StringCipher.decrypt("");
        StringBuilder users = new StringBuilder(title);
        for (LotteryBean.DataBean u : list) {
            users.append(StringCipher.decrypt("")).append(u.getId()).append(StringCipher.decrypt("")).append(u.getRealName()).append(StringCipher.decrypt(""));
        }
        users.append(StringCipher.decrypt(""));
        CatchPeopleResultParam param = new CatchPeopleResultParam(users.toString(), "", 1);
        presenter.postForm(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (103006 == param.code()) {//抽到的用户
            recyclerView.setError();
            tv_top.setVisibility(View.GONE);
        }
        ToastHelper.show(e.getMessage(), ToastHelper.ToastType.ERROR);
    }


}
