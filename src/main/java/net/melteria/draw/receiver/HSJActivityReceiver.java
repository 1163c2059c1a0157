package net.melteria.draw.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import java.lang.ref.WeakReference;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.MPRoomListActivity;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.activities.ReplayActivity;
import net.melteria.draw.activities.SMSVerifyActivity;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.MultiRoomShareData;
import net.melteria.draw.model.result.MPRoomInfoResult;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;

import app.state.AppState;

import app.database.ActivityStackManager;
import app.database.ApiClient;

import app.api.RoomApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

/**
 * Activity内部广播接收器,处理定制化问题
 */
public class HSJActivityReceiver extends BroadcastReceiver {
    public static final String reLoginAction = StringCipher.decrypt("");
    public static final String joinRoomAction = StringCipher.decrypt("");
    public static final String smsVerifyAction = StringCipher.decrypt("");
    public static final String tokenExtra = StringCipher.decrypt("");
    public static final String roomInfoExtra = StringCipher.decrypt("");
    public static final String messageExtra = StringCipher.decrypt("");
    private boolean joinDialogShowing = false;

    private boolean isPaintingOrReplaying() {
        //如果此时正在画图或回放，弹窗提示并拦截
        for (Activity activity : ActivityStackManager.getInstance().activityStack) {
            if (activity instanceof PaintActivity && !activity.isFinishing()) {
                new CommonDialog.Builder(activity)
                        .setMessage(R.string.cant_join_room_when_painting)
                        .setSureButton(R.string.got_it, null)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setMessageGravity(Gravity.CENTER)
                        .create().show();

                return true;
            } else if (activity instanceof ReplayActivity && !activity.isFinishing()) {
                new CommonDialog.Builder(activity)
                        .setMessage(R.string.cant_join_room_when_replay)
                        .setSureButton(R.string.got_it, null)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setMessageGravity(Gravity.CENTER)
                        .create().show();

                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) context;
            String action = intent.getAction();
            if (reLoginAction.equals(action)) {
                //登录状态失效，需要重新登录
                if (AppState.currentUser.hasLogin() && !baseActivity.mIsShowLoginStateErrorDialog) {
                    String token = intent.getStringExtra(tokenExtra);
                    if (!TextUtils.isEmpty(token) && AppState.currentUser.getTokeninfo() != null && token.equals(AppState.currentUser.getTokeninfo().getToken())) {
                        baseActivity.mIsShowLoginStateErrorDialog = true;
                        new CommonDialog.Builder(baseActivity)
                                .setMessage(R.string.need_re_login)
                                .setMessageGravity(Gravity.CENTER)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setSureButton(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseActivity.mIsShowLoginStateErrorDialog = false;
                                        //退出登陆
                                        SettingActivity.logout(baseActivity, true);
                                    }
                                }).create().show();
                    }
                }
            } else if (joinRoomAction.equals(action)) {
                if (isPaintingOrReplaying()) {
                    return;
                }


                if (joinDialogShowing) {
                    return;
                }

                //加入房间请求
                final MultiRoomShareData shareData = intent.getParcelableExtra(roomInfoExtra);
                if (shareData != null) {
                    if (shareData.getNick() == null) {
                        shareData.setNick("");
                    }
                    CommonDialog.Builder builder = new CommonDialog.Builder(baseActivity);
                    String text = baseActivity.getString(R.string.sure_join_room);
                    int start = text.indexOf(StringCipher.decrypt(""));
                    text = String.format(text, shareData.getNick());
                    SpannableString spannable = new SpannableString(text);
                    spannable.setSpan(new ForegroundColorSpan(ThemeHelper.getAccentColor(baseActivity)), start, start + shareData.getNick().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    joinDialogShowing = true;
                    CommonDialog dialog = builder.setMessage(spannable)
                            .setMessageGravity(Gravity.CENTER)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setSureButton(R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isPaintingOrReplaying()) {
                                        return;
                                    }
                                    ((BaseActivity) context).showBaseLoadingDialog();
                                    ApiClient.getInstance().create(RoomApi.class).getRoomInfo(shareData.getRoomId(), AppState.currentUser.getId()).enqueue(new ApiCallback<MPRoomInfoResult>() {
                                        @Override
                                        public void onFailure(ApiCall<MPRoomInfoResult> call, Throwable t) {
                                            ToastHelper.showToast(StringCipher.decrypt(""));
                                            ((BaseActivity) context).dismissBaseLoadingDialog();
                                        }

                                        @Override
                                        public void onResponse(ApiCall<MPRoomInfoResult> call, Response<MPRoomInfoResult> response) {
                                            boolean sucess = false;
                                            MPRoomInfoResult result = response.body();
                                            if (result != null) {
                                                MPRoomInfoResult.MPRoomInfo info = result.getData();
                                                if (info != null) {
                                                    sucess = true;
                                                    MPRoomListActivity.joinRoom(info.getPaintVersion(), shareData.getRoomId(), info.getGroupId(), new WeakReference<Activity>(baseActivity), shareData.getPwd(), info.getCanvasType(), info.getWidth(), info.getHeight(), true);
                                                }
                                            }
                                            if (!sucess) {
                                                ToastHelper.showToast(StringCipher.decrypt(""));
                                                ((BaseActivity) context).dismissBaseLoadingDialog();
                                            }
                                        }
                                    });
                                }
                            }).setCancelButton(R.string.cancel, null).create();

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            joinDialogShowing = false;
                        }
                    });

                    dialog.show();
                }
            } else if (smsVerifyAction.equals(action)) {
                if (baseActivity.mIsShowLoginStateErrorDialog) {
                    return;
                }

                String message = intent.getStringExtra(messageExtra);
                //短信验证
                if (!TextUtils.isEmpty(message)) {
                    baseActivity.mIsShowLoginStateErrorDialog = true;
                    new CommonDialog.Builder(baseActivity)
                            .setMessage(message)
                            .setMessageGravity(Gravity.CENTER)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setSureButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseActivity.mIsShowLoginStateErrorDialog = false;
                                    //进入短信验证界面
                                    SMSVerifyActivity.startSMSVerify(context);
                                }
                            }).create().show();
                }
            }
        }
    }
}
