package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BindPhoneActivity;
import net.melteria.draw.activities.RegisterActivity;
import net.melteria.draw.activities.VerifyTipActivity;
import net.melteria.draw.activities.WalletActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.net.bean.SecurityBean;
import net.melteria.draw.view.VerificationCodeView;

import app.api.WorkApi;
import app.callback.VoidResultListener;
import app.collect.UserActions;
import app.crypto.StringCipher;
import app.database.ApiClient;
import http.ApiCall;
import http.ApiCallback;
import app.state.AppState;

import retrofit2.Response;

public class WalletPayHelper {

    private AlertDialog dialog;
    private Wallet wallet;
    private VerificationCodeView codeView;
    private final Context context;

    public WalletPayHelper(Context context) {
        this.context = context;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public int getBalance() {
        return wallet == null ? 0 : wallet.getBalance();
    }

    public boolean isLoggedIn() {
        return AppState.currentUser.getTokeninfo().getLoginType() != -1;
    }

    public interface PayCallback {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    public void fetchWallet(UserActions.BalanceCallback callback) {
        UserActions.fetchWallet(AppState.currentUser.getId(), callback);
    }

    public void checkFaceVerified(PayCallback listener) {
        List<String> list = new ArrayList<>();
        list.add(StringCipher.decrypt(""));
        ApiClient.getInstance().create(WorkApi.class)
                .getSafeInfo(AppState.currentUser.getId(), list)
                .enqueue(new ApiCallback<SecurityBean>() {
                    @Override
                    public void onFailure(ApiCall<SecurityBean> call, Throwable t) {
                        if (listener != null)
                            listener.onError(-1, StringCipher.decrypt("") + t.getMessage());
                    }

                    @Override
                    public void onResponse(ApiCall<SecurityBean> call, Response<SecurityBean> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            SecurityBean.DataBean dataBean = response.body().getData();
                            if (listener != null)
                                if (dataBean.getFaceStatus() != 2) {
                                    listener.onError(0, "");
                                } else {
                                    listener.onSuccess();
                                }
                        } else {
                            if (listener != null)
                                listener.onError(-1, StringCipher.decrypt(""));
                        }
                    }
                });

    }

    /**
     * @return 1需要绑定验证码 0没有权限 2权限通过
     */
    public int checkPayState(int payPrice, boolean payGift, int count, boolean isGift) {
        if (wallet == null) {
            return 0;
        }
        //余额不足
        if (payPrice > getBalance()) {
            showCoinLeakDialog();

            return 0;
        }

        int loginType = AppState.currentUser.getTokeninfo().getLoginType();
        if (loginType != 1 && loginType != 2 && !wallet.isIsPhoneSeted() && !isGift) {
            return 1;
        }

        //是否绑定手机
        if (!wallet.isIsPhoneSeted()) {
            showBindPhoneDialog();
            return 0;
        }

        //是否设置支付密码
        if (!wallet.isIsPayPwdSeted()) {
            showPwdDialogDefault(54);
            return 0;
        }

        return 2; //需要支付密码
    }

    public void showCoinLeakDialog() {
        new CommonDialog.Builder(context)
                .setMessage(context.getString(R.string.coin_leak))
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WalletActivity.class);
                        context.startActivity(intent);
                    }
                }).create().show();
    }

    public void loadWalletThen(VoidResultListener listener) {
        if (AppState.wallet != null) {
            runIfPhoneBound(listener);
            return;
        }
        fetchWallet(new UserActions.BalanceCallback() {
            @Override
            public void onFailure() {
                if (listener != null) listener.onError();
                ToastHelper.show(StringCipher.decrypt(""));
            }

            @Override
            public void onSuccess(Wallet info) {
                if (info != null) {
                    AppState.wallet = info;
                    WalletPayHelper.this.wallet = info;
                    runIfPhoneBound(listener);
                } else {
                    if (listener != null) listener.onError();
                    ToastHelper.show(StringCipher.decrypt(""));
                }
            }
        });
    }

    public void checkCommentPermission(VoidResultListener listener) {
        if (AppState.currentUser.getLevel() < 1) {
            new CommonDialog.Builder(context)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.need_level1_to_send_comment)
                    .setMiddleButton(R.string.got_it, null)
                    .create().show();
            return;
        }
        if (AppState.wallet != null) {
            runIfPhoneBound(listener);
            return;
        }
        fetchWallet(new UserActions.BalanceCallback() {
            @Override
            public void onFailure() {
                ToastHelper.show(StringCipher.decrypt(""));
            }

            @Override
            public void onSuccess(Wallet info) {
                if (info != null) {
                    AppState.wallet = info;
                    WalletPayHelper.this.wallet = info;
                    runIfPhoneBound(listener);
                } else {
                    ToastHelper.show(StringCipher.decrypt(""));
                }
            }
        });
    }

    private void runIfPhoneBound(VoidResultListener listener) {
        if (!AppState.wallet.isIsPhoneSeted()) {
            if (listener != null) listener.onError();
            showBindPhoneDialog();
            return;
        }
        if (listener != null) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResultSuccess();
                    }
                });
            } else {
                listener.onResultSuccess();
            }
        }
    }

    public void showPwdDialogDefault(int type) {
        showPwdDialog(type, null);
    }

    public void showPwdDialog(int type, VoidResultListener listener) {
        new CommonDialog.Builder(context)
                .setMessage(54 == type ? R.string.pwd_unset : R.string.bonus_pwd_error)
                .setCancelable(false)
                .setSureButton(54 == type ? R.string.pwd_set : R.string.pwd_forget, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCodeDialog();
                        if (listener != null) {
                            listener.onResultSuccess();
                        }
                        Intent intent = new Intent(context, VerifyTipActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), 3);
                        RegisterActivity.registerType = 3;
                        context.startActivity(intent);
                    }
                })
                .setCancelButton(54 == type ? R.string.cancel : R.string.retry, null)
                .setMessageGravity(Gravity.CENTER)
                .create().show();
    }

    public void showCodeDialog(int payPrice, boolean isCancelable, VerificationCodeView.CodeListener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_bonus_pwd, null, false);
        dialog = new AlertDialog.Builder(context, R.style.DialogThemeRoundCorner)
                .setCancelable(isCancelable)
                .setView(dialogView).create();
        dialog.show();
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeView.hideSoftInput();
                if (listener != null) listener.onClose();
                dialog.dismiss();
            }
        });
        TextView tvCount = (TextView) dialogView.findViewById(R.id.tv_count);
        tvCount.setText(String.valueOf(payPrice));
        TextView tvTotal = (TextView) dialogView.findViewById(R.id.tv_total);
        tvTotal.setText(String.format(context.getString(R.string.sjb_remain), getBalance()));

        codeView = (VerificationCodeView) dialogView.findViewById(R.id.vc_codeView);
        codeView.setOnCompleteListener(listener);
        codeView.post(new Runnable() {
            @Override
            public void run() {
                codeView.showSoftInput();
            }
        });
    }

    public void resetCodeView() {
        if (codeView != null) {
            codeView.resetStatus();
        }
    }

    public void dismissCodeDialog() {
        if (dialog != null) {
            codeView.hideSoftInput();
            dialog.dismiss();
        }
    }

    public void showBindPhoneDialog() {
        new CommonDialog.Builder(context)
                .setMessage(ResourceHelper.getString(R.string.not_bind_phone))
                .setCancelButton(R.string.cancel, null)
                .setSureButton(StringCipher.decrypt(""), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), false);
                        BindPhoneActivity.bindMode = 0;
                        context.startActivity(intent);
                    }
                })
                .create().show();
    }
}
