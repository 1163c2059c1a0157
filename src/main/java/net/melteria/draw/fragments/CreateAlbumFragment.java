package net.melteria.draw.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.ChooseAlbumActivity;
import net.melteria.draw.activities.PublishSettingActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumAddResult;
import net.melteria.draw.album.ui.PaintAlbumOptsDialog;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ImageUtils2;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.BaseBottomSheetDialog;

import com.bumptech.glide.request.RequestOptions;

import util.common.DensityUtil;

import app.state.AppState;
import app.state.OssUploader;
import app.state.RoundedRectTransform;

import app.event.StringList;

import app.database.ApiClient;

import app.api.AlbumApi;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;

import theme.DrawableFactory;
import theme.ThemeUtils;

import app.crypto.StringCipher;

import pub.devrel.easypermissions.EasyPermissions;

public class CreateAlbumFragment extends BaseFragment implements View.OnClickListener, ImagePickerHelper.ImageResultListener, EasyPermissions.PermissionCallbacks {
    private final int titleMaxLength = 20;
    private final int descMaxLength = 70;
    private final int publishRequestCode = 72;

    private boolean isLimited;
    private int sourceType;
    private PaintAlbum album = null;
    private AppCompatRadioButton landRadio;
    private AppCompatRadioButton verticalRadio;
    private AppCompatImageView coverImage;
    private TextView chooseCoverText;
    private EditText titleEdit;
    private EditText descEdit;
    private TextView titleTipText;
    private TextView descTipText;
    private View landBg;
    private View verticalBg;
    private View firstLine;
    private View secondLine;
    private View thirdLine;
    private View fourthLine;
    private Button createButton;
    private View publishLayout;
    private View albumGroupLayout;
    private View forbidScreenshotLayout;
    private SwitchCompat forbidScreenshotSwitch;
    private TextView publishMethodText;
    private TextView groupText;
    ApiCall<PaintAlbumAddResult> createCall;
    private final ImagePickerHelper presenter = new ImagePickerHelper();
    private boolean isEditMode = false;

    private OnCoverClickListener coverListener;

    private int publishStatus = 1;
    private ArrayList<Integer> selectedAlbumIds = new ArrayList<>();
    private boolean suppressScreenshotToggle = false; // 编辑态初始赋值时屏蔽 listener 的快照提示弹窗

    private OssUploader uploader;

    private File compressedFile;
    private String uploadedUrl = "";

    private ProgressDialog progressDialog3;
    private final ArrayList<OSSAsyncTask> uploadTasks = new ArrayList<>();

    private void dismissProgressDialog3() {
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
            progressDialog3 = null;
        }
    }

    private ImagePickerHelper.CropConfig buildUploadOptions() {
        ImagePickerHelper.CropConfig options = new ImagePickerHelper.CropConfig();
        options.aspectX = 100;
        options.aspectY = 135;
        options.fileName = StringCipher.decrypt("");
        options.maxWidth = 500;
        return options;
    }

    private void initUploader() {
        uploader = new OssUploader(3);
    }


    private void requestCameraPermission(BaseBottomSheetDialog dialog, View view) {
        PermissionUtils.requestPermissionGroup(getContext(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestCameraPermission(CreateAlbumFragment.this,
                        ResourceHelper.getString(R.string.take_photo_permission_ratinal), 493, null);
            }

            @Override
            public void onPermissionGranted() {
                presenter.openCamera();
            }
        });
        dialog.dismiss();
    }

    private void showSelectedAlbums(List<PaintAlbum> albums) {
        selectedAlbumIds.clear();
        if (albums != null && albums.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < albums.size(); i++) {
                selectedAlbumIds.add(albums.get(i).getId());
                sb.append(albums.get(i).getAlbumName());
                sb.append(StringCipher.decrypt(""));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            groupText.setText(sb.toString());
        } else {
            groupText.setText("");
        }
    }


    private void requestGalleryPermission(BaseBottomSheetDialog dialog, View view) {
        PermissionUtils.requestStoragePermissions(getContext(), new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                PermissionDialogs.requestCameraPermission(CreateAlbumFragment.this,
                        ResourceHelper.getString(R.string.add_album_cover_permission_ratinal), 492, null);
            }

            @Override
            public void onPermissionGranted() {
                presenter.startLocalImagePicker();
            }
        });
        dialog.dismiss();
    }

    /**
     * 弹出封面选择框
     */
    private void showChooseHeadDialog() {
        Context context = getContext();
        if (context == null) return;
        BaseBottomSheetDialog bottomSheetDialog = new BaseBottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_head, null);
        contentView.findViewById(R.id.textView_camera).setOnClickListener(view -> requestCameraPermission(bottomSheetDialog, view));
        contentView.findViewById(R.id.textView_picture).setOnClickListener(view -> requestGalleryPermission(bottomSheetDialog, view));
        contentView.findViewById(R.id.textView_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.show();
    }


    private void showProgressDialog() {
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            return;
        }
        PermissionDialogs.ProgressDialogOptions options = new PermissionDialogs.ProgressDialogOptions();
        options.message(StringCipher.decrypt(""));
        options.canceledOnTouchOutside(true);
        options.cancelable(true);
        progressDialog3 = PermissionDialogs.showProgressDialog(getContext(), options);
        progressDialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (createCall != null && !createCall.isCanceled()) {
                    createCall.cancel();
                    createCall = null;
                }
                for (OSSAsyncTask task : uploadTasks) {
                    if (!task.isCanceled()) {
                        task.cancel();
                    }
                }
                uploadTasks.clear();
                ToastHelper.showToast(ResourceHelper.getString(R.string.cancel_save_album), ToastHelper.ToastType.ERROR);
                createButton.setEnabled(true);
            }
        });
    }


    private void updateStatusText() {
        String status = "";
        switch (publishStatus) {
            case 1: {
                status = StringCipher.decrypt("");
                break;
            }
            case 3: {
                status = StringCipher.decrypt("");
                break;
            }
            case 4: {
                status = StringCipher.decrypt("");
                break;
            }
            case 8: {
                status = StringCipher.decrypt("");
                break;
            }
            case 9: {
                status = StringCipher.decrypt("");
                break;
            }
        }
        publishMethodText.setText(status);
    }

    public static CreateAlbumFragment newInstance(PaintAlbum album, boolean isEditMode, boolean isLimited, int sourceType) {
        CreateAlbumFragment fragment = new CreateAlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable(PaintAlbumOptsDialog.ARG_ALBUM, album);
        args.putBoolean(StringCipher.decrypt(""), isEditMode);
        args.putBoolean(StringCipher.decrypt(""), isLimited);
        args.putInt(StringCipher.decrypt(""), sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    private String validateInput(String picUrl, boolean checkImage) {
        if (checkImage && (picUrl == null || !new File(picUrl).exists())) {
            return StringCipher.decrypt("");
        }
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return StringCipher.decrypt("");
        }
        String desc = descEdit.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            return StringCipher.decrypt(isLimited ? "" : "");
        }
        return "";
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        handlePermissionResult(perms, true);

        String permissionsString = null;
        if (requestCode == 492) {
            permissionsString = ResourceHelper.getString(R.string.add_album_cover_permission_ratinal);
        } else if (requestCode == 493) {
            permissionsString = ResourceHelper.getString(R.string.take_photo_permission_ratinal);
        }

        if (permissionsString != null) {
            PermissionDialogs.requestPermissions(getActivity(), perms, permissionsString);
        }
    }

    @Override
    protected void initViews() {
        coverImage.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        albumGroupLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        TextWatcher titleTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > titleMaxLength) {
                    editable.delete(titleMaxLength, editable.length());
                }
                titleTipText.setText(String.valueOf(titleMaxLength - titleEdit.length()));
            }
        };
        TextWatcher descTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > descMaxLength) {
                    editable.delete(descMaxLength, editable.length());
                }
                descTipText.setText(String.valueOf(descMaxLength - descEdit.length()));
            }
        };
        titleEdit.addTextChangedListener(titleTextWatcher);
        descEdit.addTextChangedListener(descTextWatcher);
        landRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    verticalRadio.setChecked(false);
                }
            }
        });
        verticalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    landRadio.setChecked(false);
                }
            }
        });

        forbidScreenshotSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (suppressScreenshotToggle) {
                suppressScreenshotToggle = false;
                return;
            }
            if (!AppPreferences.isRulerOn()) {
                if (isChecked) {
                    new CommonDialog.Builder(getContext())
                            .setMessage(R.string.fobid_screenshot_publish_tip)
                            .setCheckbox(R.string.no_more_hint, new Runnable() {
                                @Override
                                public void run() {
                                    AppPreferences.setDebugOn(true);
                                }
                            })
                            .setSureButton(R.string.got_it, null)
                            .create()
                            .show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = bundle.getParcelable(PaintAlbumOptsDialog.ARG_ALBUM);
            isEditMode = bundle.getBoolean(StringCipher.decrypt(""));
            isLimited = bundle.getBoolean(StringCipher.decrypt(""));
            sourceType = bundle.getInt(StringCipher.decrypt(""));
        }
        if(isEditMode && album == null){
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }else if(album != null){
            if(album.getScanMode() == 1){
                landRadio.setChecked(true);
            }else {
                verticalRadio.setChecked(true);
            }
            if(!TextUtils.isEmpty(album.getAlbumName())){
                titleEdit.setText(album.getAlbumName());
                titleEdit.setSelection(titleEdit.length());
            }
            if(!TextUtils.isEmpty(album.getPicUrl())){
                chooseCoverText.setVisibility(View.GONE);
                try {
                    ((RequestBuilder) GlideUtil.with(this)
                            .load(album.getPicUrl())
                            .transform(new RoundedRectTransform(4)))
                            .into(this.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }

            }
            descEdit.setText(album.getIntroduction());
            suppressScreenshotToggle = true;
            forbidScreenshotSwitch.setChecked(album.getProhibitSnapshot() == 1);
            publishStatus = album.getStatus();
            updateStatusText();
            List<PaintAlbum> selected = null;
            if (album.getParentId() > 0) {
                selected = new ArrayList<>();
                PaintAlbum parent = new PaintAlbum();
                parent.setId(album.getParentId());
                parent.setAlbumName(album.getParentName() != null ? album.getParentName() : "");
                selected.add(parent);
            }
            showSelectedAlbums(selected);
        }else {
            album = new PaintAlbum();
        }
        if(isLimited){
            landBg.setVisibility(View.GONE);
            verticalBg.setVisibility(View.GONE);
            albumGroupLayout.setVisibility(View.GONE);
            forbidScreenshotLayout.setVisibility(View.GONE);
            firstLine.setVisibility(View.GONE);
            thirdLine.setVisibility(View.GONE);
            fourthLine.setVisibility(View.GONE);
            titleEdit.setHint(StringCipher.decrypt(""));
            descEdit.setHint(StringCipher.decrypt(""));
        }
        if(isEditMode){
            createButton.setText(ResourceHelper.getString(R.string.save));
        }
        initUploader();
        presenter.initialize(this.getActivity(), FileHelper.getCacheDir(), DeviceUtils.getAppPath(), buildUploadOptions());
        presenter.setListener(this);
    }

    @Override
    protected void bindViews(View view) {
        landRadio = view.findViewById(R.id.rb_land);
        verticalRadio = view.findViewById(R.id.rb_vertical);
        coverImage = view.findViewById(R.id.iv_cover);
        chooseCoverText = view.findViewById(R.id.tv_choose_cover);
        titleEdit = view.findViewById(R.id.et_title);
        descEdit = view.findViewById(R.id.et_desc);
        titleTipText = view.findViewById(R.id.tv_tip_title);
        descTipText = view.findViewById(R.id.tv_tip_desc);
        landBg = view.findViewById(R.id.bg_land);
        verticalBg = view.findViewById(R.id.bg_vertical);
        firstLine = view.findViewById(R.id.line1);
        secondLine = view.findViewById(R.id.line2);
        thirdLine = view.findViewById(R.id.line3);
        fourthLine = view.findViewById(R.id.line4);
        createButton = view.findViewById(R.id.btn_create);
        createButton.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(4.0F), ThemeHelper.getAccentColor(getContext())));
        publishLayout = view.findViewById(R.id.layout_fabu);
        albumGroupLayout = view.findViewById(R.id.layout_album_group);
        forbidScreenshotLayout = view.findViewById(R.id.layout_forbid_screenshot);
        forbidScreenshotSwitch = view.findViewById(R.id.forbid_screenshot_switch);
        publishMethodText = view.findViewById(R.id.textView_fabu_method);
        groupText = view.findViewById(R.id.textView_group);

        //根据不同主题动态改变
        coverImage.setBackground(DrawableFactory.solidRoundDrawable(
                DensityUtil.dpToPx(4.0F),
                ThemeUtils.resolveContextAttr(getContext(), R.attr.replied_comment_bg).data));
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_create_album, container, false);
    }

    @Override
    public void onFileCaptured(File file) {
        try {
            album.setPicUrl(file.getPath());
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedRectTransform(4))
                    .skipMemoryCache(true);
            GlideUtil.with(this)
                    .load(file)
                    .apply(options)
                    .into(CreateAlbumFragment.this.coverImage);
            chooseCoverText.setVisibility(View.GONE);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
        if (requestCode == 492) {
            presenter.startLocalImagePicker();
        } else if (requestCode == 493) {
            presenter.openCamera();
        }
    }

    @Override
    public void onImageSelected(String uri) {
        try {
            album.setPicUrl(uri);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedRectTransform(4))
                    .skipMemoryCache(true);
            GlideUtil.with(this)
                    .load(uri)
                    .apply(options)
                    .into(CreateAlbumFragment.this.coverImage);
            chooseCoverText.setVisibility(View.GONE);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    public void submitAlbum(final String coverUrl) {
        int userId = AppState.currentUser != null ? AppState.currentUser.getId() : -1;
        String title = titleEdit.getText().toString();
        String desc = descEdit.getText().toString();
        int type = verticalRadio.isChecked() ? 2 : 1;
        int albumId = album == null ? 0 : album.getId();
        int parentId = selectedAlbumIds != null && selectedAlbumIds.size() > 0 ? selectedAlbumIds.get(0) : 0;
        int prohibitSnapshot = forbidScreenshotSwitch.isChecked() ? 1 : 0;
        AlbumApi api = ApiClient.getRetrofit().create(AlbumApi.class);
        createCall = api.addAlbum(userId, title, desc, type, 1, albumId, publishStatus, coverUrl, isLimited ? 2 : 1, parentId, prohibitSnapshot);
        final int id = albumId;
        final int albumType = type;
        createCall.enqueue(new ApiCallback<PaintAlbumAddResult>() {
            @Override
            public void onFailure(ApiCall<PaintAlbumAddResult> call, Throwable t) {
                dismissProgressDialog3();
                createButton.setEnabled(true);
                ToastHelper.showToast(ResourceHelper.getString(R.string.save_album_failed) + StringCipher.decrypt("") + t.getMessage(), ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onResponse(ApiCall<PaintAlbumAddResult> call, retrofit2.Response<PaintAlbumAddResult> response) {
                dismissProgressDialog3();
                createButton.setEnabled(true);
                try {
                    PaintAlbumAddResult createResult = response.body();
                    if (createResult != null && createResult.getStatus() == 1) {
                        album.setPicUrl(coverUrl);
                        if (id <= 0 && !isLimited) {
                            AppState.currentUser.setPaintAlbumCount(AppState.currentUser.getPaintAlbumCount() + 1);
                            EventBus.getDefault().post(AppState.currentUser);
                        }
                        if (isEditMode) {
                            ToastHelper.showToast(ResourceHelper.getString(R.string.change_success), ToastHelper.ToastType.WARNING);
                        } else {
                            ToastHelper.showToast(ResourceHelper.getString(R.string.create_album_success_hint) + StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                        }
                        Intent intent = new Intent();
                        intent.putExtra(StringCipher.decrypt(""), id);
                        intent.putExtra(StringCipher.decrypt(""), title);
                        intent.putExtra(StringCipher.decrypt(""), desc);
                        intent.putExtra(StringCipher.decrypt(""), albumType);
                        intent.putExtra(StringCipher.decrypt(""), publishStatus);
                        intent.putExtra(StringCipher.decrypt(""), prohibitSnapshot);
                        intent.putExtra(StringCipher.decrypt(""), album.getPicUrl());
                        Activity activity = getActivity();
                        if(activity != null) {
                            activity.setResult(CreateAlbumActivity.RESULT_ALBUM_CHANGED, intent);
                            activity.finish();
                        }

                    } else {
                        if (createResult != null) {
                            ToastHelper.showToast(createResult.getMsg(), ToastHelper.ToastType.WARNING);
                        } else if (isEditMode) {
                            ToastHelper.showToast(ResourceHelper.getString(R.string.change_fail), ToastHelper.ToastType.WARNING);
                        } else {
                            ToastHelper.showToast(ResourceHelper.getString(R.string.save_album_failed), ToastHelper.ToastType.WARNING);
                        }
                    }
                } catch (Exception e) {
                    String msg = TextUtils.isEmpty(e.getMessage()) ? "" : StringCipher.decrypt("") + e.getMessage();
                    if (isEditMode) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.change_fail) + msg, ToastHelper.ToastType.WARNING);
                    } else {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.save_album_failed) + msg, ToastHelper.ToastType.WARNING);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public void compressAndUpload(String path) {
        final String error = validateInput(path, true);
        if (!TextUtils.isEmpty(error)) {
            ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
            return;
        }
        float targetWidth = 720;
        int targetHeight = (int)(targetWidth / 100f * 135f);
        int quality = 95;
        String outputPath = FileHelper.getOutputDir() + File.separator + StringCipher.decrypt("");
        this.compressedFile = ImageUtils2.compressImageToFile(path, targetWidth, targetHeight, quality, outputPath);
        if (compressedFile == null) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.unsupported_image_type), ToastHelper.ToastType.ERROR);
            return;
        }
        this.createButton.setEnabled(false);
        this.showProgressDialog();

        this.uploader.upload(2, compressedFile.getPath(), false, 0, new OssUploader.UploadListener() {
            @Override
            public void onError(String msg) {
                CreateAlbumFragment.this.createButton.setEnabled(true);
                CreateAlbumFragment.this.dismissProgressDialog3();
                ToastHelper.showToast(msg);
            }

            @Override
            public void onUploaded(String objectKey, int userId) {
                OssUploader.UploadTask task = CreateAlbumFragment.this.uploader.uploadAsync(
                        CreateAlbumFragment.this.compressedFile.getPath(), objectKey, userId, 5, new OssUploader.ProgressListener() {
                            @Override
                            public void onProgress2(PutObjectRequest request, long progress, long total) {
                            }

                            @Override
                            public void onSuccess(String url) {
                                CreateAlbumFragment.this.uploadedUrl = url;
                                submitAlbum(CreateAlbumFragment.this.uploadedUrl);
                            }

                            @Override
                            public void onError(String msg) {
                                CreateAlbumFragment.this.createButton.setEnabled(true);
                                CreateAlbumFragment.this.dismissProgressDialog3();
                            }
                        });
                if (task != null) {
                    CreateAlbumFragment.this.uploadTasks.add(task.task);
                }
            }
        });
    }

    public void setCoverListener(OnCoverClickListener coverListener) {
        this.coverListener = coverListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        presenter.handleActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == publishRequestCode) {
                if (intent != null) {
                    int tag = intent.getIntExtra(StringCipher.decrypt(""), 1);
                    switch (tag) {
                        case 1:
                            publishStatus = 1;
                            break;
                        case 3:
                            publishStatus = 8;
                            break;
                        case 4:
                            publishStatus = 3;
                            break;
                        case 6:
                            publishStatus = 9;
                            break;
                    }
                    updateStatusText();
                }
            } else if (requestCode == 10005) {
                List<PaintAlbum> albums = intent.getParcelableArrayListExtra(StringCipher.decrypt(""));
                showSelectedAlbums(albums);
            }
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeId) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cover: {
                if(coverListener != null){
                    coverListener.onCoverClick(isLimited ? 2 : 1);
                }
                showChooseHeadDialog();
                break;
            }
            case R.id.layout_fabu: {
                int status = 1;
                switch (publishStatus) {
                    case 1:
                        status = 1;
                        break;
                    case 3:
                        status = 4;
                        break;
                    case 8:
                        status = 3;
                        break;
                    case 9:
                        status = 6;
                        break;
                }
                Intent intent = new Intent(getContext(), PublishSettingActivity.class);
                intent.putExtra(StringCipher.decrypt(""), status);
                intent.putExtra(StringCipher.decrypt(""), false);
                startActivityForResult(intent, publishRequestCode);
                break;
            }
            case R.id.layout_album_group: {
                ChooseAlbumActivity.startFromActivity(getActivity(), selectedAlbumIds);
                break;
            }
            case R.id.btn_create: {
                if (publishStatus == 0) {
                    ToastHelper.showToast(StringCipher.decrypt(""));
                    return;
                }
                if(!TextUtils.isEmpty(album.getPicUrl()) && album.getPicUrl().startsWith(StringCipher.decrypt(""))){
                    String error = validateInput(album.getPicUrl(), false);
                    if (!TextUtils.isEmpty(error)) {
                        ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
                        return;
                    }
                    submitAlbum(album.getPicUrl());
                }else {
                    compressAndUpload(album.getPicUrl());
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hideActivityPermissionAlert();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, CreateAlbumFragment.this);
    }

    public interface OnCoverClickListener {
        void onCoverClick(int albumType);
    }
}
