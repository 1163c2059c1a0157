package app.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

import app.state.AppState;

import app.crypto.StringCipher;

import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.LoginActivity;
import net.melteria.draw.activities.PreLoginActivity;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.OneKeyLoginHelper;

/**
 * 登录检查：未登录时跳转登录页。
 */
public class LoginGuard {

    public static boolean requireLogin(Activity activity) {
        if (!AppState.currentUser.hasLogin()) {
            PreLoginActivity.start(activity, -1);
            return true;
        }
        return false;
    }

    public static boolean requireLoginForResult(Activity activity, int requestCode) {
        return requireLoginWithHandler(activity, null, requestCode);
    }

    public static boolean requireLoginWithHandler(Activity activity, Handler handler, int requestCode) {
        if (!AppState.currentUser.hasLogin()) {
            PreLoginActivity.startForResult(activity, -1, requestCode);
            return true;
        }
        return false;
    }

    public static boolean requireLoginFragment(Fragment fragment, int requestCode) {
        if (!AppState.currentUser.hasLogin()) {
            PreLoginActivity.startForResult(fragment.getActivity(), -1, requestCode);
            return true;
        }
        return false;
    }

    public static boolean requireLoginWithCode(Activity activity, int requestCode) {
        if (!AppState.currentUser.hasLogin()) {
            PreLoginActivity.start(activity, requestCode);
            return true;
        }
        return false;
    }

    // 先尝试一键登录；5 秒未完成、失败或选择其他方式时改为打开登录页
    public static void startVerifyLogin(final Activity activity, final int resultCode, final Handler handler, final int requestCode) {
        if (AppState.currentUser.hasLogin()) return;
        final Runnable[] r = new Runnable[1];
        r[0] = new Runnable() {
            @Override
            public void run() {
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra(StringCipher.decrypt(""), resultCode);
                        activity.startActivityForResult(intent, requestCode);
                    }
                });
            }
        };
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).dismissBaseLoadingDialog();
                    }
                    r[0] = null;
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(StringCipher.decrypt(""), resultCode);
                    activity.startActivityForResult(intent, requestCode);
                }
            }, 5000);
        }
        OneKeyLoginHelper.startVerify(activity, new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult verifyResult) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (r[0] != null) {
                    LoginHelper.loginWithVerify(activity, verifyResult, new LoginHelper.LoginCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFailed(String msg) {

                        }

                        @Override
                        public void onSuccess(LoginResult result) {
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                                activity.finish();
                        }
                    });

                }
            }

            @Override
            public void onFailure(VerifyException e) {
                if (r[0] != null) {
                    r[0].run();
                }
            }

            @Override
            public void onOtherLogin() {
                if (r[0] != null) {
                    r[0].run();
                }
            }

            @Override
            public void onUserCanceled() {
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
            }
        });
    }
}
