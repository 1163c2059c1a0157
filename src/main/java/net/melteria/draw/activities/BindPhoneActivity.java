package net.melteria.draw.activities;

import callback.SmsEventHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.ZoneBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.IQueryFieldParam;
import net.melteria.draw.net.param.fieldParam.DeviceBindFieldParam;
import net.melteria.draw.net.param.queryParam.DeviceBindQueryParam;
import net.melteria.draw.net.param.security.DeviceBindParam;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.ZoneView;

import app.log.Logger;

import app.state.AppState;

import app.event.TextBox;

import app.database.ActivityStackManager;
import app.database.DraftDao;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback, ResultCallback<ResultBase> {


    private SmsEventHandler smsHandler;

    private int countdown = 60;

    private String oldPhone;
    private String oldZone;

    private String newPhone;
    private String smsCode;
    private boolean paypwdReset;
    private boolean finishWithResult = false;
    public static final String EXTRA_PAYPWD_RESET = StringCipher.decrypt("");
    public static final String EXTRA_RETURN_RESULT = StringCipher.decrypt("");
    @BindView(R.id.topbar)
    TopBar topBar;
    @BindView(R.id.inputLayout_phone)
    CompatibalTextInputLayut inputLayout_phone;
    @BindView(R.id.inputLayout_yanzhengma)
    CompatibalTextInputLayut inputLayout_yanzhengma;
    @BindView(R.id.button_resend)
    TextView button_resend;
    @BindView(R.id.button_next)
    Button button_next;
    @BindView(R.id.zone_view)
    ZoneView zoneView;
    @BindView(R.id.tv_not_bind)
    TextView tv_not_bind;
    public static int bindMode = 0;//0 正常绑定，1 更换手机号第一步，2 更换手机号第二步，4 可暂不绑定

    private String phone;

    private ProgressDialog progressDialog;

    private NetContract.Presenter presenter;

    @Override
    protected void initView() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        updatePhoneHint();
        inputLayout_phone.setEms(11);
        inputLayout_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        inputLayout_yanzhengma.setEms(4);
        inputLayout_yanzhengma.setHint(getString(R.string.sms_code));
        inputLayout_yanzhengma.setInputType(InputType.TYPE_CLASS_NUMBER);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.finishWithResult = getIntent().getBooleanExtra(EXTRA_RETURN_RESULT, false);
        }
        smsHandler = LoginHelper.createSmsEventHandler(this);
        presenter = new NetPresenter(this);
        if (bindMode == 0 || bindMode == 4) {
            topBar.setTitle(StringCipher.decrypt(""));
            if (bindMode == 4) {
                button_next.setText(ResourceHelper.getString(R.string.bind_phone));
                topBar.setNavigationIcon(null);
                tv_not_bind.setVisibility(View.VISIBLE);
            }
        } else if (bindMode == 1 || bindMode == 2) {
            topBar.setTitle(StringCipher.decrypt(""));
        }

        if (bindMode == 2) {
            oldPhone = getIntent().getStringExtra(StringCipher.decrypt(""));
            oldZone = getIntent().getStringExtra(StringCipher.decrypt(""));
        }

        paypwdReset = getIntent().getBooleanExtra(EXTRA_PAYPWD_RESET, false);
        if (bindMode == 2) {
            button_resend.setEnabled(true);
            button_resend.setText(getString(R.string.get_sms1));
        } else {
            long storedTimestampOfSmsCode = AppPreferences.getStoredTimestamp();
            long diff = System.currentTimeMillis() - storedTimestampOfSmsCode;
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + diff);

            if (diff > 60 * 1000 || diff <= 0) {
                button_resend.setEnabled(true);
                button_resend.setText(getString(R.string.get_sms1));
            } else {
                button_resend.setEnabled(false);
                countdown = 60 - (int) diff / 1000;
                button_resend.setText(StringCipher.decrypt("") + countdown + StringCipher.decrypt(""));
                startCountdown();
            }
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void bindListener() {
        zoneView.setOnClickListener(this);
        button_resend.setOnClickListener(this);
        tv_not_bind.setOnClickListener(this);
        button_next.setOnClickListener(this);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });
    }


    @Override
    public void onClick(View view) {
        Map<String, Object> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.zone_view:
                Intent intent = new Intent(this, ZoneActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.button_resend:
                if (bindMode == 0) {
                    map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                } else if (bindMode == 4) {
                    map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                } else if (bindMode == 1 || bindMode == 2) {
                    map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                }
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0, map);
                this.phone = inputLayout_phone.getEditText().getText().toString();
                if (!DeviceUtils.isValidFormat(zoneView.getZoneCode(), phone)) {
                    inputLayout_phone.setError(StringCipher.decrypt(""));
                } else {
                    inputLayout_phone.setError("");
                    LoginHelper.requestSmsCode(phone, zoneView.getZoneCode(), this, this);
                    if (!inputLayout_yanzhengma.getEditText().hasFocus()) {
                        inputLayout_yanzhengma.getEditText().requestFocus();
                    }
                }
                break;
            case R.id.button_next:
                String inputPhone = inputLayout_phone.getEditText().getText().toString();

                if (!DeviceUtils.isValidFormat(zoneView.getZoneCode(), inputPhone)) {
                    inputLayout_phone.setError(StringCipher.decrypt(""));
                    return;
                }
                inputLayout_phone.setError("");

                String inputCode = inputLayout_yanzhengma.getEditText().getText().toString();
                verifySmsAndBind(inputPhone, inputCode);
                break;
            case R.id.tv_not_bind:
                handleBackPress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            ZoneBean zoneBean = data.getParcelableExtra(StringCipher.decrypt(""));
            if (zoneBean != null) {
                zoneView.setZone(zoneBean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }


    private void verifySmsAndBind(final String phone, final String code) {
        LoginHelper.verifySmsCode(phone, code, zoneView.getZoneCode(), new LoginHelper.SmsCallback() {

            @Override
            public void onRequestStart() {
                progressDialog.setTitle(getString(R.string.sms_checking));
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                if (TextUtils.isEmpty(msg)) {
                    ToastHelper.show(getString(R.string.check_sms_fail), ToastHelper.ToastType.ERROR);
                } else {
                    ToastHelper.show(StringCipher.decrypt("") + msg, ToastHelper.ToastType.ERROR);
                }
            }

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                if (bindMode == 0 || bindMode == 4) {
                    newPhone = phone;
                    smsCode = code;
                    DeviceBindParam param = new DeviceBindParam();
                    param.setQueryParam(new DeviceBindQueryParam());
                    param.setFieldParam(new DeviceBindFieldParam("", "", phone, code, zoneView.getZoneCode()));
                    presenter.postQueryField(param);
                } else if (bindMode == 1) {
                    updatePhoneHint();
                    oldPhone = phone;
                    oldZone = code;
                    bindMode = 2;
                    countdown = 0;
                    inputLayout_phone.setHint(StringCipher.decrypt(""));
                    inputLayout_phone.setText("");
                    inputLayout_yanzhengma.setText("");
                    inputLayout_phone.requestFocus();

                } else if (bindMode == 2) {
                    newPhone = phone;
                    smsCode = code;
                    DeviceBindParam param = new DeviceBindParam();
                    param.setQueryParam(new DeviceBindQueryParam());
                    param.setFieldParam(new DeviceBindFieldParam(oldPhone, oldZone, newPhone, smsCode, zoneView.getZoneCode()));
                    presenter.postQueryField(param);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        handler.removeCallbacksAndMessages(null);
        SMSSDK.removeEventListener(smsHandler);
    }

    @Override
    public void onFail(IParam param, ApiException error) {
        if (error != null && error.getErrorCode() == 77) {
            return;
        }

        ToastHelper.show(ResourceHelper.getString(R.string.operation_fail) + (TextUtils.isEmpty(error.getMessage()) ? "" : StringCipher.decrypt("") + error
                .getMessage()), ToastHelper.ToastType.ERROR);


    }

    @Override
    public void onSuccess(IParam param, final ResultBase data) {
        switch (param.code()) {
            case 100001: {
                ToastHelper.show(R.string.operation_success, ToastHelper.ToastType.SUCCESS);
                DeviceBindFieldParam fieldParam = null;
                if (param instanceof DeviceBindFieldParam) {
                    fieldParam = (DeviceBindFieldParam) param;
                } else if (param instanceof DeviceBindParam) {
                    DeviceBindParam deviceBindParam = deviceBindParam = (DeviceBindParam) param;
                    IQueryFieldParam.IFieldParam tmpFieldParam = deviceBindParam.getFieldParam();
                    if (tmpFieldParam instanceof DeviceBindFieldParam) {
                        fieldParam = (DeviceBindFieldParam) tmpFieldParam;
                    }
                }
                if (fieldParam != null) {
                    String newPhone = fieldParam.getNewPhone();
                    String newZone = fieldParam.getNewZone();
                    String code = fieldParam.getNewCode();
                    //更改本地appState
                    AppState.currentUser.setPhone(newPhone);
                    AppState.currentUser.setZone(newZone);
                    if (AppState.wallet == null) {
                        AppState.wallet = new Wallet();
                    }
                    AppState.wallet.setIsPhoneSeted(true);
                    DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                    EventBus.getDefault().post(new TextBox(newPhone));

                    if (paypwdReset) {
                        Intent intent = new Intent(BindPhoneActivity.this, PaypwdResetActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), code);
                        intent.putExtra(StringCipher.decrypt(""), phone);
                        startActivity(intent);
                    }
                    if (finishWithResult) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
            break;
        }

    }

    private Handler handler = new Handler();
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                button_resend.setEnabled(true);
                button_resend.setText(getString(R.string.get_sms1));
            } else {
                button_resend.setText(StringCipher.decrypt("") + countdown + StringCipher.decrypt(""));
                startCountdown();
            }
        }
    };

    @Override
    public void onRequestStart() {
        countdown = 60;
        button_resend.setEnabled(false);
        startCountdown();
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }

    @Override
    public void onFailure(String msg) {
        showSendSmsFailure(msg);
    }

    @Override
    public void onSuccess() {
        showSendSmsSuccess();
    }

    private void showSendSmsFailure(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(getString(R.string.get_sms_fail) + (TextUtils.isEmpty(msg) ? "" : msg), ToastHelper.ToastType.ERROR);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // release now
                countdown = 0;
                countdownRunnable.run();
            }
        });
    }

    private void showSendSmsSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastHelper.show(getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                startCountdown();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.addEventListener(smsHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SMSSDK.removeEventListener(smsHandler);
    }

    private void returnToMain() {
        int size = ActivityStackManager.getInstance().activityStack.size();
        if (size > 1 && (size != 2 || ActivityStackManager.getInstance().activityStack.firstElement() instanceof MainActivity)) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    private void startCountdown() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void updatePhoneHint() {
        if (bindMode == 0 || bindMode == 4) {
            inputLayout_phone.setHint(StringCipher.decrypt(""));
        } else if (bindMode == 1) {
            inputLayout_phone.setHint(StringCipher.decrypt(""));
        } else if (bindMode == 2) {
            inputLayout_phone.setHint(StringCipher.decrypt(""));
        }
    }

    private void handleBackPress() {
        if (bindMode == 4) {
            new CommonDialog.Builder(mActivity).setMessage(R.string.not_bind_phone_tip)
                    .setSureButton(R.string.go_to_bind, null).setCancelButton(R.string.go_to_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToMain();
                }
            }).create().show();
        } else {
            finish();
        }

    }
}
