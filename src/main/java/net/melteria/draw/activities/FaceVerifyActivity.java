package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.model.result.FaceIdResult;
import net.melteria.draw.model.result.FaceRstResult;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.PrivacyPolicyHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.CompatibalTextInputLayut;

import app.state.AppState;

import app.event.BooleanPair;
import app.event.StringList;
import app.event.FlagHolder;

import app.database.ApiClient;

import app.api.FaceIdApi;

import theme.DrawableFactory;

import app.idcard.IdCardValidator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import ui.click.ClickHandler;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class FaceVerifyActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private String bizType;
    private View contentView;
    private TextView explainText;
    private boolean fromExtra;
    private String idCard;
    private CompatibalTextInputLayut idCardInput;
    private String pageName;
    private CheckBox privacyCheck;
    private TextView privacyText;
    private String realName;
    private CompatibalTextInputLayut realNameInput;
    private Button submitButton;
    // request code used when opening FaceVerifyResultActivity
    private final int REQUEST_FACE_VERIFY = 65420;
    private boolean finished = false;
    private int verifyType = 1;

    private void fetchFaceResult() {
        showBaseLoadingDialog();
        ApiClient.getInstance().create(FaceIdApi.class).getFaceDetail(AppState.currentUser.getId(), this.verifyType).enqueue(new ApiCallback<FaceRstResult>() {
            @Override // http.ApiCallback
            public void onFailure(ApiCall<FaceRstResult> call, Throwable t) {
                FaceVerifyActivity.this.dismissBaseLoadingDialog();
                StringBuilder sb = new StringBuilder();
                sb.append(StringCipher.decrypt(""));
                sb.append(t.getMessage() != null ? t.getMessage() : "");
                ToastHelper.show(sb.toString());
                FaceVerifyActivity.this.finish();
            }

            @Override // http.ApiCallback
            public void onResponse(ApiCall<FaceRstResult> call, Response<FaceRstResult> response) {
                FaceVerifyActivity.this.dismissBaseLoadingDialog();
                if (response.body() != null && response.body().getData() != null) {
                    FaceRstResult.BeanData data = response.body().getData();
                    if (((data.getStatus() == 1 || data.getStatus() == 3) && data.getLastSecond() > 0) || data.getStatus() == 2) {
                        FaceVerifyResultActivity.start(FaceVerifyActivity.this.mActivity, FaceVerifyActivity.this.verifyType, false, data);
                        FaceVerifyActivity.this.finish();
                        return;
                    }
                }
                FaceVerifyActivity.this.contentView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void start(Activity activity, int verifyType, boolean readOnly) {
        Intent intent = new Intent(activity, FaceVerifyActivity.class);
        intent.putExtra(StringCipher.decrypt(""), readOnly);
        intent.putExtra(StringCipher.decrypt(""), verifyType);
        activity.startActivity(intent);
    }

    public void startFaceVerify(String orderId, String orderNo, String sign, String faceId, String nonce, String userId) {
        Bundle inputDataBundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, orderNo, StringCipher.decrypt(""), StringCipher.decrypt(""), nonce, userId, sign, FaceVerifyStatus.Mode.GRADE, StringCipher.decrypt(""));
        inputDataBundle.putSerializable(StringCipher.decrypt(""), inputData);
        inputDataBundle.putString(StringCipher.decrypt(""), this.pageName);
        inputDataBundle.putBoolean(StringCipher.decrypt(""), false);
        inputDataBundle.putBoolean(StringCipher.decrypt(""), false);
        inputDataBundle.putString(StringCipher.decrypt(""), this.bizType);
        inputDataBundle.putBoolean(StringCipher.decrypt(""), false);
        WbCloudFaceVerifySdk.getInstance().initSdk(this, inputDataBundle, new WbCloudFaceVerifyLoginListener() {
            @Override // com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
            public void onLoginSuccess() {
                FaceVerifyActivity.this.dismissBaseLoadingDialog();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(FaceVerifyActivity.this, new WbCloudFaceVerifyResultListener() {
                    @Override // com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener
                    public void onFinish(WbFaceVerifyResult result) {
                        FaceVerifyResultActivity.startForResult(FaceVerifyActivity.this.mActivity, FaceVerifyActivity.this.verifyType, FaceVerifyActivity.this.fromExtra, REQUEST_FACE_VERIFY);
                    }
                });
            }

            @Override // com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
            public void onLoginFailed(WbFaceError error) {
                FaceVerifyActivity.this.dismissBaseLoadingDialog();
                if (error != null) {
                    if (error.getDomain().equals(StringCipher.decrypt(""))) {
                        ToastHelper.showMessage(StringCipher.decrypt("") + error.getDesc(), ToastHelper.ToastType.ERROR);
                        return;
                    }
                    ToastHelper.showMessage(StringCipher.decrypt("") + error.getDesc(), ToastHelper.ToastType.ERROR);
                    return;
                }
                ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        });
    }

    public static void startForResult(Activity activity, int verifyType, boolean readOnly, int requestCode) {
        Intent intent = new Intent(activity, FaceVerifyActivity.class);
        intent.putExtra(StringCipher.decrypt(""), readOnly);
        intent.putExtra(StringCipher.decrypt(""), verifyType);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showLoading() {
        showBaseLoadingDialog(false, false, StringCipher.decrypt(""));
    }

    @Override // pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        hidePermissionAlert();
    }

    @Override // net.melteria.draw.activities.BaseActivity
    protected void bindListener() {
        this.submitButton.setOnClickListener(new ClickHandler() {
            @Override // listener.ClickHandler
            public void onDebouncedClick(View v) {
                if (!FaceVerifyActivity.this.privacyCheck.isChecked()) {
                    ToastHelper.showMessage(FaceVerifyActivity.this.getString(R.string.policy_faceverify_reject_tip), ToastHelper.ToastType.WARNING);
                } else {
                    PermissionUtils.requestPermission(FaceVerifyActivity.this.mActivity, new PermissionUtils.PermissionCallback() {
                        @Override // net.melteria.draw.utils.PermissionUtils.PermissionCallback
                        public void onPermissionDenied(String[] deniedPermissions) {
                            PermissionDialogs.requestCameraPermission(FaceVerifyActivity.this.mActivity, StringCipher.decrypt(""), NextStepType.FACE_VERIFY.ordinal(), null);
                        }

                        @Override // net.melteria.draw.utils.PermissionUtils.PermissionCallback
                        public void onPermissionGranted() {
                            FaceVerifyActivity.this.validateAndSubmit();
                        }
                    });
                }
            }
        });
    }

    @Override // net.melteria.draw.activities.BaseActivity
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.fromExtra = getIntent().getBooleanExtra(StringCipher.decrypt(""), false);
            this.verifyType = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        }
        this.pageName = StringCipher.decrypt("");
        this.bizType = StringCipher.decrypt("");
        if (this.verifyType == 1) {
            int colorHighLight = ResourceHelper.getColor(R.color._DA3A3A);
            SpannableString explainSpan = new SpannableString(ResourceHelper.getString(R.string.face_verify_explain));
            explainSpan.setSpan(new ForegroundColorSpan(colorHighLight), 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            explainSpan.setSpan(new ForegroundColorSpan(colorHighLight), 28, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            explainSpan.setSpan(new ForegroundColorSpan(colorHighLight), 42, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            explainSpan.setSpan(new ForegroundColorSpan(colorHighLight), 60, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            explainSpan.setSpan(new StyleSpan(Typeface.BOLD), 60, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.explainText.setText(explainSpan);
            fetchFaceResult();
            return;
        }
        this.explainText.setText(ResourceHelper.getString(R.string.youth_face_verify_explain));
        this.contentView.setVisibility(View.VISIBLE);
    }

    @Override // net.melteria.draw.activities.BaseActivity
    protected void initView() {
        this.contentView = findViewById(R.id.content_view);
        this.explainText = (TextView) findViewById(R.id.tv_content);
        this.realNameInput = (CompatibalTextInputLayut) findViewById(R.id.editText_real_name);
        this.realNameInput.setHint(StringCipher.decrypt(""));
        this.idCardInput = (CompatibalTextInputLayut) findViewById(R.id.editText_id_card);
        this.idCardInput.setHint(StringCipher.decrypt(""));
        this.idCardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.idCardInput.getEditText().setEms(18);
        this.idCardInput.getEditText().setKeyListener(DigitsKeyListener.getInstance(StringCipher.decrypt("")));
        this.privacyCheck = (CheckBox) findViewById(R.id.cb_privacy);
        this.privacyText = (TextView) findViewById(R.id.tv_privacy);
        this.submitButton = (Button) findViewById(R.id.btn);
        this.submitButton.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8.0f), ThemeHelper.getAccentColor(this)));
        PrivacyPolicyHelper helper = new PrivacyPolicyHelper(this);
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyText.setText(helper.buildFaceVerifyTip());
    }

    @Override // pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        EventBus.getDefault().post(new StringList(perms));
        ToastHelper.showMessageRes(R.string.permission_authorize_success, ToastHelper.ToastType.SUCCESS);
        validateAndSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing() || isDestroyed() || this.finished) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_FACE_VERIFY) {
            setResult(RESULT_OK);
        }
        finish();
        this.finished = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceResultChange(BooleanPair event) {
        if (event.f) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYouthFaceResultChange(FlagHolder event) {
        if (isFinishing() || isDestroyed() || this.finished) {
            return;
        }
        if (event.enabled) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        this.finished = true;
    }

    @Override // net.melteria.draw.activities.BaseActivity
    protected void setActiContentView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_face_verify);
    }

    public void validateAndSubmit() {
        this.realName = this.realNameInput.getEditText().getText().toString().trim().replaceAll(StringCipher.decrypt(""), "");
        this.idCard = this.idCardInput.getEditText().getText().toString().trim().replaceAll(StringCipher.decrypt(""), "");
        if (this.realName == null || this.realName.length() == 0) {
            ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
        } else if (this.idCard.length() == 0) {
            ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
        } else {
            if (this.idCard.contains(StringCipher.decrypt(""))) {
                this.idCard = this.idCard.replace('x', 'X');
            }
            IdCardValidator idCardValidator = new IdCardValidator();
            String iDCardResultMsg = IdCardValidator.validate(this.idCard);
            if (iDCardResultMsg.equals(this.idCard)) {
                if (idCardValidator.hasReachedAge(this.idCard, 16)) {
                    requestFaceId(this.realName, this.idCard);
                    return;
                } else {
                    ToastHelper.showRes(R.string.cant_faceverify_tips);
                    return;
                }
            }
            if (TextUtils.isEmpty(iDCardResultMsg)) {
                ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            } else {
                ToastHelper.showMessage(iDCardResultMsg, ToastHelper.ToastType.WARNING);
            }
        }
    }

    private void requestFaceId(String realName, String idCard) {
        showLoading();
        ApiClient.getInstance().create(FaceIdApi.class).getFaceId(AppState.currentUser.getId(), realName, idCard, this.verifyType).enqueue(new ApiCallback<FaceIdResult>() {
            @Override // http.ApiCallback
            public void onFailure(ApiCall<FaceIdResult> call, Throwable t) {
                FaceVerifyActivity.this.dismissBaseLoadingDialog();
                String errorMsg = ResourceHelper.getString(R.string.id_verify_error);
                String tip = String.format(errorMsg, t.getMessage() != null ? t.getMessage() : "");
                ToastHelper.showMessage(tip, ToastHelper.ToastType.ERROR);
            }

            @Override // http.ApiCallback
            public void onResponse(ApiCall<FaceIdResult> call, Response<FaceIdResult> response) {
                FaceIdResult body = response.body();
                if (body != null && body.getData() != null) {
                    FaceIdResult.FaceVerifyModel data = body.getData();
                    if (TextUtils.isEmpty(data.getSign()) || TextUtils.isEmpty(data.getFaceId()) || TextUtils.isEmpty(data.getOrderId())) {
                        FaceVerifyActivity.this.dismissBaseLoadingDialog();
                        String errorMsg = ResourceHelper.getString(R.string.id_verify_error);
                        Object[] formatArgs = new Object[1];
                        formatArgs[0] = body.getMsg() != null ? body.getMsg() : "";
                        String tip = String.format(errorMsg, formatArgs);
                        ToastHelper.showMessage(tip, ToastHelper.ToastType.ERROR);
                        return;
                    }
                    FaceVerifyActivity.this.startFaceVerify(data.getOrderId(), data.getOrderNo(), data.getSign(), data.getFaceId(), data.getNonce(), data.getUserId());
                    return;
                }
                FaceVerifyActivity.this.dismissBaseLoadingDialog();
                String errorMsg2 = ResourceHelper.getString(R.string.id_verify_error);
                String tip2 = String.format(errorMsg2, (body == null || body.getMsg() == null) ? "" : body.getMsg());
                ToastHelper.showMessage(tip2, ToastHelper.ToastType.ERROR);
            }
        });
    }
}
