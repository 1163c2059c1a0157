/*
 * Runs the last step of the sign-up and password-reset flows: it collects a password typed twice,
 * checks it and sends it to the server. The intent carries the SMS code, zone code and phone, and
 * RegisterActivity.registerType picks the branch. Type 1 calls registerWithPassword and type 2
 * calls resetPassword, each with the MD5 of the trimmed password. Both calls share the progress
 * dialog made in initView. On a status of 1, both requests store the phone and password in
 * LoginActivity's static fields, return RESULT_OK and close this screen. The two eye icons switch
 * their password fields between masked and plain text.
 */
package net.melteria.draw.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.RegisterResult;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.TopBar;

import app.util.AppInfo;

import app.state.AppState;

import app.database.ApiClient;

import app.api.UserApi;

import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class Register3Activity extends BaseActivity implements  View.OnClickListener  {

    private TopBar topBar;
    private CompatibalTextInputLayut nickLayout,pwdLayout1,pwdLayout2;
    private Button registerButton;
    private ImageView showPsw1,showPsw2;
    private String smsCode,zoneCode,phone;
    private ProgressDialog progressDialog;

    /**
     * Sends the registration request on a background call. The dialog is shown before enqueue and
     * must be dismissed on every callback path, or it stays on screen. The zoneCode and smsCode
     * fields from initData are read here, so initData must have run first.
     */
    private  void submitRegister(final String name,String phone,final  String psw){

        progressDialog.setMessage(StringCipher.decrypt(""));
        progressDialog.show();
        // Joins the device model and OS version around a separator into one device description
        // string for the server.
        String deviceInfo = AppInfo.getDeviceModel() + StringCipher.decrypt("") + AppInfo.getOsVersion();
        // Although stored as versionCode, this holds the app's version name as returned by
        // DeviceUtils.getVersionName.
        String versionCode = DeviceUtils.getVersionName(this);
        // Only the MD5 digest of the password goes over the network. The raw value stays local for
        // LoginActivity.savedCode.
        String pwdEncode = Md5Util.md5(psw);
        // AppState.shareText is sent along with the form values as the last argument of the
        // request.
        ApiClient.getInstance().create(UserApi.class).registerWithPassword(name, phone,zoneCode, pwdEncode, smsCode, deviceInfo, versionCode,AppState.shareText).enqueue(new ApiCallback<RegisterResult>() {
            @Override
            public void onFailure(ApiCall<RegisterResult> call, Throwable e) {
                progressDialog.dismiss();
                ToastHelper.show(StringCipher.decrypt("") + e.getMessage(), ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onResponse(ApiCall<RegisterResult> call, Response<RegisterResult> response) {
                RegisterResult registerResult= response.body();
                // A null body, such as from a non-2xx response, never counts as success; only a
                // body whose status equals 1 does. On success, the phone and plain password are
                // stored on LoginActivity before finishing with RESULT_OK, and the return skips
                // the error handling below.
                if(registerResult!=null&&registerResult.getStatus()== 1){
                    LoginActivity.savedPhone=phone;
                    LoginActivity.savedCode=psw;
                    progressDialog.dismiss();
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                progressDialog.dismiss();
                // Status 77 closes the dialog with no toast and keeps this screen open.
                if(registerResult!=null && registerResult.getStatus() == 77){
                    return;
                }
                // When the body is null, errMsg stays empty and the toast shows only its fixed
                // prefix. Otherwise the server's msg follows a second prefix.
                String errMsg =  registerResult==null?"":StringCipher.decrypt("")+registerResult.getMsg();
                ToastHelper.show(StringCipher.decrypt("")+ errMsg, ToastHelper.ToastType.ERROR);
                // Status 14 shows the error toast and then also finishes with RESULT_OK. It adds a
                // true boolean extra that RegisterActivity copies into its own result.
                if(registerResult!=null&&registerResult.getStatus()==14){
                    Intent intent = new Intent();
                    intent.putExtra(StringCipher.decrypt(""),true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Resets the password for an existing account, with the same dialog handling as
     * submitRegister. AppState.currentUser must be non-null here because getId() is called on it
     * to build the request.
     */
    private void submitResetPassword(final String phone,final  String psw){
        progressDialog.setMessage(StringCipher.decrypt(""));
        progressDialog.show();
        String pwdEncode = Md5Util.md5(psw);
        ApiClient.getInstance().create(UserApi.class).resetPassword(AppState.currentUser.getId(),phone,smsCode,pwdEncode,zoneCode).enqueue(new ApiCallback<RegisterResult>() {
            @Override
            public void onFailure(ApiCall<RegisterResult> call, Throwable e) {
                progressDialog.dismiss();
                ToastHelper.show(StringCipher.decrypt("") + e.getMessage(), ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onResponse(ApiCall<RegisterResult> call, Response<RegisterResult> response) {
                RegisterResult registerResult= response.body();
                // Success handling matches submitRegister. This path has no status-14 branch, so
                // every other non-77 failure keeps the screen open.
                if(registerResult!=null&&registerResult.getStatus()== 1){
                    LoginActivity.savedPhone=phone;
                    LoginActivity.savedCode=psw;
                    progressDialog.dismiss();
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                progressDialog.dismiss();
                if(registerResult!=null && registerResult.getStatus() == 77){
                    return;
                }
                // A null body gives a toast with just the prefix; otherwise the server's msg is
                // appended.
                ToastHelper.show(StringCipher.decrypt("")+(registerResult==null?"":registerResult.getMsg()), ToastHelper.ToastType.ERROR);
            }
        });
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_register3);
    }

    /**
     * Looks up the views and sets input types and hints. It creates the progress dialog only once,
     * so a second initView call keeps the same dialog object.
     */
    @Override
    protected void initView() {
        topBar= (TopBar) findViewById(R.id.rl_top_content);

        nickLayout = (CompatibalTextInputLayut) findViewById(R.id.editText_nick);
        nickLayout.setInputType(InputType.TYPE_CLASS_TEXT);
        nickLayout.setEms(11);
        nickLayout.setHint(ResourceHelper.getString(R.string.nick));

        pwdLayout1 = (CompatibalTextInputLayut) findViewById(R.id.editText_pwd1);
        // The password variation masks input by default. The eye buttons in onClick change only
        // the transformation method, not this input type.
        pwdLayout1.setInputType(InputType.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        pwdLayout1.setHint(StringCipher.decrypt(""));
        showPsw1= (ImageView) findViewById(R.id.show_psw1);

        pwdLayout2 = (CompatibalTextInputLayut) findViewById(R.id.editText_pwd2);
        pwdLayout2.setInputType(InputType.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        pwdLayout2.setHint(StringCipher.decrypt(""));
        showPsw2= (ImageView) findViewById(R.id.show_psw2);

        registerButton = (Button) findViewById(R.id.button_register);
        Drawable bg =  ThemeUtils.createRoundRectDrawable(this);
        registerButton.setBackground(bg);

        // The null check keeps an existing dialog, so the submit methods always find a dialog
        // here.
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
        }
    }

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);

        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        registerButton.setOnClickListener(this);
        showPsw1.setOnClickListener(this);
        showPsw2.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        smsCode=intent.getStringExtra(StringCipher.decrypt(""));
        zoneCode=intent.getStringExtra(StringCipher.decrypt(""));
        phone=intent.getStringExtra(StringCipher.decrypt(""));

        int type = RegisterActivity.registerType;
        if(type==1){
            topBar.setTitle(StringCipher.decrypt(""));
            registerButton.setText(StringCipher.decrypt(""));
            nickLayout.setVisibility(View.GONE);
        }else if(type==2){
            nickLayout.setVisibility(View.GONE);
            topBar.setTitle(ResourceHelper.getString(R.string.Resetting_passwords));
            registerButton.setText(ResourceHelper.getString(R.string.Resetting_passwords));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
            switch (id) {
                case R.id.button_register:
                    hideSoftInput();
                    // Checks run in this order, and the first failure stops the click. First, a
                    // password that is empty or only whitespace is rejected. Next, the trimmed
                    // length must be at least 6. Last, the trimmed first password must equal the
                    // second one exactly.
                    String name = nickLayout.getEditText().getText() .toString();
                    String pwd1 = pwdLayout1.getEditText().getText().toString();
                    String pwd2 = pwdLayout2.getEditText().getText().toString();
                    if(TextUtils.isEmpty(pwd1)||TextUtils.isEmpty(pwd1.trim())){
                        pwdLayout1.setError(ResourceHelper.getString(R.string.please_input_password));
                        return ;
                    }
                    if(pwd1.trim().length()<6){
                        pwdLayout1.setError(StringCipher.decrypt(""));
                        return ;
                    }
                    // pwd2 is not trimmed. If pwd1 is " abc123 " it trims to "abc123", which
                    // passes the length check. A pwd2 of "abc123" then matches, but " abc123 "
                    // does not.
                    if(!pwd1.trim().equals(pwd2)){
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                        return ;
                    }
                    // The trimmed first password is what gets hashed and stored. The register call
                    // passes an empty string as the name.
                    if(RegisterActivity.registerType==1)
                        submitRegister("", phone, pwd1.trim());
                    else if(RegisterActivity.registerType==2)
                        submitResetPassword(phone,pwd1.trim());
                    break;
                case R.id.show_psw1:
                    // The icon's selected state mirrors visibility.
                    // HideReturnsTransformationMethod means the text is currently shown, so the
                    // click masks it again and clears the selection. Any other method counts as
                    // masked, so the click reveals the text.
                    if(pwdLayout1.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod){
                        showPsw1.setSelected(false);
                        pwdLayout1.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdLayout1.setSelectionEnd();
                    }else{
                        showPsw1.setSelected(true);
                        pwdLayout1.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdLayout1.setSelectionEnd();
                    }
                    break;
                case R.id.show_psw2:
                    // Same toggle as above, for the confirmation field and its icon.
                    if(pwdLayout2.getEditText().getTransformationMethod() instanceof HideReturnsTransformationMethod){
                        showPsw2.setSelected(false);
                        pwdLayout2.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdLayout2.setSelectionEnd();
                    }else{
                        showPsw2.setSelected(true);
                        pwdLayout2.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdLayout2.setSelectionEnd();
                    }
                    break;
                default:
                    break;
            }
    }
}
