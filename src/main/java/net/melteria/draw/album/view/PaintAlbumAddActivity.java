/*
 * Shows a form for creating or editing a paint album, with a cover image, orientation, title,
 * description and privacy switch. The album comes in as an intent extra, or a new PaintAlbum is
 * built in setActiContentView, and each picked or photographed cover path is written into it. On
 * save, a cover whose path already starts with the checked prefix goes straight to saveAlbum. Any
 * other cover is validated, compressed and uploaded by AlbumUploader, whose success callback then
 * calls saveAlbum. The progress dialog, saveCall and uploadTasks are shared state, so cancelling
 * the dialog stops both the upload and the request.
 */
package net.melteria.draw.album.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.oss.OssPaths;
import net.melteria.draw.api2.AlbumApi;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumAddResult;
import net.melteria.draw.album.ui.PaintAlbumOptsDialog;
import net.melteria.draw.common.AlbumUploader;
import app.state.AppSession;
import net.melteria.draw.common.RoundedCornersTransform;
import net.melteria.draw.events.AlbumListRefreshEvent;
import net.melteria.draw.managers.ApiManager;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.theme.ThemeDrawableUtil;
import net.melteria.draw.theme.ThemeColorUtil;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ImagePicker;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PhotoSourceHelper;
import net.melteria.draw.utils.TextLengthUtil;
import net.melteria.draw.utils.DialogHelper;
import net.melteria.draw.utils.ImageCompressor;
import net.melteria.draw.view.TopBar;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaintAlbumAddActivity extends BaseActivity implements View.OnClickListener, ImagePicker.PickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.topbar)
    TopBar topbar;
    @BindView(R.id.iv_cover)
    AppCompatImageView ivCover;
    @BindView(R.id.tv_choose_cover)
    TextView tvChooseCover;

    @BindView(R.id.rb_land)
    AppCompatRadioButton rbLand;
    @BindView(R.id.rb_vertical)
    AppCompatRadioButton rbVertical;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.tv_tip_title)
    TextView tvTipTitle;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.tv_tip_desc)
    TextView tvTipDesc;
    @BindView(R.id.sw_private)
    Switch swPrivate;
    @BindView(R.id.iv_private)
    AppCompatImageView ivPrivate;

    /**
     * Never null after setActiContentView, which builds an empty PaintAlbum when no extra was
     * passed; the cover callbacks and the save click dereference it without checks.
     */
    private PaintAlbum album = null;

    ImagePicker imagePicker = new ImagePicker();
    /**
     * Object key made by OssPaths.newObjectKey just before an upload; the upload success callback
     * sends this key, not the callback's url argument, to saveAlbum.
     */
    private String uploadedUrl = "";
    /**
     * Pending OSS uploads, kept so the progress dialog's cancel listener can cancel each one and
     * then clear the list.
     */
    private ArrayList<OSSAsyncTask> uploadTasks = new ArrayList<>();
    private File compressedFile;
    /**
     * The in-flight save request; the dialog cancel listener cancels it and sets it back to null.
     */
    Call<PaintAlbumAddResult> saveCall = null;
    private ProgressDialog progressDialog;
    /**
     * Read from the intent with a default of 1; a new album saved with value 1 opens
     * PaintAlbumManagerActivity before this screen finishes.
     */
    private int fromSource;
    private AlbumUploader uploader;

    /**
     * Passed to setResult after a successful save.
     */
    public static int resultCodeSaved = 20;
    public static int resultCodeCancel = 10;

    /**
     * The context is cast to Activity so the caller can receive the result through requestCode;
     * passing a non-Activity context throws ClassCastException. The album extra is added only when
     * non-null, and the receiving side then falls back to a new PaintAlbum.
     */
    public static void start(Context context, PaintAlbum album, int requestCode, int fromSource) {
        Intent intent = new Intent(context, PaintAlbumAddActivity.class);
        if (null != album) {
            intent.putExtra(PaintAlbumOptsDialog.EXTRA_ALBUM, album);
        }
        intent.putExtra(StringCipher.decrypt(""), fromSource);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Bottom sheet with camera, gallery and cancel rows; the camera and gallery rows start their
     * PhotoSourceHelper action and then dismiss the sheet.
     */
    private void showCoverChooser() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_choose_head, null);

        inflate.findViewById(R.id.textView_camera).setOnClickListener(v -> {
            PhotoSourceHelper.openCamera(this, new CameraAction(this));
            bottomSheetDialog.dismiss();
        });
        inflate.findViewById(R.id.textView_picture).setOnClickListener(v -> {
            PhotoSourceHelper.openGallery(this, new GalleryAction(this));
            bottomSheetDialog.dismiss();
        });

        inflate.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(inflate);
        bottomSheetDialog.show();
    }

    /**
     * Sets the field back to null after dismissing, so the next showProgress builds a new dialog
     * instead of reusing a dismissed one.
     */
    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns early while a dialog is already showing, so repeated calls do not stack dialogs.
     */
    private void showProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            return;
        }
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder();
        builder.setMessage(StringCipher.decrypt(""));
        builder.setCancelable(true);
        builder.setCancelOnTouchOutside(true);

        progressDialog = DialogHelper.showProgressDialog(this, builder);
        // Cancelling the dialog by back press or an outside touch aborts the save request and
        // every pending upload, then re-enables the save button that compressAndUpload disabled.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != saveCall && !saveCall.isCanceled()) {
                    saveCall.cancel();
                    saveCall = null;
                }
                for (OSSAsyncTask task : uploadTasks) {
                    if (!task.isCanceled()) {
                        task.cancel();
                    }
                }
                uploadTasks.clear();
                ToastHelper.show(ResourceHelper.getString(R.string.cancel_save_album), ToastHelper.ToastType.WARNING);
                topbar.getTextView_right().setEnabled(true);
            }
        });
    }

    private void initUploader() {
        uploader = new AlbumUploader();
    }

    /**
     * 检查数据
     */
    private String validateInput(String cover, boolean needCheckLocalExists) {
        if (needCheckLocalExists && (cover == null || !new File(cover).exists())) {
            return StringCipher.decrypt("");
        }
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            return StringCipher.decrypt("");
        }
        if (TextUtils.isEmpty(etDesc.getText().toString())) {
            return StringCipher.decrypt("");
        }
        return "";
    }


    /**
     * Cover crop ratio is fixed at 100:135, and the isVertical argument does not change any
     * option.
     */
    private ImagePicker.PickOptions buildPickOptions(boolean isVertical) {
        ImagePicker.PickOptions options = new ImagePicker.PickOptions();
        options.aspectX = 100;
        options.aspectY = 135;
        options.outputName = StringCipher.decrypt("");
        options.authority = AppSession.authority;
        return options;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // 492 is the gallery request and 493 the camera request, matching onPermissionsGranted;
        // any other code shows no rationale.
        String message = null;
        if (requestCode == 492) {
            message = ResourceHelper.getString(R.string.add_album_cover_permission_ratinal);
        } else if (requestCode == 493) {
            message = ResourceHelper.getString(R.string.take_photo_permission_ratinal);
        }

        if (null != message) {
            DialogHelper.showPermissionRationale(this, list, message);
        }
    }

    @Override
    public void onPhotoTaken(File outputFile) {
        try {
            // Storing the local file path makes the next save click treat the cover as not yet
            // uploaded, so it goes through compressAndUpload.
            album.setPicUrl(outputFile.getPath());
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCornersTransform(4)).skipMemoryCache(true);
            GlideUtil.with(this).load(outputFile)
                    .apply(requestOptions).into(ivCover);
            tvChooseCover.setVisibility(View.GONE);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListener() {
        topbar.setNavigationClickListener(null);
        topbar.setRightTextBgRoundCorner();
        topbar.setRightText(StringCipher.decrypt(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the stored cover path. A path with the checked prefix is treated as
                // already uploaded, so only the title and description are validated before saving.
                // Every other value, including an empty one, goes to compressAndUpload, which also
                // checks that the file exists.
                if (!TextUtils.isEmpty(album.getPicUrl()) && album.getPicUrl().startsWith(StringCipher.decrypt(""))) {
                    String errorTip = validateInput(album.getPicUrl(), false);
                    if (!TextUtils.isEmpty(errorTip)) {
                        ToastHelper.show(errorTip, ToastHelper.ToastType.WARNING);
                        return;
                    }
                    saveAlbum(album.getPicUrl());
                } else {
                    compressAndUpload(album.getPicUrl());
                }
            }
        });

        ivCover.setOnClickListener(this);

        TextWatcher titleChangeListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes one trailing character at a time until TextLengthUtil's measure is at
                // most 20, because that measure can differ from the character count. The counter
                // then shows how many units are left, for example 20 - 18 = 2.
                while (TextLengthUtil.getLength(s.toString()) > 20) {
                    s.delete(s.length() - 1, s.length());
                }
                tvTipTitle.setText(String.valueOf(20 - TextLengthUtil.getLength(s.toString())));
            }
        };
        TextWatcher descChangeListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the text at 70 characters. Pasting 75 characters deletes positions 70 to
                // 74, leaving 70, and the counter shows 70 - 70 = 0.
                if (s.length() > 70) {
                    s.delete(70, s.length());
                }
                tvTipDesc.setText(String.valueOf(70 - etDesc.length()));
            }
        };
        etTitle.addTextChangedListener(titleChangeListener);
        etDesc.addTextChangedListener(descChangeListener);

        // The two radio buttons are kept mutually exclusive by hand: checking one clears the
        // other.
        rbLand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbVertical.setChecked(false);
                }
            }
        });

        rbVertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbLand.setChecked(false);
                }
            }
        });

        swPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the lock icon when the album is private and the unlock icon otherwise.
                ivPrivate.setImageResource(isChecked ? R.mipmap.lock : R.drawable.unlock);
            }
        });

    }

    @Override
    protected boolean isKeyboardStateListen() {
        return true;
    }

    @Override
    protected void onKeyboardOpen() {

    }

    @Override
    protected void onKeyboardClose() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        boolean isVertical = true;
        if (null != album) {
            // A non-zero id means an existing album, so the title and button text switch to edit
            // wording.
            if (0 != album.getId()) {
                topbar.setTitle(getString(R.string.album_edit));
                topbar.setRightText(getString(R.string.save));
            }
            // Scan mode 1 is landscape; any other value selects vertical. This matches saveAlbum,
            // which sends 2 for vertical and 1 otherwise.
            if (album.getScanMode() == 1) {
                rbLand.setChecked(true);
                isVertical = false;
            } else {
                rbVertical.setChecked(true);
            }

            if (!TextUtils.isEmpty(album.getAlbumName())) {
                etTitle.setText(album.getAlbumName());
                etTitle.setSelection(etTitle.length());
            }
            if (!TextUtils.isEmpty(album.getPicUrl())) {
                tvChooseCover.setVisibility(View.GONE);
                try {
                    GlideUtil.with(this).load(album.getPicUrl())
                            .transform(new RoundedCornersTransform(4)).into(ivCover);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            etDesc.setText(album.getIntroduction());
            swPrivate.setChecked(album.isPrivate());
        }

        // Must run before any save, because compressAndUpload calls uploader.upload without a null
        // check.
        initUploader();

        // The picker gets a new file name each time this runs, and it reports results to this
        // activity through onImagePicked and onPhotoTaken.
        imagePicker.init(this, FileHelper.getPickerDir(), TextLengthUtil.createFileName(), buildPickOptions(isVertical));
        this.imagePicker.setPickListener(this);
    }


    @Override
    protected void initView() {
        topbar.setTitle(getString(R.string.album_new));

        ivCover.setBackground(ThemeDrawableUtil.createRoundedBackground(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(4.0F), ThemeColorUtil.resolveAttribute(this, R.attr.replied_comment_bg).data));
    }

    //监听权限申请结果
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == 492) {
            imagePicker.pickFromGallery();
        } else if (requestCode == 493) {
            imagePicker.takePhoto();
        }
    }


    @Override
    public void onImagePicked(String picturePath) {
        try {
            // Like onPhotoTaken, this marks the cover as a local path that must be uploaded on
            // save.
            album.setPicUrl(picturePath);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCornersTransform(4)).skipMemoryCache(true);
            GlideUtil.with(this).load(picturePath)
                    .apply(requestOptions)
                    .into(ivCover);
            tvChooseCover.setVisibility(View.GONE);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Sends the form to AlbumApi.saveAlbum. The codes are fixed: scan mode is 2 for vertical and 1
     * for landscape, privacy is 3 for private and 1 for public, and the operate type is always 1.
     * The user id is -1 when no user is logged in. An album id of 0 creates a new album, and a
     * positive id updates that album.
     */
    public void saveAlbum(String cover) {
        BaseUser user = AppSession.currentUser;
        int userId = user != null ? user.getId() : -1;
        String albumName = etTitle.getText().toString();
        String desc = etDesc.getText().toString();
        int scanMode = rbVertical.isChecked() ? 2 : 1;
        int operateType = 1;
        long albumId = album == null ? 0 : album.getId();
        int privateMode = swPrivate.isChecked() ? 3 : 1;
        saveCall = ApiManager.getInstance().create(AlbumApi.class).saveAlbum(userId, albumName, desc, scanMode, operateType, albumId, privateMode, cover);
        saveCall.enqueue(new Callback<PaintAlbumAddResult>() {
            @Override
            public void onFailure(Call<PaintAlbumAddResult> call, Throwable t) {
                // Re-enables the save button, which compressAndUpload disabled before the upload.
                dismissProgress();
                topbar.getTextView_right().setEnabled(true);
                ToastHelper.show(ResourceHelper.getString(R.string.save_album_failed), ToastHelper.ToastType.WARNING);
            }

            @Override
            public void onResponse(Call<PaintAlbumAddResult> call, Response<PaintAlbumAddResult> response) {
                try {
                    dismissProgress();
                    topbar.getTextView_right().setEnabled(true);

                    // A null body makes getStatus throw, and the catch below turns that into the
                    // failed-save toast.
                    PaintAlbumAddResult result = response.body();
                    if (1 == result.getStatus()) {
                        // For a new album only, the session user's album count goes up by one and
                        // the user is posted on EventBus so listeners can refresh.
                        if (albumId <= 0) {
                            AppSession.currentUser.setPaintAlbumCount(AppSession.currentUser.getPaintAlbumCount() + 1);
                            EventBus.getDefault().post(AppSession.currentUser);
                        }
                        EventBus.getDefault().post(new AlbumListRefreshEvent());
                        ToastHelper.show(ResourceHelper.getString(R.string.create_album_success_hint), ToastHelper.ToastType.SUCCESS);
                        setResult(resultCodeSaved);
                        // A new album saved from source 1 opens its manager screen with the
                        // returned data; finish then closes this form in every success case.
                        if (0 == albumId && fromSource == 1) {
                            PaintAlbumManagerActivity.start(PaintAlbumAddActivity.this, result.getData());
                        }
                        finish();
                    } else {
                        ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
                    }
                } catch (Exception e) {
                    ToastHelper.show(ResourceHelper.getString(R.string.save_album_failed), ToastHelper.ToastType.ERROR);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Validates the input, including that the local file exists, then compresses the image to a
     * temp file. It disables the save button, makes a new object key and shows the progress dialog
     * before uploading. On success the upload chains into saveAlbum, and on failure it re-enables
     * the button and closes the dialog.
     */
    public void compressAndUpload(String sourcePath) {
        String errorTip = validateInput(sourcePath, true);
        if (!TextUtils.isEmpty(errorTip)) {
            ToastHelper.show(errorTip, ToastHelper.ToastType.WARNING);
            return;
        }

        int maxWidth = 16 * 45;
        // maxWidth is 16 * 45 = 720. Vertical gives 720 / 9 * 16 = 1280, and landscape gives 720 /
        // 16 * 9 = 405, using integer division.
        int maxHeight = rbVertical.isChecked() ? maxWidth / 9 * 16 : maxWidth / 16 * 9;

        // Quality is 95, and the output goes into FileHelper's temp directory.
        compressedFile = ImageCompressor.compress(sourcePath, maxWidth, maxHeight, 95, FileHelper.getTempDir() + File.separator + StringCipher.decrypt(""));

        topbar.getTextView_right().setEnabled(false);
        uploadedUrl = OssPaths.newObjectKey(2);

        showProgress();
        AlbumUploader.UploadTask uploadTask = uploader.upload(compressedFile.getPath(), uploadedUrl, new AlbumUploader.UploadListener() {
            @Override
            public void onSuccess(String url) {
                saveAlbum(uploadedUrl);
            }

            @Override
            public void onFailure(String error) {
                topbar.getTextView_right().setEnabled(true);
                PaintAlbumAddActivity.this.dismissProgress();
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // The task is recorded only when the uploader returns one, so a null result leaves nothing
        // for the cancel listener to cancel.
        if (null != uploadTask) {
            uploadTasks.add(uploadTask.task);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards camera, gallery and crop results to ImagePicker, which reports back through the
        // PickListener callbacks.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cover) {
            showCoverChooser();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void setActiContentView() {
        // Adjust-pan keeps the focused field visible by shifting the window instead of resizing
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_paint_album_add);
        album = getIntent().getParcelableExtra(PaintAlbumOptsDialog.EXTRA_ALBUM);
        // Defaults to 1 when the caller passed no source extra.
        fromSource = getIntent().getIntExtra(StringCipher.decrypt(""), 1);
        if (null == album) {
            album = new PaintAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
