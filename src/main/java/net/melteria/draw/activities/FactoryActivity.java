/*
 * Hosts a diagnostics screen that ties preference-backed and static switches, privilege-gated
 * shortcuts, a code-gated test API toggle and a login-as-another-user form to one set of views.
 * Log export begins at a row click, which opens showUploadCrashLogDialog and records logType. The
 * chosen target sets uploadType, then checkStoragePermission runs, and zipAndUploadLogs builds an
 * archive that is either shared through LocalShareUtil or sent by OssUploader. Upload results come
 * back through the handler, which shows a toast and, on success, deletes the local files. Both
 * logType and uploadType are fields shared across these steps, so each later step reads whatever
 * the most recent dialog chose.
 */
package net.melteria.draw.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.TokenInfo;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.LocalShareUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.LogFileWriter;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.VerificationCodeView;

import app.util.FileCopyHelper;

import app.state.AppState;
import app.state.AppConstants;
import app.state.OssUploader;

import app.event.StringList;

import app.database.DraftDao;
import app.database.ApiClient;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

import app.im.LoginManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for every row bound here and as the EasyPermissions callback target,
 * so storage permission results granted through the system dialog return into zipAndUploadLogs.
 */
public class FactoryActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private View zipCrashLayout;
    private View zipWebLogLayout;
    private View goToWorkDetailLayout;
    private SwitchCompat webLogSwitch;
    private View goToMutilRoomLayout;
    private SwitchCompat cdnSwitch;
    private View ipSwitchTestLayout;
    private SwitchCompat testApiSwitch;
    private View loginOtherUserLayout;

    /**
     * Tags the storage request so the permission callbacks can tell it apart, while the two values
     * below serve only as Message.what codes for the handler.
     */
    private final int storagePermissionRequestCode = 560;
    private final int uploadFailedWhat = 561;
    private final int uploadSuccessWhat = 562;
    /**
     * Share target for the next export: 1, the default, shares through LocalShareUtil and any
     * other value uploads through OssUploader, and the OSS option sets it to 2.
     */
    private int uploadType = 1;
    /**
     * Selects the log source: 0 for crash logs, 1 for web logs, 2 for tag logs. The same value
     * picks both the source directory and the zip path, and deleteZipFiles reads it again after an
     * upload succeeds.
     */
    private int logType = 0;
    /**
     * Replaced with a new sheet on every export click; the field lets the option handlers dismiss
     * the sheet that opened them.
     */
    private BaseBottomSheetDialog uploadDialog;
    private SwitchCompat smsSwitch;
    private SwitchCompat openLogsSwitch;
    /**
     * Created lazily on the first OSS export and reused for later ones.
     */
    private OssUploader ossUploader;

    @Override
    protected void bindListener() {
        zipCrashLayout.setOnClickListener(this);
        zipWebLogLayout.setOnClickListener(this);
        goToWorkDetailLayout.setOnClickListener(this);
        goToMutilRoomLayout.setOnClickListener(this);
        ipSwitchTestLayout.setOnClickListener(this);
        loginOtherUserLayout.setOnClickListener(this);

        this.webLogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the choice and shows the web log export row only while the switch is
                // on, matching how initData sets that row from the stored flag.
                AppPreferences.setStoredRulerOn(isChecked);
                zipWebLogLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        this.cdnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setStoredGuideOn(isChecked);
                // The client is rebuilt, so it picks up the switched setting.
                ApiClient.init();
            }
        });
        // These two switches write static fields only, not preferences, so their values last only
        // as long as the process does.
        smsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppState.isSyncing = isChecked;
        });

        openLogsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LogFileWriter.enabled = isChecked;
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        boolean flag = AppPreferences.isStoredFlag();
        this.webLogSwitch.setChecked(flag);
        this.zipWebLogLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        // These three shortcut rows appear only for users whose identity level is 100 or more.
        this.goToWorkDetailLayout.setVisibility(AppState.currentUser.getIdentityLevel() >= 100 ? View.VISIBLE : View.GONE);
        this.goToMutilRoomLayout.setVisibility(AppState.currentUser.getIdentityLevel() >= 100 ? View.VISIBLE : View.GONE);
        this.loginOtherUserLayout.setVisibility(AppState.currentUser.getIdentityLevel() >= 100 ? View.VISIBLE : View.GONE);
        boolean b = AppPreferences.isGuideShown();
        this.cdnSwitch.setChecked(b);
        smsSwitch.setChecked(AppState.isSyncing);
        // Reloads the test API flag from preferences every time the screen initializes, so the
        // static value follows the stored one.
        AppConstants.useTestApi = AppPreferences.isMigrated();
        // The test API row is hidden only when both conditions hold. At level 50 with test API
        // off, b2 is true and the row is gone. At level 50 with test API on, b2 is false and the
        // row stays visible so the setting can still be turned back off.
        boolean b2 = AppState.currentUser.getIdentityLevel() < 100 && !AppConstants.useTestApi;
        ipSwitchTestLayout.setVisibility(b2 ? View.GONE : View.VISIBLE);
        testApiSwitch.setChecked(AppConstants.useTestApi);
    }

    @Override
    protected void initView() {
        this.zipCrashLayout = findViewById(R.id.layout_zip_crash);
        this.zipWebLogLayout = findViewById(R.id.layout_zip_web_log);
        this.goToWorkDetailLayout = findViewById(R.id.layout_go_to_work_detail);
        this.webLogSwitch = (SwitchCompat) findViewById(R.id.web_log_switch);
        smsSwitch = (SwitchCompat) findViewById(R.id.sms_switch);
        this.goToMutilRoomLayout = findViewById(R.id.layout_go_to_mutil_room);
        this.cdnSwitch = (SwitchCompat) findViewById(R.id.cdn_switch);
        findViewById(R.id.layout_zip_tag_log).setOnClickListener(this);
        this.ipSwitchTestLayout = findViewById(R.id.layout_ip_switch_test);
        testApiSwitch = (SwitchCompat) findViewById(R.id.test_api_switch);
        // Not clickable, so the switch only reflects state and any change must go through the row
        // click, which asks for a code before enabling.
        testApiSwitch.setClickable(false);
        this.loginOtherUserLayout = findViewById(R.id.layout_login_other_user);
        openLogsSwitch = (SwitchCompat) findViewById(R.id.open_logs_switch);
        // Starts from the current static value because this switch has no stored preference.
        openLogsSwitch.setChecked(LogFileWriter.enabled);
    }

    @Override
    public void onClick(View v) {
        // Rows 0, 1 and 2 map directly to logType through the export dialog. The two detail rows
        // open the same activity with mode 1 or 2.
        switch (v.getId()) {
            case R.id.layout_zip_crash:
                showUploadCrashLogDialog(0);
                break;
            case R.id.layout_zip_web_log:
                showUploadCrashLogDialog(1);
                break;
            case R.id.layout_zip_tag_log:
                showUploadCrashLogDialog(2);
                break;
            case R.id.layout_go_to_work_detail:
                GoToWorkDetailFromIdActivity.start(this.mActivity, 1);
                break;
            case R.id.layout_go_to_mutil_room:
                GoToWorkDetailFromIdActivity.start(this.mActivity, 2);
                break;
            case R.id.layout_ip_switch_test:
                // Turning the test API off needs no code and clears the flag, the switch and the
                // stored preference together. Turning it on goes through the verification dialog.
                if (testApiSwitch.isChecked()) {
                    AppConstants.useTestApi = false;
                    testApiSwitch.setChecked(false);
                    AppPreferences.setMigrated(false);
                } else {
                    showVerificationDialog(0);
                }
                break;
            case R.id.layout_login_other_user:
                showVerificationDialog(1);
                break;
        }
    }

    /**
     * Shows a code-entry dialog and, when the typed code matches, performs the action for type: 0
     * enables the test API, 1 opens the login-as-user form.
     */
    private void showVerificationDialog(int type) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_bonus_pwd, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvCount = view.findViewById(R.id.tv_count);
        TextView tvUnit = view.findViewById(R.id.tv_unit);
        VerificationCodeView codeView = view.findViewById(R.id.vc_codeView);

        tvTitle.setText(StringCipher.decrypt("mN/9geTVhMbok8Hx"));
        // The count and unit views of the reused layout are hidden, so only the title and the code
        // entry are shown.
        tvCount.setVisibility(View.GONE);
        tvUnit.setVisibility(View.GONE);

        AlertDialog billDialog = new AlertDialog.Builder(this, R.style.DialogThemeRoundCorner)
                .setCancelable(true)
                .setView(view).create();
        billDialog.show();

        // 关闭
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeView.hideSoftInput();
                billDialog.dismiss();
            }
        });
        codeView.setOnCompleteListener(new VerificationCodeView.CodeListener() {
            @Override
            public void onInputComplete(String code) {
                // 输入完成
                codeView.hideSoftInput();
                // The dialog closes before the code is compared, so a wrong entry means clicking
                // the row again to retry.
                billDialog.dismiss();
                String verifyCode = StringCipher.decrypt("QVNfV1BE");
                if (verifyCode.equals(code)) {
                    switch (type) {
                        case 0:
                            AppConstants.useTestApi = true;
                            // The flag, the switch and the preference are all set together here,
                            // the mirror of the switch-off branch in onClick.
                            testApiSwitch.setChecked(true);
                            AppPreferences.setMigrated(true);
                            ToastHelper.showToast(StringCipher.decrypt("ld3ugfHfh+H+kevvn8zg"));
                            break;
                        case 1:
                            showLoginOtherUserDialog();
                            break;
                    }
                } else {
                    ToastHelper.showToast(StringCipher.decrypt("lc7og8HxiP33nM7f"));
                }
            }

            @Override
            public void onCodeEmpty() {

            }

            @Override
            public void onClose() {

            }
        });
        // Posting defers the call until after the dialog has been shown and the view is attached,
        // so the soft keyboard has a window to open against.
        codeView.post(new Runnable() {
            @Override
            public void run() {
                codeView.showSoftInput();
            }
        });
    }

    /**
     * Created without a Looper argument while the activity is constructed, so it binds to the main
     * thread, and upload results are turned into toasts and file deletion there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case uploadFailedWhat:
                    String error = (String) msg.obj;
                    // Fills the failure template with the message text carried in msg.obj.
                    ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.upload_crash_log_error), error), ToastHelper.ToastType.ERROR);
                    break;
                case uploadSuccessWhat:
                    // Removes the archive and, for crash or web logs, the source directory before
                    // the success toast appears.
                    deleteZipFiles();
                    ToastHelper.showToast(R.string.upload_success, ToastHelper.ToastType.SUCCESS);
                    break;
            }
        }
    };

    /**
     * Uploads in two stages: upload asks for a token and chunk size, and uploadAsync then sends
     * the file with them. The loading dialog stays up until one of the three terminal callbacks
     * dismisses it.
     */
    private void uploadToOss(String zipPath) {
        showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.uploading));
        if (ossUploader == null) {
            ossUploader = new OssUploader(18);
        }
        ossUploader.upload(26, zipPath, false, 1, new OssUploader.UploadListener() {
            @Override
            public void onError(String message) {
                dismissBaseLoadingDialog();
                Message msg = new Message();
                msg.what = uploadFailedWhat;
                // A null message is replaced with an empty string, so the failure template always
                // receives a String.
                msg.obj = message == null ? "" : message;
                handler.sendMessage(msg);
            }

            @Override
            public void onUploaded(String token, int chunkSize) {
                // This second stage starts only after the first stage reports success, and it
                // reuses the same zip path.
                ossUploader.uploadAsync(zipPath, token, chunkSize, 22, new OssUploader.ProgressListener() {
                    @Override
                    public void onProgress2(PutObjectRequest request, long progress, long total) {
                    }

                    @Override
                    public void onError(String message) {
                        dismissBaseLoadingDialog();
                        Message msg = new Message();
                        msg.what = uploadFailedWhat;
                        msg.obj = message == null ? "" : message;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String url) {
                        dismissBaseLoadingDialog();
                        handler.sendEmptyMessage(uploadSuccessWhat);
                    }
                });
            }
        });
    }

    /**
     * Deletes the archive for the current logType, then the source directory for types 0 and 1.
     * For tag logs (type 2) only the archive is removed.
     */
    private void deleteZipFiles() {
        File zipFile = new File(FileHelper.getZipPath(logType));
        if (zipFile.exists()) {
            zipFile.delete();
        }
        String dirPath = "";
        if (logType == 0) {
            dirPath = FileHelper.getCrashLogDir();
        } else if (logType == 1) {
            dirPath = FileHelper.getWebLogDir();
        }
        // The check prevents building a File from an empty path when logType has no directory of
        // its own here.
        if (!TextUtils.isEmpty(dirPath)) {
            File crashDir = new File(dirPath);
            if (crashDir.exists()) {
                crashDir.delete();
            }
        }
    }

    private void shareToQq(String zipPath) {
        LocalShareUtil.shareFile(mActivity, zipPath, LocalShareUtil.ShareType.QQ);
    }

    /**
     * If permission is already granted, zipping starts at once. Otherwise a request is made under
     * storagePermissionRequestCode, and a later grant reaches zipAndUploadLogs through
     * onPermissionsGranted.
     */
    private void checkStoragePermission() {
        PermissionUtils.requestPermission(mActivity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                zipAndUploadLogs();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestStoragePermission(mActivity, StringCipher.decrypt("lNnkgN3QhN3HktvzlufEi9v2"),
                        storagePermissionRequestCode, new PermissionDialogs.PermissionCallback() {
                            @Override
                            public void onPermissionDenied() {
                            }
                        });
            }
        });
    }

    /**
     * Gathers the log files for logType, zips them, and hands the archive to the chosen target. A
     * directory contributes only its direct, non-empty regular files. For example, a folder
     * holding a.log (120 bytes), an empty b.log and a subfolder yields a one-entry list with
     * a.log. A path that is a plain file is zipped alone.
     */
    private void zipAndUploadLogs() {
        List<File> waitToZipList = new ArrayList<>();
        String tmpPath = "";
        if (logType == 0) {
            tmpPath = FileHelper.getCrashLogDir();
        } else if (logType == 1) {
            tmpPath = FileHelper.getWebLogDir();
        } else if (logType == 2) {
            tmpPath = FileHelper.getTagLogDir();
        }
        if (!TextUtils.isEmpty(tmpPath)) {
            File f = new File(tmpPath);
            if (f.exists()) {
                if (f.isDirectory()) {
                    File[] crashFileList = f.listFiles();
                    if (crashFileList != null && crashFileList.length > 0) {
                        for (int i = 0; i < crashFileList.length; i++) {
                            File crashFile = crashFileList[i];
                            if (crashFile.exists() && crashFile.isFile() && crashFile.length() > 0) {
                                waitToZipList.add(crashFile);
                            }
                        }
                    }
                } else {
                    waitToZipList.add(f);
                }
            }
        }
        if (waitToZipList.size() > 0) {
            try {
                // Any older archive at the same path is deleted first, so the result holds only
                // the files gathered in this run.
                File zipFile = new File(FileHelper.getZipPath(logType));
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                boolean success = FileCopyHelper.zipFiles(waitToZipList, zipFile);
                if (success) {
                    // The share and upload branches read the zip path again from logType rather
                    // than from zipFile.
                    if (uploadType == 1) {
                        shareToQq(FileHelper.getZipPath(logType));
                    } else {
                        uploadToOss(FileHelper.getZipPath(logType));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                String error = String.format(ResourceHelper.getString(R.string.upload_crash_log_error), e.getLocalizedMessage());
                ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
            }
        } else {
            // Reached when the source path is missing or unset, or when a directory holds no
            // non-empty files.
            ToastHelper.showToast(ResourceHelper.getString(R.string.cant_find_crash_file), ToastHelper.ToastType.ERROR);
        }
    }

    /**
     * 显示上传到不同地方的窗口
     */
    private void showUploadCrashLogDialog(int type) {
        // Stored before the sheet opens because the option handlers and the permission flow run
        // later and read only the field.
        logType = type;
        uploadDialog = new BaseBottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_crash_log,
                null);
        TextView shareToQqTV = contentView.findViewById(R.id.tv_share_crash_log_to_qq);
        shareToQqTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
                // Set before the permission check so that zipAndUploadLogs, whether it runs at
                // once or after a grant, knows the target.
                uploadType = 1;
                checkStoragePermission();
            }
        });
        TextView shareToOssTV = contentView.findViewById(R.id.tv_share_crash_log_to_oss);
        shareToOssTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
                uploadType = 2;
                checkStoragePermission();
            }
        });
        uploadDialog.setContentView(contentView);
        uploadDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hides the activity's permission alert first, then forwards the result to
        // EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hidePermissionAlert();
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted permissions are broadcast for every request code. Only the storage code also
        // restarts the export.
        EventDispatcher.getDefault().post(new StringList(perms));
        if (requestCode == storagePermissionRequestCode) {
            zipAndUploadLogs();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Records the denied permissions before showing the rationale, and the rationale appears
        // only for the storage request.
        setHasRequestStoragePermission(perms, true);
        if (requestCode == storagePermissionRequestCode) {
            PermissionDialogs.requestPermissions(this, perms, ResourceHelper.getString(R.string.sd_write_permission_rational));
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_factory);
    }

    /**
     * Lets a verified user replace the current user's id and token with typed values, log out the
     * current session, and update the stored login record.
     */
    private void showLoginOtherUserDialog() {
        // 实例化布局
        View loginView = LayoutInflater.from(this).inflate(R.layout.layout_login_other_user, null, false);
        EditText mUidEditText = loginView.findViewById(R.id.edit_userId);
        EditText mTokenEditText = loginView.findViewById(R.id.edit_token);

        // 显示对话框
        new CommonDialog.Builder(this)
                .setCustomView(loginView)
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable uidEditable = mUidEditText.getText();
                        Editable tokenEditable = mTokenEditText.getText();
                        String uid = uidEditable != null ? uidEditable.toString() : null;
                        String token = tokenEditable != null ? tokenEditable.toString() : null;
                        // Both fields must be non-empty. Otherwise a hint toast is shown and
                        // nothing changes.
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                            try {
                                // The old id is captured before it is overwritten because
                                // removeLoginUser needs it together with the updated user object.
                                int currentUserId = AppState.currentUser.getId();
                                // A non-numeric uid makes parseInt throw before setId runs, so the
                                // user stays unchanged and the catch block shows the error text.
                                AppState.currentUser.setId(Integer.parseInt(uid));
                                if (AppState.currentUser.getTokeninfo() == null) {
                                    // Creates token info when it is absent so that the setToken
                                    // call below has an object to write to.
                                    AppState.currentUser.setTokeninfo(new TokenInfo());
                                }
                                AppState.currentUser.getTokeninfo().setToken(token);
                                LoginManager.getInstance().logout();
                                // After logout, the state is marked with two flags: the static one
                                // for this process and the preference one for later launches.
                                AppConstants.otherUserLoggedIn = true;
                                AppPreferences.setLoggedOut(true);
                                boolean boo = DraftDao.getInstance().removeLoginUser(currentUserId, AppState.currentUser, 1);
                                // The toast text depends on whether removeLoginUser reported
                                // success.
                                ToastHelper.showToast(StringCipher.decrypt(boo ? "l/jVgdzlh+H+kevvn8zg" : "l/jVgdzlhM3fnNXV"));
                            } catch (Exception e) {
                                ToastHelper.showToast(StringCipher.decrypt("l/jVgdzlhM3fnNXVn8zt") + e.getMessage());
                            }
                        } else {
                            ToastHelper.showToast(StringCipher.decrypt("mM7ZjN/jhOzLARIVAjkFi/btBA4CCxo="));
                        }
                    }
                }).create().show();
    }
}
