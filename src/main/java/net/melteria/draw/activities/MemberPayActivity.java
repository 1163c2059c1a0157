package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import util.common.DensityUtil;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.VIPTypeAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.MemberPayResult;
import net.melteria.draw.model.result.MemberPkgResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.VipQueryOrderResult;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.BuyVipResultBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.wallet.PayForVIPParam;
import net.melteria.draw.net.param.wallet.VipPayByThirdParam;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.LoadingView;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import app.api.UserApi;
import app.api.VipApi;
import app.api.WatermarkDraftApi;
import app.callback.VoidResultListener;
import app.collect.UserActions;
import app.crypto.StringCipher;
import app.database.ApiClient;
import app.event.BoolFlag;
import app.event.Counter;
import app.event.TextBox;
import app.pay.AlipayHandler;
import app.pay2.VipPayBase;
import app.pay3.WxPayHandler;
import app.state.AppConstants;
import app.state.AppState;
import app.state.ResourceKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import theme.ThemeUtils;

public class MemberPayActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {
    private static final String EXTRA_USER_ID = StringCipher.decrypt("");
    private static final String EXTRA_PAY_SOURCE = StringCipher.decrypt("");
    public static final String EXTRA_PAY_RESULT = StringCipher.decrypt("");
    public static final String EXTRA_FROM_RESULT = StringCipher.decrypt("");
    private static final String EXTRA_USER_NAME = StringCipher.decrypt("");
    public static final String EXTRA_ORDER_TYPE = StringCipher.decrypt("");
    //***********支付方式
    //世界币
    @BindView(R.id.pay_type_layout)
    View pay_type_layout;
    @BindView(R.id.loadingView2)
    LoadingView loadingView2;
    @BindView(R.id.sjb_relativeLayout)
    RelativeLayout sjb_relativeLayout;
    @BindView(R.id.shijiebi_count_rb)
    AppCompatRadioButton shijiebi_count_rb;
    @BindView(R.id.shijiebi_count_tv)
    TextView shijiebi_count_tv;
    @BindView(R.id.tv_vip_protocol)
    TextView tv_vip_protocol;
    //支付宝
    @BindView(R.id.alipay_relativeLayout)
    RelativeLayout alipay_relativeLayout;
    @BindView(R.id.alipay_count_rb)
    AppCompatRadioButton alipay_count_rb;
    //微信
    @BindView(R.id.webchat_relativeLayout)
    RelativeLayout webchat_relativeLayout;
    @BindView(R.id.webchat_count_rb)
    AppCompatRadioButton webchat_count_rb;
    private NetContract.Presenter presenter;
    private VIPTypeAdapter vipTypeAdapter;
    public static void start(Context context, int userId, String userName, int paySource, int orderType) {
        Intent intent = new Intent(context, MemberPayActivity.class);
        intent.putExtra(StringCipher.decrypt(""), userId);
        intent.putExtra(StringCipher.decrypt(""), userName);
        intent.putExtra(EXTRA_PAY_SOURCE, paySource);
        intent.putExtra(EXTRA_ORDER_TYPE, orderType);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int userId, String userName, int paySource, int requestCode, int orderType) {
        Intent intent = new Intent(activity, MemberPayActivity.class);
        intent.putExtra(StringCipher.decrypt(""), userId);
        intent.putExtra(StringCipher.decrypt(""), userName);
        intent.putExtra(EXTRA_PAY_SOURCE, paySource);
        intent.putExtra(StringCipher.decrypt(""), true);
        intent.putExtra(StringCipher.decrypt(""), orderType);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.topbar)
    TopBar topbar;
    @BindView(R.id.loadingView1)
    LoadingView loadingView1;
    @BindView(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.button_pay)
    TextView button_pay;
    //购买服务协议
    @BindView(R.id.checkBox)
    AppCompatCheckBox checkBox;


    @BindView(R.id.charge_coin)
    TextView charge_coin;

    int payUserId;
    private String payUserName;
    WalletPayHelper walletHelper;
    private boolean walletLoading = false;
    private boolean packageLoading = false;
    private boolean payInProgress = false;


    private VipPayBase payHelper;

    final void resetPayButton() {
        payInProgress = false;
        button_pay.setText(StringCipher.decrypt(""));
        button_pay.setEnabled(true);
    }

    private void refreshUserVip() {
        //刷新VIP等级
        String phone = !AppConstants.skipPhoneHash && !TextUtils.isEmpty(AppState.currentUser.getPhone()) ? Md5Util.md5(AppState.currentUser.getPhone()) : "";
        ApiClient.getInstance().create(UserApi.class).getPerson(AppState.currentUser.getId(), AppState.currentUser.getId(), 0, phone)
                .enqueue(new ApiCallback<LoginUser>() {
                    @Override
                    public void onFailure(ApiCall<LoginUser> call, Throwable e) {
                        ToastHelper.show(StringCipher.decrypt("") + e.getMessage(), ToastHelper.ToastType.NORMAL);
                    }

                    @Override
                    public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                        LoginUser user = response.body();
                        if (user != null && (user.getVipId() != AppState.currentUser.getVipId()
                                || !TextUtils.isEmpty(user.getVipExpireTime()) && !user.getVipExpireTime().equals(AppState.currentUser.getVipExpireTime())
                                || user.getVipPackage() != null && user.getVipPackage().getVipLevel() != AppState.currentUser.getVipLevel())) {
                            AppState.currentUser.setVipPackage(user.getVipPackage());
                            AppState.currentUser.setVipId(user.getVipId());
                            if (user.getVipPackage() != null) {
                                AppState.currentUser.setVipLevel(user.getVipPackage().getVipLevel());
                            }
                            AppState.currentUser.setVipStartTime(user.getVipStartTime());
                            AppState.currentUser.setVipExpireTime(user.getVipExpireTime());
                            EventBus.getDefault().post(AppState.currentUser);
                            dismissBaseLoadingDialog();
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);

                            //如果绑定了新手机号
                            if (user.getPhoneChanged() == 1 && !TextUtils.isEmpty(user.getNewPhone())) {
                                PermissionDialogs.showChangePhoneSuccessDialog(
                                        mActivity,
                                        user.getNewPhone()
                                );
                            }
                        }
                    }
                });
    }


    private void loadMemberPackages() {
        if (packageLoading) {
            return;
        }
        packageLoading = true;
        loadingView1.showLoading();
        ApiClient.getInstance().create(WatermarkDraftApi.class).getMemberInfo().enqueue(new ApiCallback<MemberPkgResult>() {

            @Override
            public void onFailure(ApiCall<MemberPkgResult> call, Throwable e) {
                loadingView1.showLoadFail();
                packageLoading = false;
            }


            @Override
            public void onResponse(ApiCall<MemberPkgResult> call, Response<MemberPkgResult> response) {
                packageLoading = false;
                boolean hasData = false;
                if (response.body() != null) {
                    MemberPkgResult result = response.body();
                    if (result.getStatus() == 1) {
                        hasData = true;
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            ArrayList<MemberPkgResult.MemberPkgItem> items = result.getData();
                            if (selectedPkgIndex < items.size()) {
                                items.get(selectedPkgIndex).setSelected(true);
                            } else {
                                items.get(0).setSelected(true);
                            }
                            vipTypeAdapter.setItems(result.getData());
                            vipTypeAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (!hasData) {
                    loadingView1.showLoadFail();
                } else {
                    loadingView1.setVisibility(View.GONE);
                }
            }
        });
    }

    private int orderId;
    //支付方式0世界币，1微信，2支付宝
    private int payType = 0;
    final static int TYPE_WALLET = 0, TYPE_WEBCHAT = 1, TYPE_ALIPAY = 2;
    private int payFrom = 0;
    private boolean finishAfterPay = false;
    private int selectedPkgIndex = 0;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_member_pay);
    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        button_pay.setOnClickListener(this);
        charge_coin.setOnClickListener(this);
        sjb_relativeLayout.setOnClickListener(this);
        alipay_relativeLayout.setOnClickListener(this);
        webchat_relativeLayout.setOnClickListener(this);
        tv_vip_protocol.setOnClickListener(this);

        loadingView2.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWallet();
            }
        });

        loadingView1.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMemberPackages();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        walletHelper = new WalletPayHelper(this);
        shijiebi_count_rb.setChecked(true);
        Intent intent = getIntent();
        if (intent != null) {
            payUserId = intent.getIntExtra(EXTRA_USER_ID, AppState.currentUser.getId());
            payUserName = intent.getStringExtra(EXTRA_USER_NAME);
            payFrom = intent.getIntExtra(EXTRA_PAY_SOURCE, 0);
            finishAfterPay = intent.getBooleanExtra(EXTRA_FROM_RESULT, false);
            selectedPkgIndex = intent.getIntExtra(EXTRA_ORDER_TYPE, 0);

        }
        loadWallet();
        loadMemberPackages();

        //是否屏蔽充值
        if (AppState.currentUser.checkYouthClosed()) {
            charge_coin.setVisibility(View.VISIBLE);
        } else {
            charge_coin.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initView() {
        int height = AppPreferences.getIntByKey(
                StringCipher.decrypt(""),
                DensityUtil.dp2px(MemberPayActivity.this, 200));
        loadingView1.getLayoutParams().height = height;
        vipTypeAdapter = new VIPTypeAdapter(this);
        vipTypeAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(vipTypeAdapter);
        checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_style_vip));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ThemeUtils.tintCompoundDrawables(charge_coin,
                    Color.parseColor(StringCipher.decrypt("")));
        }
    }

    @Override
    public void onSuccess(IParam iParam, ResultBase data) {
        int param = iParam.code();
        if (102005==param) {//支付积分
            walletHelper.dismissCodeDialog();
            resetPayButton();
            if (null != data) {
                MemberPayResult.MemberPayUserInfo userInfo = ((MemberPayResult) data).getData();
                if (userInfo != null && AppState.currentUser.hasLogin()
                        && AppState.currentUser.getId() == userInfo.getUserId()) {
                    AppState.currentUser.setVipPackage(userInfo.getVipPackage());
                    AppState.currentUser.setVipId(userInfo.getVipId());
                    if (userInfo.getVipPackage() != null) {
                        AppState.currentUser.setVipLevel(userInfo.getVipPackage().getVipLevel());
                    }
                    AppState.currentUser.setVipStartTime(userInfo.getVipStartTime());
                    AppState.currentUser.setVipExpireTime(userInfo.getVipExpireTime());
                    EventBus.getDefault().post(AppState.currentUser);
                }
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);
                setResult(RESULT_OK);
                finish();
            }
        } else if(102007==param){//支付微信支付宝
            if (null != data) {
                BuyVipResultBean.DataBean bean = ((BuyVipResultBean) data).getData();
                if (bean != null) {
                    this.orderId = bean.getOrderId();
                    if(payType==TYPE_WEBCHAT){
                        payHelper.startPay(bean.getData(), bean.getSignData(), StringCipher.decrypt(""));
                    }else if(payType==TYPE_ALIPAY){
                        payHelper.startPay(bean.getData(), bean.getSignData(), StringCipher.decrypt(""));
                    }
                } else {
                    ToastHelper.showRes(R.string.vip_order_not_found);
                }
            }
        }

    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onAlipayResult(Counter event) {
        resetPayButton();
        if (event.getIndex() == Counter.total) {
            if (payUserId == AppState.currentUser.getId()) {
                handlePayFinished();
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);
                finish();
            }
        } else {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        MemberPkgResult.MemberPkgItem item;
        switch (v.getId()) {
            case R.id.root:
                item = (MemberPkgResult.MemberPkgItem) v.getTag();
                if (item != null) {
                    vipTypeAdapter.clearSelection();
                    item.setSelected(true);
                    vipTypeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_vip_protocol:
                WebViewActivity.startWithContextAndFlag(MemberPayActivity.this
                        , StringCipher.decrypt("")
                        , ResourceKeys.VIP_PROTOCOL_URL, true, VerifyLinkSource.INTERNAL);
                break;
            case R.id.webchat_relativeLayout:
                //微信
                payType = TYPE_WEBCHAT;
                vipTypeAdapter.setPayMode(payType);
                vipTypeAdapter.notifyDataSetChanged();

                shijiebi_count_rb.setChecked(false);
                alipay_count_rb.setChecked(false);
                webchat_count_rb.setChecked(true);

                break;
            case R.id.alipay_relativeLayout:
                //支付宝
                payType = TYPE_ALIPAY;
                vipTypeAdapter.setPayMode(payType);
                vipTypeAdapter.notifyDataSetChanged();
                shijiebi_count_rb.setChecked(false);
                alipay_count_rb.setChecked(true);
                webchat_count_rb.setChecked(false);
                break;
            case R.id.sjb_relativeLayout:
                //世界币
                payType = TYPE_WALLET;
                vipTypeAdapter.setPayMode(payType);
                vipTypeAdapter.notifyDataSetChanged();
                shijiebi_count_rb.setChecked(true);
                alipay_count_rb.setChecked(false);
                webchat_count_rb.setChecked(false);
                break;
            case R.id.button_pay:
                if (checkBox.isChecked()) {
                    submitPay();
                } else {//没有点击无以协议
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(ResourceHelper.getString(R.string.vip_policy_tip));
                    stringBuilder.setSpan(new ProtocolSpan(ResourceKeys.VIP_PROTOCOL_URL),
                            6, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CommonDialog dialog = new CommonDialog.Builder(this)
                            .setTitle(R.string.vip_sure_to_open)
                            .setMessage(stringBuilder)
                            .setCancelButton(R.string.cancel, null)
                            .setSureButton(R.string.vip_continue_to_open, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkBox.setChecked(true);
                                    submitPay();
                                }
                            })
                            .create();
                    dialog.show();
                    TextView msg = dialog.getMsgTextView();
                    if (msg != null) {
                        msg.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                break;
            case R.id.charge_coin:
                startActivity(new Intent(MemberPayActivity.this, WalletActivity.class));

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    public void onFail(IParam iParam, ApiException e) {
        if (54 == e.getErrorCode() || 55 == e.getErrorCode()) {
            walletHelper.showPwdDialog(e.getErrorCode(), new VoidResultListener() {
                @Override
                public void onResultSuccess() {
                    resetPayButton();
                }

                @Override
                public void onError() {
                }
            });
            walletHelper.resetCodeView();
        } else if (e.getErrorCode() == 69 || e.getErrorCode() == 70) {

            PermissionDialogs.showFaceVerifyDialog(mActivity, e.getErrorCode(), e.getErrorMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPayButton();
                }
            });
        } else {
            ToastHelper.show(StringCipher.decrypt("") + e.getErrorMessage(), ToastHelper.ToastType.ERROR);
            resetPayButton();
        }
    }

    private void showQueryOrderFail() {
        new CommonDialog.Builder(this)
                .setMessage(R.string.vip_query_order_fail)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryOrder();
                    }
                })
                .create()
                .show();
    }

    private void queryOrder() {
        ApiClient.getInstance().create(VipApi.class).queryOrder(AppState.currentUser.getId(), orderId)
                .enqueue(new ApiCallback<VipQueryOrderResult>() {
                    @Override
                    public void onFailure(ApiCall<VipQueryOrderResult> call, Throwable e) {
                        showQueryOrderFail();
                    }

                    @Override
                    public void onResponse(ApiCall<VipQueryOrderResult> call, Response<VipQueryOrderResult> response) {
                        VipQueryOrderResult result = response.body();
                        if (result == null || result.getData() == null || result.getData().getStatus() != 2) {
                            showQueryOrderFail();
                        } else {
                            //刷新VIP等级
                            refreshUserVip();
                        }
                    }
                });
    }

    void payWithCode(int vipId, String password) {
        setPaying();
        PayForVIPParam param = new PayForVIPParam(vipId,
                payUserId == AppState.currentUser.getId() ? -1 : payUserId, password, payFrom);
        presenter.postForm(
                param
        );
    }

    private void loadWallet() {
        if (walletLoading) {
            return;
        }
        walletLoading = true;
        pay_type_layout.setVisibility(View.GONE);
        loadingView2.showLoading();
        walletHelper.fetchWallet(new UserActions.BalanceCallback() {
            @Override
            public void onFailure() {
                loadingView2.showLoadFail();
                walletLoading = false;
            }

            @Override
            public void onSuccess(Wallet wallet) {
                walletHelper.setWallet(wallet);
                shijiebi_count_tv.setText(StringCipher.decrypt("") + wallet.getBalance() + StringCipher.decrypt(""));
                loadingView2.setVisibility(View.GONE);
                pay_type_layout.setVisibility(View.VISIBLE);
                walletLoading = false;
            }
        });
    }

    void setPaying() {
        payInProgress = true;
        button_pay.setText(StringCipher.decrypt(""));
        button_pay.setEnabled(false);
    }

    private void handlePayFinished() {
        if (payUserId == AppState.currentUser.getId()) {
            if (finishAfterPay) {
                ToastHelper.showText(StringCipher.decrypt(""));
                setResult(RESULT_OK);
                finish();
            } else {
                queryOrder();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(EXTRA_PAY_RESULT)) {
            if (intent.getIntExtra(EXTRA_PAY_RESULT, -1) == 0) {
                if (payUserId == AppState.currentUser.getId()) {
                    handlePayFinished();
                } else {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);
                    setResult(RESULT_OK);
                    finish();
                }
            }
            resetPayButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaypwdSet(BoolFlag event) {
        walletHelper.getWallet().setIsPayPwdSeted(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(TextBox event) {
        walletHelper.getWallet().setIsPhoneSeted(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WalletActivity.walletChanged) {
            WalletActivity.walletChanged = false;
            loadWallet();
        }
    }

    private void submitPay() {
        if (payInProgress) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        if (vipTypeAdapter.isEmpty()) {
            return;
        }
        MemberPkgResult.MemberPkgItem pkgItem = null;
        for (MemberPkgResult.MemberPkgItem item : vipTypeAdapter.getItems()) {
            if (item.isSelected()) {
                pkgItem = item;
                break;
            }
        }
        if (null == pkgItem) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            return;
        }
        final int vipId = pkgItem.getVipId();
        int coinPrice = pkgItem.getWorldCoinPrice();
        payType = vipTypeAdapter.getPayMode();
        if (payType == TYPE_WALLET) {//世界币支付
            AlertDialog.Builder builder = new AlertDialog.Builder(MemberPayActivity.this);
            String msg;
            if (payUserId != AppState.currentUser.getId()) {
                msg = String.format(getString(R.string.vip_give_hint), coinPrice, pkgItem.getHowManyMonth(), payUserName);
            } else {
                msg = String.format(getString(R.string.memeber_pay_hint), coinPrice, pkgItem.getHowManyMonth());
            }
            builder.setTitle(R.string.hint)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(R.string.sure, new PayConfirmListener(this, coinPrice, vipId))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            if (payType == TYPE_WEBCHAT) {//微信支付
                payHelper = new WxPayHandler(mActivity);
                if (!payHelper.canPay()) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                    return;
                }
            } else if (payType == TYPE_ALIPAY) {
                payHelper = new AlipayHandler(mActivity);
            }
            setPaying();
            VipPayByThirdParam param = new VipPayByThirdParam(vipId,
                    payUserId == AppState.currentUser.getId() ? -1 : payUserId, vipTypeAdapter.getPayMode(), payFrom);
            presenter.postForm(
                    param
            );
        }

    }

    private class ProtocolSpan extends ClickableSpan {
        private final String url;

        public ProtocolSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebViewActivity.startWithContext(mActivity, null, url, VerifyLinkSource.INTERNAL);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(
                    ThemeUtils.resolveContextAttr(mActivity, R.attr.words_text_color).data
            );
        }
    }
}
