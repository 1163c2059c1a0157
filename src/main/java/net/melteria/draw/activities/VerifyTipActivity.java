package net.melteria.draw.activities;

import callback.SmsEventHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.TopBar;

import util.common.DensityUtil;

import app.state.AppState;

import theme.DrawableFactory;

import app.crypto.StringCipher;

public class VerifyTipActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback {
    public static final String EXTRA_NEED_REGISTER = StringCipher.decrypt("");
    public static final String EXTRA_VERIFY_TYPE = StringCipher.decrypt("");
    private ProgressDialog progressDialog;
    private SmsEventHandler smsEventHandler;
    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_send_sms)
    TextView tv_send_sms;
    @BindView(R.id.tv_verify_type_other)
    TextView tv_verify_type_other;
    @BindView(R.id.tv_zone)
    TextView tv_zone;
    private int verifyType;
    private String phone = AppState.currentUser.getPhone();
    private boolean needRegister = true;

    private void openManualVerification() {
        ManualVerificationActivity.start(this);
    }

    private void goToRegister2() {
        Intent intent = new Intent(this, Register2Activity.class);
        intent.putExtra(StringCipher.decrypt(""), AppState.currentUser.getZone());
        intent.putExtra(StringCipher.decrypt(""), this.phone);
        intent.putExtra(StringCipher.decrypt(""), true);
        intent.putExtra(StringCipher.decrypt(""), this.needRegister);
        int verifyType = this.verifyType;
        if (verifyType == 2) {
            startActivity(intent);
        } else if (verifyType == 3) {
            startActivity(intent);
        } else if (verifyType == 4) {
            startActivity(intent);
        } else if (verifyType == 5) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onFailure(String msg) {
        ToastHelper.showToast(getString(R.string.get_sms_fail) + (TextUtils.isEmpty(msg) ? "" : msg), ToastHelper.ToastType.ERROR);
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        ToastHelper.showToast(getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.cancel();
        }
        goToRegister2();
    }

    @Override
    public void onRequestStart() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.setMessage(getString(R.string.getting_sms));
            this.progressDialog.show();
        }
    }

    @Override
    protected void bindListener() {
        this.tv_send_sms.setOnClickListener(this);
        this.tv_verify_type_other.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        this.smsEventHandler = LoginHelper.createSmsEventHandler(this);
        if (getIntent() != null) {
            this.verifyType = getIntent().getIntExtra(EXTRA_VERIFY_TYPE, 2);
            this.needRegister = getIntent().getBooleanExtra(EXTRA_NEED_REGISTER, true);
        }
        int verifyType = this.verifyType;
        if (verifyType == 2) {
            this.topBar.setTitle(ResourceHelper.getString(R.string.Resetting_passwords));
        } else if (verifyType == 4) {
            this.tv_desc.setText(StringCipher.decrypt(""));
        }
        if (this.verifyType == 4) {
            this.tv_verify_type_other.setText(StringCipher.decrypt(""));
        } else {
            this.tv_verify_type_other.setText(StringCipher.decrypt(""));
        }
        String zone = AppState.currentUser.getZone();
        this.tv_zone.setText(TextUtils.isEmpty(zone) ? "" : StringCipher.decrypt("") + zone);
    }

    @Override
    protected void initView() {
        this.phone = AppState.currentUser.getPhone();
        this.tv_send_sms.setBackground(
                DrawableFactory.solidRoundDrawable(
                        DensityUtil.dpToPx(8.0f),
                        ThemeHelper.getAccentColor(this)
                )
        );
        if (!TextUtils.isEmpty(this.phone)) {
            this.tv_phone.setText(
                    this.phone.replaceAll(
                            StringCipher.decrypt(""),
                            StringCipher.decrypt("")
                    )
            );
        } else {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            finish();
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_send_sms) {
            long storedTimestamp = AppPreferences.getStoredTimestamp();
            long currentTimeMillis = System.currentTimeMillis() - storedTimestamp;
            // Skip sending if the last SMS was requested within the past minute
            if (currentTimeMillis > 60000 || currentTimeMillis < 0) {
                LoginHelper.requestSmsCode(this.phone, AppState.currentUser.getZone(), this, this);
            } else {
                goToRegister2();
            }
            Map<String, Object> hashMap = new HashMap<>();
            int verifyType = this.verifyType;
            if (verifyType == 2) {
                hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            } else if (verifyType == 3) {
                hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            } else if (verifyType == 4) {
                hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            } else if (verifyType == 5) {
                hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
            }
            TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0d, hashMap);
        } else if (id == R.id.tv_verify_type_other) {
            openManualVerification();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.addEventListener(this.smsEventHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SMSSDK.removeEventListener(this.smsEventHandler);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_verify_tip);
    }
}
