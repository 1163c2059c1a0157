/*
 * Runs the first step of the sign-up, password-reset and payment-password flows: it takes a phone
 * number and zone, requests an SMS code and opens Register2Activity. The static registerType, read
 * here and by Register3Activity, selects the title, the request code and the analytics value. The
 * SMS SDK calls back through the LoginHelper.SmsCallback methods. Its listener is added in
 * onResume and removed in onStop. When a later step returns RESULT_OK, this activity finishes with
 * the chosen zone and passes on any flag from that step.
 */
package net.melteria.draw.activities;

import callback.SmsEventHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.model.ZoneBean;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.PrivacyPolicyHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.ZoneView;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback {
    private TopBar topBar;
    private ZoneView zoneView;
    private CompatibalTextInputLayut phoneInput;
    private View nextButton;
    private CheckBox privacyCheckBox;
    private TextView privacyText;
    private ProgressDialog progressDialog;
    private SmsEventHandler smsEventHandler;
    private String phone;

    /**
     * Called when the SMS request begins. The dialog is created in initView, so the null check
     * covers only calls that arrive earlier.
     */
    @Override
    public void onRequestStart() {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.getting_sms));
            progressDialog.show();
        }
    }

    /**
     * A sent code moves straight on to the next step. goToRegister2 itself switches to the UI
     * thread.
     */
    @Override
    public void onSuccess() {
        goToRegister2();
    }

    /**
     * The work is posted to the UI thread, so the toast and dialog can be handled from any calling
     * thread. A null or empty SDK message leaves only the fixed failure text.
     */
    @Override
    public void onFailure(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(getString(R.string.get_sms_fail) + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg),
                        ToastHelper.ToastType.ERROR);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes the dialog and starts Register2Activity with the phone, the zone code and a false
     * flag. The work is posted to the UI thread because the SMS callback and onClick both call
     * this method.
     */
    private void goToRegister2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
                intent.putExtra(StringCipher.decrypt(""), phone);
                intent.putExtra(StringCipher.decrypt(""), zoneView.getZoneCode());
                intent.putExtra(StringCipher.decrypt(""), false);
                // The request code follows the flow type: 1 gives 100, 2 gives 101 and 3 gives
                // 102. Any other type starts nothing and leaves the dialog closed.
                // onActivityResult handles all these codes the same way.
                if(registerType==1){
                    startActivityForResult(intent, 100);
                }else if(registerType==2){
                    startActivityForResult(intent, 101);
                }else if(registerType ==3){
                    startActivityForResult(intent, 102);
                }
            }
        });
    }

    /**
     * 1：注册，2：重置密码，3：设置支付密码
     * */
    public static int registerType=1;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.rl_top_content);
        zoneView = (ZoneView)findViewById(R.id.zone_view);

        phoneInput = (CompatibalTextInputLayut) findViewById(R.id.editText_PhoneNum);
        phoneInput.setHint(StringCipher.decrypt(""));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.getEditText().setEms(11);

        nextButton = findViewById(R.id.button_next);
        Drawable bg =  ThemeUtils.createRoundRectDrawable(this);
        nextButton.setBackground(bg);

        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
        }

        privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        privacyText = (TextView) findViewById(R.id.tv_privacy);
        PrivacyPolicyHelper tipHelper = new PrivacyPolicyHelper(this);

        // LinkMovementMethod makes the links in the privacy tip text clickable.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(tipHelper.buildTipWithLink(StringCipher.decrypt("")));
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
        zoneView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The SMS event handler is built here, before onResume registers it with SMSSDK. The zone
        // picker is hidden only for plain sign-up.
        smsEventHandler = LoginHelper.createSmsEventHandler(this);

        if(registerType==1){
            zoneView.setVisibility(View.GONE);
            topBar.setTitle(StringCipher.decrypt(""));
        }else if(registerType==2){
            zoneView.setVisibility(View.VISIBLE);
            topBar.setTitle(ResourceHelper.getString(R.string.Resetting_passwords));
        }else if(registerType == 3){
            zoneView.setVisibility(View.VISIBLE);
            topBar.setTitle(getString(R.string.wallet_set_paypwd));
            phoneInput.setHint(StringCipher.decrypt(""));
        }
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
            if(vid==(R.id.button_next)){
                phone = phoneInput.getEditText().getText().toString();
                // Checks the number against the currently selected zone code. An invalid number
                // shows an error on the field and nothing is sent.
                if (DeviceUtils.isValidFormat(zoneView.getZoneCode(), phone)) {
                    // Without consent to the privacy policy the click stops before any request or
                    // dialog.
                    if(!privacyCheckBox.isChecked()) {
                        //请阅读并同意隐私协议
                        ToastHelper.show(getString(R.string.policy_reject_tip), ToastHelper.ToastType.WARNING);
                        return;
                    }


                        progressDialog.setMessage(StringCipher.decrypt(""));
                        progressDialog.show();
                        long lastSmsTimeInterval = AppPreferences.getStoredTimestamp();
                        long current = System.currentTimeMillis();
                        // 如果不超过1min则不发, computed interval need be in [0,60000]
                        if(current - lastSmsTimeInterval>60000||current - lastSmsTimeInterval<0) {
                            LoginHelper.requestSmsCode(phone, zoneView.getZoneCode(), this, this);
                        }else {
                            goToRegister2();
                        }

                        // Records an analytics event with one map entry that depends on the flow
                        // type. It is sent whether or not an SMS was requested.
                        Map<String, Object> map=new HashMap<>();
                        if(registerType==1) {
                            map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                        }else if(registerType==2) {
                            map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                        }else if(registerType==3) {
                            map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                        }
                        TalkingDataSDK.onEvent(this, StringCipher.decrypt(""),0,map);

                } else {
                    phoneInput.setError(StringCipher.decrypt(""));
                }
            }else if(vid==(R.id.zone_view)){
                // Request code 0 marks the zone picker. onActivityResult uses it to tell a zone
                // choice apart from a finished flow step.
                startActivityForResult(new Intent(RegisterActivity.this,
                        ZoneActivity.class), 0);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            if (requestCode == 0) {
                ZoneBean zoneData = (ZoneBean) data.getParcelableExtra(StringCipher.decrypt(""));
                if (zoneData != null) {
                    zoneView.setZone(zoneData);
                }
            }else{
                    Intent intent = new Intent();
                    intent.putExtra(StringCipher.decrypt(""), zoneView.getZone());
                    // Passes on the boolean flag from the later step, such as the one
                    // Register3Activity sets on status 14, only when it is present.
                    if(data!=null&&data.hasExtra(StringCipher.decrypt(""))){
                        intent.putExtra(StringCipher.decrypt(""),data.getBooleanExtra(StringCipher.decrypt(""),false));
                    }
                    setResult(RESULT_OK, intent);
                    RegisterActivity.this.finish();

            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.addEventListener(smsEventHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SMSSDK.removeEventListener(smsEventHandler);
    }
}
