package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.activities.WalletActivity;
import net.melteria.draw.adapters.GiftTableItemAdapter;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.CheckVideoAdResult;
import net.melteria.draw.model.result.FreeGiftStatusResult;
import net.melteria.draw.model.result.GiftsTable;
import net.melteria.draw.model.result.GiveGiftResult;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.WatchAdForGiftResult;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.wallet.GiveGiftParam;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import util.common.DensityUtil;

import app.event.BoolFlag;
import app.event.TextBox;

import app.database.ApiClient;

import app.callback.VoidResultListener;

import app.api.UserApi;
import app.api.GiftApi;

import theme.ThemeUtils;
import theme.DrawableFactory;

import ui.click.ClickHandler;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import app.state.AppSession;
import app.state.AppConstants;

import app.collect.CallbackHub;
import app.collect.StartupDataLoader;

import app.labels.Labels;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import app.log.Logger;

import retrofit2.Response;

public class GiveGiftView extends RelativeLayout implements
        ResultCallback<ResultBase>, AtEditText.OnAtInputListener {

    private final int MAX_LENGTH = 400;
    private final int MAX_BR_LENGTH = -1;

    private RecyclerView recyclerView;
    private View bottom_layout;

    private AtEditText editText;
    private TextView coin_count_tv;
    private TextView free_flower_count_tv;
    private TextView tv_sure;
    private TextView tv_cancel;
    private TextView msgView;
    private TextView tv_tips;
    private TextView tv_length;
    private View rootView;
    private View giftRootView;
    private Button button_send;
    private View icon_count_layout;
    private ImageView iv_right;
    private View word_parent_view;
    private View give_gift_words_rootview;

    private Work curWork;
    private boolean isCourse = false;
    private Activity mActivity;
    private NoDataAndErrorDataView noDataView;
    private boolean isGetGiftList;
    private int give_gift_words_rootview_centerY = 0;
    public int getDialogViewCenterY() {
        return 0;
    }

    private ImageView iv_count;
    private TextView tv_retry;
    private int todayLastCount;
    private boolean hasGotFreeGift = true;
    private boolean canSendGift = true;

    public int getMAX_BR_LENGTH() {
        return MAX_BR_LENGTH;
    }

    public int getMAX_LENGTH() {
        return MAX_LENGTH;
    }

    public View getDialogView() {
        return give_gift_words_rootview;
    }

    public View getWord_parent_view() {
        return word_parent_view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiveGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GiveGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiveGiftView(Context context) {
        super(context);
    }

    final void giveGiftReal(String words, String smsCode) {
        if (giftItem != null) {
            mIsGiveItem = true;
            GiveGiftParam param = new GiveGiftParam(
                    giftItem.getId(),
                    isCourse ? 2 : 1,
                    curWork.getId(),
                    words,
                    smsCode,
                    workActionFrom,
                    workActionView,
                    curWork.isWork());

            presenter.postForm(param);
        } else {
            ToastHelper.showMessage(StringCipher.decrypt(""));
            if (giveGiftViewEventListener != null) {
                giveGiftViewEventListener.onRequestFinished();
            }
        }
    }

    private boolean mIsGiveItem;

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        // 首先关闭小界面，送礼完成
        if (giveGiftViewEventListener != null) {
            giveGiftViewEventListener.onWordDialogClose();
            giveGiftViewEventListener.onRequestFinished();
        }
        if (102006 == param.code()) {
            final GiveGiftParam gp = (GiveGiftParam) param;
            securityUtil.dismissCodeDialog();
            mIsGiveItem = false;

            GiveGiftResult res = (GiveGiftResult) result;
            if (giveGiftViewEventListener != null) {
                giveGiftViewEventListener.onGiftSendSuccess(curWork.getId(),
                        giftItem.getHot(),
                        giftItem.getId(),gp.words,res.getData());
            }
            if (gp.giftId <= 1 && TextUtils.isEmpty(gp.words)) {
                ToastHelper.showTypedToast(R.string.give_gift_success_with_tips, ToastHelper.ToastType.SUCCESS);
            } else {
                ToastHelper.showTypedToast(R.string.give_gift_success, ToastHelper.ToastType.SUCCESS);
            }

            Logger.d(StringCipher.decrypt(""), StringCipher.decrypt("") +
                    workActionFrom + StringCipher.decrypt("") + workActionView);
            String msg = Labels.getLabelForState(workActionFrom, workActionView);
            if (!TextUtils.isEmpty(msg)) {
                Map<String, Object> properties = new HashMap<>();
                properties.put(StringCipher.decrypt(""), msg);
                properties.put(StringCipher.decrypt(""), Labels
                        .getLabel(workActionFrom));
                properties.put(StringCipher.decrypt(""), Labels
                        .getCountLabel(workActionView));
                TalkingDataSDK.onEvent(getContext(), StringCipher
                        .decrypt(""), properties);
            }

            dismiss();
        }
    }

    @Override
    public void onFail(IParam param, ApiException error) {
        if (giveGiftViewEventListener != null) {
            giveGiftViewEventListener.onRequestFinished();
        }
        if (102006 == param.code()) {
            mIsGiveItem = false;
            if (54 == error.getErrorCode() || 55 == error.getErrorCode()) {
                if(getVisibility()==View.VISIBLE){
                    securityUtil.showPwdDialogDefault(error.getErrorCode());
                    securityUtil.resetCodeView();
                }
            } else if (error.isLoginExpired()) {
                ToastHelper.showTypedMessage(
                        StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            } else if (!TextUtils.isEmpty(error.getErrorMessage())) {
                ToastHelper.showTypedMessage(error.getErrorMessage(), ToastHelper.ToastType.ERROR);
            } else {
                ToastHelper.showTypedMessage(StringCipher.decrypt(""),
                        ToastHelper.ToastType.ERROR);
            }
            if (giveGiftViewEventListener != null) {
                giveGiftViewEventListener.onErrorCode(error.getErrorCode());
            }
        }
    }

    GiveGiftViewEventListener giveGiftViewEventListener;

    public void setGiveGiftViewEventListener(
            GiveGiftViewEventListener giveGiftViewEventListener) {
        this.giveGiftViewEventListener = giveGiftViewEventListener;
    }

    ClickHandler doubleClickListener = new ClickHandler() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.rootView:
                    dismiss();
                    break;
                case R.id.icon_count_layout:
                    if (!AppSession.currentUser.checkHasOpenYouth()) {
                        Intent intent = new Intent(mActivity, WalletActivity.class);
                        mActivity.startActivityForResult(intent, 10001);

                    }
                    break;
                case R.id.free_flower_count_tv:
                    showFreeGiftDialog();
                    break;
                case R.id.tv_cancel:
                case R.id.word_parent_view:
                    word_parent_view.setVisibility(GONE);
                    giftRootView.setVisibility(VISIBLE);
                    KeyboardUtil.hideKeyboard(editText);
                    if (giveGiftViewEventListener != null) {
                        giveGiftViewEventListener.onWordDialogClose();
                    }
                    break;
                case R.id.tv_sure:
                    final String words = editText.getSubmitText();
                    if (words != null && words.length() > editText.getMaxLength()) {
                        ToastHelper.showMessage(StringCipher.decrypt("") + editText.getMaxLength());
                        return;
                    }
                    final int count = (int) tv_sure.getTag();

                    if (giveGiftViewEventListener != null) {
                        giveGiftViewEventListener.onGiveGiftStart(StringCipher.decrypt(""));
                    }

                    if (TextUtils.isEmpty(words)) {
                        preGiveGift(count, words);
                        break;
                    }

                    securityUtil.loadWalletThen(new VoidResultListener() {
                        @Override
                        public void onResultSuccess() {
                            preGiveGift(count, words);
                        }

                        @Override
                        public void onError() {
                            if (giveGiftViewEventListener != null) {
                                giveGiftViewEventListener.onRequestFinished();
                            }
                        }
                    });
                    break;
                case R.id.button_send:
                    if (mAdapter != null) {
                        giftItem = mAdapter.getSelectedGift();
                        if (!canSendGift && giftItem.getWorldCoin() > 0) {
                            ToastHelper.showToast(R.string.toUser_cant_get_gift);
                            break;
                        }
                        checkGiftType();
                    } else {
                        ToastHelper.showMessage(StringCipher.decrypt(""));
                    }
                    break;
                case R.id.imageView_close:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void preGiveGift(final int count, final String words) {
        if (count <= 0) {
            giveGiftReal(words, "");
        } else {
            final GiveGiftView$SecurityCheckRunnable securityCheck = new GiveGiftView$SecurityCheckRunnable(this, count, words);
            if (securityUtil.isLoggedIn()) {
                securityCheck.run();
            } else {
                new LoginHelper().refreshLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onStart() {
                        // 启动
                        mIsGiveItem = true;
                    }

                    @Override
                    public void onFailed(String err) {
                        mIsGiveItem = false;
                        if (giveGiftViewEventListener != null) {
                            giveGiftViewEventListener.onRequestFinished();
                        }
                    }

                    @Override
                    public void onSuccess(LoginResult result) {
                        BaseUser user = result.getUser();
                        if (user != null && user.getPhoneChanged() == 1
                                && !TextUtils.isEmpty(user.getNewPhone())) {
                            // 手机号有变，弹窗提示
                            PermissionDialogs.showChangePhoneSuccessDialog(mActivity, user.getNewPhone());
                        } else {
                            // 正常用户，
                            securityCheck.run();
                        }
                    }
                });
            }
        }
    }

    WalletPayHelper securityUtil;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    private void initView() {
        rootView = findViewById(R.id.rootView);
        giftRootView = findViewById(R.id.giftRootView);
        button_send = (Button) findViewById(R.id.button_send);
        button_send.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(4),
                ThemeHelper.getAccentColor(getContext())));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));
        bottom_layout = findViewById(R.id.bottom_layout);
        coin_count_tv = (TextView) findViewById(R.id.coin_count_tv);
        free_flower_count_tv = (TextView) findViewById(R.id.free_flower_count_tv);
        noDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        icon_count_layout = findViewById(R.id.icon_count_layout);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        word_parent_view = findViewById(R.id.word_parent_view);
        give_gift_words_rootview = findViewById(
                R.id.give_gift_words_rootview);
        msgView = (TextView) findViewById(R.id.gift_words_tv);
        editText = (AtEditText) findViewById(R.id.gift_words_et);
        editText.setPatternCommentFace(true);
        editText.setOnAtInputListener(this);
        editText.setCanAddAtUser(false);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_length = (TextView) findViewById(R.id.tv_length);
        float[] ofstValues = {DensityUtil.dp2px(8), DensityUtil.dp2px(8), DensityUtil.dp2px(8),
                DensityUtil.dp2px(8), 0, 0, 0, 0};
        int color = ThemeUtils.resolveContextAttr(getContext(),
                R.attr.dialog_bg_color).data;
        Drawable dialogBg = DrawableFactory.roundedDrawable(ofstValues, color);
        giftRootView.setBackground(dialogBg);

        setAdapter();
    }

    public void init() {
        initView();
        bindListener();
    }

    private void bindListener() {
        button_send.setOnClickListener(doubleClickListener);
        icon_count_layout.setOnClickListener(doubleClickListener);
        free_flower_count_tv.setOnClickListener(doubleClickListener);
        tv_sure.setOnClickListener(doubleClickListener);
        tv_cancel.setOnClickListener(doubleClickListener);
        rootView.setOnClickListener(doubleClickListener);
        word_parent_view.setOnClickListener(doubleClickListener);
        give_gift_words_rootview.setOnClickListener(doubleClickListener);

        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                getData(true);
            }
        });

    }

    private GiftTableItemAdapter mAdapter;

    public void resetWordRootViewParam() {
    }

    private NetContract.Presenter presenter;

    private void playEnterAnim() {
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
        giftRootView.startAnimation(animation);

        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.enter_alpha);
        rootView.startAnimation(animation1);
    }

    private void setAdapter() {
        Dictionary dictionary = Dictionary.INSTANCE;
        if (dictionary.getGiftsTable() == null) {
            return;
        }
        ArrayList<GiftsTable.GiftItem> data = dictionary.getGiftsTable().getGiftItems();
        ArrayList<GiftsTable.GiftItem> data1 = new ArrayList<>();
        boolean isYouth = AppSession.currentUser.checkHasOpenYouth();
        boolean needJudge = !isYouth;
        iv_right.setVisibility(isYouth ? GONE : VISIBLE);

        if (data != null ) {
            for (int i = 0; i < data.size(); i++) {
                GiftsTable.GiftItem item = data.get(i);
                if ((needJudge || item.getWorldCoin() == 0) && !item.isHidden()) {
                    data1.add(data.get(i));
                }

            }
        }

        mAdapter = new GiftTableItemAdapter(getContext(), data1,canSendGift);
        recyclerView.setAdapter(mAdapter);
    }

    private boolean bIsGetGiftStatus;

    private void getData(boolean showErrorView) {
        GiftsTable table = Dictionary.INSTANCE.getGiftsTable();
        if (table != null && table.getGiftItems() != null && !table.getGiftItems().isEmpty()) {
            getUserGiftStatus(showErrorView);
        } else {
            getGiftsList(showErrorView);
        }
    }

    private void getGiftsList(final boolean showErrorView) {
        if (isGetGiftList) {
            return;
        }
        isGetGiftList = true;

        bottom_layout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(INVISIBLE);
        if (showErrorView) {
            noDataView.showType(NO_DATA_TYPE.LOADING);
        } else {
            noDataView.showType(NO_DATA_TYPE.NONE);
        }
        AppPreferences.setStoredDraft("");
        StartupDataLoader.getInstance().loadDictionary(new CallbackHub.ResultCallback() {
            @Override
            public void onFailure(String err) {
                isGetGiftList = false;
                showStatus(null);
            }

            @Override
            public void onSuccess(Object data) {
                setAdapter();
                isGetGiftList = false;
                getUserGiftStatus(showErrorView);
            }
        });
    }

    @Override
    public void onCharLengthChange(int length) {
        tv_length.setText(String.valueOf(MAX_LENGTH - length));
        if ((length > MAX_LENGTH)) {
            tv_length.setTextColor(ResourceHelper.getColor(R.color._FE4200));
        } else {
            tv_length.setTextColor(ThemeUtils.resolveContextAttr(getContext(),
                    R.attr.time_text_color).data);
        }
    }

    @Override
    public void onAtCharacterInput() {
    }

    private int toUserId;

    private BaseUser user;

    public void show(Activity activity, int workActionFrom, int workActionView,
                     int toUserId, BaseUser user) {
        mActivity = activity;
        this.toUserId = toUserId;
        this.user = user;
        this.workActionFrom = workActionFrom;
        this.workActionView = workActionView;

        word_parent_view.setVisibility(GONE);
        giftRootView.setVisibility(VISIBLE);
        initData();
        playEnterAnim();
    }
    private int workActionFrom;
    private int workActionView;

    private void checkToUserStatus() {
        if (user != null) {
            canSendGift = user.getCanReceiveFunds() == 1;
            if (mAdapter != null) {
                mAdapter.setUnlocked(canSendGift);
            }
        } else {
            ApiClient.getInstance()
                    .create(UserApi.class)
                    .getPersonBasic(toUserId, AppSession.currentUser.getId(), 0)
                    .enqueue(new ApiCallback<LoginUser>() {
                        @Override
                        public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {

                            LoginUser loginUser = response.body();
                            if (loginUser != null) {
                                user = loginUser;
                                canSendGift = user.getCanReceiveFunds() == 1;
                                if (mAdapter != null) {
                                    mAdapter.setUnlocked(canSendGift);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                        }
                    });
        }
    }

    private void initData() {
        if (curWork == null) {
            dismiss();
            return;
        }

        presenter = new NetPresenter(this);
        securityUtil = new WalletPayHelper(getContext());

        checkToUserStatus();
        getData(false);
    }

    public AtEditText getEditText() {
        return editText;
    }

    public void setData(Work curWork, boolean isCourse) {
        this.isCourse = isCourse;
        this.curWork = curWork;
    }

    private GiftsTable.GiftItem giftItem;
    public View getGiftRootView() {
        return giftRootView;
    }

    public interface GiveGiftViewEventListener {
        void onRequestFinished();
        void onGiveGiftStart(String GiftInfo);
        void onWordDialogClose();
        void onErrorCode(int errorCode);
        void onGiftSendSuccess(int workId,int hot,int giftId,String words, int goldCount);
    }



    public void dismiss() {
        playOutAnim();
    }

    private void playOutAnim() {
        Animation animation = giftRootView.getAnimation();
        if (animation != null) {
            animation.cancel();
            giftRootView.clearAnimation();
        }
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
        giftRootView.startAnimation(animation);

        Animation animation1 = rootView.getAnimation();
        if (animation1 != null) {
            animation1.cancel();
            rootView.clearAnimation();
        }

        animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.out_alphe);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                release();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation1);
    }

    private void release() {
        giftItem = null;
        mIsGiveItem = false;
        if (presenter!=null)
            presenter.destroy();

        setVisibility(GONE);
   }


    public void rootViewSizeChanged() {
        Rect rect = DeviceUtils.getRelativeRect(word_parent_view, this);
        Rect rect1 = DeviceUtils.getRelativeRect(give_gift_words_rootview, this);
        if (rect1.height() == 0) {
            rect1.top = 0;
            rect1.bottom = ScreenUtils.dpToPx(125);
        }

        int topMargin = (rect.height() - rect1.height()) / 2;
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) give_gift_words_rootview.getLayoutParams();
        params1.topMargin = topMargin - ScreenUtils.dpToPx(40);
        give_gift_words_rootview.setLayoutParams(params1);
        give_gift_words_rootview.requestLayout();
        give_gift_words_rootview.forceLayout();
        give_gift_words_rootview.setVisibility(View.VISIBLE);

        give_gift_words_rootview_centerY = rect1.centerY();
    }

    private void checkGiftType() {
        if (giftItem == null) return;

        if(mIsGiveItem){
            ToastHelper.showToast(R.string.giving_gift_plase_wait);
            return;
        }
        int hotCount = giftItem.getWorldCoin();
        boolean isFree = hotCount <= 0;
        if (isFree && giftItem.getId() == 1) {
            if (todayLastCount > 0) {
                checkSendGiftCounts(hotCount);
            } else {
                ToastHelper.showToast(R.string.out_of_flower);
            }
        } else {
            if (curWork != null ){
                BaseUser toUser = curWork.getUser();
                if (toUser != null) {
                    ArrayList<HHUser.UserPrivateItem> list = toUser.getProfile();
                    if ( list != null){
                        boolean isYouth = false;
                        for ( int i = 0; i < list.size(); i++){
                            HHUser.UserPrivateItem item = list.get(i);
                            if (item.getType() == 17) {
                                isYouth = StringCipher.decrypt("").equals(item.getVal());
                                break;
                            }
                        }
                        if (isYouth) {
                            ToastHelper.showToast(R.string.youth_cant_set_gift);
                            return;
                        }
                    }
                }
            }
            checkSendGiftCounts(hotCount);
        }
    }

    private void checkSendGiftCounts(final int hotCount) {
        ApiClient.getInstance().create(GiftApi.class)
                .getSendGiftCountForWork(AppSession.currentUser.getId(), curWork.getId())
                .enqueue(new ApiCallback<WatchAdForGiftResult>() {
                    @Override
                    public void onResponse(ApiCall<WatchAdForGiftResult> call, Response<WatchAdForGiftResult> response) {
                        boolean success = false;
                        WatchAdForGiftResult result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            if (result.getData() != null) {
                                success = true;
                                WatchAdForGiftResult.DataItem item = result.getData();
                                giveGift(hotCount, item.getCurrentCount()>=item.getCanIncrHotMaxCount());
                            }
                        }
                        if (!success) {
                            giveGift(hotCount, false);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<WatchAdForGiftResult> call, Throwable t) {
                        giveGift(hotCount, false);
                    }
                });
    }

    private void giveGift(final int count, boolean canGetFromVideo) {

        if (giftItem == null) return;

        BaseUser tuser = curWork.getUser();
        String cuid = AliasManager.getInstance().resolveAlias(tuser.getId(), tuser.getRealName());
        if (TextUtils.isEmpty(cuid)) {
            cuid = tuser.getRealName();
        }
        String msg;
        if (canGetFromVideo) {
            msg = ResourceHelper.getString(R.string.send_gift_out_of_for_add_hot);
        } else {
            msg = count <= 0 ? String.format(ResourceHelper.getString(
                    R.string.sure_give_free_gift),
                    cuid,
                    giftItem.getName())
                    : String.format(ResourceHelper.getString(
                    R.string.sure_give_gift),
                    count, cuid, giftItem.getName());
        }

        msgView.setText(msg);

        boolean isYouths = false;
        if (count > 0 && curWork != null) {
            BaseUser toUser = curWork.getUser();
            if (toUser != null) {
                ArrayList<HHUser.UserPrivateItem> list = toUser.getProfile();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        HHUser.UserPrivateItem item = list.get(i);
                        if (item.getType() == 17) {
                            isYouths = StringCipher.decrypt("").equals(item.getVal());
                            break;
                        }
                    }
                }
            }
        }
        if (isYouths) {
            tv_tips.setVisibility(VISIBLE);
        }

        tv_sure.setTag(count);

        editText.setHint(ResourceHelper.getString(R.string.share_words));
        editText.setAtText("");
        editText.setVisibility(AppSession.currentUser.getLevel() < 1 ? GONE : VISIBLE);
        tv_length.setVisibility(AppSession.currentUser.getLevel() < 1 ? GONE : VISIBLE);
        editText.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8), 0xFFF2F3F5));

        ((LinearLayout.LayoutParams) give_gift_words_rootview.getLayoutParams()).width =
                Math.min(ResourceHelper.getDimensionPixelSize(R.dimen.common_dialog_width), AppSession.screenWidth * 11 / 12);
        giftRootView.setVisibility(GONE);
        word_parent_view.setVisibility(VISIBLE);
        word_parent_view.post(new Runnable() {
            @Override
            public void run() {
                rootViewSizeChanged();
            }
        });
    }
    public boolean isWordDialogViewShow() {
        return word_parent_view != null && word_parent_view.getVisibility() == VISIBLE;
    }


    private void getUserGiftStatus(final boolean showErrorStatus) {
        if (bIsGetGiftStatus) return;
        bottom_layout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(INVISIBLE);
        bIsGetGiftStatus = true;
        if (showErrorStatus) {
            noDataView.showType(NO_DATA_TYPE.LOADING);
        } else {
            noDataView.showType(NO_DATA_TYPE.NONE);
        }
        ApiClient.getInstance().create(GiftApi.class)
                .getFreeGiftStatus(AppSession.currentUser.getId())
                .enqueue(new ApiCallback<FreeGiftStatusResult>() {
                    @Override
                    public void onResponse(ApiCall<FreeGiftStatusResult> call, Response<FreeGiftStatusResult> response) {
                        FreeGiftStatusResult result = response.body();
                        showStatus(result);
                        bIsGetGiftStatus = false;
                    }

                    @Override
                    public void onFailure(ApiCall<FreeGiftStatusResult> call, Throwable t) {
                        showStatus(null);
                        bIsGetGiftStatus = false;
                    }
                });
    }

    private void showStatus(FreeGiftStatusResult result) {
        if (result == null) {
            noDataView.showType(NO_DATA_TYPE.ERROR);
        } else {
            securityUtil.setWallet(result.getWallet());
            int walletCount = result.getWallet() == null ? 0 : result.getWallet()
                    .getBalance();
            todayLastCount = result.getTodayLastCount();
            coin_count_tv.setText(String.format(ResourceHelper
                            .getString(R.string.world_coin_count),
                    walletCount));
            free_flower_count_tv.setText(String.format(ResourceHelper
                            .getString(R.string.left_free_flower),
                    todayLastCount));

            recyclerView.setVisibility(VISIBLE);
            bottom_layout.setVisibility(VISIBLE);
            noDataView.showType(NO_DATA_TYPE.NONE);
        }
    }

    private void showFreeGiftDialog() {
        View freeGiftView = LayoutInflater.from(getContext()).inflate(R.layout.layout_free_flower,null);
        iv_count = freeGiftView.findViewById(R.id.iv_count);
        tv_retry = freeGiftView.findViewById(R.id.tv_retry);
        tv_retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hasGotFreeGift){
                    getFreeGift();
                }
            }
        });
        new CommonDialog.Builder(getContext())
                .setCustomView(freeGiftView)
                .setSureButton(R.string.ok, null)
                .setCanceledOnTouchOutside(false)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .create().show();
        checkHasGotFreeGift();
    }

    //检测是否已改领取的激励视频免费花
    private void checkHasGotFreeGift(){
        ApiClient.getInstance().create(GiftApi.class)
                .checkFreeGiftToday(AppSession.currentUser.getId())
                .enqueue(new ApiCallback<CheckVideoAdResult>() {
                    @Override
                    public void onResponse(ApiCall<CheckVideoAdResult> call, Response<CheckVideoAdResult> response) {
                        CheckVideoAdResult result = response.body();
                        if(result!=null && result.getStatus()==1){
                            String free = result.getData();
                            Logger.d(StringCipher.decrypt(""),
                                    StringCipher.decrypt("")+free);
                            if(!TextUtils.isEmpty(free)){
                                try{
                                    int canFree = Integer.parseInt(free);
                                    if(canFree==0){
                                        hasGotFreeGift = false;
                                        tv_retry.setVisibility(VISIBLE);
                                        iv_count.setVisibility(GONE);
                                    }else{
                                        tv_retry.setVisibility(GONE);
                                        iv_count.setVisibility(VISIBLE);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    return;
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<CheckVideoAdResult> call, Throwable t) {

                    }
                });
    }

    /**
     * 激励视频播放完成，增加免费花
     * @param count
     */
    public void getGiftSuccessFromAd(int count){
        todayLastCount=todayLastCount+count;
        free_flower_count_tv.setText(String.format(ResourceHelper
                .getString(R.string.left_free_flower),
            todayLastCount));
    }

    // 领取激励视频免费花
    private void getFreeGift(){
        StartupDataLoader.getInstance().loadGift(new CallbackHub.ResultCallback() {
            @Override
            public void onFailure(String err) {
                ToastHelper.showToast(R.string.free_gift_get_fail);
            }
            @Override
            public void onSuccess(Object data) {
                if(AppConstants.giftItem!=null && AppConstants.giftItem.isGetNow() ){
                    if(AppConstants.giftItem.isOverLimit()){
                        ToastHelper.showToast(R.string.free_gift_get_overLimit);
                    }else{
                        ToastHelper.showToast(R.string.free_gift_get_success);
                    }
                    AppConstants.giftItem = null;
                    checkHasGotFreeGift();
                }
            }
        });
    }

    public void hideWordDialogViewShow() {
        word_parent_view.setVisibility(GONE);
        giftRootView.setVisibility(VISIBLE);
        KeyboardUtil.hideKeyboard(editText);
    }

    public void onPhoneBind(TextBox box) {
        if (securityUtil != null && securityUtil.getWallet() != null) {
            securityUtil.getWallet().setIsPhoneSeted(true);
        }
    }

    public void onPaypwdSet(BoolFlag bf) {
        if (securityUtil != null && securityUtil.getWallet() != null) {
            securityUtil.getWallet().setIsPayPwdSeted(true);
        }
    }
}
