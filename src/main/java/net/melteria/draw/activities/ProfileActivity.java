package net.melteria.draw.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinelia.addresschoose.ChooserActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.PendantItem;
import net.melteria.draw.model.result.ChangeProfileResult;
import net.melteria.draw.model.result.PendantTable;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.NickNameValidator;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.BackgroundExecutor;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.TopBar;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.util.BitmapUtils;

import app.state.AppState;
import app.state.OssUploader;

import app.event.PendantHolder;
import app.event.StringList;
import app.event.LabelText;

import app.database.ApiClient;

import app.callback.VoidResultListener;

import app.api.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

/**
 * 个人资料
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ImagePickerHelper.ImageResultListener, EasyPermissions.PermissionCallbacks {

    private TextView lastTimeTextView;
    private String lastEditTime;
    private final long weekMillis = 7 * 24 * 3600 * 1000L;
    private final long threeDaysMillis = 3 * 24 * 3600 * 1000L;
    private final long dayMillis = 24 * 3600 * 1000L;
    private TextView statusTextView;
    private int auditStatus;

    private final int maxPhotoCount = 300;

    private TopBar topBar;

    private View layoutArea;
    private View layoutNick;
    private View layoutSex;

    private TextView nickTextView;
    private TextView sexTextView;
    private TextView locationTextView;

    private View layoutSig;
    private TextView sigTextView;

    private View bgHead;
    private View bgHeadPendant;
    private ImageView headImageView;

    private TextView pendantNameTextView;
    private ImageView pendantImageView;

    private int sex;
    private String location = "";
    private String signature = "";
    private final ImagePickerHelper imagePicker = new ImagePickerHelper();

    private boolean modified;
    private boolean skipExitConfirm = false;
    private String imagePath;
    private String uploadedAvatar = "";
    private String nick = "";
    private String avatarUrl = "";

    private ProgressDialog progressDialog;

    private void updateLastEditTime() {
        lastEditTime = null;
        ArrayList<HHUser.UserPrivateItem> list = AppState.currentUser.getProfile();

        if (list != null && list.size() > 0) {
            for (HHUser.UserPrivateItem item : list) {
                if (item.getType() == 24) {  //最后修改资料时间
                    lastEditTime = item.getVal();
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(lastEditTime)) {
            StringBuffer strLastEditTime = new StringBuffer();
            strLastEditTime.append(ResourceHelper.getString(R.string.last_edit_profile_time));
            strLastEditTime.append(lastEditTime);
            lastTimeTextView.setText(strLastEditTime.toString());
            lastTimeTextView.setVisibility(View.VISIBLE);
        } else {
            lastTimeTextView.setVisibility(View.GONE);
        }
    }

    private void showSignatureDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.view_edit_sig, null, false);
        final CompatibalTextInputLayut txtLayout = layout.findViewById(R.id.layout_text);
        txtLayout.setHint(StringCipher.decrypt(""));

        final EditText editText = txtLayout.getEditText();
        if (!TextUtils.isEmpty(signature)) {
            editText.setText(signature);
            editText.setSelection(signature.length());
        }

        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(false);
        editText.getLayoutParams().height = DensityUtil.dpToPx(120.0F);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringCipher.decrypt(""))
                .setView(layout);

        builder.setPositiveButton(StringCipher.decrypt(""), null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sig = editText.getText().toString();
                if (sig == null) sig = "";

                if (sig.length() > 50) {
                    txtLayout.setError(StringCipher.decrypt(""));
                    return;
                }

                modified = true;
                skipExitConfirm = false;
                setSignature(sig);
                alertDialog.dismiss();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private boolean canEdit(boolean canAbove) {
        if (auditStatus == 1) {
            ToastHelper.show(ResourceHelper.getString(R.string.profile_auditing_not_edit), ToastHelper.ToastType.WARNING);
            return false;
        }

        if (canAbove) {
            return true;
        }

        if (lastEditTime == null) {
            ArrayList<HHUser.UserPrivateItem> list = AppState.currentUser.getProfile();

            if (list != null && list.size() > 0) {
                for (HHUser.UserPrivateItem item : list) {
                    if (item.getType() == 24) {  //最后修改资料时间
                        lastEditTime = item.getVal();
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(lastEditTime)) {
            return true;
        }

        long lastEditTimeLong = -1;
        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""));
        try {
            Date date = format.parse(lastEditTime);
            if (date != null) {
                lastEditTimeLong = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastEditTimeLong == -1) {
            return true;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        long nowTime = System.currentTimeMillis();

        if (AppState.currentUser.getVipId() > 0) { //vip用户1天
            if (nowTime - lastEditTimeLong <= dayMillis) {
                builder.setMiddleButton(R.string.got_it, null);
                if (auditStatus == 0) {
                    builder.setMessage(R.string.edit_profile_tips_has_changed);
                } else if (auditStatus == 2) {
                    builder.setMessage(R.string.edit_profile_tips_refused);
                }

                builder.create()
                        .show();
                return false;
            }

        } else {
            builder.setCancelButton(R.string.cancel, null)
                    .setAutoDismiss(false)
                    .setSureButton(R.string.open_up_membership, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipCenterActivity.launch(mActivity, 23);
                        }
                    });
            if (auditStatus == 0) {
                if (nowTime - lastEditTimeLong <= weekMillis) {
                    builder.setMessage(R.string.edit_profile_tips_7);
                    builder.create()
                            .show();
                    return false;
                }
            } else if (auditStatus == 2) { //未通过3天
                if (nowTime - lastEditTimeLong <= threeDaysMillis) {
                    long exceptMills = nowTime - lastEditTimeLong;
                    long deltaMills = threeDaysMillis - exceptMills;
                    long minute = deltaMills / 1000 / 60;
                    int hours = (int) (minute / 60);
                    long mod = minute - hours * 60;
                    String hourStr = String.valueOf(mod > 0 ? hours + 1 : hours);
                    builder.setMessage(String.format(ResourceHelper.getString(R.string.edit_profile_tips_3), hourStr));
                    builder.create()
                            .show();
                    return false;
                }
            }
        }

        return true;
    }

    private void openAreaChooser() {
        ChooserActivity.startChooser(this, null, 0);
    }

    private void showNickDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.view_edit_nick, null, false);
        final CompatibalTextInputLayut txtLayout = layout.findViewById(R.id.layout_text);
        txtLayout.setHint(StringCipher.decrypt(""));

        final EditText editText = txtLayout.getEditText();
        if (!TextUtils.isEmpty(nick)) {
            editText.setText(nick);
            editText.setSelection(nick.length());
        }

        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.getLayoutParams().height = DensityUtil.dpToPx(60.0F);

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(StringCipher.decrypt(""))
                .setMessageView(layout);
        builder.setSureButton(StringCipher.decrypt(""), (View.OnClickListener) null);
        final CommonDialog alertDialog = builder.create();
        alertDialog.show();

        TextView sureView = alertDialog.getSureTextView();

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickProfileText = editText.getText().toString().trim();
                boolean validate = NickNameValidator.validateInput(1, nickProfileText, txtLayout);
                if (!validate) {
                    return;
                }

                modified = true;
                skipExitConfirm = false;
                setNick(nickProfileText);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showStringRes(R.string.permission_authorize_fail);
    }

    @Override
    protected void bindListener() {
        bgHead.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutArea.setOnClickListener(this);
        layoutNick.setOnClickListener(this);
        layoutSig.setOnClickListener(this);
        bgHeadPendant.setOnClickListener(this);
    }

    private OssUploader uploader;

    private void initUploader() {
        uploader = new OssUploader(6);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (AppState.currentUser == null) {
            finish();
            return;
        }

        initUploader();

        ImagePickerHelper.CropConfig config = new ImagePickerHelper.CropConfig();
        config.aspectX = 1;
        config.aspectY = 1;
        config.maxWidth = 300;
        config.fileName = StringCipher.decrypt("");
        config.showCropGrid = true;
        imagePicker.initialize(this, FileHelper.getCropDir(), DeviceUtils.getAppPath(), config);
        imagePicker.setListener(this);
        imagePicker.setAllowCrop(false);

        loadAvatar(AppState.currentUser.getAvatar(), true);
        setNick(AppState.currentUser.getNick());
        setSex(AppState.currentUser.getSex());
        setLocation(AppState.currentUser.getAddr());
        setSignature(AppState.currentUser.getInstruction());
        updateLastEditTime();
        showPendant(null);

        loadAuditStatus();
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.my_profile));
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topBar.setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (auditStatus == 1) {
                    ToastHelper.show(ResourceHelper.getString(R.string.profile_auditing_not_edit), ToastHelper.ToastType.WARNING);
                    return;
                }

                boolean modifiedValue = !(nick.equals(AppState.currentUser.getNick())
                        && avatarUrl.equals(AppState.currentUser.getAvatar())
                        && location.equals(AppState.currentUser.getAddr())
                        && signature.equals(AppState.currentUser.getInstruction()));

                if (!modifiedValue && sex == AppState.currentUser.getSex()) {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                    return;
                }

                if (TextUtils.isEmpty(nick)) {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                    return;
                }

                WalletPayHelper payHelper = new WalletPayHelper(mActivity);
                payHelper.loadWalletThen(new VoidResultListener() {
                    @Override
                    public void onResultSuccess() {
                        skipExitConfirm = true;
                        saveChanges();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringCipher.decrypt(""));
        registerReceiver(receiver, filter);

        layoutArea = findViewById(R.id.layout_area);
        layoutNick = findViewById(R.id.layout_nick);
        layoutSig = findViewById(R.id.layout_sig);
        layoutSex = findViewById(R.id.layout_sex);
        bgHeadPendant = findViewById(R.id.bg_head_pendant);
        bgHead = findViewById(R.id.bg_head);

        headImageView = findViewById(R.id.imageView_head);
        nickTextView = findViewById(R.id.textView_nick);
        sexTextView = findViewById(R.id.textView_sex);
        locationTextView = findViewById(R.id.textView_location);
        sigTextView = findViewById(R.id.textView_sig);
        lastTimeTextView = findViewById(R.id.tv_last_time);
        statusTextView = findViewById(R.id.tv_status);
        pendantNameTextView = findViewById(R.id.tv_pendant_name);
        pendantImageView = findViewById(R.id.iv_pendant);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        ToastHelper.showStringRes(R.string.permission_authorize_success);
        EventBus.getDefault().post(new StringList(perms));
        if (requestCode == 104) {
            imagePicker.openCamera();
        } else if (requestCode == 105) {
            imagePicker.startLocalImagePicker();
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        //图片太大就压缩
        imagePicker.compressImage(imagePath, 5242880L, new ImagePickerHelper.CompressCallback() {
            @Override
            public void onSuccess(final String imagePath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        modified = true;
                        skipExitConfirm = false;
                        ProfileActivity.this.imagePath = imagePath;
                        loadAvatar(imagePath, false);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (modified) {

            if (skipExitConfirm) {
                super.onBackPressed();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringCipher.decrypt(""));
            builder.setMessage(StringCipher.decrypt(""));
            builder.setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bg_head_pendant && !canEdit(v.getId() == R.id.layout_sex || v.getId() == R.id.layout_area)) {
            return;
        }

        switch (v.getId()) {
            case R.id.layout_area:
                //切换地区
                openAreaChooser();
                break;
            case R.id.layout_nick:
                showNickDialog();
                break;
            case R.id.layout_sig:
                showSignatureDialog();
                break;
            case R.id.layout_sex:
                showGenderDialog();
                break;
            case R.id.bg_head:
                PermissionDialogs.showHeadChooser(mActivity, new PermissionDialogs.HeadChooseListener() {
                    @Override
                    public void onCameraClick() {
                        PermissionUtils.requestPermissionGroup(mActivity, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                imagePicker.openCamera();
                            }

                            @Override
                            public void onPermissionDenied(String[] permissions) {
                                PermissionDialogs.requestCameraPermission(mActivity,
                                        StringCipher.decrypt(""),
                                        104,
                                        null);
                            }
                        });
                    }

                    @Override
                    public void onPictureClick() {
                        PermissionUtils.requestStoragePermissions(mActivity, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                imagePicker.startLocalImagePicker();
                            }

                            @Override
                            public void onPermissionDenied(String[] permissions) {
                                PermissionDialogs.requestStoragePermission(mActivity,
                                        StringCipher.decrypt(""),
                                        105,
                                        null);
                            }
                        });
                    }
                });
                break;
            case R.id.bg_head_pendant:
                DressupSettingActivity.launch(this, 1);
                break;
        }
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(StringCipher.decrypt(""))) {
                String envName = intent.getStringExtra(StringCipher.decrypt(""));
                setLocation(envName);
                modified = true;
                skipExitConfirm = false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        dismissProgress();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setActiContentView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_profile);
    }

    private String compressImage(String path, BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;

        if (width * height > 90000) {
            float radio = 1.0f * 90000 / (width * height);
            float sqrt = (float) Math.sqrt(radio);

            width = (int) (options.outWidth * sqrt);
            height = (int) (options.outHeight * sqrt);
        }

        Bitmap bitmap = BitmapUtils.decodeSampledFile(path, width, height);
        if (null == bitmap) {
            return path;
        }

        boolean hasAlpha = false;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        for (int x = 0; x < bmpHeight; x++) {
            for (int y = 0; y < bmpWidth; y++) {
                int color = bitmap.getPixel(y, x);
                if (Color.alpha(color) < 255) {
                    hasAlpha = true;
                    break;
                }
            }
        }

        String dir = FileHelper.getSaveDir();
        String saveFilePath = dir + File.separator + System.currentTimeMillis() + (hasAlpha ? StringCipher.decrypt("") : StringCipher.decrypt(""));
        Bitmap.CompressFormat compressFormat = (hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);

        boolean success = BitmapUtils.saveBitmapToPath(bitmap, saveFilePath, compressFormat);
        if (success) {
            return saveFilePath;
        }

        return path;
    }

    private void saveChanges() {
        if (!modified) {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }

        if (!TextUtils.isEmpty(imagePath)) {
            showProgress();
            BackgroundExecutor.instance.execute(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    String mime = options.outMimeType;
                    if (mime != null && (mime.contains(StringCipher.decrypt("")) || options.outMimeType.contains(StringCipher.decrypt("")))) {
                        String compressImagePath = compressImage(imagePath, options);
                        imagePath = compressImagePath;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage();
                        }
                    });
                }
            });

        } else {
            submitProfile();
        }
    }

    private void uploadImage() {
        uploader.upload(1, imagePath, false, 0, new OssUploader.UploadListener() {
            @Override
            public void onError(String message) {
                ToastHelper.showMessage(message);
                handler.sendEmptyMessage(101);
                dismissProgress();
            }

            @Override
            public void onUploaded(String objectKey, int uploadType) {
                uploadedAvatar = objectKey;
                uploader.uploadAsync(imagePath, uploadedAvatar, uploadType, 12, new OssUploader.ProgressListener() {
                    @Override
                    public void onError(String message) {
                        handler.sendEmptyMessage(101);
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(String result) {
                        handler.sendEmptyMessage(100);
                        submitProfile();
                    }

                    @Override
                    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
            }
        });
    }

    private void setLocation(String loca) {
        if (TextUtils.isEmpty(loca)) {
            loca = StringCipher.decrypt("");
        }

        locationTextView.setText(loca);
        location = loca;
    }

    private void loadAuditStatus() {
        ArrayList<HHUser.UserPrivateItem> list = AppState.currentUser.getProfile();

        if (list != null) {
            for (HHUser.UserPrivateItem item : list) {
                if (item.getType() == 25) {  //审核状态
                    try {
                        auditStatus = Integer.valueOf(item.getVal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (auditStatus > 0) {
            if (auditStatus == 1) {
                statusTextView.setText(ResourceHelper.getString(R.string.profile_auditing_not_edit));
                statusTextView.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            } else {
                statusTextView.setText(ResourceHelper.getString(R.string.profile_not_passed));
                statusTextView.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            }

            statusTextView.setVisibility(View.VISIBLE);
        } else {
            statusTextView.setVisibility(View.GONE);
        }
    }

    private void loadAvatar(String avatar, boolean isHttpUrl) {
        avatarUrl = avatar;
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.small_default_head)
                .error(R.drawable.small_default_head)
                .skipMemoryCache(true)
                .transform(new CircleCropTransform());

        if (isHttpUrl) {
            try {
                GlideUtil.with(this).load(avatar)
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(headImageView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        } else {
            try {
                GlideUtil.with(this).load(avatar)
                        .apply(options.diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(headImageView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    private void showPendant(PendantItem item) {
        if (item == null) {
            PendantTable table = Dictionary.instance.getPendantTable();
            if (table == null) {
                return;
            }

            LinkedHashMap<Integer, PendantItem> map = table.getMap();
            if (map == null) {
                return;
            }

            PendantItem temp = map.get(AppState.currentUser.getHeadBox());
            item = temp != null ? temp : item;
        }

        if (item != null) {
            pendantNameTextView.setText(item.getName());
            try {
                GlideUtil.withContext(mActivity).load(item.getImageUrl()).into(pendantImageView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }

    private void submitProfile() {
        showProgress();

        int nUserId = AppState.currentUser.getId();
        HashMap<String, Integer> modelParams = new HashMap<>();
        modelParams.put(StringCipher.decrypt(""), nUserId);
        modelParams.put(StringCipher.decrypt(""), sex);

        HashMap<String, String> filedsParams = new HashMap<>();
        filedsParams.put(StringCipher.decrypt(""), location);
        filedsParams.put(StringCipher.decrypt(""), nick);
        filedsParams.put(StringCipher.decrypt(""), uploadedAvatar);
        filedsParams.put(StringCipher.decrypt(""), signature);


        ApiClient.getInstance().create(UserApi.class)
                .updateProfile(modelParams, filedsParams)
                .enqueue(new ApiCallback<ChangeProfileResult>() {
                    @Override
                    public void onFailure(ApiCall<ChangeProfileResult> call, Throwable t) {
                        ToastHelper.show(StringCipher.decrypt("") + t.getMessage(), ToastHelper.ToastType.ERROR);
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(ApiCall<ChangeProfileResult> call, Response<ChangeProfileResult> response) {
                        ResultBase result = response.body();
                        if (result != null && result.getStatus() == 1) {
                            ArrayList<HHUser.UserPrivateItem> list = AppState.currentUser.getProfile();
                            boolean hadEditTime = false;
                            boolean hadAuditStatus = false;
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    HHUser.UserPrivateItem item = list.get(i);
                                    if (item.getType() == 24) {
                                        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""));
                                        lastEditTime = format.format(new Date());
                                        list.get(i).setVal(lastEditTime);
                                        hadEditTime = true;
                                    }

                                    if (item.getType() == 25) {
                                        list.get(i).setVal(StringCipher.decrypt(""));
                                        hadAuditStatus = true;
                                    }
                                }
                            }

                            if (!hadEditTime) { //生成一条修改时间的数据
                                SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""));
                                String editTime = format.format(new Date());
                                HHUser.UserPrivateItem item = new HHUser.UserPrivateItem();
                                item.setType(24);
                                item.setVal(editTime);
                                if (list == null) {
                                    list = new ArrayList<>();
                                }

                                list.add(item);
                                AppState.currentUser.setProfile(list);
                            }

                            if (!hadAuditStatus) {  //生成一条审核状态的数据
                                HHUser.UserPrivateItem item = new HHUser.UserPrivateItem();
                                item.setType(25);
                                item.setVal(StringCipher.decrypt(""));
                                if (list == null) {
                                    list = new ArrayList<>();
                                }

                                list.add(item);
                                AppState.currentUser.setProfile(list);
                            }

                            setResult(RESULT_OK);
                            new CommonDialog.Builder(mActivity)
                                    .setTitle(R.string.hint)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setMessage(StringCipher.decrypt(""))
                                    .setMiddleButton(R.string.got_it, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        } else if (result == null) {
                            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
                        } else if (result.getStatus() == 73) {
                            if (sex != AppState.currentUser.getSex()) {
                                AppState.currentUser.setSex(sex);
                                EventBus.getDefault().post(AppState.currentUser);
                            }

                            if (location != null && !location.equals(AppState.currentUser.getAddr())) {
                                AppState.currentUser.setAddr(location);
                                EventBus.getDefault().post(new LabelText(location));
                            }

                            ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                        } else {
                            ToastHelper.show(StringCipher.decrypt("") + result.getMsg(), ToastHelper.ToastType.ERROR);
                        }

                        dismissProgress();
                    }
                });
    }

    private void setSignature(String sig) {
        signature = sig;
        if (TextUtils.isEmpty(sig)) {
            sig = StringCipher.decrypt("");
        } else if (sig.length() > 15) {
            sig = sig.substring(0, 14) + StringCipher.decrypt("");
        }
        sigTextView.setText(sig);
    }

    private void setNick(String name) {
        nickTextView.setText(name);
        nick = name != null ? name : "";
    }

    private void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        PermissionDialogs.ProgressDialogOptions options = new PermissionDialogs.ProgressDialogOptions();
        options.message(StringCipher.decrypt(""));
        options.canceledOnTouchOutside(true);
        options.cancelable(true);
        progressDialog = PermissionDialogs.showProgressDialog(this, options);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userHeadPendantChanged(PendantHolder holder) {
        showPendant(holder.pendant);
    }

    int pendingSex = -1;

    private void showGenderDialog() {
        pendingSex = sex;
        final String[] values = new String[]{StringCipher.decrypt(""), StringCipher.decrypt(""), StringCipher.decrypt("")};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceHelper.getString(R.string.Gender));
        builder.setSingleChoiceItems(values, sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                modified = true;
                skipExitConfirm = false;
                pendingSex = which;
            }
        });

        builder.setPositiveButton(StringCipher.decrypt(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pendingSex != -1) {
                    setSex(pendingSex);
                    modified = true;
                    skipExitConfirm = false;
                }
            }
        });

        builder.show();
    }

    private void setSex(int genderValue) {
        if (genderValue == 0) {
            sexTextView.setText(StringCipher.decrypt(""));
        } else if (genderValue == 1) {
            sexTextView.setText(StringCipher.decrypt(""));
        } else {
            sexTextView.setText(StringCipher.decrypt(""));
        }

        sex = genderValue;
    }

    @Override
    public void onFileCaptured(File file) {

    }
}
