package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import util.common.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.VipExchangeResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.VipExchangeStatusResult;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.vip.ExchangeVipParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.TopBar;

import com.bumptech.glide.request.RequestOptions;

import app.state.AppState;

import app.event.RoomInfo;

import event.ThirdPartyVipEvent;

import app.database.DraftDao;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员中心
 */
public class VipCenterActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {
    public static final String EXTRA_VIP_TYPE = StringCipher.decrypt("");
    public static final String EXTRA_SHOW_EXCHANGE = StringCipher.decrypt("");
    public static final String EXTRA_POSITION = StringCipher.decrypt("");

    @BindView(R.id.share_to_fans_intro)
    TextView share_to_fans_intro;
    @BindView(R.id.topbar)
    TopBar topbar;
    @BindView(R.id.zengsong_huiyuan)
    View zengsong_huiyuan;
    @BindView(R.id.xufei_huiyuan)
    View xufei_huiyuan;
    @BindView(R.id.tv_cant_openvip)
    View tv_cant_openvip;
    @BindView(R.id.tv_pendant_intro)
    TextView tv_pendant_intro;

    @BindView(R.id.duotu_intro)
    TextView duotu_intro;
    @BindView(R.id.hua_intro)
    TextView hua_intro;
    @BindView(R.id.yun_intro)
    TextView yun_intro;

    @BindView(R.id.pendant_layout)
    View pendant_layout;
    @BindView(R.id.yun_draft_layout)
    View yun_draft_layout;
    @BindView(R.id.duotut_layout)
    View duotut_layout;
    @BindView(R.id.zidingyiwenli_layout)
    View zidingyiwenli_layout;
    @BindView(R.id.zhaohui_layout)
    View zhaohui_layout;
    @BindView(R.id.app_theme_layout)
    View app_theme_layout;
    @BindView(R.id.beijing_layout)
    View beijing_layout;
    @BindView(R.id.shuiying_layout)
    View shuiying_layout;
    @BindView(R.id.guanzhu_layout)
    View guanzhu_layout;
    @BindView(R.id.hua_layout)
    View hua_layout;
    @BindView(R.id.biaoshi_layout)
    View biaoshi_layout;
    @BindView(R.id.dingshi_layout)
    View dingshi_layout;
    @BindView(R.id.chahui_layout)
    View chahui_layout;
    @BindView(R.id.cloud_desk_layout)
    View cloud_desk_layout;
    @BindView(R.id.template_free_layout)
    View template_free_layout;
    @BindView(R.id.course_free_layout)
    View course_free_layout;
    @BindView(R.id.user_profile_layout)
    View user_profile_layout;
    @BindView(R.id.free_ad_layout)
    View free_ad_layout;
    @BindView(R.id.pic_comment_layout)
    View pic_comment_layout;
    @BindView(R.id.share_to_fans_layout)
    View share_to_fans_layout;
    @BindView(R.id.black_topic_layout)
    View black_topic_layout;
    @BindView(R.id.cloud_desk_intro)
    TextView cloud_desk_intro;

    @BindView(R.id.member_head)
    MaskImageView member_head;
    @BindView(R.id.member_nick)
    TextView user_nick;
    @BindView(R.id.member_type)
    TextView member_type;
    @BindView(R.id.bg_openvip)
    View bg_openvip;
    @BindView(R.id.textView_buy)
    TextView textView_buy;

    private int vipCategory = 0;
    private NetContract.Presenter presenter;
    private VipExchangeStatusResult.VipExchangeStatusBean exchangeStatus;
    private boolean isExchangeMode = false;
    private int vipSource;

    private String formatVipDate(String vipExpireDate) {
        Date mmDate;
        try {
            mmDate = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault()
            ).parse(vipExpireDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return vipExpireDate;
        }
        if (mmDate != null) {
            return new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault()).format(mmDate);
        }
        return vipExpireDate;
    }

    /**
     * 显示会员开通页面
     *
     * @param activity
     * @param vipCategory
     * @param requestCode
     */
    public static void launch(Activity activity, int vipCategory, int requestCode) {
        launchForResult(activity, vipCategory, requestCode, 0);
    }

    /**
     * 格式化到期日期
     *
     * @param expiredateStr
     */
    private String formatExpireDate(String expiredateStr) {
        Date mmDate;
        try {
            mmDate = new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault()
            ).parse(expiredateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return expiredateStr;
        }
        if (mmDate != null) {
            return new SimpleDateFormat(StringCipher.decrypt(""), Locale.getDefault()).format(mmDate);
        }
        return expiredateStr;
    }

    /**
     * 显示会员开通页面
     *
     * @param context
     * @param vipCategory
     */
    public static void launch(Context context, int vipCategory) {
        launchWithCheck(context, vipCategory, 0, true);
    }

    public static void launchWithCheck(Context context, int vipCategory, int vipSource, boolean showDialog) {
        if (showDialog) {
            if (AppState.currentUser.checkHasOpenYouth() && !AppState.currentUser.checkIsCanOpenVip()) {
                new CommonDialog.Builder(context)
                        .setMessage(R.string.youth_cant_openvip_tips)
                        .setMiddleButton(R.string.got_it, null)
                        .create().show();
                return;
            }
        }
        Intent intent = new Intent(context, VipCenterActivity.class);
        intent.putExtra(EXTRA_VIP_TYPE, vipCategory);
        intent.putExtra(EXTRA_POSITION, vipSource);
        context.startActivity(intent);
    }

    /**
     * 显示会员开通页面
     *
     * @param activity
     * @param vipCategory
     * @param vipSource 会员开通来源
     */
    public static void launchForResult(Activity activity, int vipCategory, int requestCode, int vipSource) {
        if (AppState.currentUser.checkHasOpenYouth() && !AppState.currentUser.checkIsCanOpenVip()) {
            new CommonDialog.Builder(activity)
                    .setMessage(R.string.youth_cant_openvip_tips)
                    .setMiddleButton(R.string.got_it, null)
                    .create().show();
            return;
        }
        Intent intent = new Intent(activity, VipCenterActivity.class);
        intent.putExtra(EXTRA_VIP_TYPE, vipCategory);
        intent.putExtra(EXTRA_SHOW_EXCHANGE, true);
        intent.putExtra(EXTRA_POSITION, vipSource);
        activity.startActivityForResult(intent, requestCode);
    }

    private void openHelpPage(View v) {
        WebViewActivity.startWithContext(this, StringCipher.decrypt(""),
                StringCipher.decrypt(""),
                VerifyLinkSource.DEFAULT);
    }

    private void setCloudDeskIntro() {
        String intro1 = ResourceHelper.getString(R.string.cloud_desk_vip_intro1);
        String intro2 = ResourceHelper.getString(R.string.cloud_desk_vip_intro2);
        String intro3 = ResourceHelper.getString(R.string.cloud_desk_vip_intro3);
        String content = intro1 + intro2 + intro3;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ssb.setSpan(fcs, intro1.length(), intro1.length() + intro2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        cloud_desk_intro.setText(ssb);
    }

    private void setHighlightedIntro(TextView textView, int content1, int content2) {
        String intro1 = getString(content1);
        String intro2 = getString(content2);
        String content = intro1 + intro2;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ssb.setSpan(fcs, intro1.length(), intro1.length() + intro2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    private void showNoVipDialog() {
        new CommonDialog.Builder(mActivity)
                .setMessage(ResourceHelper.getString(R.string.no_vip_tips))
                .setMiddleButton(ResourceHelper.getString(R.string.got_it), (View.OnClickListener) null)
                .create().show();
    }

    private void tintCardBackground(View view) {
        GradientDrawable bgDrawable = (GradientDrawable) view.getBackground();
        bgDrawable.setColor(ThemeUtils.resolveContextAttr(this, R.attr.replied_comment_bg).data);
        bgDrawable.setStroke(1, ThemeUtils.resolveContextAttr(this, R.attr.replied_comment_bg).data);
        view.setBackgroundDrawable(bgDrawable);
    }

    private void showExchangeDialog(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        String newContent = txt.replace(StringCipher.decrypt(""), "\n");
        new CommonDialog.Builder(mActivity)
                .setMessage(newContent)
                .setCancelButton(ResourceHelper.getString(R.string.not_exchange_vip), (View.OnClickListener) null)
                .setSureButton(ResourceHelper.getString(R.string.exchange_vip), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExchangeVipParam exchangeVipParam = new ExchangeVipParam();
                        presenter.get(exchangeVipParam);
                    }
                }).create().show();
    }

    /**
     * 刷新用户界面信息
     *
     * @param loginUser
     */
    private void refreshUserInfo(LoginUser loginUser) {
        user_nick.setText(loginUser.getNick());
        Drawable drawable;
        int drawWidth = DensityUtil.dp2px(this, 18);
        int drawHeight = DensityUtil.dp2px(this, 18);
        if (loginUser.getVipId() == 0) {
            drawable = getResources().getDrawable(R.drawable.vip_none);
            String expireTime = loginUser.getVipExpireTime();
            if (!TextUtils.isEmpty(expireTime)) {
                member_type.setText(formatExpireDate(expireTime));
            } else {
                member_type.setText(StringCipher.decrypt(""));
            }
        } else {
            if (loginUser.getVipId() >= 3) {
                drawable = getResources().getDrawable(R.drawable.vip_year);
            } else {
                drawable = getResources().getDrawable(R.drawable.vip_gold);
            }
            if (loginUser.getVipId() >= 3) {
                drawWidth = DensityUtil.dp2px(this, 36);
            }
            member_type.setText(formatVipDate(loginUser.getVipExpireTime()));
        }
        drawable.setBounds(0, 0, drawWidth, drawHeight);
        user_nick.setCompoundDrawables(null, null, drawable, null);
        if (AppState.currentUser.checkYouthClosed()) {
            bg_openvip.setVisibility(View.VISIBLE);
            tv_cant_openvip.setVisibility(View.GONE);
            zengsong_huiyuan.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams childParams1 = (LinearLayout.LayoutParams) textView_buy.getLayoutParams();
            childParams1.leftMargin = ScreenUtils.dpToPx(5.0F);
            childParams1.gravity = Gravity.LEFT;
        } else {
            if (loginUser.checkIsCanOpenVip()) {
                LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) textView_buy.getLayoutParams();
                childParams.leftMargin = 0;
                childParams.gravity = Gravity.CENTER_HORIZONTAL;
                zengsong_huiyuan.setVisibility(View.GONE);
                bg_openvip.setVisibility(View.VISIBLE);
                tv_cant_openvip.setVisibility(View.GONE);
            } else {
                bg_openvip.setVisibility(View.GONE);
                tv_cant_openvip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        zengsong_huiyuan.setOnClickListener(this);
        xufei_huiyuan.setOnClickListener(this);
        topbar.setRightIconClickListener(view -> openHelpPage(view));
    }

    /**
     * 获取数据源
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            vipCategory = getIntent().getIntExtra(EXTRA_VIP_TYPE, 0);
            isExchangeMode = getIntent().getBooleanExtra(EXTRA_SHOW_EXCHANGE, false);
            vipSource = getIntent().getIntExtra(EXTRA_POSITION, 0);
        }
        tintCardBackground(yun_draft_layout);
        tintCardBackground(duotut_layout);
        tintCardBackground(zidingyiwenli_layout);
        tintCardBackground(zhaohui_layout);
        tintCardBackground(app_theme_layout);
        tintCardBackground(beijing_layout);
        tintCardBackground(shuiying_layout);
        tintCardBackground(guanzhu_layout);
        tintCardBackground(hua_layout);
        tintCardBackground(biaoshi_layout);
        tintCardBackground(dingshi_layout);
        tintCardBackground(chahui_layout);
        tintCardBackground(cloud_desk_layout);
        tintCardBackground(template_free_layout);
        tintCardBackground(course_free_layout);
        tintCardBackground(user_profile_layout);
        tintCardBackground(pendant_layout);
        tintCardBackground(free_ad_layout);
        tintCardBackground(pic_comment_layout);
        tintCardBackground(share_to_fans_layout);
        tintCardBackground(black_topic_layout);
        LoginUser loginUser = AppState.currentUser;
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.default_head_image)
                    .error(R.mipmap.default_head_image)
                    .transform(new CircleCropTransform());
            GlideUtil.with(this)
                    .load(loginUser.getAvatar())
                    .apply(options)
                    .into(member_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        refreshUserInfo(loginUser);
    }

    /**
     * 设置布局文件中的view的属性
     */
    @Override
    protected void initView() {
        presenter = new NetPresenter(this);
        setHighlightedIntro(hua_intro, R.string.multi_flower_intro, R.string.multi_flower_year);
        setHighlightedIntro(duotu_intro, R.string.multi_pic_intro, R.string.multi_pic_year);
        setHighlightedIntro(yun_intro, R.string.cloud_draft_intro, R.string.cloud_draft_year);
        setHighlightedIntro(tv_pendant_intro, R.string.member_pendant_intro_1, R.string.member_pendant_intro_2);
        setHighlightedIntro(share_to_fans_intro, R.string.member_share_fans_intro_1, R.string.member_share_fans_intro_2);
        setCloudDeskIntro();
        LoginUser loginUser = AppState.currentUser;
        if (loginUser.getVipId() > 0) {
            textView_buy.setText(StringCipher.decrypt(""));
        } else {
            textView_buy.setText(StringCipher.decrypt(""));
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (113001 == param.code()) {
            if (result instanceof VipExchangeStatusResult) {
                VipExchangeStatusResult res = (VipExchangeStatusResult) result;
                if (res.getData() == null) {
                    showNoVipDialog();
                } else {
                    exchangeStatus = res.getData();
                    if (exchangeStatus.getIsExchanged() == 1) {
                        AppPreferences.setUserScopedFlag(true);
                    } else {
                        showExchangeDialog(exchangeStatus.getTxt());
                    }
                }
            }
        } else if (113002 == param.code()) {
            AppPreferences.setUserScopedFlag(true);
            AppState.currentUser.setVipId(exchangeStatus.getVipId());
            AppState.currentUser.setVipLevel(exchangeStatus.getVipLevel());
            if (result != null && result instanceof VipExchangeResult) {
                VipExchangeResult res = (VipExchangeResult) result;
                if (!TextUtils.isEmpty(res.getData())) {
                    AppState.currentUser.setVipExpireTime(res.getData());
                }
            }
            refreshUserInfo(AppState.currentUser);
            DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
        }
    }

    /**
     * 获取界面布局文件
     */
    @Override
    protected void setActiContentView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_vip_center);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 652) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 添加/赠送 会员
     *
     * @param ri
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo ri) {
        if (ri.level == 1) {
            MemberPayActivity.start(this, ri.id, ri.name, vipCategory, vipSource);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zengsong_huiyuan:
                // 增加/赠送 会员
                AtFriendActivity.startWithId(this, FansFragment.SHOWING_TYPE.FANS, 1);
                break;

            case R.id.xufei_huiyuan:
                // 续费会员
                if (isExchangeMode) {
                    MemberPayActivity.startForResult(this, AppState.currentUser.getId(), AppState.currentUser.getNick(), vipCategory,
                            652, vipSource);
                } else {
                    MemberPayActivity.start(this, AppState.currentUser.getId(), AppState.currentUser.getNick(), vipCategory, vipSource);
                }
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
        if (113001 == param.code()) {
            ToastHelper.show(StringCipher.decrypt("") + e.getMessage(), ToastHelper.ToastType.ERROR);
        } else if (113002 == param.code()) {
            ToastHelper.show(StringCipher.decrypt("") + e.getMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    /**
     * 开通会员成功刷新用户信息
     *
     * @param loginUser
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipBuySuccess(LoginUser loginUser) {
        if (loginUser != null) {
            refreshUserInfo(loginUser);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipBuySuccessByThird(ThirdPartyVipEvent event) {
    }
}
