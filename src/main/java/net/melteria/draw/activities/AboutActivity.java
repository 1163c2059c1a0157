package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.enums.VerifyLinkSource;
import updater.UpdateChecker;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.TopBar;

import app.state.ResourceKeys;
import app.state.AppState;

import app.event.StringList;
import app.event.BoolHolder;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import pub.devrel.easypermissions.EasyPermissions;

public class AboutActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.textView_version)
    TextView textView_version;
    @BindView(R.id.tv_intro)
    TextView tv_intro;
    @BindView(R.id.tv_new_version)
    TextView tvNewVersion;
    @BindView(R.id.textView_check_version)
    View textView_check_version;
    @BindView(R.id.imageView_logo)
    AppCompatImageView imageView_logo;
    @BindView(R.id.internet_provider)
    View internet_provider;
    @BindView(R.id.textView_personal_info)
    View textView_personal_info;
    @BindView(R.id.textView_third_info)
    View textView_third_info;
    @BindView(R.id.textView_user_protol)
    View textView_user_protol;
    @BindView(R.id.textView_privacy_protocol)
    View textView_privacy_protocol;
    @BindView(R.id.line_third_info)
    View line_third_info;
    @BindView(R.id.line_personal_info)
    View line_personal_info;

    private UpdateChecker updateChecker = new UpdateChecker();

    // Logo 点击连点触发
    private int clickTarget = 10;
    private int clickCount = 0;
    private int clickIntervalMs = 500;
    private long lastClickTime = 0;

    private void checkVersion(View v) {
        updateChecker.setForceUpdate(true);
        updateChecker.setAllowIgnore(false);
        updateChecker.checkUpdateWithOptions(this, true, false);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String versionName = DeviceUtils.getVersionName(this);
        textView_version.setText(StringCipher.decrypt("") + versionName);
        int versionCode = DeviceUtils.getVersionCode(this);
        int newverCode = AppPreferences.getIntByKey(StringCipher.decrypt(""), 0);
        if (versionCode > 0 && versionCode < newverCode) {
            tvNewVersion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.activity_about));
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void bindListener() {
        imageView_logo.setOnClickListener(this);
        internet_provider.setOnClickListener(this);
        textView_personal_info.setOnClickListener(this);
        textView_third_info.setOnClickListener(this);
        textView_user_protol.setOnClickListener(this);
        textView_privacy_protocol.setOnClickListener(this);
        tv_intro.setOnClickListener(this);
        textView_check_version.setOnClickListener(view -> checkVersion(view));

        if (AppState.currentUser.hasLogin()) {
            textView_personal_info.setVisibility(View.VISIBLE);
            textView_third_info.setVisibility(View.VISIBLE);
            line_third_info.setVisibility(View.VISIBLE);
            line_personal_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateChecker.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_logo:
                clickCount++;
                if (clickCount == clickTarget) {
                    if (AppPreferences.isMirrorOn()) {
                        clickCount = 0;
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);
                    } else {
                        clickCount = 0;
                        EventBus.getDefault().post(new BoolHolder(true));
                        ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.NORMAL);
                    }
                } else if (clickCount < clickTarget) {
                    if (clickCount == 1) {  // 第一次点击
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        long now = System.currentTimeMillis();
                        if (now - lastClickTime > clickIntervalMs) {    // 连续两次点击间隔太大, 重置点击计数
                            clickCount = 0;
                        }
                        lastClickTime = now;
                    }
                }
                break;
            case R.id.internet_provider:
                WebViewActivity.startWithContextAndFlag(this, "", StringCipher.decrypt(""), true, VerifyLinkSource.DEFAULT);
                break;
            case R.id.textView_personal_info:
                WebViewActivity.startWithContextAndFlag(this, null, ResourceKeys.PERSONAL_INFO_URL, true, VerifyLinkSource.DEFAULT);
                break;
            case R.id.textView_third_info:
                WebViewActivity.startWithContextAndFlag(this, null, ResourceKeys.THIRD_INFO_URL, true, VerifyLinkSource.DEFAULT);
                break;
            case R.id.textView_user_protol:
                WebViewActivity.startWithContextAndFlag(this, null, ResourceKeys.USER_PROTOCOL_URL, true, VerifyLinkSource.DEFAULT);
                break;
            case R.id.textView_privacy_protocol:
                WebViewActivity.startWithContextAndFlag(this, null, ResourceKeys.PRIVACY_PROTOCOL_URL, true, VerifyLinkSource.DEFAULT);
                break;
            case R.id.tv_intro:
                WebViewActivity.startWithContextAndFlag(this, null, ResourceKeys.INTRO_URL, true, VerifyLinkSource.DEFAULT);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        updateChecker.requestInstallPermission(requestCode, perms, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
        updateChecker.onPermissionDenied(requestCode, perms, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
