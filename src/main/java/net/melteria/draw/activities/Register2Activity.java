package net.melteria.draw.activities;

import callback.SmsEventHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;

import app.log.Logger;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class Register2Activity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback {
    private final String phoneExtraKey = StringCipher.decrypt("");
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Register2Activity.this.countdownSeconds = Register2Activity.this.countdownSeconds-1;
            if (Register2Activity.this.countdownSeconds <= 0) {
                Register2Activity.this.resendButton.setEnabled(true);
                Register2Activity.this.resendButton.setText(StringCipher.decrypt(""));
                return;
            }
            Register2Activity.this.resendButton.setText(Register2Activity.this.countdownSeconds + StringCipher.decrypt(""));
            Register2Activity.this.startCountdown();
        }
    };
    private CompatibalTextInputLayut codeInputLayout;
    private String countryCode = StringCipher.decrypt("");
    private int countdownSeconds = 60;
    private Handler handler = new Handler();
    private Button registerButton;
    private TextView resendButton;
    private String phoneNumber;
    private ProgressDialog progressDialog;
    private boolean smsTypeFlag = true;
    private TextView tipsView;
    private TopBar topBar;
    private boolean youthFlag = true;
    private SmsEventHandler smsEventHandler;


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_register2);
    }

    @Override
    protected void initView() {
        this.topBar = (TopBar) findViewById(R.id.rl_top_content);
        this.tipsView = (TextView) findViewById(R.id.textView_tips);
        this.codeInputLayout = (CompatibalTextInputLayut) findViewById(R.id.inputLayout_yanzhengma);
        this.codeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.resendButton = (TextView) findViewById(R.id.button_resend);
        this.registerButton = (Button) findViewById(R.id.button_register);
        Drawable background =ThemeUtils.createRoundRectDrawable(this);
        registerButton.setBackground(background);
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        this.smsEventHandler = LoginHelper.createSmsEventHandler(this);
        if (getIntent() != null) {
            this.countryCode = getIntent().getStringExtra(StringCipher.decrypt(""));
            this.phoneNumber = getIntent().getStringExtra(this.phoneExtraKey);
            this.smsTypeFlag = getIntent().getBooleanExtra(StringCipher.decrypt(""), true);
            this.youthFlag = getIntent().getBooleanExtra(StringCipher.decrypt(""), true);
        }
        if (TextUtils.isEmpty(this.phoneNumber)) {
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }
        this.tipsView.setText(this.phoneNumber.replaceAll(StringCipher.decrypt(""), StringCipher.decrypt("")));
        int registerType = RegisterActivity.registerType;
        if (registerType == 1) {
            this.topBar.setTitle(StringCipher.decrypt(""));
        } else if (registerType == 2) {
            this.topBar.setTitle(ResourceHelper.getString(R.string.Resetting_passwords));
        } else if (registerType == 3) {
            this.topBar.setTitle(getString(R.string.wallet_set_paypwd));
        } else if (registerType == 4) {
            this.topBar.setTitle(StringCipher.decrypt(""));
        } else if (registerType == 5) {
            this.topBar.setTitle(StringCipher.decrypt(""));
        }
        // Resume the resend countdown if a code was requested within the last minute.
        long elapsed = System.currentTimeMillis() - AppPreferences.getStoredTimestamp();
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") +  elapsed);
        if (elapsed <= 60000 && elapsed > 0) {
            this.resendButton.setEnabled(false);
            this.countdownSeconds = 60 - ((int) elapsed) / 1000;
            this.resendButton.setText(this.countdownSeconds + StringCipher.decrypt(""));
            startCountdown();
            return;
        }
        this.resendButton.setEnabled(true);
        this.resendButton.setText(StringCipher.decrypt(""));
    }

    private void startCountdown() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.countdownTask, 1000);
    }

    @Override
    protected void bindListener() {
        this.topBar.setNavigationClickListener(null);
        this.resendButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       final int id = view.getId();
        if (id != R.id.button_register) {
            if (id == R.id.button_resend) {
                LoginHelper.requestSmsCode(this.phoneNumber, this.countryCode, this, this);
                Map<String, Object> hashMap = new HashMap<>();
                int registerType = RegisterActivity.registerType;
                if (registerType == 1) {
                    hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                } else if (registerType == 2) {
                    if (this.smsTypeFlag) {
                        hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                    } else {
                        hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                    }
                } else if (registerType == 3) {
                    hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                } else if (registerType == 4) {
                    hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                } else if (registerType == 5) {
                    hashMap.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                }
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0d, hashMap);
                return;
            }
            return;
        }
        this.codeInputLayout.setError("");
        final String code = this.codeInputLayout.getEditText().getText().toString();
        submitSmsCode(phoneNumber, code);
    }

    private void submitSmsCode(final String phone, final String code) {
        if (code.trim().equals("")){
            codeInputLayout.setError(getString(R.string.please_input_sms));
            return;
        }
        if (RegisterActivity.registerType == 1){
            submitRegisterCode(phone,code);
            return;
        }
        LoginHelper.verifySmsCode(phone, code, this.countryCode, new LoginHelper.SmsCallback() {
            
            @Override
            public void onFailure(final String msg) {
                Register2Activity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (Register2Activity.this.progressDialog != null) {
                            Register2Activity.this.progressDialog.dismiss();
                        }
                        if (TextUtils.isEmpty(msg)) {
                            ToastHelper.showWithType(Register2Activity.this.getString(R.string.check_sms_fail), ToastHelper.ToastType.ERROR);
                            return;
                        }
                        ToastHelper.showWithType(StringCipher.decrypt("") + msg, ToastHelper.ToastType.ERROR);
                    }
                });
            }

            
            @Override
            public void onRequestStart() {
                if (Register2Activity.this.progressDialog != null) {
                    Register2Activity.this.progressDialog.setMessage(StringCipher.decrypt(""));
                    Register2Activity.this.progressDialog.show();
                }
            }

        
            @Override
            public void onSuccess() {
                Register2Activity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (Register2Activity.this.progressDialog != null) {
                            Register2Activity.this.progressDialog.dismiss();
                        }
                        Intent intent = new Intent(Register2Activity.this, Register3Activity.class);
                        intent.putExtra(StringCipher.decrypt(""), Register2Activity.this.countryCode);
                        intent.putExtra(phoneExtraKey, phone);
                        intent.putExtra(StringCipher.decrypt(""), code);
                        int registerType = RegisterActivity.registerType;
                        if (registerType == 1) {
                            Register2Activity.this.startActivityForResult(intent, 100);
                        } else if (registerType == 2) {
                            Register2Activity.this.startActivityForResult(intent, 101);
                        } else if (registerType == 3) {
                            Intent resetIntent = new Intent(Register2Activity.this, PaypwdResetActivity.class);
                            resetIntent.putExtra(StringCipher.decrypt(""), code);
                            resetIntent.putExtra(phoneExtraKey, phone);
                            Register2Activity.this.startActivityForResult(resetIntent, 102);
                        } else if (registerType == 4) {
                            Intent bindIntent = new Intent(Register2Activity.this, BindPhoneActivity.class);
                            bindIntent.putExtra(StringCipher.decrypt(""), phone);
                            bindIntent.putExtra(StringCipher.decrypt(""), code);
                            BindPhoneActivity.bindMode = 2;
                            Register2Activity.this.startActivity(bindIntent);
                            Register2Activity.this.finish();
                        } else if (registerType == 5) {
                            YouthPwdActivity.start(Register2Activity.this.mActivity, 1, null, false, false, youthFlag);
                            Register2Activity.this.finish();
                        }
                    }
                });
            }
        });
    }


    private void  submitRegisterCode(final String phone, final String code){
       LoginHelper.verifySmsCode(phone, code, this.countryCode, new LoginHelper.SmsCallback() {
            @Override
            public void onSuccess() {
                Register2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Intent intent = new Intent(Register2Activity.this, Register3Activity.class);
                        intent.putExtra(StringCipher.decrypt(""), Register2Activity.this.countryCode);
                        intent.putExtra(phoneExtraKey,phone);
                        intent.putExtra(StringCipher.decrypt(""), code);
                        Register2Activity.this.startActivityForResult(intent, 100);
                    }
                });
            }

            @Override
            public void onRequestStart() {
                if (progressDialog != null) {
                    progressDialog.setMessage(StringCipher.decrypt(""));
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure(final String msg) {
                Register2Activity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (Register2Activity.this.progressDialog != null) {
                            Register2Activity.this.progressDialog.dismiss();
                        }
                        if (TextUtils.isEmpty(msg)) {
                            ToastHelper.show(Register2Activity.this.getString(R.string.check_sms_fail));
                            return;
                        }
                        ToastHelper.show(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (Register2Activity.this.progressDialog != null) {
                    Register2Activity.this.progressDialog.dismiss();
                }
                ToastHelper.showWithType(Register2Activity.this.getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                Register2Activity.this.startCountdown();
            }
        });
    }

    @Override
    public void onFailure(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append(Register2Activity.this.getString(R.string.get_sms_fail));
                sb.append(TextUtils.isEmpty(msg) ? "" : msg);
                ToastHelper.showWithType(sb.toString(), ToastHelper.ToastType.ERROR);
                if (Register2Activity.this.progressDialog != null) {
                    Register2Activity.this.progressDialog.dismiss();
                }
                Register2Activity.this.countdownSeconds = 0;
                Register2Activity.this.countdownTask.run();
            }
        });
    }

    @Override
    public void onRequestStart() {
        this.countdownSeconds = 60;
        startCountdown();
        this.resendButton.setEnabled(false);
        this.codeInputLayout.setError("");
        if (this.progressDialog != null) {
            this.progressDialog.setMessage(getString(R.string.getting_sms));
            this.progressDialog.show();
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, intent);
            finish();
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
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.removeEventListener(this.smsEventHandler);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        this.handler.removeCallbacksAndMessages(null);
    }
}
