package net.melteria.draw.watermark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import util.common.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.adapters.WaterMarkSettingAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.WaterMarkResult;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.LoadingView;
import net.melteria.draw.view.TopBar;


import app.util.FileUtils2;

import app.state.AppState;
import app.state.OssUploader;

import app.event.StringList;

import app.database.ApiClient;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import app.api.WatermarkDraftApi;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class WaterMarkSettingActivity extends BaseActivity implements ImagePickerHelper.ImageResultListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private int userId;

    private CustomSeekbar opacitySeekBar;
    private TextView opacityDegreeText;
    private RecyclerView recyclerView;
    private WaterMarkSettingAdapter adapter;
    private TextView editButton;
    private TextView posSettingText;
    private LoadingView loadingView;
    private RadioGroup defaultPosLayout;
    private WaterMarkPosSettingView posSettingView;

    private ImagePickerHelper imagePicker = new ImagePickerHelper();
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    private int bottomImageId;
    private int bottomImageIndex;
    private String bottomImagePath;
    private int sourceType;
    private boolean isLoading = false;
    private WaterMarkSettingAdapter.WaterMarkAdapterListener adapterListener;
    private WaterMarkParams params;

    @Override
    protected void bindListener() {
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityDegreeText.setText(progress + StringCipher.decrypt(""));
                posSettingView.setOpacity(progress * 1.0f / opacitySeekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (sourceType == 2) {
                    AppPreferences.setIntByKey(StringCipher.decrypt("") + userId, seekBar.getProgress());
                }
            }
        });

        if(params == null){
            opacitySeekBar.setProgress(AppPreferences.getIntByKey(StringCipher.decrypt("") + userId, 100));
        } else {
            opacitySeekBar.setProgress((int) (params.opacity * 100));
        }

        defaultPosLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bottom_right:
                        WaterMarkPosSettingView.FAST_SETTING_POS posright = WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_RIGHT;
                        posSettingView.fastSettingPos(posright, viewWidth, viewHeight);
                        AppPreferences.setIntByKey(StringCipher.decrypt("") + userId, posright.ordinal());
                        break;
                    case R.id.bottom_left:
                        WaterMarkPosSettingView.FAST_SETTING_POS posleft = WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_LEFT;
                        posSettingView.fastSettingPos(posleft, viewWidth, viewHeight);
                        AppPreferences.setIntByKey(StringCipher.decrypt("") + userId, posleft.ordinal());
                        break;
                    case R.id.bottom_center:
                        WaterMarkPosSettingView.FAST_SETTING_POS poscenter = WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_CENTER;
                        posSettingView.fastSettingPos(poscenter, viewWidth, viewHeight);
                        AppPreferences.setIntByKey(StringCipher.decrypt("") + userId, poscenter.ordinal());
                        break;
                    case R.id.img_center:
                        WaterMarkPosSettingView.FAST_SETTING_POS posimgcenter = WaterMarkPosSettingView.FAST_SETTING_POS.IMG_CENTER;
                        posSettingView.fastSettingPos(posimgcenter, viewWidth, viewHeight);
                        AppPreferences.setIntByKey(StringCipher.decrypt("") + userId, posimgcenter.ordinal());
                        break;
                    default:
                }
            }
        });

        editButton.setOnClickListener(this);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWaterMarkList();
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        ImagePickerHelper.CropConfig cropConfig = new ImagePickerHelper.CropConfig();
        cropConfig.aspectX = 1;
        cropConfig.aspectY = 1;
        cropConfig.maxWidth = 300;
        cropConfig.fileName = StringCipher.decrypt("");
        imagePicker.initialize(this, FileHelper.getTempDirPath(),
                DeviceUtils.getAppPath(),
                cropConfig);
        imagePicker.setListener(this);

        loadWaterMarkList();
    }

    @Override
    protected void initView() {
        parseIntentExtras();
        opacitySeekBar = findViewById(R.id.seekbar_opacity);
        opacitySeekBar.setMax(100);
        opacityDegreeText = findViewById(R.id.opacity_degree);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new WaterMarkSettingAdapter.WaterMarkItemHorizontalDecoration(
                DensityUtil.dpToPx(10.0f)
        ));
        loadingView = findViewById(R.id.loading_layout);
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        layoutParams.height = (AppState.screenWidth - DensityUtil.dpToPx(10.0f) * 5) / 4;

        int id_need_select = -1;
        if (params == null){
            id_need_select = AppPreferences.getIntByKey(StringCipher.decrypt("") + userId, -1);
        } else {
            id_need_select = params.sourceId;
        }

        adapterListener = new WaterMarkSettingAdapter.WaterMarkAdapterListener() {
            @Override
            public void onAddClicked() {
                PermissionDialogs.showChooseHeadDialog(WaterMarkSettingActivity.this, imagePicker);
            }

            @Override
            public void onItemSelected(WaterMarkResult.WaterMarkItem watermark) {
                int selectWaterMarkId = -1;
                if (watermark != null) {
                    posSettingView.setWaterMarkImg(watermark.getFileUrl(),
                            watermark.getWidth(),
                            watermark.getHeight(),
                            viewWidth,
                            viewHeight);
                    posSettingView.getWaterMarkParams().sourceId = watermark.getId();
                    selectWaterMarkId = watermark.getId();
                } else {
                    posSettingView.showWaterMark(false);
                    posSettingView.getWaterMarkParams().sourceId = -1;
                }

                if(sourceType == 2){
                    //记录用户选择的水印
                    AppPreferences.setIntByKey(StringCipher.decrypt("") + userId, selectWaterMarkId);
                }
            }

            @Override
            public void onItemDeleteClicked(WaterMarkResult.WaterMarkItem deleteWaterMark) {
                new AlertDialog.Builder(WaterMarkSettingActivity.this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.sure_delete_watermark)
                        .setCancelable(true)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (deleteWaterMark != null) {
                                    deleteWaterMark(deleteWaterMark.getId());
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            }

            @Override
            public void onDataChanged() {
                updateEditButton();
            }
        };

        adapter = new WaterMarkSettingAdapter(this, null, adapterListener, id_need_select,
                (AppState.screenWidth - DensityUtil.dpToPx(10.0f) * 5) / 4,
                getString(R.string.no_water_mark));
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        posSettingView = findViewById(R.id.waterMark_pos_setting);
        defaultPosLayout = findViewById(R.id.default_pos_layout);
        TopBar topBar = findViewById(R.id.topbar);
        editButton = findViewById(R.id.wm_edit);
        editButton.setVisibility(View.GONE);
        if (sourceType == 1) {
            defaultPosLayout.setVisibility(View.GONE);
            posSettingText = findViewById(R.id.pos_setting_tv);
            posSettingText.setText(R.string.water_mark_pos_setting1);
            RelativeLayout.LayoutParams versionParam = (RelativeLayout.LayoutParams) posSettingView.getLayoutParams();
            versionParam.leftMargin = 0;

            posSettingView.setBottomImg(bottomImagePath, bottomImageIndex);
            posSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtils.LongImgType type = ImageUtils.getLongImgType(imageWidth, imageHeight);
                    if (type == ImageUtils.LongImgType.NORMAL) {
                        WaterMarkResult.WaterMarkItem watermark = adapter.getSelectedItem();
                        if (watermark != null) {
                            WaterMarkPosSettingActivity.launch(WaterMarkSettingActivity.this,
                                    bottomImagePath,
                                    bottomImageIndex,
                                    imageWidth,
                                    imageHeight,
                                    watermark.getFileUrl(),
                                    watermark.getWidth(),
                                    watermark.getHeight(),
                                    posSettingView.getWaterMarkParams());
                        } else {
                            ToastHelper.showToast(R.string.choose_one_watermark, ToastHelper.ToastType.WARNING);
                        }
                    } else {
                        ToastHelper.showToast(R.string.long_img_not_suport_watermark, ToastHelper.ToastType.WARNING);
                    }
                }
            });
            topBar.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(StringCipher.decrypt(""), posSettingView.getWaterMarkParams());
                    intent.putExtra(StringCipher.decrypt(""), imageWidth);
                    intent.putExtra(StringCipher.decrypt(""), imageHeight);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else if (sourceType == 2) {
            defaultPosLayout.setVisibility(View.VISIBLE);
            posSettingView.setBottomImg(bottomImageId);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) posSettingView.getLayoutParams();
            lp.topMargin = DensityUtil.dp2px(this, 20.0f);
            topBar.setRightText("");
        } else {
            finish();
        }

        //按图片宽高比缩放预览区域
        posSettingView.post(new Runnable() {
            @Override
            public void run() {
                int settingWidth = posSettingView.getWidth();
                int settingHeight = posSettingView.getHeight();
                float imgRatio = imageWidth * 1.0f / imageHeight;
                if (imgRatio > settingWidth * 1.0f / settingHeight) {
                    viewWidth = settingWidth;
                    viewHeight = (int) (settingWidth * 1.0f / imageWidth * imageHeight);
                } else {
                    viewHeight = settingHeight;
                    viewWidth = (int) (settingHeight * 1.0f / imageHeight * imageWidth);
                }

                //存储相关参数
                posSettingView.getLayoutParams().width = viewWidth;
                posSettingView.getLayoutParams().height = viewHeight;
                posSettingView.getWaterMarkParams().width = viewWidth;
                posSettingView.getWaterMarkParams().height = viewHeight;

                if(params != null){
                    posSettingView.setWaterMarkParams(params, viewWidth, viewHeight);
                } else {
                    WaterMarkPosSettingView.FAST_SETTING_POS defaultPosition =
                            WaterMarkPosSettingView.FAST_SETTING_POS.values()[
                                    AppPreferences.getIntByKey(StringCipher.decrypt("") + userId, WaterMarkPosSettingView.FAST_SETTING_POS.BOTTOM_RIGHT.ordinal())];
                    switch (defaultPosition) {
                        case BOTTOM_LEFT:
                            defaultPosLayout.check(R.id.bottom_left);
                            break;
                        case BOTTOM_CENTER:
                            defaultPosLayout.check(R.id.bottom_center);
                            break;
                        case BOTTOM_RIGHT:
                            defaultPosLayout.check(R.id.bottom_right);
                            break;
                        case IMG_CENTER:
                            defaultPosLayout.check(R.id.img_center);
                            break;
                        default:
                    }
                }
            }
        });

    }

    @Override
    public void onFileCaptured(File file) {

    }

    @Override
    public void onImageSelected(final String filePath) {
        final File file = new File(filePath);
        if (file.exists()) {
            //为图片加一圈透明像素
            final File parentFile = file.getParentFile();
            final File waterMarkImg = new File(parentFile, StringCipher.decrypt(""));
            if (waterMarkImg.exists()) {
                if (!waterMarkImg.delete()) {
                    ToastHelper.showToast(String.format(getString(R.string.img_save_failed), ""), ToastHelper.ToastType.ERROR);
                    return;
                }
            }
            try {
                boolean createOk = waterMarkImg.createNewFile();
                if (!createOk) {
                    ToastHelper.showToast(String.format(getString(R.string.img_save_failed), ""), ToastHelper.ToastType.ERROR);
                    return;
                }
            } catch (IOException e) {
                ToastHelper.showToast(String.format(getString(R.string.img_save_failed), getString(R.string.check_strorage_enough)), ToastHelper.ToastType.ERROR);
                return;
            }
            Bitmap src = BitmapFactory.decodeFile(filePath);
            Bitmap bm = Bitmap.createBitmap(src.getWidth() + 2, src.getHeight() + 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(src, 1, 1, paint);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(waterMarkImg.getPath());
                bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (FileNotFoundException e) {
                ToastHelper.showToast(String.format(getString(R.string.img_save_failed), getString(R.string.check_strorage_enough)), ToastHelper.ToastType.ERROR);
                return;
            }
            FileUtils2.deleteFile(filePath);
            int[] imgSize = ImageUtils.getImageSize(waterMarkImg.getPath());
            if (imgSize[0] > 0 && imgSize[1] > 0) {
                showBaseLoadingDialog(false, true, getString(R.string.uploading_watermark));
                if (uploadManager == null) {
                    uploadManager = new OssUploader(6);
                }
                uploadManager.upload(
                        8,
                        waterMarkImg.getPath(),
                        false,
                        0,
                        new ImageUploadListener(this, waterMarkImg, imgSize));

            } else {
                ToastHelper.showToast(String.format(getString(R.string.img_save_failed), getString(R.string.check_strorage_enough)), ToastHelper.ToastType.ERROR);
            }
        }
    }

    OssUploader uploadManager;

    final void uploadWaterMark(String objKey, int width, int height) {
        ApiClient.getInstance().create(WatermarkDraftApi.class).addWatermark(
                AppState.currentUser.getId(),
                objKey,
                width,
                height,
                1)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.showToast(String.format(getString(R.string.upload_watermark_fail), getString(R.string.check_net)), ToastHelper.ToastType.ERROR);
                        dismissBaseLoadingDialog();
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        DeviceUtils.Result ret = DeviceUtils.parseResult(response);
                        if (ret.success) {
                            ToastHelper.showToast(getString(R.string.upload_success), ToastHelper.ToastType.SUCCESS);
                            loadWaterMarkList();
                        } else{
                            ToastHelper.showToast(String.format(getString(R.string.upload_watermark_fail), ret.message), ToastHelper.ToastType.ERROR);
                        }
                        dismissBaseLoadingDialog();
                    }
                });
    }

    private void deleteWaterMark(int watermarkId) {
        showBaseLoadingDialog(false, true, getString(R.string.deleting));
        ApiClient.getInstance().create(WatermarkDraftApi.class).deleteWatermark(AppState.currentUser.getId(), watermarkId)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        dismissBaseLoadingDialog();
                        ToastHelper.showToast(String.format(getString(R.string.delete_failed), getString(R.string.check_net)), ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        DeviceUtils.Result ret = DeviceUtils.parseResult(response);
                        if (ret.success) {
                            ToastHelper.showToast(R.string.delete_success, ToastHelper.ToastType.SUCCESS);
                        } else {
                            ToastHelper.showToast(String.format(getString(R.string.delete_failed), ret.message), ToastHelper.ToastType.ERROR);
                        }
                        if (adapter != null) {
                            adapter.removeItem(watermarkId);
                            adapter.notifyDataSetChanged();
                        }
                        dismissBaseLoadingDialog();
                    }
                });
    }

    private void updateEditButton() {
        if (editButton != null && adapter != null && adapter.getItemCount() > 2) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            if (editButton != null) {
                editButton.setText(R.string.edit);
                editButton.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setMode(WaterMarkSettingAdapter.WaterMarkAdapterMode.NORMAL);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public static void start(Activity activity, WaterMarkParams waterMarkParams, int sourceType, Object source,
                              int bottomImageIndex, int imageWidth, int imageHeight) {
        Intent intent = new Intent(activity, WaterMarkSettingActivity.class);
        intent.putExtra(StringCipher.decrypt(""), waterMarkParams);
        intent.putExtra(StringCipher.decrypt(""), sourceType);
        if (sourceType == 1) {
            intent.putExtra(StringCipher.decrypt(""), (String) source);
        } else if (sourceType == 2) {
            intent.putExtra(StringCipher.decrypt(""), (Integer) source);
        }
        intent.putExtra(StringCipher.decrypt(""), bottomImageIndex);
        intent.putExtra(StringCipher.decrypt(""), imageWidth);
        intent.putExtra(StringCipher.decrypt(""), imageHeight);
        activity.startActivityForResult(intent, 1001);
    }

    private void parseIntentExtras() {
        Intent intent = getIntent();
        sourceType = intent.getIntExtra(StringCipher.decrypt(""), 1);
        if (sourceType == 1) {
            bottomImagePath = intent.getStringExtra(StringCipher.decrypt(""));
        } else if (sourceType == 2) {
            bottomImageId = intent.getIntExtra(StringCipher.decrypt(""), 0);
        }
        bottomImageIndex = intent.getIntExtra(StringCipher.decrypt(""), 0);
        imageWidth = intent.getIntExtra(StringCipher.decrypt(""), 0);
        imageHeight = intent.getIntExtra(StringCipher.decrypt(""), 0);
        params = (WaterMarkParams) intent.getSerializableExtra(StringCipher.decrypt(""));
    }

    public static void startFromFragment(Fragment fragment, WaterMarkParams waterMarkParams, int sourceType, Object source,
                                         int bottomImageIndex, int imageWidth, int imageHeight) {
        Intent intent = new Intent(fragment.getContext(), WaterMarkSettingActivity.class);
        intent.putExtra(StringCipher.decrypt(""), waterMarkParams);
        intent.putExtra(StringCipher.decrypt(""), sourceType);
        if (sourceType == 1) {
            intent.putExtra(StringCipher.decrypt(""), (String) source);
        } else if (sourceType == 2) {
            intent.putExtra(StringCipher.decrypt(""), (Integer) source);
        }
        intent.putExtra(StringCipher.decrypt(""), bottomImageIndex);
        intent.putExtra(StringCipher.decrypt(""), imageWidth);
        intent.putExtra(StringCipher.decrypt(""), imageHeight);
        fragment.startActivityForResult(intent, 1001);
    }

    private void loadWaterMarkList() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadingView.showLoading();
        ApiClient.getInstance().create(WatermarkDraftApi.class).getWatermarkList(AppState.currentUser.getId()).
                enqueue(new ApiCallback<WaterMarkResult>() {
                    @Override
                    public void onFailure(ApiCall<WaterMarkResult> call, Throwable t) {
                        isLoading = false;
                        loadingView.showLoadFail();
                    }

                    @Override
                    public void onResponse(ApiCall<WaterMarkResult> call, Response<WaterMarkResult> response) {
                        DeviceUtils.Result result = DeviceUtils.parseResult(response);
                        if (result.success) {
                            WaterMarkResult watermarks = response.body();
                            if (watermarks != null) {
                                if(watermarks.getData() != null){
                                    for(WaterMarkResult.WaterMarkItem watermark :watermarks.getData()){
                                        if(watermark != null && watermark.getId() == adapter.getSelectedId()){
                                            adapterListener.onItemSelected(watermark);
                                            adapter.updateItem(watermark);
                                        }
                                    }
                                }

                                adapter.setItems(watermarks.getData());
                                adapter.notifyDataSetChanged();
                                updateEditButton();
                            }
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadingView.showLoadFail();
                            ToastHelper.showToast(getString(R.string.load_fail) + StringCipher.decrypt("") + result.message, ToastHelper.ToastType.ERROR);
                        }
                        isLoading = false;
                    }


                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wm_edit) {
            TextView txt = (TextView) v;
            String s = txt.getText().toString();
            String str_edit = getString(R.string.edit);
            String str_cancel = getString(R.string.cancel);
            if (s.equals(str_edit)) {
                adapter.setMode(WaterMarkSettingAdapter.WaterMarkAdapterMode.EDIT);
                txt.setText(str_cancel);
            } else if (s.equals(str_cancel)) {
                adapter.setMode(WaterMarkSettingAdapter.WaterMarkAdapterMode.NORMAL);
                txt.setText(str_edit);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        hidePermissionAlert();
        imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToast(R.string.request_permissions_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                WaterMarkParams wmparams = (WaterMarkParams) data.getSerializableExtra(StringCipher.decrypt(""));
                posSettingView.setWaterMarkParams(wmparams, viewWidth, viewHeight);
            }
        }
    }

    @Override
    protected void setActiContentView() {
        userId = AppState.currentUser.getId();
        setContentView(R.layout.activity_water_mark_setting);
    }

    static class ImageUploadListener implements OssUploader.UploadListener {
        final WaterMarkSettingActivity activity;
        final File file;
        final int[] size;

        ImageUploadListener(WaterMarkSettingActivity activity, File file, int[] size) {
            this.activity = activity;
            this.file = file;
            this.size = size;
        }

        @Override
        public void onError(final String msg) {
            activity.dismissBaseLoadingDialog();
            ToastHelper.showToast(msg);
        }

        @Override
        public void onUploaded(String objKey, int userId) {
            activity.uploadManager.uploadAsync(
                    file.getPath(),
                    objKey,
                    userId,
                    15,
                    new ServerUploadListener(this, objKey));
        }

        static class ServerUploadListener implements OssUploader.ProgressListener {
            final ImageUploadListener owner;
            final String objectKey;

            ServerUploadListener(ImageUploadListener owner, String objectKey) {
                this.owner = owner;
                this.objectKey = objectKey;
            }

            @Override
            public void onProgress2(final PutObjectRequest request, final long current, final long total) {
            }

            @Override
            public void onError(String msg) {
                owner.activity.dismissBaseLoadingDialog();
                ToastHelper.showToast(String.format(owner.activity.getString(R.string.upload_watermark_fail), msg), ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess(String objectKey) {
                owner.activity.uploadWaterMark(this.objectKey, owner.size[0], owner.size[1]);
            }
        }
    }
}
