package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.CheckMoneyBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.wallet.CheckMoneyParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.TopBar;

import app.state.AppState;

import app.collect.UserActions;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class GiftIncomeActivity extends BaseActivity implements ResultCallback<CheckMoneyBean> {
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_draw)
    TextView tv_draw;
    @BindView(R.id.view_layer_parent)
    FrameLayout view_layer_parent;

    NetContract.Presenter presenter;

    private CheckMoneyBean.DataBean moneyData;

    private static int withdrawRequestCode = 789;

    private void requestCheckMoney() {
        CheckMoneyParam param = new CheckMoneyParam();
        presenter.post(param);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_gift_income);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        requestCheckMoney();
    }

    @Override
    protected void initView() {
        int accent = ThemeHelper.getAccentColor(GiftIncomeActivity.this);
        final Drawable drawable = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0F), accent);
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
    }

    @Override
    public void onSuccess(IParam param, CheckMoneyBean json) {
        int method = param.code();
        if (method == 102001) {
            moneyData = json.getData();
            tv_count.setText(StringCipher.decrypt("") + moneyData.getmoney());
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == withdrawRequestCode) {
                requestCheckMoney();
            }
        }
    }

    @OnClick({R.id.tv_draw, R.id.rl_draw_history, R.id.rl_gift_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_gift_list:
                Intent intent = new Intent(this, WalletGiftListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_draw_history:
                Intent intent1 = new Intent(this, WithdrawHistoryActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_draw:
                Runnable withdrawRunnable = new Runnable() {
                    @Override
                    public void run() {
                        BaseUser user = AppState.currentUser;
                        boolean afterCutoff = UserActions.isDateAfter(user.getCreateTime());
                        int highlightColor = ResourceHelper.getColor(R.color._DA3A3A);
                        if (afterCutoff) {
                            if (UserActions.isVerifiedUser(user)) {
                                Intent intent = new Intent(mActivity, WithDrawActivity.class);
                                intent.putExtra(StringCipher.decrypt(""), moneyData);
                                intent.putExtra(StringCipher.decrypt(""), 1);
                                startActivityForResult(intent, withdrawRequestCode);
                            } else {
                                if (user.getFaceStatus() == 2 && user.getLevel() < 3) {
                                    ToastHelper.showRes(R.string.user_level_min3);
                                } else {
                                    CommonDialog.Builder builder = new CommonDialog.Builder(mActivity)
                                            .setTitle(R.string.hint);
                                    SpannableString spannableString = new SpannableString(
                                            ResourceHelper.getString(R.string.get_bonus_gift_tips));
                                    spannableString.setSpan(
                                            new ForegroundColorSpan(highlightColor), 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(
                                            new ForegroundColorSpan(highlightColor), 28, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setMessage(spannableString);

                                    if (user.getFaceStatus() == 2) {
                                        builder.setMiddleButton(R.string.got_it, (View.OnClickListener) null);
                                    } else {
                                        builder.setCancelButton(R.string.cancel, (View.OnClickListener) null)
                                                .setSureButton(R.string.goto_face_verify2, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        FaceVerifyActivity.start(GiftIncomeActivity.this, 1, false);
                                                    }
                                                });
                                    }

                                    builder.create().show();
                                }
                            }
                        } else {
                            if (user.getFaceStatus() == 2 && user.getAgeQualified() == 1) {
                                Intent intent = new Intent(mActivity, WithDrawActivity.class);
                                intent.putExtra(StringCipher.decrypt(""), moneyData);
                                intent.putExtra(StringCipher.decrypt(""), 1);
                                startActivityForResult(intent, withdrawRequestCode);
                            } else {
                                CommonDialog.Builder builder = new CommonDialog.Builder(mActivity)
                                        .setTitle(R.string.hint);
                                if (user.getFaceStatus() == 2) {
                                    SpannableString spannableString = new SpannableString(ResourceHelper.getString(R.string.withdraw_cant));
                                    spannableString.setSpan(new ForegroundColorSpan(highlightColor), 30, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setMessage(spannableString);
                                    builder.setMiddleButton(R.string.got_it, (View.OnClickListener) null);
                                } else {
                                    SpannableString spannableString = new SpannableString(ResourceHelper.getString(R.string.withdraw_need_faceverify));
                                    spannableString.setSpan(new ForegroundColorSpan(highlightColor), 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setMessage(spannableString);
                                    builder.setCancelButton(R.string.cancel, (View.OnClickListener) null)
                                            .setSureButton(R.string.goto_face_verify2, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    FaceVerifyActivity.start(GiftIncomeActivity.this, 1, false);
                                                }
                                            });
                                }
                                builder.create().show();
                            }
                        }
                    }
                };
                withdrawRunnable.run();
                break;
        }
    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
