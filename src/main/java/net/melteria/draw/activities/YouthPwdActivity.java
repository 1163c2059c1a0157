package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.CheckEqualsProfileRet;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.VerificationCodeView;

import util.common.DensityUtil;

import app.collect.UserActions;

import app.state.AppState;
import app.state.ResultCallback;

import app.im.LoginManager;

import app.database.AppUsageTimer;

import event.AppEvent;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

import theme.DrawableFactory;
import theme.ThemeUtils;

public class YouthPwdActivity extends BaseActivity implements View.OnClickListener {
    private Button nextStepButton;
    private VerificationCodeView codeView;
    private TextView titleView;
    private View forgotPwdView;
    private View modifyPwdView;
    private View optIntroView;
    private int optType;
    private String firstCode;//第一次输入的密码

    private boolean isFromSetting;

    private boolean openFangchenmi;
    private boolean isVip;

    private final int requestCode = 0x20C;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        optType = intent.getIntExtra(StringCipher.decrypt(""), 1);
        firstCode = intent.getStringExtra(StringCipher.decrypt(""));
        isFromSetting = intent.getBooleanExtra(StringCipher.decrypt(""), false);
        openFangchenmi = intent.getBooleanExtra(StringCipher.decrypt(""), false);
        isVip = intent.getBooleanExtra(StringCipher.decrypt(""), true);
        if (optType == 2) {
            if (TextUtils.isEmpty(firstCode)) {
                finish();
            }
        }

        if (optType == 1) {
            titleView.setText(StringCipher.decrypt(""));
        } else if (optType == 2) {
            titleView.setText(StringCipher.decrypt(""));
        } else if (optType == 3) {
            titleView.setText(StringCipher.decrypt(""));
        } else if (optType == 4) {
            titleView.setText(StringCipher.decrypt(""));
        } else if (optType == 5) {
            titleView.setText(StringCipher.decrypt(""));
        }

        if (optType == 3 || optType == 5) {
            modifyPwdView.setVisibility(optType == 5 ? View.GONE : View.VISIBLE);
            forgotPwdView.setVisibility(View.VISIBLE);
        } else {
            modifyPwdView.setVisibility(View.GONE);
            forgotPwdView.setVisibility(View.GONE);
        }

        optIntroView.setVisibility(optType == 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        nextStepButton = findViewById(R.id.next_step);
        updateNextButton(false);
        codeView = findViewById(R.id.youth_codeView);
        codeView.resetStatus();
        titleView = findViewById(R.id.opt_name);
        optIntroView = findViewById(R.id.opt_intro);
        modifyPwdView = findViewById(R.id.modify_pwd);
        forgotPwdView = findViewById(R.id.forgot_pwd);
    }

    @Override
    protected void bindListener() {
        nextStepButton.setOnClickListener(this);
        codeView.setOnCompleteListener(new VerificationCodeView.CodeListener() {
            @Override
            public void onInputComplete(String code) {
                updateNextButton(true);
            }

            @Override
            public void onCodeEmpty() {
                updateNextButton(false);
            }

            @Override
            public void onClose() {
            }
        });

        modifyPwdView.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_youth_pwd);
    }

    @Override
    public boolean shouldCheckFangchenmi() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            AppState.currentUser.updateUserYouthMode(StringCipher.decrypt(""));
            EventDispatcher.getInstance().post(AppState.currentUser);

            AppUsageTimer.getInstance().resetAll();
            EventDispatcher.getInstance().post(new AppEvent(8));

            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(StringCipher.decrypt(""))
                    .setMessageGravity(Gravity.CENTER)
                    .setSureButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mainIntent = new Intent(YouthPwdActivity.this, openFangchenmi ? FangchenmiHintActivity.class : MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                String code = codeView.getCodes();
                if (TextUtils.isEmpty(code)) return;
                if (optType == 1) {
                    YouthPwdActivity.start(this, 2, code, isFromSetting, openFangchenmi, isVip);
                } else if (optType == 2) {
                    if (!code.equals(firstCode)) {
                        ToastHelper.show(StringCipher.decrypt(""));
                    } else {
                        //两次输入一致,提交密码
                        submitPassword(code, true);
                    }
                } else if (optType == 3 || optType == 4 || optType == 5) {
                    //验证密码
                    verifyPassword(code);
                }
                break;

            case R.id.modify_pwd:
                //修改密码
                YouthPwdActivity.start(this, 4, null, true, openFangchenmi, isVip);
                break;

            case R.id.forgot_pwd:
                YouthFindPwdActivity.start(this, requestCode);
                break;
        }
    }

    private void verifyPassword(String code) {
        if (submitting) {
            ToastHelper.showRes(R.string.submiting_data_please_wait, ToastHelper.ToastType.WARNING);
            return;
        }
        submitting = true;
        showBaseLoadingDialog();
        UserActions.checkProfileEquals(16, Md5Util.md5(code), new ResultCallback<ResultBase, String>() {
            @Override
            public void onFailure(String error) {
                submitting = false;
                dismissBaseLoadingDialog();
                if (!TextUtils.isEmpty(error)) {
                    ToastHelper.showMessage(error, ToastHelper.ToastType.ERROR);
                }
            }

            @Override
            public void onSuccess(ResultBase result) {
                submitting = false;
                boolean dismiss = true;
                if (!isFinishing() && result instanceof CheckEqualsProfileRet) {
                    if (((CheckEqualsProfileRet) result).isData()) {
                        if (optType == 4) {
                            //跳转到设置新密码
                            YouthPwdActivity.start(YouthPwdActivity.this, 1, null, true, openFangchenmi, isVip);
                            finish();
                        } else {
                            if (optType == 3) {
                                submitPassword(code, false);
                                dismiss = false;
                            } else if (optType == 5) {
                                AppUsageTimer.getInstance().stopAndSave();
                                //退出登录
                                SettingActivity.logout(YouthPwdActivity.this, false);
                            }
                        }
                    } else {
                        ToastHelper.show(StringCipher.decrypt(""));
                        if (codeView != null) {
                            codeView.resetStatus();
                        }
                    }
                }

                if (dismiss) {
                    dismissBaseLoadingDialog();
                }
            }
        });
    }

    private void updateNextButton(boolean enable) {
        nextStepButton.setEnabled(enable);
        if (enable) {
            nextStepButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8f), ThemeHelper.getThemeColor(this)));
            nextStepButton.setTextColor(0xFFFFFFFF);
        } else {
            nextStepButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(8f), ThemeUtils.resolveContextAttr(this, R.attr.big_divider).data));
            nextStepButton.setTextColor(ThemeUtils.resolveContextAttr(this, R.attr.time_text_color).data);
        }
    }

    private boolean submitting;

    private void submitPassword(String pwd, boolean showLoading) {
        if (submitting) {
            ToastHelper.showRes(R.string.submiting_data_please_wait, ToastHelper.ToastType.WARNING);
            return;
        }
        submitting = true;
        if (showLoading) {
            showBaseLoadingDialog();
        }
        ArrayList<Integer> cmds = new ArrayList<>();
        ArrayList<String> params = new ArrayList<>();
        String youthMode = StringCipher.decrypt("");
        if (optType == 2) {
            cmds.add(16);
            params.add(Md5Util.md5(pwd));
            if (isVip) {
                cmds.add(17);
            } else {
                cmds.add(72);
            }
            params.add(youthMode);
        } else if (optType == 3) {
            cmds.add(17);
            youthMode = StringCipher.decrypt("");
            params.add(youthMode);
        }
        final String type = youthMode;

        UserActions.reportBatch(cmds, params, new ResultCallback<ResultBase, String>() {
            @Override
            public void onFailure(String error) {
                submitting = false;
                dismissBaseLoadingDialog();
                if (!TextUtils.isEmpty(error)) {
                    ToastHelper.showMessage(error, ToastHelper.ToastType.ERROR);
                }
            }

            @Override
            public void onSuccess(ResultBase result) {
                submitting = false;
                dismissBaseLoadingDialog();
                AppState.currentUser.updateUserYouthMode(type);
                if (StringCipher.decrypt("").equals(type)) {
                    AppState.currentUser.updateUserYouthModeBuyVip(isVip ? StringCipher.decrypt("") : StringCipher.decrypt(""));
                } else {
                    AppState.currentUser.updateUserYouthModeBuyVip(StringCipher.decrypt(""));
                }
                EventDispatcher.getInstance().post(AppState.currentUser);
                if (isFinishing()) {
                    return;
                }
                String intro = null;
                if (optType == 3) {
                    intro = StringCipher.decrypt("");
                    AppUsageTimer.getInstance().resetAll();
                    EventDispatcher.getInstance().post(new AppEvent(8));
                } else if (optType == 2) {
                    if (isFromSetting) {
                        intro = StringCipher.decrypt("");
                    } else {
                        intro = StringCipher.decrypt("");
                        LoginManager.getInstance().logout();
                        AppUsageTimer.getInstance().resetAndSave();
                        EventDispatcher.getInstance().post(new AppEvent(8));
                    }
                }
                if (intro != null) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(YouthPwdActivity.this);
                    builder.setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setMessage(intro)
                            .setMessageGravity(Gravity.CENTER)
                            .setSureButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent mainIntent = new Intent(YouthPwdActivity.this, openFangchenmi ? FangchenmiHintActivity.class : MainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(mainIntent);
                                }
                            });
                    builder.create().show();
                }
            }
        });
    }

    public static void start(Context context, int type, String code, boolean fromSetting, boolean openFangchenmi, boolean vip) {
        Intent intent = new Intent(context, YouthPwdActivity.class);
        intent.putExtra(StringCipher.decrypt(""), type);
        if (code != null) {
            intent.putExtra(StringCipher.decrypt(""), code);
        }
        intent.putExtra(StringCipher.decrypt(""), fromSetting);
        intent.putExtra(StringCipher.decrypt(""), openFangchenmi);
        intent.putExtra(StringCipher.decrypt(""), vip);
        context.startActivity(intent);
    }
}
