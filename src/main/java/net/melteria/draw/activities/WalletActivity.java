package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.WalletAdapter;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.PrePayOrderResult;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.model.result.WalletInfoResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.BuyVipResultBean;
import net.melteria.draw.net.bean.CheckMoneyBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.LoadingView;
import net.melteria.draw.view.TopBar;

import util.common.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import app.collect.UserActions;
import app.state.AppState;
import app.event.Counter;
import app.database.ApiClient;
import app.pay.AlipayHandler;
import app.pay2.VipPayBase;
import app.api.WalletApi;
import app.pay3.WxPayHandler;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class WalletActivity extends BaseActivity implements View.OnClickListener, ResultCallback<CheckMoneyBean>, View.OnFocusChangeListener {

    /** Set when the balance changed elsewhere (withdrawal); screens showing it reload. */
    public static boolean walletChanged;

    private static int REQUEST_WITHDRAW = 7;
    public static final String EXTRA_PAY_STATUS = StringCipher.decrypt("");
    public static final String EXTRA_PAY_SUCCESS = StringCipher.decrypt("");

    // 金币余额
    private TextView balanceText;
    // 立即充值
    private View chargeButton;
    // 支付方式列表
    @BindView(R.id.rv_pay_type)
    RecyclerView rvPayType;
    @BindView(R.id.tv_gift_income)
    TextView tv_gift_income;
    @BindView(R.id.view_layer_parent)
    FrameLayout view_layer_parent;

    // 一行几个钱包包
    private final int spanCount = 3;

    private TextView needPayText;
    private NetContract.Presenter  presenter;
    private WalletAdapter walletAdapter;
    private List<WalletAdapter.PayType> payTypes = new ArrayList<>();
    private LinearLayout walletInfoLayout;
    private LoadingView loadingView;
    private TextView otherMoneyHintText;

    // 自定义金额的项
    private EditText otherMoneyEdit;

    // 自定义金额的packageID
    private final int otherPackageId = 999;

    // 所有的钱包包
    private ArrayList<View> payViews = new ArrayList<>();

    // 加载动画
    private ProgressDialog progressDialog = null;

    // 已发起订单查询
    public static boolean isQueryingOrder = false;

    // 当前余额
    private int balance = -1;

    // 刷新余额
    private void loadBalance() {
        UserActions.fetchWallet(AppState.currentUser.getId(), new UserActions.BalanceCallback() {
            @Override
            public void onFailure() {
                balanceText.setText(StringCipher.decrypt(""));
            }

            @Override
            public void onSuccess(Wallet wallet) {
                balance = wallet.getBalance();
                balanceText.setText(String.valueOf(balance));
            }
        });
    }

    final Runnable dismissLoadingRunnable = () -> dismissProgress();

    private VipPayBase payHandler;

    private int payChannel = 1;
    private BuyVipResultBean.DataBean orderData;

    // 充值金币数量，单位：分
    private int chargeAmountFen = -1;
    // 选中packageId
    private int selectedPackageId = -1;

    // 防止重复提交请求
    private boolean loadingWallet = false;


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void bindListener() {
        chargeButton.setOnClickListener(this);
        tv_gift_income.setOnClickListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWalletInfo();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        walletAdapter = new WalletAdapter(this);
        payTypes.add(walletAdapter.new PayType(1));
        payTypes.add(walletAdapter.new PayType(2));
        walletAdapter.setItems(payTypes);
        rvPayType.setAdapter(walletAdapter);

        loadBalance();

        EventBus.getDefault().register((Object)this);

        loadWalletInfo();
    }

    @Override
    protected void initView() {
        TopBar topBar = findViewById(R.id.topBar);
        needPayText = findViewById(R.id.need_pay_money);

        topBar.setNavigationClickListener(null);
        topBar.setTitle(StringCipher.decrypt(""));
        topBar.setRightText(StringCipher.decrypt(""), (v) -> onMoreClick(v));

        balanceText = findViewById(R.id.textView_balance);
        chargeButton = findViewById(R.id.button_charge);
        walletInfoLayout = findViewById(R.id.wallet_info);
        loadingView = findViewById(R.id.loading_layout);
        // 设置loading的高度为上次加载成功后的item高度
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        layoutParams.height = AppPreferences.getIntByKey(StringCipher.decrypt(""), ScreenUtils.dpToPx(200.0F));

        rvPayType.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvPayType.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils.dpToPx(12.0F), false));

        int accentColor = ThemeHelper.getAccentColor(this);
        Drawable drawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0F), accentColor);
        if (view_layer_parent.getWidth() <= 0) {
            view_layer_parent.post(new Runnable() {
                @Override
                public void run() {
                    view_layer_parent.setBackground(drawable);
                }
            });
        } else {
            view_layer_parent.setBackground(drawable);
        }

        chargeButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8.0F), accentColor));
    }

    @Override
    public void onSuccess(IParam param, CheckMoneyBean bean) {
        if (102001 == param.code()) {
            dismissBaseLoadingDialog();
            Intent intent = new Intent(this, WithDrawActivity.class);
            CheckMoneyBean.DataBean dataBean = bean.getData();
            dataBean.setmoney(balance / 10f);
            intent.putExtra(StringCipher.decrypt(""), dataBean);
            intent.putExtra(StringCipher.decrypt(""), 2);
            startActivityForResult(intent, REQUEST_WITHDRAW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && REQUEST_WITHDRAW == requestCode) {
            loadBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayResult(Counter event) {
        if (event.getIndex() == Counter.total) {

            queryPayOrder();
        } else {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_charge:
                submitCharge();
                break;
            case R.id.edit_other_money:
                otherMoneyEdit.setFocusable(true);
                otherMoneyEdit.setFocusableInTouchMode(true);
                otherMoneyEdit.requestFocus();
                selectPackage(v);
                break;
            case R.id.tv_gift_income: {
                Intent intent = new Intent(this, GiftIncomeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.wallet_item:
                selectPackage(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister((Object)this);
        NetContract.Presenter currentPresenter = this.presenter;
        if (currentPresenter != null) {
            currentPresenter.destroy();
        }
    }

    BaseBottomSheetDialog moreDialog;

    private void onMoreClick(View v) {
        showMoreDialog();
    }

    @Override
    public void onFail(IParam param, ApiException throwable) {
        if (102001 == param.code()) {
            dismissBaseLoadingDialog();
        }
        if (!TextUtils.isEmpty(throwable.getErrorMessage())) {
            ToastHelper.show(throwable.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            selectPackage(v);
            if (otherMoneyHintText != null) {
                otherMoneyHintText.setVisibility(View.VISIBLE);
            }
        } else {
            hideSoftInput();
            if (otherMoneyHintText != null) {
                otherMoneyHintText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(EXTRA_PAY_STATUS)) {
            int extra = intent.getIntExtra(EXTRA_PAY_STATUS, -1);
            if (0 == extra) {
                queryPayOrder();
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        } else if (intent.hasExtra(EXTRA_PAY_SUCCESS)) {
            boolean extra = intent.getBooleanExtra(EXTRA_PAY_SUCCESS, false);
            if (extra){
                queryPayOrder();
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    // 自定义金额输入框的输入范围过滤器
    public class RangeInputFilter implements InputFilter {

        private int min, max;

        public RangeInputFilter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                //把原文和新插入的字符合并在一起，得到完整的新字符串
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (inRange(min, max, input)) {
                    return null;
                }
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        /**
         * 是否在输入范围内
         */
        private boolean inRange(int min, int max, int input) {
            //最小、最大值可能出现 反转的情况， 比如2-30，30可能放在min的位置上
            if (max > min) {
                return input >= min && input <= max;
            } else {
                return input >= max && input <= min;
            }
        }
    }

    /**
     * 自定义金额输入框改变事件
     */
    public class OtherMoneyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                chargeAmountFen = 0;
                needPayText.setText(StringCipher.decrypt(""));
            } else {
                int tempInt = Integer.valueOf(s.toString());
                chargeAmountFen = tempInt * 10;
                needPayText.setText(String.format(StringCipher.decrypt(""), (double) (tempInt * 1.0f / 10.0f)));
            }
        }
    }
    /**
     * 提交充值
     */
    private void submitCharge() {
        if (0 >= chargeAmountFen) {
            ToastHelper.show(getString(R.string.choose_charge_value), ToastHelper.ToastType.WARNING);
            return;
        }

        int needPay = 0;
        if (otherPackageId == selectedPackageId) {
            if (TextUtils.isEmpty(otherMoneyEdit.getText()) || TextUtils.isEmpty(otherMoneyEdit.getText().toString())) {
                ToastHelper.show(getString(R.string.choose_charge_value), ToastHelper.ToastType.WARNING);
                return;
            }
            needPay = Integer.valueOf(otherMoneyEdit.getText().toString());
        }

        payChannel = walletAdapter.getSelectedType();

        if (payChannel == 1) {
            payHandler = new WxPayHandler(this);
            if (!payHandler.canPay()) {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                return;
            }
        }

        progressDialog = PermissionDialogs.showProgressDialog(this,
                new PermissionDialogs.ProgressDialogOptions()
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .message(StringCipher.decrypt(""))
        );
        WalletActivity.MessageRunnable errorToast = new WalletActivity.MessageRunnable();

        ApiClient.getInstance().create(WalletApi.class).buyWorldCoin(AppState.currentUser.getId(),
                payChannel, 1, chargeAmountFen, needPay, selectedPackageId)
                .enqueue(new ApiCallback<BuyVipResultBean>() {
                    @Override
                    public void onFailure(ApiCall<BuyVipResultBean> call, Throwable t) {
                        errorToast.setMessage(t.getLocalizedMessage());
                        errorToast.run();
                        dismissLoadingRunnable.run();
                        ToastHelper.showLong(StringCipher.decrypt("")+t.getMessage());
                    }

                    @Override
                    public void onResponse(ApiCall<BuyVipResultBean> call, Response<BuyVipResultBean> response) {
                        BuyVipResultBean result = response.body();
                        if (result != null && 1 == result.getStatus()) {
                            orderData = result.getData();

                            if (payChannel == 1) {
                                payHandler = new WxPayHandler(WalletActivity.this);
                                payHandler.startPay(orderData.getData(), orderData.getSignData(), StringCipher.decrypt(""));
                            } else if (payChannel == 2) {
                                payHandler = new AlipayHandler(WalletActivity.this);
                                payHandler.startPay(orderData.getData(), orderData.getSignData(), StringCipher.decrypt(""));
                            }
                        } else if (result != null && (result.getStatus() == 69 || result.getStatus() == 70) ) {
                            PermissionDialogs.showFaceVerifyDialog(WalletActivity.this.mActivity, result.getStatus(), result.getMsg(), null);
                        } else {
                            errorToast.setMessage(result != null ? result.getMsg() : "");
                            errorToast.run();
                        }
                        dismissLoadingRunnable.run();
                    }
                });
    }

    // 关闭等待动画
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 清除所有选项item的选中
    private void clearItemSelection() {
        for (View v : payViews) {
            v.setSelected(false);
        }
    }

    /**
     * 查询订单结果
     */
    private void queryPayOrder() {
        if (orderData == null) {
            return;
        }
        isQueryingOrder = true;

        ApiClient.getInstance().create(WalletApi.class).queryOrder(AppState.currentUser.getId(), String.valueOf(orderData.getOrderId()), 1)
                .enqueue(new ApiCallback<PrePayOrderResult>() {
                    @Override
                    public void onFailure(ApiCall<PrePayOrderResult> call, Throwable t) {
                        showQueryFailDialog();
                    }

                    @Override
                    public void onResponse(ApiCall<PrePayOrderResult> call, Response<PrePayOrderResult> response) {
                        PrePayOrderResult result = response.body();
                        if ((result == null || result.getOrder() == null) || result.getOrder().getStatus() != 1) {
                            showQueryFailDialog();
                        } else {
                            dismissLoadingRunnable.run();
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                            loadBalance();
                        }
                    }
                });
    }

    // 选中一个
    private void selectPackage(View v) {
        WalletInfoResult.WalletInfoItem walletInfoItem = (WalletInfoResult.WalletInfoItem)v.getTag();

        if (walletInfoItem.getPackageId() == otherPackageId) {
            if (otherMoneyEdit == null) {
                return;
            }

            clearItemSelection();
            selectedPackageId = walletInfoItem.getPackageId();
            chargeAmountFen = 0;
            String needPayMoney = String.valueOf(0);
            Editable otherMoneyText = otherMoneyEdit.getText();
            if (TextUtils.isEmpty(otherMoneyText) || TextUtils.isEmpty(otherMoneyText.toString())) {
            } else {
                int needPay = Integer.valueOf(otherMoneyText.toString());
                chargeAmountFen = 10 * needPay;
                needPayMoney = String.format(StringCipher.decrypt(""), (double) (needPay * 1.0f / 10.0f));
            }
            needPayText.setText(needPayMoney);
        } else {
            if (otherMoneyEdit != null) {
                otherMoneyEdit.clearFocus();
                otherMoneyEdit.setFocusable(false);
            }
            clearItemSelection();
            chargeAmountFen = walletInfoItem.getRmbPrice() * 100;
            selectedPackageId = walletInfoItem.getPackageId();
            needPayText.setText(String.valueOf(walletInfoItem.getRmbPrice()));
        }
        if (v.getId() == R.id.edit_other_money) {
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof  LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) parent;
                if (linearLayout.getId() == R.id.wallet_item) {
                    linearLayout.setSelected(true);
                }
            }
        } else {
            v.setSelected(true);
        }
    }

    /**
     * 查询订单失败后的提醒
     */
    private void showQueryFailDialog() {
        new CommonDialog.Builder(this)
                .setMessage(R.string.wallet_query_order_fail)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        queryPayOrder();
                    }
                })
                .create().show();
    }

    /**
     * 加载钱包展示信息
     */
    private void loadWalletInfo() {
        if (loadingWallet) {
            return;
        }
        loadingWallet = true;

        walletInfoLayout.setVisibility(View.GONE);
        loadingView.showLoading();
        ApiClient.getInstance().create(WalletApi.class).getWalletInfo().enqueue(new ApiCallback<WalletInfoResult>() {
            @Override
            public void onFailure(ApiCall<WalletInfoResult> call, Throwable t) {
                loadingWallet = false;
                loadingView.showLoadFail();
            }

            @Override
            public void onResponse(ApiCall<WalletInfoResult> call, Response<WalletInfoResult> response) {
                loadingWallet = false;
                WalletInfoResult result = response.body();
                payViews.clear();
                if (result == null || 1 != result.getStatus() || result.getData() == null) {
                    // 加载页提示点击重新加载
                    loadingView.showLoadFail();
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                    }
                } else if (walletInfoLayout != null) {
                    ArrayList<WalletInfoResult.WalletInfoItem> toList = result.getData();

                    // 添加自定义金额选项
                    WalletInfoResult.WalletInfoItem otherMoney = new WalletInfoResult.WalletInfoItem();
                    otherMoney.setPackageId(otherPackageId);
                    toList.add(otherMoney);

                    LinearLayout lineLayout = null;

                    for (int i = 0; i < toList.size(); i++) {
                        WalletInfoResult.WalletInfoItem walletInfoItem = toList.get(i);
                        if (walletInfoItem == null) {
                            continue;
                        }
                        FrameLayout frameLayout = new FrameLayout(WalletActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        frameLayout.setLayoutParams(params);
                        int padding = ScreenUtils.dpToPx(6.0F);
                        frameLayout.setPadding(padding, padding, padding, padding);


                        View item = LayoutInflater.from(WalletActivity.this).inflate(R.layout.wallet_item_layout, null);
                        item.setBackground(buildItemBackground());
                        item.setTag(walletInfoItem);

                        if (i == 0 && walletInfoItem.getPackageId() != otherPackageId) {
                            needPayText.setText(String.valueOf(walletInfoItem.getRmbPrice()));
                            chargeAmountFen = walletInfoItem.getRmbPrice() * 100;
                            selectedPackageId = walletInfoItem.getPackageId();
                            item.setSelected(true);
                        }
                        payViews.add(item);

                        item.setOnClickListener(WalletActivity.this);
                        TextView worldCoinCount = item.findViewById(R.id.shijiebi);//世界币
                        TextView tvOtherPrice = item.findViewById(R.id.tv_sjb);//其它
                        EditText otherMoneyEdit = item.findViewById(R.id.edit_other_money);//其它

                        otherMoneyEdit.setFilters(new RangeInputFilter[]{new RangeInputFilter(1, 5000)});
                        otherMoneyEdit.setOnFocusChangeListener(WalletActivity.this);
                        otherMoneyEdit.setOnClickListener(WalletActivity.this);
                        otherMoneyEdit.addTextChangedListener(new OtherMoneyWatcher());

                        otherMoneyEdit.setTag(walletInfoItem);

                        if (walletInfoItem.getPackageId() == otherPackageId) {
                            worldCoinCount.setVisibility(View.GONE);
                            WalletActivity.this.otherMoneyEdit = otherMoneyEdit;
                            WalletActivity.this.otherMoneyHintText = tvOtherPrice;
                            otherMoneyEdit.setVisibility(View.VISIBLE);
                        } else  {
                            worldCoinCount.setVisibility(View.VISIBLE);
                            otherMoneyEdit.setVisibility(View.GONE);
                            worldCoinCount.setText(walletInfoItem.getWorldCoinPrice() + getString(R.string.shijiebi));
                        }

                        ColorStateList colorStateList = DrawableFactory.textColorList(WalletActivity.this);
                        worldCoinCount.setTextColor(colorStateList);
                        otherMoneyEdit.setTextColor(colorStateList);


                        frameLayout.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((FrameLayout.LayoutParams)item.getLayoutParams()).gravity = Gravity.CENTER;

                        if (i % spanCount == 0) {
                            lineLayout = new LinearLayout(WalletActivity.this);
                            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                            walletInfoLayout.addView(lineLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        if (lineLayout != null) {
                            lineLayout.addView(frameLayout);
                        }
                    }

                    if (lineLayout != null && toList.size() % spanCount != 0) {
                        for (int i = toList.size(); i < (toList.size() / spanCount + 1) * spanCount; i++) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1);
                            params.weight = 1;
                            View holderView = new View(WalletActivity.this);
                            lineLayout.addView(holderView, params);
                        }
                    }

                    walletInfoLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    walletInfoLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = walletInfoLayout.getMeasuredHeight();
                            AppPreferences.setIntByKey(StringCipher.decrypt(""), height);
                        }
                    });
                }
            }
        });
    }

    private StateListDrawable buildItemBackground() {
        StateListDrawable gradientDrawable = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setStroke(ScreenUtils.dpToPx(1.0F), ThemeUtils.resolveContextAttr(this, R.attr.all_line_gray).data);
        normal.setCornerRadius(ScreenUtils.dpToPx(4.0F));
        GradientDrawable selected = new GradientDrawable();
        selected.setStroke(ScreenUtils.dpToPx(1.0F), ThemeHelper.getCommonButtonBackgroundColor(ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data));
        selected.setCornerRadius(ScreenUtils.dpToPx(4.0F));
        gradientDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        gradientDrawable.addState(new int[]{}, normal);
        return gradientDrawable;
    }

    public class MessageRunnable implements Runnable {

        private String message;

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            String text = message != null && !TextUtils.isEmpty(message) ? StringCipher.decrypt("") + message : StringCipher.decrypt("");
            ToastHelper.show(text, ToastHelper.ToastType.ERROR);
        }
    }

    private void showMoreDialog() {
        moreDialog = new BaseBottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_wallet_more, null);
        dialogView.findViewById(R.id.tv_pay_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, PayManagerActivity.class);
                startActivity(intent);
            }
        });

        dialogView.findViewById(R.id.tv_deal_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, PayDetailActivity.class);
                startActivity(intent);
            }
        });

        moreDialog.setContentView(dialogView);
        moreDialog.show();
    }
}
