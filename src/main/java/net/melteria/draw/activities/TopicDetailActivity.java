package net.melteria.draw.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ruffian.library.widget.RTextView;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.TopicDetailFragment;
import net.melteria.draw.model.CommodityShareData;
import net.melteria.draw.model.ShareCardModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.bean.TopicNoticeBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicBlockParam;
import net.melteria.draw.net.param.topic.TopicDeleteParam;
import net.melteria.draw.net.param.topic.TopicDetailParam;
import net.melteria.draw.net.param.topic.TopicJoinParam;
import net.melteria.draw.net.param.topic.TopicLeaveParam;
import net.melteria.draw.net.param.topic.TopicUnBlockParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.MembershipHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ShareUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AutoDestroyFragmentPagerAdapter;
import net.melteria.draw.view.ThemeSimplePagerTitleView;

import theme.ThemeUtils;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.collect.LoginGuard;
import app.collect.PublishLauncher;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import app.state.AppState;
import app.state.BlurTransformation;
import app.state.ImageConstants;
import app.state.RoundedRectTransform;

import app.event.ArtworkInfo;
import app.event.Coordinates;
import app.event.CountHolder;
import app.event.IdNamePair;
import app.event.TopicHolder;

import app.database.DeepLinkRouter;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {

    @BindView(R.id.iv_share)
    ImageView        iv_share;
    @BindView(R.id.tv_title)
    TextView         tv_title;
    @BindView(R.id.tv_subTitle)
    TextView         tv_subTitle;
    @BindView(R.id.img_detail_bg)
    ImageView        img_detail_bg;
    @BindView(R.id.tv_subscribe)
    RTextView        tvSubscribe;
    @BindView(R.id.tv_readCount)
    TextView         tv_readCount;
    @BindView(R.id.tv_memberCount)
    TextView         tv_memberCount;
    @BindView(R.id.tv_workCount)
    TextView         tv_workCount;
    @BindView(R.id.textView_user_name)
    TextView         textView_user_name;
    @BindView(R.id.img_head)
    ImageView        img_head;
    @BindView(R.id.viewPager)
    ViewPager        viewPager;
    @BindView(R.id.iv_detail)
    ImageView        iv_detail;
    @BindView(R.id.magic_indicator)
    MagicIndicator   magicIndicator;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.container_notice)
    ViewGroup        container_notice;
    @BindView(R.id.layout_top)
    View             layout_top;

    public static final String  EXTRA_TOPIC      = StringCipher.decrypt("");
    public static final String  EXTRA_POSITION      = StringCipher.decrypt("");
    private       AppBarLayout        appBarLayout;
    private String                    coverUrl;
    private       TopicDetailPagerAdapter pagerAdapter;
    private       NetContract.Presenter   netPresenter;
    private       boolean      titleVisible = false;
    private       TopicBean.DataBean    topic;
    private       TopicBean.DataBean    initialTopic;

    /**
     * 是否需要刷新界面
     */
    private boolean         needReload = false;
    private OnekeyShare     oneKeyShare;
    private CommonNavigator commonNavigator;
    private       String[]       tabTitles               = {StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
    private int position;

    private void toggleBlockTopic() {
        if (topic.isBlock()) {
            TopicUnBlockParam param = new TopicUnBlockParam(topic.getId());
            netPresenter.post(param);
        } else {
            if (topic.isCanBlock()){
                new CommonDialog.Builder(this)
                                .setMessage(R.string.mask_topic_tip)
                                .setCancelButton(R.string.cancel, null)
                                .setSureButton(R.string.sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TopicBlockParam param = new TopicBlockParam(topic.getId());
                                        netPresenter.post(param);
                                    }
                                })
                                .create()
                                .show();
            }else {
                ToastHelper.showResource(R.string.cant_block_topic);
            }
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                        StringCipher.decrypt(""));
        ClipData clip = ClipData.newPlainText(StringCipher.decrypt(""), text);
        clipboard.setPrimaryClip(clip);
        ToastHelper.showWithType(
                        getString(R.string.copy_to_clipboard), ToastHelper.ToastType.NORMAL);

    }

    private void loadTopicDetail() {
        TopicDetailParam param = new TopicDetailParam(initialTopic.getId());
        netPresenter.get(param);
    }

    private void deleteTopic() {
        TopicDeleteParam param = new TopicDeleteParam(topic.getId());
        netPresenter.post(param);
    }

    public static void launch(Context context, TopicBean.DataBean topic, int position) {
        if (topic == null || topic.getId() <= 0) {
            ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
            return;
        }
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    private void showShareDialog() {
        if (null == topic) {
            ToastHelper.showMessage(StringCipher.decrypt(""));
            return;
        }

        oneKeyShare = new OnekeyShare();

        oneKeyShare.disableSSOWhenAuthorize();
        TopicBean.DataBeanMini topicOut = new TopicBean.DataBeanMini();
        topicOut.setId(topic.getId());
        JsonUtils.toJson(topicOut);

        ShareUtils.ShareType sharetype = ShareUtils.ShareType.TOPIC;
        final String shareUrl = ShareUtils.getShareUrl(sharetype, topic.getId());
        //1.主题动态
        Bitmap dongTaiBmp = ImageUtils.decodeResource(this, R.mipmap.ic_share_dongtai);
        String dongTaiStr = StringCipher.decrypt("");
        View.OnClickListener onDongTaiClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginGuard.requireLogin(mActivity)) {
                    ShareCardModel shareCardModel = new ShareCardModel();
                    shareCardModel.setType(3);
                    shareCardModel.setId(topic.getId());
                    shareCardModel.setCoverUrl(topic.getCoverUrl());
                    shareCardModel.setDescription(topic.getDescription());
                    shareCardModel.setTitle(topic.getName());
                    PublishLauncher.openPublishFromShareCard(mActivity, shareCardModel, 1);
                }
            }
        };
        oneKeyShare.setCustomerLogo(dongTaiBmp, dongTaiStr, true, onDongTaiClickListener);//自定义主题动态平台。
        //2.作品分享
        Bitmap commodityBmp = ImageUtils.decodeResource(this, R.drawable.ic_work_share);
        String commodityStr = StringCipher.decrypt("");
        View.OnClickListener onCommodityClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginGuard.requireLogin(mActivity)) {
                    if (AppState.currentUser.getLevel() < 2){
                        MembershipHelper.showChatDisabledToast();
                    }else{
                        Intent intent = new Intent(mActivity, MemberSelectActivity.class);
                        CommodityShareData data = new CommodityShareData();
                        data.setCommodityName(topic.getName());
                        data.setImgUrl(topic.getCoverUrl());
                        data.setUrl(shareUrl);
                        data.setTypeDesc(ResourceHelper.getString(R.string.topic_share));
                        intent.putExtra(StringCipher.decrypt(""), data);
                        startActivity(intent);
                    }
                }
            }
        };
        oneKeyShare.setCustomerLogo(commodityBmp, commodityStr, true, onCommodityClickListener);
        //3.复制链接
        Bitmap copyUrlBmp = ImageUtils.decodeResource(mActivity, R.mipmap.copy_link_url);
        String copyUrlStr = StringCipher.decrypt("");
        View.OnClickListener onCopyUrlClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(shareUrl);
            }
        };
        oneKeyShare.setCustomerLogo(copyUrlBmp, copyUrlStr, onCopyUrlClickListener);

        //4.屏蔽主题
        if (topic.getLevel() <= 1){
            Bitmap maskTopic = ImageUtils.decodeResource(mActivity, R.mipmap.ic_block_topic);
            String maskTopicStr =StringCipher.decrypt(topic.isBlock()?"":"");
            View.OnClickListener onMaskTopicClickListerner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBlockTopic();
                }
            };
            oneKeyShare.setCustomerLogo(maskTopic,maskTopicStr,onMaskTopicClickListerner);
        }

        //5.删除主题
        if (topic.getLevel() >= 3 && topic.getRange() == 2) {
            Bitmap deleteTopicBmp = ImageUtils.decodeResource(mActivity, R.drawable.ic_share_delete);
            String deleteTopicStr = ResourceHelper.getString(R.string.delete);
            View.OnClickListener onDeleteTopicClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            };
            oneKeyShare.setCustomerLogo(deleteTopicBmp, deleteTopicStr, onDeleteTopicClickListener);
        }

        String title = ShareUtils.getShareTitle(sharetype, topic.getName(), topic.getId(), -1);

        CustomPlatform customPlatform = new CustomPlatform() {
            @Override
            public String getName() {
                return StringCipher.decrypt("");
            }

            @Override
            protected boolean checkAuthorize(int action, Object data) {
                return false;
            }
        };
        String shareStr = ShareUtils.getShareText(sharetype, topic.getName(), topic.getId(), -1, customPlatform);

        oneKeyShare.setTitle(title);
        oneKeyShare.setTitleFull(title);
        oneKeyShare.setTitleUrl(shareUrl);
        oneKeyShare.setText(title);
        oneKeyShare.setTitleForWeibo(shareStr);

        oneKeyShare.setUrl(shareUrl);
        oneKeyShare.setSite(topic.getName());
        oneKeyShare.setSiteUrl(shareUrl);
        oneKeyShare.setImageUrl(topic.getCoverUrl());
        oneKeyShare.setIsShareUserInfo(true);

        if (TextUtils.isEmpty(topic.getCoverUrl())) {
            ToastHelper.showMessage(StringCipher.decrypt(""));
            return;
        }

        oneKeyShare.show(this, true, true);
    }

    private void setupTabs() {
        final ArrayList<Integer> tabs = new ArrayList<>();
        tabs.add(1);
        tabs.add(5);

        if (initialTopic.getType() > 1) {
            tabs.add(3);
        }

        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT); //决定line的具体宽度
                linePagerIndicator.setRoundRadius(ScreenUtils.dpToPx(1.0F));
                linePagerIndicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                linePagerIndicator.setColors(ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).data));
                return linePagerIndicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ThemeSimplePagerTitleView titleView = new ThemeSimplePagerTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setTextSize(14);
                titleView.setNormalColor(ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
                titleView.setSelectedColor(ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        pagerAdapter = new TopicDetailPagerAdapter(getSupportFragmentManager(), tabs, initialTopic);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);

        if (initialTopic.getDefaultTab() == 3 && tabs.size() > 2) {
            viewPager.setCurrentItem(2);
        } else if (initialTopic.getDefaultTab() == 2) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void bindTopicInfo(TopicBean.DataBean topic) {
        if (topic == null){
            return;
        }
        if(coverUrl == null || !coverUrl.equals(topic.getCoverUrl())) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            try {
                GlideUtil.with(this)
                        .load(topic.getCoverUrl())
                        .apply(options.clone()
                                .transform(new RoundedRectTransform(8)))
                        .into(img_head);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            try {
                GlideUtil.with(this)
                        .load(topic.getCoverUrl())
                        .apply(options.clone()
                                .transform(new BlurTransformation(250)))
                        .into(img_detail_bg);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            coverUrl = topic.getCoverUrl();
        }

        if (topic.getLevel() <= 0) {
            tvSubscribe.setText(StringCipher.decrypt("") + ResourceHelper.getString(R.string.subscription));
        } else {
            tvSubscribe.setText(ResourceHelper.getString(R.string.Subscribed));
        }

        textView_user_name.setText(topic.getName());
        tv_title.setText(topic.getName());
        tv_subTitle.setText(topic.getDescription());

        tv_readCount.setText(NumberFormatUtils.formatTenThousands(topic.getReadCount()) + StringCipher.decrypt(""));
        tv_memberCount.setText(NumberFormatUtils.formatTenThousands(topic.getMemberCount()) + StringCipher.decrypt(""));
        tv_workCount.setText(NumberFormatUtils.formatTenThousands(topic.getWorkCount()) + StringCipher.decrypt(""));
    }

    private void showLeaveDialog() {
        String message = "";

        if (topic.getLevel() == 1) {
            message = StringCipher.decrypt("");
        } else if (topic.getLevel() == 2) {
            message = StringCipher.decrypt("");
        } else if (topic.getLevel() == 3) {
            message = StringCipher.decrypt("");
        }

        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(StringCipher.decrypt(""));
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(StringCipher.decrypt(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TopicLeaveParam param = new TopicLeaveParam(initialTopic.getId());
                                netPresenter.post(param);
                                dialog.dismiss();
                            }
                        });
        normalDialog.setNegativeButton(StringCipher.decrypt(""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        // 显示
        normalDialog.show();
    }

    private void updateNotices(TopicBean.DataBean topic) {
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        lp.height = ScreenUtils.dpToPx(220.0F);

        List<TopicNoticeBean> notices = topic.getNotices();
        if (notices == null || notices.isEmpty()) {
            container_notice.setVisibility(View.GONE);
            collapsingToolbarLayout.setLayoutParams(lp);
            return;
        }

        lp.height += DensityUtil.dp2px(10.0F);

        container_notice.setVisibility(View.VISIBLE);
        container_notice.removeAllViews();

        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.item_text_color, typedValue, true);
        for (final TopicNoticeBean notice : notices) {
            int height = DensityUtil.dp2px(32.0F);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            textView.setLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setText(notice.getTitle());
            textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(typedValue.data);
                textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(notice.getClickUrl())) {
                        boolean result = DeepLinkRouter.openLinkWithoutTitle(TopicDetailActivity.this,
                                        Uri.parse(notice.getClickUrl()),
                                VerifyLinkSource.TOPIC_NOTICE,
                                2);
                        if (result) {
                            return;
                        }
                    }

                    NoticeDetailActivity.start(TopicDetailActivity.this, notice,
                                    TopicDetailActivity.this.topic.getLevel());
                }
            });
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notice_horn);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(20.0F));
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
            container_notice.addView(textView);

            lp.height += height;
        }

        collapsingToolbarLayout.setLayoutParams(lp);
    }

    private void showDeleteDialog() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage(R.string.delete_topic_tips)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteTopic();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void bindListener() {
        tv_title.setOnClickListener(this);
        tv_subTitle.setOnClickListener(this);
        iv_detail.setOnClickListener(this);
        tv_memberCount.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = 1 - Math.abs(verticalOffset) * 1f / appBarLayout.getTotalScrollRange();
                layout_top.setAlpha(alpha);
                container_notice.setAlpha(alpha);

                if (alpha < 0.1) {
                    if (!titleVisible) {
                        textView_user_name.setVisibility(View.VISIBLE);
                        titleVisible = true;
                    }
                } else {
                    if (titleVisible) {
                        textView_user_name.setVisibility(View.GONE);
                        titleVisible = false;
                    }
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        position = intent.getIntExtra(EXTRA_POSITION,0);
        initialTopic = intent.getParcelableExtra(EXTRA_TOPIC);
        topic = initialTopic;
        if (initialTopic == null){
            ToastHelper.showWithType(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);
            finish();
            return;
        }
        bindTopicInfo(initialTopic);
        loadTopicDetail();
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setMargins(0,getStatusBarHeight(),0,0);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.this.finish();
            }
        });
        toolbar.setTitle("");
        toolbar.setNavigationIcon(
                        ThemeUtils.tintDrawable(this, R.mipmap.ic_left_arrow,
                                        ThemeUtils.resolveContextAttr(this, R.attr.topic_info_words_color).data));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (result instanceof TopicItemDetailBean) {
            TopicItemDetailBean detail = (TopicItemDetailBean) result;
            initialTopic = detail.getData();
            topic = initialTopic;
            if (needReload) {
                needReload = false;
                bindTopicInfo(initialTopic);
            } else {
                //第一次请求数据时
                bindTopicInfo(topic);
                updateNotices(topic);
                setupTabs();
            }
        } else {
            if (101028 == param.code()) {
                topic.setIsBlock(true);
                List<TopicDetailFragment> fragments = pagerAdapter.getFragments();
                if (fragments != null) {
                    for (int i = 0; i < fragments.size(); i++) {
                        TopicDetailFragment fragment = fragments.get(i);
                        if (fragment != null) {
                            fragment.refresh();
                        }
                    }
                }
                ToastHelper.showWithType(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            } else if (101029 == param.code()) {
                topic.setIsBlock(false);
                List<TopicDetailFragment> fragments = pagerAdapter.getFragments();
                if (fragments != null) {
                    for (int i = 0; i < fragments.size(); i++) {
                        TopicDetailFragment fragment = fragments.get(i);
                        if (fragment != null) {
                            fragment.refresh();
                        }
                    }
                }
                ToastHelper.showWithType(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            } else if (101031 == param.code()) {
                EventBus.getDefault().post(new CountHolder(topic.getId()));
                ToastHelper.showResource(R.string.delete_success);
                finish();
            } else {
                if (result.getMsg().contains(StringCipher.decrypt(""))) {
                    tvSubscribe.setText(StringCipher.decrypt("") + ResourceHelper.getString(R.string.subscription));
                    topic.setLevel(-1);
                    EventBus.getDefault().post(new CountHolder(topic.getId()));
                } else if (result.getMsg().contains(ResourceHelper.getString(R.string.subscription))) {
                    tvSubscribe.setText(ResourceHelper.getString(R.string.Subscribed));
                    topic.setLevel(1);
                    EventBus.getDefault().post(new TopicHolder(topic));
                }
                ToastHelper.showWithType(result.getMsg(), ToastHelper.ToastType.SUCCESS);
            }
        }
    }

    // 请求码为11111时只刷新头部信息，不重建标签页
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 || 11111 == requestCode) {
            if (11111 == requestCode) {
                needReload = true;
            }

            loadTopicDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.tv_title:
            case R.id.tv_subTitle:
            case R.id.iv_detail:
                TopicDetail2Activity.launch(this,topic);
                break;
            case R.id.tv_memberCount:
                if (LoginGuard.requireLogin(this)){
                    return;
                }
                Intent intent = new Intent(this, TopicMembersActivity.class);
                intent.putExtra(StringCipher.decrypt(""), initialTopic);
                startActivity(intent);
                break;
            case R.id.tv_subscribe:
                if (LoginGuard.requireLogin(this)){
                    return;
                }
                if (topic == null){
                    return;
                }
                if (topic.getLevel() <= 0) {
                    if (topic.isBlock()) {
                        ToastHelper.showMessage(StringCipher.decrypt(""));
                        return;
                    }
                    TopicJoinParam param = new TopicJoinParam(initialTopic.getId());
                    netPresenter.post(param);
                } else {
                    showLeaveDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        netPresenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFail(IParam param, final ApiException e) {
        if (101028 == param.code() && (e.getErrorCode() == ImageConstants.HTTP_FORBIDDEN|| e.getErrorCode() == ImageConstants.HTTP_NOT_FOUND)){
            PermissionDialogs.showVipMembershipDialog
                    (this, e.getErrorCode(), e.getErrorMessage(),
                            null, 25, null);
            return;
        }else if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showMessage(e.getErrorMessage());
        } else {
            ToastHelper.showResource(R.string.operation_fail);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(IdNamePair event) {
        loadTopicDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicNeedSubscribeEvent(Coordinates coordinates) {
        if (topic != null) {
            topic.setNeedSubsribe(coordinates.getY());
            topic.setMinLimitLevel(coordinates.getX());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicUpdateEvent(ArtworkInfo data) {
        loadTopicDetail();
    }

    @Override
    protected void onWinWidthChanged() {
        super.onWinWidthChanged();
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_topic_detail);
        netPresenter = new NetPresenter(this);
        EventBus.getDefault().register(this);
        TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0, null);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    public class TopicDetailPagerAdapter extends AutoDestroyFragmentPagerAdapter {

        private List<TopicDetailFragment> fragments        = new ArrayList<>();
        private TopicDetailFragment       currentFragment;
        private ArrayList<Integer>        tabTypes;
        private TopicBean.DataBean              topic;

        public TopicDetailPagerAdapter(FragmentManager fm, ArrayList<Integer> tabTypes,
                                       TopicBean.DataBean topic) {
            super(fm);
            this.tabTypes = tabTypes;
            this.topic = topic;
        }

        public List<TopicDetailFragment> getFragments() {
            return fragments;
        }

        public void refreshFragments() {
            for (TopicDetailFragment fragment : fragments) {
                if (fragment.isAdded()) {
                    fragment.refresh();
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            TopicDetailFragment fragment = (TopicDetailFragment) object;
            fragments.remove(fragment);
        }

        @Override
        public int getCount() {
            return tabTypes == null ? 0 : tabTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            TopicDetailFragment fragment = new TopicDetailFragment();
            fragment.setTopicArgs(tabTypes.get(position), topic);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TopicDetailFragment fragment = (TopicDetailFragment) super.instantiateItem(container,
                            position);
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (TopicDetailFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
