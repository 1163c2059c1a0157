package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.TopicDetailMemberAdapter;
import net.melteria.draw.adapters.TopicDetailNoticeAdapter;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.NoticeListBean;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicNoticeBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicNoticeListParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.AtTextView;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import util.common.DensityUtil;

import app.state.RoundedRectTransform;

import app.event.Coordinates;
import app.event.IdNamePair;
import app.event.ArtworkInfo;

import app.database.DeepLinkRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.collect.LoginGuard;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子详情页
 */
public class TopicDetail2Activity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {

    @BindView(R.id.img_head)
    ImageView img_head;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_edit_topic)
    ImageView iv_edit_topic;

    @BindView(R.id.tv_workCount)
    TextView tv_workCount;
    @BindView(R.id.tv_readCount)
    TextView tv_readCount;
    @BindView(R.id.tv_memberCount)
    TextView tv_memberCount;

    @BindView(R.id.tv_desc)
    AtTextView tv_desc;

    @BindView(R.id.container_members)
    View container_members;
    @BindView(R.id.container_member_count)
    View container_member_count;
    @BindView(R.id.rv_members)
    RecyclerView rv_members;
    @BindView(R.id.iv_members)
    ImageView iv_members;
    @BindView(R.id.iv_add_notice)
    ImageView iv_add_notice;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;
    @BindView(R.id.rv_notice)
    RecyclerView rv_notice;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.contribute_setting_view)
    RelativeLayout contribute_setting_view;
    @BindView(R.id.iv_member_right)
    ImageView iv_member_right;
    @BindView(R.id.tv_no_member)
    TextView tv_no_member;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.bg_members)
    View bg_members;

    private TopicDetailNoticeAdapter noticeAdapter;
    private TopicDetailMemberAdapter memberAdapter;
    private HorizontalDividerItemDecoration dividerDecoration;


    private NetContract.Presenter presenter;

    public static void launch(Context context, TopicBean.DataBean bean) {
        Intent intent = new Intent(context, TopicDetail2Activity.class);
        intent.putExtra(StringCipher.decrypt(""), bean);
        context.startActivity(intent);
    }

    private TopicBean.DataBean topic;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_topic_detail2);
        presenter = new NetPresenter(this);
    }

    private void loadCover(String url) {
        com.bumptech.glide.request.RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        try {
            GlideUtil.getRequestBuilder(this)
                    .load(url)
                    .apply(requestOptions.clone().optionalTransform(new RoundedRectTransform(8)))
                    .into(img_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    private int pageIndex = 1;
    private boolean isLoading = false;

    private void refreshNotices() {
        if (isLoading) {
            return;
        }
        pageIndex = 1;
        noticeAdapter.clearItems();
        noticeAdapter.notifyDataSetChanged();

        swipe_refresh_layout.setLoadmoreFinished(false);
        tv_empty.setVisibility(View.VISIBLE);
        tv_empty.setText(ResourceHelper.getString(R.string.loading_more));
        loadNotices();
    }

    private void setupMembers() {
        if(topic.getMembers() !=null && topic.getMembers().size() >0) {
            memberAdapter = new TopicDetailMemberAdapter(this);
            memberAdapter.setItems(topic.getMembers());
            rv_members.setAdapter(memberAdapter);

            tv_no_member.setVisibility(View.GONE);
            iv_member_right.setVisibility(View.VISIBLE);
            rv_members.setVisibility(View.VISIBLE);
            container_member_count.setVisibility(View.VISIBLE);
        }else{
            ViewGroup.LayoutParams lp = bg_members.getLayoutParams();
            lp.height = ScreenUtils.dpToPx(40.0F);
            tv_no_member.setVisibility(View.VISIBLE);
            iv_member_right.setVisibility(View.GONE);
            rv_members.setVisibility(View.GONE);
            container_member_count.setVisibility(View.GONE);
        }

    }

    private void setupNoticeList() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.all_line_gray, typedValue, true);
        int color = typedValue.data;
        // 21dp 转px
        int leftPadding = DensityUtil.dp2px(21.0F);

        dividerDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(color)
                .margin(leftPadding, 0)
                .sizeResId(R.dimen.divider)
                .build();

        rv_notice.setNestedScrollingEnabled(false);
        rv_notice.addItemDecoration(dividerDecoration);
        rv_notice.setLayoutManager(new LinearLayoutManager(this));
        rv_notice.setAdapter(noticeAdapter);

    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        iv_edit_topic.setOnClickListener(this);
        iv_add_notice.setOnClickListener(this);
        container_member_count.setOnClickListener(this);
        noticeAdapter.setOnItemClickListener(this);

        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNotices();
            }
        });

        swipe_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshNotices();
            }
        });

        contribute_setting_view.setOnClickListener(this);

    }

    private void bindTopicInfo() {
        if (topic != null) {
            loadCover(topic.getCoverUrl());
            tv_title.setText(topic.getName());
            tv_desc.setClickParent(false);
            tv_desc.setLinkSource(VerifyLinkSource.TOPIC_DESCRIPTION);
            tv_desc.setAtText(topic.getDescription(), true, false, false, false, true);
            tv_readCount.setText(NumberFormatUtils.formatTenThousands(topic.getReadCount()) + StringCipher.decrypt(""));
            tv_memberCount.setText(NumberFormatUtils.formatTenThousands(topic.getMemberCount()) + StringCipher.decrypt(""));
            tv_workCount.setText(NumberFormatUtils.formatTenThousands(topic.getWorkCount()) + StringCipher.decrypt(""));
            if(topic.getRange() >0){
                tv_type.setText(ResourceHelper.getString(topic.getRange() ==1?R.string.topic_type_public:R.string.topic_type_private));
                tv_type.setVisibility(View.VISIBLE);
            }else{
                tv_type.setText("");
                tv_type.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topic = getIntent().getParcelableExtra(StringCipher.decrypt(""));
        if (topic == null) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            this.finish();
            return;
        }
        if (topic.getLevel() > 1) {
            iv_add_notice.setVisibility(View.VISIBLE);
        }
        if (topic.getLevel() > 2) {
            iv_edit_topic.setVisibility(View.VISIBLE);
        }
        bindTopicInfo();

        setupMembers();
        setupNoticeList();

        swipe_refresh_layout.autoRefresh();
    }

    @Override
    protected void initView() {
        rv_members.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        noticeAdapter = new TopicDetailNoticeAdapter(this);
    }

    private void loadNotices() {
        isLoading = true;
        TopicNoticeListParam param = new TopicNoticeListParam(topic.getId(), pageIndex);
        presenter.get(param);
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        if (101022 == param.code()) {
            isLoading = false;
            swipe_refresh_layout.finishLoadmore();
            swipe_refresh_layout.finishRefresh();
            NoticeListBean noticeListBean = (NoticeListBean) resultBase;
            List<TopicNoticeBean> notices = noticeListBean.getData();
            if (notices != null && notices.size() != 0) {
                tv_empty.setVisibility(View.GONE);
                if (pageIndex == 1) {
                    noticeAdapter.setItems(notices);
                } else {
                    noticeAdapter.addItems(notices);
                }
                noticeAdapter.notifyDataSetChanged();
                pageIndex++;
            } else {
                swipe_refresh_layout.setLoadmoreFinished(true);
                tv_empty.setVisibility(View.VISIBLE);
                tv_empty.setText(ResourceHelper.getString(R.string.notice_none));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_topic:
                if (topic == null){
                    return;
                }
                if(topic.getLevel() == 3) {
                    Intent editIntent = new Intent(this, TopicCreateActivity.class);
                    editIntent.putExtra(StringCipher.decrypt(""), topic.getId());
                    editIntent.putExtra(StringCipher.decrypt(""), topic.getCoverUrl());
                    editIntent.putExtra(StringCipher.decrypt(""), topic.getName());
                    editIntent.putExtra(StringCipher.decrypt(""), topic.getDescription());
                    editIntent.putExtra(StringCipher.decrypt(""), topic.getRange());
                    editIntent.putExtra(StringCipher.decrypt(""),topic.isIsWaitAudit());
                    editIntent.putExtra(StringCipher.decrypt(""),topic.getRemark());
                    startActivityForResult(editIntent, 1);
                }
                break;
            case R.id.notice_root:
                TopicNoticeBean bean = (TopicNoticeBean) view.getTag();
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getClickUrl())) {
                        boolean isHandledLink = DeepLinkRouter.openLinkWithoutTitle(TopicDetail2Activity.this, Uri.parse(bean.getClickUrl()), VerifyLinkSource.TOPIC_NOTICE, 2);
                        if (isHandledLink) {
                            return;
                        }
                    }
                    NoticeDetailActivity.start(this, bean,topic.getLevel());
                }
                break;
            case R.id.iv_add_notice:
                TopicNoticeBean addNoticeBean = new TopicNoticeBean();
                addNoticeBean.setFactionId(topic.getId());
                addNoticeBean.setId(0);
                NoticeAddActivity.start(this, addNoticeBean);
                break;
            case R.id.contribute_setting_view:
                ContributeSettingActivity.start(mActivity,topic.getId(),topic.getCreator(),topic.getMinLimitLevel(),topic.getNeedSubsribe());
                break;
            case R.id.container_member_count:
                if(LoginGuard.requireLogin(this)){
                    return;
                }
                Intent intent =new Intent(this,TopicMembersActivity.class);
                intent.putExtra(StringCipher.decrypt(""),topic);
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
    public void onFail(IParam param, ApiException apiException) {
        if (101022 == param.code()) {
            isLoading = false;
            swipe_refresh_layout.finishRefresh();
            swipe_refresh_layout.finishLoadmore();
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(ResourceHelper.getString(R.string.load_fail));
        }

        if (-1002 == apiException.getErrorCode()) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        } else if (!TextUtils.isEmpty(apiException.getErrorMessage())) {
            ToastHelper.show(apiException.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(IdNamePair event) {
        refreshNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicUpdateEvent(ArtworkInfo artworkInfo) {
        loadCover(artworkInfo.name);
        topic.setCoverUrl(artworkInfo.name);
        topic.setDescription(artworkInfo.path);
        tv_desc.setAtText(artworkInfo.path, true, false, false, false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicNeedSubscribeEvent(Coordinates coordinates) {
        if (topic != null){
            topic.setNeedSubsribe(coordinates.getY());
            topic.setMinLimitLevel(coordinates.getX());
        }
    }
}
