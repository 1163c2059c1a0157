package net.melteria.draw.activities;

import callback.SmsEventHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import cn.smssdk.SMSSDK;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.adapters.AddImageContainerAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.ZoneBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.ZoneView;

import app.log.Logger;

import util.common.DensityUtil;

import app.state.AppState;
import app.state.OssUploader;

import app.event.StringList;

import app.database.ApiClient;

import app.api.UserApi;

import theme.DrawableFactory;
import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import app.collect.UserActions;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @description: 人工验证
 */

public class ManualVerificationActivity extends BaseActivity implements View.OnClickListener, LoginHelper.SmsCallback, AddImageContainerAdapter.OnAddClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.submit)
    View submit;
    @BindView(R.id.reason_count)
    TextView reason_count;
    @BindView(R.id.button_resend)
    TextView button_resend;
    @BindView(R.id.reason_editText)
    EditText reason_editText;
    @BindView(R.id.reason_relativeLayout)
    RelativeLayout reason_relativeLayout;
    @BindView(R.id.inputLayout_phone)
    CompatibalTextInputLayut inputLayout_phone;
    @BindView(R.id.inputLayout_yanzhengma)
    CompatibalTextInputLayut inputLayout_yanzhengma;
    @BindView(R.id.image_view1)
    MaskImageView image_view1;
    @BindView(R.id.image_view2)
    MaskImageView image_view2;
    @BindView(R.id.image_view3)
    MaskImageView image_view3;
    @BindView(R.id.zone_view)
    ZoneView zoneView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private AddImageContainerAdapter imageAdapter;

    private SmsEventHandler eventHandler;

    private int countdown = 60; // 倒计时
    private Handler handler = new Handler();  // 定时器

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--; // 递减倒计时
            if (countdown <= 0) {
                button_resend.setEnabled(true);
                button_resend.setText(getString(R.string.get_sms1));
            } else {
                button_resend.setText(StringCipher.decrypt("") + countdown + StringCipher.decrypt(""));
                startCountdown(); // 继续定时器任务
            }
        }
    };

    private void showSmsFailure(final String msg) {
        ManualVerificationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 获取验证码失败
                ToastHelper.showTypedMessage(ManualVerificationActivity.this.getString(R.string.get_sms_fail) + (TextUtils.isEmpty(msg) ? "" : msg), ToastHelper.ToastType.ERROR);
                dismissBaseLoadingDialog();
                countdown = 0;
                countdownRunnable.run();
            }
        });
    }

    private boolean isValidImageFile(String filePath) {
        // 如果有效，则返回true，反则返回false
        File file = new File(filePath);
        if (file.length() == 0) {
            ToastHelper.showMessage(StringCipher.decrypt(""));
            return false;
        }
        if (file.length() > 10485760L) {
            ToastHelper.showMessage(StringCipher.decrypt(""));
            return false;
        }
        return true;
    }

    private void showSmsSuccess() {
        ManualVerificationActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 获取验证码成功
                dismissBaseLoadingDialog();
                ToastHelper.showTypedMessage(ManualVerificationActivity.this.getString(R.string.get_sms_success), ToastHelper.ToastType.SUCCESS);
                startCountdown();
            }
        });
    }

    private void startCountdown() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(countdownRunnable, 1000);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ManualVerificationActivity.class);
        context.startActivity(starter);
    }

    private void openLocalImagePicker() {
        Intent intent = new Intent(this, LocalImageActivity.class);
        intent.putExtra(StringCipher.decrypt(""), 2);
        intent.putExtra(StringCipher.decrypt(""), 1);
        startActivityForResult(intent, 1);
    }

    private void requestStoragePermission() {
        PermissionUtils.requestStoragePermissions(this.mActivity,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionDenied(String[] permissions) {
                        PermissionDialogs.requestStoragePermission(mActivity, "", 451, new PermissionDialogs.PermissionCallback() {
                            @Override
                            public void onPermissionDenied() {
                                hidePermissionAlert();
                            }
                        });
                    }

                    @Override
                    public void onPermissionGranted() {
                        openLocalImagePicker();
                    }
                });
    }

    /*同步上传集合中的文件*/
    final void uploadImages(List<String> files, List<String> paths, int index, final String phone, final String smsCode, final String phonePrefix, final String reason) {
        if (index < files.size()) {
            final String file = files.get(index);
            final String path = paths.get(index);
            uploader.upload(15, file, false, 0, new ManualVerificationActivity$ImageUploadCallback(this, paths, index, file, files, phone, smsCode, phonePrefix, reason));
        } else {
            ApiClient.getInstance().createService(UserApi.class)
                    .applyNewPhone(AppState.currentUser.getId(), paths, phone, smsCode, StringCipher.decrypt(""), reason, AppState.shareText)
                    .enqueue(new ApiCallback<ResultBase>() {
                        @Override
                        public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                            uploading = false;
                            dismissBaseLoadingDialog();
                            ToastHelper.showTypedMessage(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                        }

                        @Override
                        public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                            uploading = false;
                            dismissBaseLoadingDialog();
                            ResultBase result = response.body();
                            if (result == null || result.getStatus() != 1) {
                                if (result != null && result.getStatus() == 77) {
                                    return;
                                }
                                if (result != null) {
                                    ToastHelper.showTypedMessage(result.getMsg() != null ? result.getMsg() : StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                                } else {
                                    ToastHelper.showTypedMessage(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                                }
                            } else {
                                if (isFinishing()) {
                                    return;
                                }
                                new CommonDialog.Builder(ManualVerificationActivity.this)
                                        .setMessage(StringCipher.decrypt(""))
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(false)
                                        .setSureButton(R.string.sure, null)
                                        .create()
                                        .show();
                            }
                        }
                    });
        }
    }

    boolean uploading;  // 是否正在提交资料
    OssUploader uploader;

    @Override
    public void onSuccess() {
        showSmsSuccess();
    }

    @Override
    public void onFailure(String msg) {
        showSmsFailure(msg);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_manual_verification);
    }

    @Override
    protected void bindListener() {
        submit.setOnClickListener(this);
        zoneView.setOnClickListener(this);
        button_resend.setOnClickListener(this);
        reason_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int strCount = s.toString().length();
                    reason_count.setText("" + (100 - strCount));
                } else {
                    reason_count.setText(StringCipher.decrypt(""));
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        uploader = new OssUploader(20);
        eventHandler = LoginHelper.createSmsEventHandler(this);
        imageAdapter = new AddImageContainerAdapter(this.mActivity);
        imageAdapter.setMaxCount(10);
        imageAdapter.setGridConfig(12, 40, 5);
        imageAdapter.setListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        recyclerView.addItemDecoration(new SpacingDecoration(12, 12, false));
        recyclerView.setAdapter(imageAdapter);

        long times = AppPreferences.getStoredTimestamp();
        long currentTimestamp = System.currentTimeMillis();
        long timeDifference = currentTimestamp - times;
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + timeDifference);
        // 判断 timeDifference 是否小于 60,000 毫秒（60秒）
        if (timeDifference > 60000 || timeDifference <= 0) {
            button_resend.setEnabled(true);
            button_resend.setText(getString(R.string.get_sms1));
        } else {
            button_resend.setEnabled(false);
            countdown = 60 - (int) (timeDifference / 1000);
            button_resend.setText(StringCipher.decrypt("") + countdown + StringCipher.decrypt(""));
            startCountdown();
        }
    }

    @Override
    protected void initView() {
        submit.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(8), ThemeHelper.getAccentColor(this)));
        reason_relativeLayout.setBackground(DrawableFactory.strokedRoundDrawable(DensityUtil.dpToPx(5), 0, DensityUtil.dpToPx(1), ThemeUtils.resolveContextAttr(this, R.attr.big_divider).data));

        inputLayout_phone.setHint(StringCipher.decrypt(""));
        inputLayout_phone.setEms(11);
        inputLayout_phone.setInputType(InputType.TYPE_CLASS_PHONE);

        inputLayout_yanzhengma.setEms(4);
        inputLayout_yanzhengma.setHint(getString(R.string.sms_code));
        inputLayout_yanzhengma.setInputType(InputType.TYPE_CLASS_NUMBER);

        int w = Math.round((ScreenUtils.getScreenWidth(mActivity) - DensityUtil.dpToPx(20) * 2) / 670f * 470f);
        ViewGroup.LayoutParams params = image_view1.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = w;
        image_view1.setLayoutParams(params);
        image_view2.setLayoutParams(params);
        image_view3.setLayoutParams(params);
    }

    //选择图片
    @Override
    public void onAddClick() {
        requestStoragePermission();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        StringList list = new StringList(perms);
        EventBus.getDefault().post(list);
        openLocalImagePicker();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showAlert(ResourceHelper.getString(R.string.request_permission_fail));
    }

    /**
     * 返回后调到的这个方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0) {
                ZoneBean zone = data.getParcelableExtra(StringCipher.decrypt(""));
                if (zone != null) {
                    zoneView.setZone(zone);
                }
            } else {
                String filePath = data.getStringExtra(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(filePath)) {
                    boolean isValidImage = isValidImageFile(filePath);
                    if (isValidImage) {
                        this.imageAdapter.addImage(filePath);
                        this.imageAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastHelper.showResMessage(R.string.please_select_img);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_resend: {
                String phone = inputLayout_phone.getEditText().getText().toString();
                if (!DeviceUtils.isValidFormat(zoneView.getZoneCode(), phone)) {  // 检测手机号码
                    inputLayout_phone.setError(StringCipher.decrypt(""));
                    return;
                }
                inputLayout_phone.setError("");
                LoginHelper.requestSmsCode(phone, zoneView.getZoneCode(), this, this);
                // 打点统计
                Map<String, Object> map = new HashMap<>();
                map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0, map);
                if (!inputLayout_yanzhengma.getEditText().hasFocus()) {
                    inputLayout_yanzhengma.getEditText().requestFocus();
                }

                break;
            }
            case R.id.zone_view:
                Intent intent = new Intent(this, ZoneActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.submit:
                if (uploading) { //正在提交
                    return;
                }

                final String phone = inputLayout_phone.getEditText().getText().toString();
                if (!DeviceUtils.isValidFormat(zoneView.getZoneCode(), phone)) {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                    return;
                }
                final String smsCode = inputLayout_yanzhengma.getEditText().getText().toString();  // 验证码
                if (TextUtils.isEmpty(smsCode)) {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                    return;
                }
                final Editable editable = reason_editText.getText(); // 换绑理由
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    ToastHelper.showTypedMessage(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                final String reason = editable.toString();  // 换绑理由
                final String phonePrefix = zoneView.getZoneCode();
                // 拿到图片
                final List<String> list = imageAdapter.getImageList();
                if (list == null || list.size() == 0) {
                    ToastHelper.showMessage(StringCipher.decrypt("")); //选取图片
                    return;
                }

                uploading = true;
                showBaseLoadingDialog();
                final List<String> paths = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    paths.add(UserActions.buildDefaultPath(15));
                }
                uploadImages(list, paths, 0, phone, smsCode, phonePrefix, reason);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        SMSSDK.removeEventListener(this.eventHandler);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.addEventListener(this.eventHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 反注册监听器
        SMSSDK.removeEventListener(this.eventHandler);
    }

    @Override
    public void onRequestStart() {
        this.countdown = 60;
        this.button_resend.setEnabled(false);
        startCountdown();
        showBaseLoadingDialog(false, true, ResourceHelper.getString(R.string.getting_sms));
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0; //间隔
        private int verticalSpacing = 0;
        private boolean includeEdge = false;

        public SpacingDecoration(int spacing, int verticalSpacing, boolean includeEdge) {
            this.spacing = spacing;
            this.verticalSpacing = verticalSpacing;
            this.includeEdge = includeEdge;
        }

        private void calcOffsets(Rect outRect, int pos, int column, int spanCount) {
            if (includeEdge) {
                outRect.left = this.spacing * (spanCount - column) / spanCount;
                outRect.right = this.spacing * (column + 1) / spanCount;
                if (pos < spanCount) {
                    outRect.top = this.verticalSpacing;
                }
                outRect.bottom = this.verticalSpacing;
            } else {
                outRect.left = this.spacing * column / spanCount;
                outRect.right = this.spacing * (spanCount - 1 - column) / spanCount;
                if (pos >= spanCount) {
                    outRect.top = this.verticalSpacing;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int pos = parent.getChildAdapterPosition(view);
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int column = pos % spanCount;
                calcOffsets(outRect, pos, column, spanCount);
            } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                calcOffsets(outRect, pos, column, spanCount);
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                outRect.left = outRect.right = spacing;
                if (includeEdge) {
                    if (pos == 0) {
                        outRect.top = verticalSpacing;
                    }
                    outRect.bottom = verticalSpacing;
                } else {
                    if (pos > 0) {
                        outRect.top = verticalSpacing;
                    }
                }
            }
        }
    }
}
